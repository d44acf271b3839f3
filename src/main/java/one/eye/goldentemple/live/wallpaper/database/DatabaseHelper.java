package one.eye.goldentemple.live.wallpaper.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;

import one.eye.goldentemple.live.wallpaper.utils.Constants;

/**
 * Opens the SQLite file directly, with no schema version. Because the table is created with "if
 * not exists", editing OFFLINE_TABLE_CREATE does not change an existing table.
 */
public class DatabaseHelper {

    /** Log tag */
    private static final String TAG = "DatabaseHelper";

    /** DATA BASE PATH OF STORED DATABASE */
    public static final String DATABASE_FILE_PATH = Constants.dirPath;

    /** NAME OF DATABASE FILE */
    public static final String DATABASE_NAME = "OIS";

    /** SQLITE READABLE AND WRITABLE DATABASE */
    private SQLiteDatabase database;


    /**
     * STATEMENT TO CREATE BASIC COMPONENT TABLE
     */
    private static final String OFFLINE_TABLE_CREATE = "create table if not exists offline ("
            + "_id"
            + " integer primary key autoincrement, "
            + "vid"
            + " TEXT not null, "
            + "video_name"
            + " TEXT not null, "
            + "thumb_name"
            + " TEXT not null, "
            + "desc"
            + " TEXT not null, "
            + "date_created" + " TEXT not null " + ");";


    /**
     * The file path is dirPath with "OIS" appended and no separator added, so dirPath must end
     * with one. For example, "dir/" gives "dir/OIS".
     */
    public DatabaseHelper() {
        try {
            File f = new File(DATABASE_FILE_PATH);
            if (!f.exists()) {
                // If the folder cannot be made, opening the file throws SQLiteException, which is
                // logged below.
                f.mkdirs();
            }

            this.database = SQLiteDatabase.openOrCreateDatabase(DATABASE_FILE_PATH
                    + DATABASE_NAME, null);
           this.createTables();

        } catch (SQLiteException ex) {
            Log.e(TAG, "error -- " + ex.getMessage(), ex);
            return;
        }

        finally {
            // Runs on success too, so a new helper holds a closed handle until getReadableDatabase
            // or getWritableDatabase reopens it.
            DatabaseUtil.closeDataBase(database);
        }

    }


    /**
     * CREATE TABLE IN DATABASE
     */
    private void createTables() {

        try {
            this.database.execSQL(OFFLINE_TABLE_CREATE);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }//END OF CREATE TABLE


    /**
     * Used for closing database
     */
    public void close(){
        DatabaseUtil.closeDataBase(this.database);
    }


    /** Used For Reading Database */
    public SQLiteDatabase getReadableDatabase(){
        // Opening without the create flag fails if the file is absent; the constructor creates it
        // first.
        this.database = SQLiteDatabase.openDatabase(DATABASE_FILE_PATH
                + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        return this.database;

    }

    /** USED FOR WRITING IN DATABASE */
    public SQLiteDatabase getWritableDatabase(){

        this.database = SQLiteDatabase.openDatabase(DATABASE_FILE_PATH
                        + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        return this.database;
    }
}
