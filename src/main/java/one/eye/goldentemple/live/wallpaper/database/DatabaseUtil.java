package one.eye.goldentemple.live.wallpaper.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseUtil {

    /**
     * Closes the database if it is open; null is ignored.
     */
    public static void closeDataBase(SQLiteDatabase database) {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}
