/*
 * Tests the second page of MainActivity, the list of downloaded wallpapers, read through adapter
 * positions from 1. One test checks that a record whose file was deleted is dropped from the list
 * and the database, while the applied entry is marked. The other checks that applying goes
 * straight to the live-wallpaper chooser unless the day-night effect is on. When it is on, a
 * dialog asks first, and its positive button turns the effect off and then applies.
 */
package one.eye.goldentemple.live.wallpaper.fragments;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import one.eye.goldentemple.live.wallpaper.BackendTestSupport;
import one.eye.goldentemple.live.wallpaper.PreferenceData;
import one.eye.goldentemple.live.wallpaper.R;
import one.eye.goldentemple.live.wallpaper.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadedPageTest extends BackendTestSupport {

    /**
     * The day-night flag uses the same name for its preference file and its key, as every read and
     * write here does.
     */
    private static final String EFFECT = PreferenceData.IS_DAY_NIGHT_EFFECT_APPLIED;

    private MainActivity activity;

    private ListView downloadedList() throws Exception {
        activity = launch();
        ListView list = list(activity, 1);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Returns the stored wallpaper path, or an empty string when none is applied.
     */
    private String applied() {
        return PreferenceData.read(activity, PreferenceData.WALLPAPER_FILE_NAME, PreferenceData.WALLPAPER_FILE_NAME, "");
    }

    @Test
    public void listsDownloadsWithFilesAndMarksTheAppliedOne() throws Exception {
        download("temple_dawn.mp4", "Golden Temple at dawn");
        download("sarovar.mp4", "Sarovar reflections");
        // Deleting the dawn file after recording it leaves a database record with no file behind
        // it.
        new File(Constants.dirPath + "temple_dawn.mp4").delete();
        PreferenceData.write(RuntimeEnvironment.getApplication(), PreferenceData.WALLPAPER_FILE_NAME,
                PreferenceData.WALLPAPER_FILE_NAME, Constants.dirPath + "sarovar.mp4");

        ListView list = downloadedList();
        // Two entries with Sarovar at position 1; the dawn record is not listed, and the check
        // below shows it has also been removed from the database.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Sarovar reflections", ((TextView) row.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgv_btn_download).getVisibility());
        assertFalse(MainActivity.dbAdapter.checkIfExistInDB("temple_dawn.mp4"));
    }

    @Test
    public void applyingAsksFirstWhileTheDayNightEffectIsOn() throws Exception {
        download("sarovar.mp4", "Sarovar reflections");
        ListView list = downloadedList();
        // With the effect off by default, one click stores the path and starts the chooser.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(Constants.dirPath + "sarovar.mp4", applied());
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        PreferenceData.clearSharedPreferences(activity, PreferenceData.WALLPAPER_FILE_NAME);
        // Clearing the applied path first lets the empty result below prove that the second click
        // applied nothing.
        PreferenceData.writeBool(activity, EFFECT, EFFECT, true);
        list.getAdapter().getView(1, null, list).performClick();
        AlertDialog dialog = latestAlert();
        assertEquals(activity.getString(R.string.disable_day_night_effect), shadowOf(dialog).getMessage().toString());
        assertEquals("", applied());
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button before its effects are checked.
        ShadowLooper.idleMainLooper();
        // The read uses a default of true, so false proves the flag was written off.
        assertFalse(PreferenceData.readBool(activity, EFFECT, EFFECT, true));
        assertEquals(Constants.dirPath + "sarovar.mp4", applied());
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
