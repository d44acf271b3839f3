package one.eye.goldentemple.live.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over SharedPreferences. Each call names the preferences file to use. Every write
 * is a separate commit.
 */
public class PreferenceData {

    public static final String SHARED_PREFS_NAME = "videowallpapersettings";
    public static final String DAY_WALLPAPER = "day_wallpaper";
    public static final String NIGHT_WALLPAPER = "night_wallpaper";
    public static final String DAY_WALLPAPER_TIME = "day_wallpaper_time";
    public static final String NIGHT_WALLPAPER_TIME = "night_wallpaper_time";
    public static final String IS_DAY_NIGHT_EFFECT_APPLIED = "is_day_night_effect_applied";


    public static void write(Context paramContext, String parampPeferenceName,
                             String paramKey, String paramValue) {
        // commit() writes synchronously, so the caller blocks until the value is on disk.
        getEditor(paramContext, parampPeferenceName)
                .putString(paramKey, paramValue).commit();
    }

    /**
     * Used as both the preferences file name and the key. Unlike the names above, it is not final.
     */
    public static String WALLPAPER_FILE_NAME = "wallpaper_file_name";

    public static String read(Context paramContext,
                              String parampPeferenceName, String paramKey,
                              String paramDefValue) {

        return getPreferences(paramContext, parampPeferenceName).getString(
                paramKey, paramDefValue);
    }

    public static void writeBool(Context paramContext,
                                 String parampPeferenceName, String paramKey, boolean paramValue) {
        getEditor(paramContext, parampPeferenceName)
                .putBoolean(paramKey, paramValue).commit();
    }

    public static boolean readBool(Context paramContext,
                                   String parampPeferenceName, String paramKey,
                                   boolean paramDefValue) {
        return getPreferences(paramContext, parampPeferenceName).getBoolean(
                paramKey, paramDefValue);
    }

    public static SharedPreferences getPreferences(Context paramContext,
                                                   String paramState) {
        // Mode 0 is MODE_PRIVATE.
        return paramContext.getSharedPreferences(paramState, 0);
    }

    public static SharedPreferences.Editor getEditor(Context paramContext,
                                                     String paramState) {
        return getPreferences(paramContext, paramState).edit();
    }

    public static void clearSharedPreferences(Context ctx, String preferenceName) {
        // Removes every key in the named file, not a single entry.
        getEditor(ctx, preferenceName).clear().commit();
    }
}
