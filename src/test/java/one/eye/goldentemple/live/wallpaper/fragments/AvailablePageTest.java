/*
 * Tests the first page of MainActivity, the AvailableListFragment catalog list, against the test
 * backend. Each test launches through loadedList, which waits for the fragment's progress dialog
 * to close. Rows and download buttons are then read through row and button, which shift positions
 * past the list's header entry. The button's tag carries the row state, download or complete. The
 * tests check how that tag, the file, the database and the Downloaded page respond to a download,
 * a 404, a cancel, a failed reload and a click on an already downloaded row.
 */
package one.eye.goldentemple.live.wallpaper.fragments;

import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import one.eye.goldentemple.live.wallpaper.BackendTestSupport;
import one.eye.goldentemple.live.wallpaper.PreferenceData;
import one.eye.goldentemple.live.wallpaper.R;
import one.eye.goldentemple.live.wallpaper.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AvailablePageTest extends BackendTestSupport {

    private MainActivity activity;

    private ListView loadedList() throws InterruptedException {
        activity = launch();
        // progessDialog may still be null right after launch, so both checks are needed; a bare
        // not-showing check could pass before loading has started.
        waitUntil(() -> ((AvailableListFragment) page(activity, 0)).progessDialog != null
                && !((AvailableListFragment) page(activity, 0)).progessDialog.isShowing());
        return list(activity, 0);
    }

    /** Row views as the list binds them, the header placeholder left out. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position + 1, null, list);
    }

    private static View button(ListView list, int position) {
        return row(list, position).findViewById(R.id.imgv_btn_download);
    }

    @Test
    public void listsTheCatalog() throws Exception {
        ListView list = loadedList();
        // Four entries: the header placeholder plus the three rows of the default catalog.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Golden Temple at night", ((TextView) row(list, 1).findViewById(R.id.tv_detail)).getText().toString());
        assertEquals("download", button(list, 1).getTag());
        // With rows present the no-data text stays invisible; the empty-catalog test below checks
        // the opposite.
        assertEquals(View.INVISIBLE, page(activity, 0).getView().findViewById(R.id.tv_no_data_found).getVisibility());
    }

    @Test
    public void emptyCatalogShowsNoData() throws Exception {
        serveCatalog("[]");
        loadedList();
        assertEquals(View.VISIBLE, page(activity, 0).getView().findViewById(R.id.tv_no_data_found).getVisibility());
    }

    @Test
    public void failedRequestKeepsTheList() throws Exception {
        ListView list = loadedList();
        AvailableListFragment page = (AvailableListFragment) page(activity, 0);
        server.stop();
        // With the server stopped this reload fails; seeing four entries after the dialog closes
        // shows that a failure keeps the rows already shown.
        page.getData();
        waitUntil(() -> !page.progessDialog.isShowing());
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void downloadRecordsTheWallpaperAndShowsItOnTheDownloadedPage() throws Exception {
        ListView list = loadedList();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        button(list, 0).performClick();
        // Notification 1 is posted while the download runs and is gone by the time the completion
        // toast shows, as the size check after the toast confirms.
        waitUntil(() -> shadowOf(notifications).getNotification(1) != null);
        waitUntil(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, shadowOf(notifications).size());

        // 204800 bytes is 25 of the backend's 8192-byte chunks.
        assertEquals(204800, new File(Constants.dirPath + "temple_dawn.mp4").length());
        ProgressBar progress = latestAlert().findViewById(R.id.progressBarTimer);
        // Max and progress are both 200, which is 204800 / 1024, so the dialog's bar ends full.
        assertEquals(200, progress.getMax());
        assertEquals(200, progress.getProgress());
        assertTrue(MainActivity.dbAdapter.checkIfExistInDB("temple_dawn.mp4"));
        assertEquals("complete", button(list, 0).getTag());
        // The Downloaded page now holds two entries, the same count DownloadedPageTest sees for a
        // single downloaded file shown at position 1.
        assertEquals(2, list(activity, 1).getAdapter().getCount());
    }

    @Test
    public void fileMissingOnServerReportsItAndKeepsDownload() throws Exception {
        serveCatalog("[{\"description\": \"Gone\", \"video_name\": \"missing.mp4\", \"image_name\": \"missing.png\"}]");
        ListView list = loadedList();
        button(list, 0).performClick();
        // The backend answers 404 for a file it lacks; the app reports it with this toast, keeps
        // the row's tag at download and leaves no file behind.
        waitUntil(() -> "File not found on the server".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("download", button(list, 0).getTag());
        assertFalse(new File(Constants.dirPath + "missing.mp4").exists());
    }

    @Test
    public void cancellingStopsTheDownloadAndDeletesThePart() throws Exception {
        ListView list = loadedList();
        button(list, 1).performClick();
        // Row 1 is temple_night.mp4; cancelling its progress dialog while chunks are still
        // arriving is what stops the download.
        waitUntil(() -> latestAlert() != null && latestAlert().isShowing());
        latestAlert().cancel();
        waitUntil(() -> "Download canceled".equals(ShadowToast.getTextOfLatestToast()));
        File part = new File(Constants.dirPath + "temple_night.mp4");
        // Deletion is waited for rather than asserted at once, so the test does not depend on it
        // being done when the toast shows.
        waitUntil(() -> !part.exists());
        assertEquals("download", button(list, 1).getTag());
        assertFalse(MainActivity.dbAdapter.checkIfExistInDB("temple_night.mp4"));
    }

    @Test
    public void downloadedRowAppliesTheWallpaper() throws Exception {
        // sarovar.mp4 is recorded as downloaded before launch, so its row at position 2 applies
        // the wallpaper on the first click instead of downloading.
        download("sarovar.mp4", "Sarovar reflections");
        ListView list = loadedList();
        button(list, 2).performClick();
        assertEquals(Constants.dirPath + "sarovar.mp4", PreferenceData.read(activity, PreferenceData.WALLPAPER_FILE_NAME, PreferenceData.WALLPAPER_FILE_NAME, ""));
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
