/*
 * Calls AppUpdaterHelper.onGetConfigSuccess directly with built responses to pin down when the
 * upgrade dialog shows. Server versions are compared as numbers against the running app: 0, 0.9
 * and 1 are not offered, while 1.1 is. A newer version also steps runningCounter in default
 * preferences, and the dialog shows at counts 0 and 10 but not at 5 or 11. The remind-later button
 * resets the count.
 */
package one.eye.goldentemple.live.wallpaper.utils;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import one.eye.goldentemple.live.wallpaper.BackendTestSupport;
import one.eye.goldentemple.live.wallpaper.fragments.MainActivity;
import one.eye.goldentemple.live.wallpaper.pojo.GetConfigData;
import one.eye.goldentemple.live.wallpaper.pojo.GetConfigReponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterHelperTest extends BackendTestSupport {

    private MainActivity activity;
    private SharedPreferences preferences;

    @Before
    public void launchApp() throws Exception {
        activity = launch();
        // Waits for the catalog list so the activity has finished loading before each test drives
        // the helper.
        waitUntil(() -> list(activity, 0).getAdapter() != null);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** Answers a check with the server at that version; true when the upgrade dialog showed. */
    private boolean offered(String versionOnServer, int runningCounter) {
        // commit writes synchronously, so the helper reads this count on the call below.
        preferences.edit().putInt("runningCounter", runningCounter).commit();
        GetConfigData data = new GetConfigData();
        data.setVersion(versionOnServer);
        data.setMessage("New wallpapers");
        GetConfigReponse response = new GetConfigReponse();
        response.setResult(new GetConfigData[] {data});
        // Shown dialogs pile up over a test, so the result compares the counts before and after
        // the call instead of checking for any dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        new AppUpdaterHelper(activity).onGetConfigSuccess(1, response);
        return ShadowDialog.getShownDialogs().size() > shown;
    }

    private int counter() {
        return preferences.getInt("runningCounter", -1);
    }

    @Test
    public void onlyANewerVersionOnTheServerCounts() {
        // A server version equal to or lower than the running one shows no dialog and leaves the
        // counter at 0.
        assertFalse(offered("1", 0));
        assertEquals(0, counter());
        assertFalse(offered("0", 0));
        assertFalse(offered("0.9", 0));
        // 1.1 beats 1, so the fractional part counts; the counter steps from 0 to 1.
        assertTrue(offered("1.1", 0));
        assertEquals(1, counter());
    }

    @Test
    public void dialogShowsAtZeroAndTenAndTheCounterWraps() {
        assertTrue(offered("2", 10));
        assertEquals(11, counter());
        // At 11 no dialog shows and the counter wraps to 1 instead of going to 12; at 5 it just
        // steps to 6.
        assertFalse(offered("2", 11));
        assertEquals(1, counter());
        assertFalse(offered("2", 5));
        assertEquals(6, counter());
    }

    @Test
    public void remindMeLaterResetsTheCounterAndNoThanksLeavesIt() {
        assertTrue(offered("2", 0));
        latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // Remind me later sets the counter back to 0, the count at which the dialog shows.
        assertEquals(0, counter());

        assertTrue(offered("2", 0));
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // No thanks leaves the 1 stored by the check and, unlike the positive button, does not
        // finish the activity.
        assertEquals(1, counter());
        assertFalse(activity.isFinishing());
    }
}
