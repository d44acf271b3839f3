/*
 * Keeps a local record of downloaded videos in the SQLite table "offline" and reads it back as
 * OfflineData objects. open() must run first: it builds a DatabaseHelper, which makes the folder
 * and table, and then opens the read-write connection that every other method uses. getAllList
 * reads rows through getData and deletes any row whose video file is no longer downloaded, so
 * reading the list also prunes the table.
 */
package one.eye.goldentemple.live.wallpaper.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import one.eye.goldentemple.live.wallpaper.pojo.OfflineData;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

public class DBAdapter {
    /**
     * Connection set by open() and closed by close(); any query before open() or after close()
     * fails.
     */
    private SQLiteDatabase database;
    private DatabaseHelper databaseHelper;


    /**
     * Returns this so a call can be chained, for example new DBAdapter().open().
     */
    public DBAdapter open() throws Exception {

        this.databaseHelper = new DatabaseHelper();
        this.database = this.databaseHelper.getWritableDatabase();
        return this;
    }

    /**
     * Returns true only if the insert ran without an exception; any failure is printed and false
     * is returned.
     */
    public boolean saveOffline(OfflineData data) {
        boolean flag = false;
        try {

            String querry = "insert into offline (vid, video_name, thumb_name, desc, date_created) VALUES (?,?,?,?,?);";

            // values are bound as text, so quotes in names cannot break the statement
            this.database.execSQL(querry, new Object[] {
                    String.valueOf(data.getVid()),
                    String.valueOf(data.getName()),
                    String.valueOf(data.getThumbnail_name()),
                    String.valueOf(data.getDesc()),
                    String.valueOf(data.getDate_created()) });
            flag = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }

    /**
     * Hands back an open cursor that the caller must close; the column order (0 _id, 1 vid, 2
     * video_name, 3 thumb_name, 4 desc, 5 date_created) is what getAllList reads by index.
     */
    public Cursor getData() {

        SQLiteDatabase db = this.database;

        String query = "select _id, vid, video_name, thumb_name, desc, date_created from offline;";
        Cursor c = db.rawQuery(query, null);

        return c;
    }

    public void close() throws Exception {
        this.database.close();
    }

    public ArrayList<OfflineData> getAllList() {
        ArrayList<OfflineData> list = new ArrayList<>();
        try {
            Cursor cur = getData();
            // On an empty table moveToFirst finds no row and isAfterLast is already true, so the
            // loop is skipped and an empty list comes back.
            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                if (cur.getString(0) != null) {
                    // The file is checked by video_name, which is column 2.
                    if (Utility.isVideoDownloaded(cur.getString(2))) {

                        OfflineData items = new OfflineData();

                        items.set_id(cur.getInt(0));
                        items.setVid(cur.getString(1));
                        items.setName(cur.getString(2));
                        items.setThumbnail_name(cur.getString(3));
                        items.setDesc(cur.getString(4));
                        items.setDate_created(cur.getString(5));

                        list.add(items);
                    }else{
                        // the video file is gone, so its record is dropped
                        deleteFromOffline(cur.getInt(0));
                    }
                }
                cur.moveToNext();

            }
            cur.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public boolean deleteFromOffline(int _id) {
        boolean result = false;
        try {
            // The id is an int, so only a number can be placed in the statement; _id 7 gives
            // "Delete from offline WHERE _id=7;".
            String querry = "Delete from offline WHERE _id=" + _id + ";";
            this.database.execSQL(querry);
            // True only means the statement ran, even if no row had that id.
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public boolean checkIfExistInDB(String video_name) {
        boolean flag = false;
        try {
            String query = "Select * from offline WHERE video_name=?;";

            // String.valueOf turns a null name into the text "null", so a null argument looks for
            // a row with that literal name.
            Cursor c = this.database.rawQuery(query, new String[] { String.valueOf(video_name) });

            if (c.getCount() > 0) {
                c.close();
                flag = true;
            } else {
                c.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }
}
