/*
 * Wraps SharedPreferences for string and boolean values: each call names the preference file to
 * use, opened in private mode, and each write or clear is committed synchronously before the
 * method returns. The constants are file names and keys for callers; RecyclerAdapter, for example,
 * uses WALLPAPER_FILE_NAME as both the file name and the key for the chosen video's path.
 */
package one.eye.goldentemple.live.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceData {

    public static final String SHARED_PREFS_NAME = "videowallpapersettings";
    public static final String DAY_WALLPAPER = "day_wallpaper";
    public static final String NIGHT_WALLPAPER = "night_wallpaper";
    public static final String DAY_WALLPAPER_TIME = "day_wallpaper_time";
    public static final String NIGHT_WALLPAPER_TIME = "night_wallpaper_time";
    public static final String IS_DAY_NIGHT_EFFECT_APPLIED = "is_day_night_effect_applied";


    /**
     * Commits on the calling thread, so the value is on disk when this returns.
     */
    public static void write(Context context, String preferenceName,
                             String key, String value) {
        getEditor(context, preferenceName)
                .putString(key, value).commit();
    }

    public static String WALLPAPER_FILE_NAME = "wallpaper_file_name";

    /**
     * Returns defValue when the key is absent from the named file.
     */
    public static String read(Context context,
                              String preferenceName, String key,
                              String defValue) {

        return getPreferences(context, preferenceName).getString(
                key, defValue);
    }

    public static void writeBool(Context context,
                                 String preferenceName, String key, boolean value) {
        getEditor(context, preferenceName)
                .putBoolean(key, value).commit();
    }

    public static boolean readBool(Context context,
                                   String preferenceName, String key,
                                   boolean defValue) {
        return getPreferences(context, preferenceName).getBoolean(
                key, defValue);
    }

    public static SharedPreferences getPreferences(Context context,
                                                   String preferenceName) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new editor, so edits made through separate calls are committed separately.
     */
    public static SharedPreferences.Editor getEditor(Context context,
                                                     String preferenceName) {
        return getPreferences(context, preferenceName).edit();
    }

    /**
     * Removes every key in the named file, not just one.
     */
    public static void clearSharedPreferences(Context ctx, String preferenceName) {
        getEditor(ctx, preferenceName).clear().commit();
    }
}
