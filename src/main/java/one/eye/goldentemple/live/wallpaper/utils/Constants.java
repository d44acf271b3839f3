/*
 * Shared constants for tags, store links, sharing text and the support address, plus mutable
 * static download state.
 */
package one.eye.goldentemple.live.wallpaper.utils;

import android.os.Environment;

public class Constants {
	
	public static final String TAG_WALLPAPER = "wallpaper";
	public static final String TAG_DOWNLOAD = "download";
	public static final String TAG_COMPLETE = "complete";
	public static float filesize;
	public static String downloaded_file_path;
	/**
	 * Computed once at class load from the external storage root. Utility joins it directly with
	 * bare video names, which relies on its trailing slash.
	 */
	public static String	dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/.OIS/";
    public static final String URL_FOR_BROWSER_SHARE = "http://play.google.com/store/apps/details?id=";
    public static final String SUBJECT = "Golden Temple HD Live Wallpaper";
    public static final String PLAYSTORE_APP_URL = "market://details?id=";
    public static String BROADCAST_WALLPAPER_SET = "wallpaper_set";

    public static final String ONE_EYE_INNOVATION_EMAILID = "support@mail.example";

}
