/*
 * Static helpers for network and storage checks, media URL building, downloaded-video bookkeeping
 * and app version lookup. Downloaded videos live under Constants.dirPath, and the file helpers
 * join that directory with a bare video name. validateDownloads ties the file check to the
 * database through MainActivity.dbAdapter: a file on disk that is absent from the database is
 * unflagged and deleted. getAppVersionName supplies the version string that AppUpdaterHelper
 * compares with the server's.
 */
package one.eye.goldentemple.live.wallpaper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import one.eye.goldentemple.live.wallpaper.api.UrlApi;
import one.eye.goldentemple.live.wallpaper.database.DBAdapter;
import one.eye.goldentemple.live.wallpaper.fragments.MainActivity;
import one.eye.goldentemple.live.wallpaper.pojo.GetWallResult;

import retrofit.mime.TypedInput;

public class Utility {

	/**
	 * True only when an active network exists and is connected or connecting; no active network
	 * gives false.
	 */
	public static boolean isInternetConnected(Context ctx) {
		ConnectivityManager connectivityMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo localNetworkInfo = connectivityMgr.getActiveNetworkInfo();
		if (localNetworkInfo != null
				&& localNetworkInfo.isConnectedOrConnecting()) {
			return true;
		}
		if (localNetworkInfo !=null && !localNetworkInfo.getState().equals(NetworkInfo.State.DISCONNECTED) && !localNetworkInfo.getState().equals(NetworkInfo.State.DISCONNECTING) && !localNetworkInfo.getState().equals(NetworkInfo.State.SUSPENDED)&& !localNetworkInfo.getState().equals(NetworkInfo.State.UNKNOWN))
		{
		}
		return false;
	}


	/**
	 * Returns false when Play services are unavailable. It first shows the platform error dialog
	 * if the user can resolve the problem, and otherwise logs it.
	 */
	public static boolean checkPlayServices(Activity context) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, context, 9000).show();
			} else {
				Log.i("checkPlayServices", "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	/**
	 * Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
	 */
	public static boolean isSDCARDMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
				return true;
			}
		return false;
	}



	/**
	 * Maps the screen density to a resource folder name. XXXHIGH shares "xxhdpi", and any other
	 * density, such as DENSITY_TV, gives "".
	 */
	public static String getDensityFolder(Activity act) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		String density_folder = "";

		switch (displaymetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				density_folder = "ldpi";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				density_folder = "mdpi";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				density_folder = "hdpi";
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				density_folder = "xhdpi";
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				density_folder = "xxhdpi";
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				density_folder = "xxhdpi";
				break;

		}
		return density_folder;
	}

	/**
	 * Builds MEDIA_URL + "/img/" + density + "/" + postFix: "a.jpg" on an hdpi screen gives
	 * "<MEDIA_URL>/img/hdpi/a.jpg". An unmapped density yields "/img//a.jpg".
	 */
	public static String createUrl(Activity act,String postFix) {
		StringBuffer sb = new StringBuffer();
		String baseurl = UrlApi.MEDIA_URL + "/img";
		sb.append(baseurl).append("/").append(getDensityFolder(act)).append("/")
				.append(postFix);
		return sb.toString();
	}
	

	/**
	 * Concatenates the body's lines with their line breaks removed. A null body gives null, and an
	 * IOException is printed while whatever was read before it is returned.
	 */
	public static String parseTypedInput(TypedInput body) {
		StringBuilder out = new StringBuilder();
		if (body == null) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(body.in()));
			String response = null;

			while ((response = reader.readLine()) != null) {
				out.append(response);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out.toString();
	}






	/**
	 * isFile already implies existence, so this is true only for a regular file named video_name
	 * under Constants.dirPath.
	 */
	public static boolean isVideoDownloaded(String video_name){
		File f = new File(Constants.dirPath + video_name);

		if (f.isFile() && f.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Same regular-file test, applied to a full path.
	 */
	public static boolean isValidVideoFile(String filePath){
		File f = new File(filePath);

		if (f.isFile() && f.exists()) {

		return true;
		}
		return false;
	}
		/**
		 * The adapter is returned even when open() fails, after a toast, so callers may receive an
		 * unopened adapter.
		 */
		public static DBAdapter initDatabse(Context context){
			DBAdapter adapter = new DBAdapter();
			try{
				adapter.open();
			}catch (Exception ex){
				Toast.makeText(context,"Error Opening database..",Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
			}

			return adapter;
		}

	/**
	 * A null or empty name gives "" rather than the bare directory.
	 */
	public static String createWallpaperPath(String video_name){
		String path ="";
		if (TextUtils.isEmpty(video_name)){
			return path;
		}
		else{

			return Constants.dirPath + video_name;
		}
	}


	/**
	 * Returns the integer versionCode as text, not versionName, so 7 becomes "7"; a failed package
	 * lookup gives "".
	 */
	public static String getAppVersionName(Context ctx){


		String versionNo ="";
		PackageInfo pInfo = null;
		try {
			pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
		}
		if (pInfo != null){
			versionNo = "" + pInfo.versionCode;}

		return versionNo;
	}

	/**
	 * Deletes the file unless its size in megabytes exactly equals filesize1; a path that is not a
	 * regular file is left alone.
	 */
	public static void deleteFileIfNotComplete(String filePath,float filesize1){
		try {
			File file = new File(filePath);
			if (file.isFile()){
				// Bytes are first divided by 1024 as a long, dropping the remainder, then by
				// 1024f. So 5,242,880 bytes gives 5120 then 5.0, while 5,500,000 gives 5371 then
				// about 5.245.
				float file_downloaded_size = (file.length() / 1024) / 1024f;
				if (filesize1 != file_downloaded_size){
					file.delete();
					Log.d("DOWNLOAD","file deleted");
				}else{
					Log.d("DOWNLOAD","valid file");
				}
			}

		} catch (Exception e) {
			Log.d("DOWNLOAD","error deleting file");
			e.printStackTrace();
		}

	}

    /**
     * Sets each item's download flag in place and returns the same list. It needs the static
     * MainActivity.dbAdapter to be set before the call.
     */
    public static ArrayList<GetWallResult> validateDownloads(ArrayList<GetWallResult> list) {
        for (GetWallResult item : list) {
            if (Utility.isVideoDownloaded(item.getVideo_name())){
                // A file on disk with no database record is treated as junk: it is flagged false
                // and deleted.
                if (MainActivity.dbAdapter.checkIfExistInDB(item.getVideo_name())) {
                    item.setDownload(true);
                }else {
                    item.setDownload(false);
                    deleteJunk(item.getVideo_name());
                }
            }else{
                item.setDownload(false);
            }
        }
        return list;
    }

	/**
	 * Removes the video file under Constants.dirPath if it is a regular file; exceptions are
	 * printed, not thrown.
	 */
	public static void deleteJunk(String video_name){
		try {
			File file = new File(Constants.dirPath + video_name);
			if (file.isFile()){
				file.delete();
				Log.d("DOWNLOAD", "file deleted");
			}

		} catch (Exception e) {
			Log.d("DOWNLOAD","error deleting file");
			e.printStackTrace();
		}

	}


}
