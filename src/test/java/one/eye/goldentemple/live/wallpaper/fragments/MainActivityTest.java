/*
 * Checks MainActivity's shell: the two-page pager with its tabs, the options menu, the header that
 * follows the shown page's scroll, the upgrade offer built from the server config, and sending the
 * device id only once. Tests that need the backend either change its config or read what it
 * recorded.
 */
package one.eye.goldentemple.live.wallpaper.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;

import one.eye.goldentemple.live.wallpaper.BackendTestSupport;
import one.eye.goldentemple.live.wallpaper.QuickstartPreferences;
import one.eye.goldentemple.live.wallpaper.R;
import one.eye.goldentemple.live.wallpaper.SendFeedbackActivity;
import one.eye.goldentemple.live.wallpaper.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTestSupport {

    @Test
    public void launcherShowsBothPagesUnderTheirTitles() {
        MainActivity activity = launch();
        // Page 0 is the catalog and page 1 the downloads, each titled by its own tab view.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(page(activity, 0) instanceof AvailableListFragment);
        assertTrue(page(activity, 1) instanceof DownloadedListFragment);
        assertEquals("Wallpapers", ((TextView) activity.findViewById(R.id.tab_available)).getText().toString());
        assertEquals("Downloaded", ((TextView) activity.findViewById(R.id.tab_downloaded)).getText().toString());
        // Tapping a tab selects the matching pager page.
        activity.findViewById(R.id.tab_downloaded).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void menuOpensSettingsAndFeedback() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_send_feedback);
        assertEquals(SendFeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void currentPageScrollMovesHeaderDownToItsTabs() {
        MainActivity activity = launch();
        float tabs = activity.getResources().getDimension(R.dimen.tabs_height);
        float header = activity.getResources().getDimension(R.dimen.header_height);
        // Page 1 is not the page shown at launch, so its scroll leaves the header at 0.
        activity.onScroll(list(activity, 1), 3, 1, 5, 1);
        assertEquals(0f, activity.findViewById(R.id.header).getTranslationY(), 0f);
        // The same scroll on the shown page 0 moves the header by exactly tabs_height minus
        // header_height.
        activity.onScroll(list(activity, 0), 3, 1, 5, 0);
        assertEquals(tabs - header, activity.findViewById(R.id.header).getTranslationY(), 0f);
    }

    @Test
    public void newerVersionOnServerOffersUpgrade() throws Exception {
        // The backend reads its config file on every request, so pointing it at this temporary
        // file before launch makes the launch-time check see version 2.
        server.config = Files.writeString(Files.createTempFile("config", ".json"), "[{\"version\": \"2\", \"message\": \"New wallpapers\"}]");
        MainActivity activity = launch();
        // The config check finishes off the test thread, so the test waits for the dialog.
        waitUntil(() -> latestAlert() != null);
        AlertDialog dialog = latestAlert();
        assertEquals("Upgrade available", shadowOf(dialog).getTitle().toString());
        assertEquals("New wallpapers", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the app's Play Store page and finishes the activity.
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceIdIsSentOnce() throws Exception {
        // A fixed ANDROID_ID in Robolectric's secure settings lets the test compare the value that
        // was sent.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        launch();
        // The sent flag in default preferences turns true once the id has gone out, and the
        // backend kept the request body with its dev_id.
        waitUntil(() -> preferences.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        assertEquals("device-42", server.deviceIds.get(0).get("dev_id").getAsString());

        // A second launch finds the flag already set in the same preferences.
        MainActivity again = launch();
        waitUntil(() -> list(again, 0).getAdapter() != null);
        // Waiting for the list and then 300 ms more gives any second send time to reach the
        // backend, which still holds only one request.
        Thread.sleep(300);
        assertEquals(1, server.deviceIds.size());
    }
}
