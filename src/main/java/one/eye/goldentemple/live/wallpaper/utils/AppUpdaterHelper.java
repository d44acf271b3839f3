/*
 * Checks the installed app version against the one the config API returns and, when the device is
 * behind, shows an upgrade dialog on some of those checks. checkAppVersionOnServer starts the
 * request with this object as listener, and onGetConfigSuccess compares the versions, then calls
 * alertAppVersion and appCounter. The dialog test, the counting step and the dialog buttons all
 * read or write a counter stored under the preference key "runningCounter". The dialog appears
 * only when the count read before the request is 0 or 10. The failure and error callbacks do
 * nothing.
 */
package one.eye.goldentemple.live.wallpaper.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;

import one.eye.goldentemple.live.wallpaper.R;
import one.eye.goldentemple.live.wallpaper.api.GetConfigApi;
import one.eye.goldentemple.live.wallpaper.pojo.GetConfigData;
import one.eye.goldentemple.live.wallpaper.pojo.GetConfigReponse;

import retrofit.RetrofitError;

public class AppUpdaterHelper implements GetConfigApi.GetConfigListner {
    final String TAG = "AppUpdaterHelper";
    /**
     * Threshold for the counter cycle: appCounter stores 1 after 0 and climbs to 11, then wraps 11
     * to 1. After the first showing at 0, the dialog returns at 10, and then again eleven outdated
     * checks later.
     */
    private final int remindMeAfter = 10;// running counter
    AppCompatActivity activity;
    GetConfigApi getConfigApi;
    String runningAppVersion;
    String appVersionOnServer;
    SharedPreferences sharedPreferences;
    boolean isMainActivityRunningFirstTime;
    /**
     * Copy of the stored "runningCounter" value; it is reread on each check so it matches what an
     * earlier check or a dialog button wrote.
     */
    int runningCounter;


    /**
     * runningAppVersion comes from Utility.getAppVersionName, which yields the integer version
     * code as text, such as "7", so the comparison normally sees a single part. It is "" when the
     * package lookup fails.
     */
    public AppUpdaterHelper(AppCompatActivity activity) {
        this.activity = activity;
        getConfigApi = new GetConfigApi(activity);
        runningAppVersion = Utility.getAppVersionName(activity);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        runningCounter = sharedPreferences.getInt("runningCounter", 0);

    }

    public void checkAppVersionOnServer(boolean isMainActivityRunningFirstTime) {
        this.isMainActivityRunningFirstTime = isMainActivityRunningFirstTime;
        // Reread because a dialog button or an earlier check may have changed the stored count
        // since construction.
        runningCounter = sharedPreferences.getInt("runningCounter", 0);
        // The reply arrives through the GetConfigListner callbacks below, and only the success
        // callback acts on it.
        getConfigApi.GetConfigRequest(this);
    }

    /**
     * @return true i.e current app version in device is at least the app
     * version on the server
     */
    private boolean isAppVersionMatched(String runningAppVersion, String appVersionOnServer) {

        // The dot-separated parts are compared in turn as ints, a missing part counting as 0, so
        // "2" is newer than "1.9" and "1.10" newer than "1.9". Non-digit text or an empty string
        // throws NumberFormatException.
        String[] installedParts = runningAppVersion.split("\\.");
        String[] serverParts = appVersionOnServer.split("\\.");
        for (int i = 0; i < installedParts.length || i < serverParts.length; i++) {
            int installedVersion = Integer
                    .parseInt(i < installedParts.length ? installedParts[i] : "0");
            int versionOnServer = Integer
                    .parseInt(i < serverParts.length ? serverParts[i] : "0");
            if (installedVersion != versionOnServer)
                return installedVersion > versionOnServer;
        }
        // All parts equal counts as matched, as with "1.2" against "1.2.0".
        return true;
    }

    public void alertAppVersion(String msg) {
        // This test sees the count read before this check, because appCounter increments the
        // stored value only after the dialog is built.
        if (runningCounter == 0 || runningCounter == remindMeAfter) {
            // setCancelable(false) below stops Back and outside taps from closing the dialog, so
            // only one of the three buttons dismisses it. Html.fromHtml renders the server message
            // as HTML markup.
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.upgarde_available))
                    .setMessage(Html.fromHtml(msg))
                    .setPositiveButton(activity.getResources().getString(R.string.upgarde),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // show() returns before any button is pressed, so this write
                                    // of 0 lands after appCounter's increment. A stored 0 makes
                                    // the next check show the dialog.
                                    dialog.dismiss();
                                    // reset running counter
                                    sharedPreferences
                                            .edit()
                                            .putInt("runningCounter", 0)
                                            .commit();

                                    // upgrade
                                    String appPackageName = activity.getPackageName();
                                    // If no activity handles the http store link, the market: URL
                                    // from Constants is tried instead. An
                                    // ActivityNotFoundException from that second attempt is not
                                    // caught.
                                    try {
                                        activity.startActivity(new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id="
                                                        + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {

                                        // nothing handles the web link -
                                        // open in the market app
                                        activity.startActivity(new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(Constants.PLAYSTORE_APP_URL
                                                        + appPackageName)));

                                    }
                                    // finish current activity, if user decide to
                                    // upgrade
                                    activity.finish();
                                }
                            })

                    .setNegativeButton(activity.getResources().getString(R.string.no_thanks),
                            new DialogInterface.OnClickListener() {
                                // No thanks leaves the stored count unchanged, so the counting
                                // cycle simply continues.
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })

                    .setNeutralButton(activity.getResources().getString(R.string.remind_me_later),
                            new DialogInterface.OnClickListener() {
                                // Same counter reset as Upgrade, but the activity stays open.
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // reset running counter
                                    sharedPreferences
                                            .edit()
                                            .putInt("runningCounter", 0)
                                            .commit();
                                }
                            }).setCancelable(false).create().show();
        }
    }

    /**
     * Increments the stored count, first wrapping any value above remindMeAfter back to 0: 5
     * becomes 6, 10 becomes 11, and 11 becomes 1. Without the key, the field value is used as it
     * is. commit() writes synchronously.
     */
    private void appCounter() {
        if (sharedPreferences.contains("runningCounter"))
            runningCounter = sharedPreferences.getInt(
                    "runningCounter", 0);
        if (runningCounter > remindMeAfter)
            runningCounter = 0;
        sharedPreferences
                .edit()
                .putInt("runningCounter", ++runningCounter)
                .commit();

    }

    @Override
    public void onGetConfigSuccess(int status, GetConfigReponse getConfigResponse) {
        // Only the first config entry is used, and an empty result array throws
        // ArrayIndexOutOfBoundsException. The status argument is ignored.
        GetConfigData data = getConfigResponse.getResult()[0];
        appVersionOnServer = data.getVersion();
        // The count only moves while the installed version is behind. appCounter runs after
        // alertAppVersion so that the dialog test sees the count from before this check.
        if (!isAppVersionMatched(runningAppVersion, appVersionOnServer)) {
            alertAppVersion(data.getMessage());
            appCounter();
        }

    }

    @Override
    public void onGetConfigFailure(int status, GetConfigReponse getConfigResponse) {
    }

    @Override
    public void onGetConfigError(RetrofitError retrofitError) {
    }
}
