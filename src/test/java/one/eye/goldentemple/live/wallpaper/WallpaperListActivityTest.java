/*
 * Drives WallpaperListActivity's RecyclerView against the test backend. The first test follows one
 * row from binding, through download, to applying it as the live wallpaper. The second starts a
 * download, scrolls that row's holder away, and checks what the recycled holder shows. Loading,
 * thumbnail fetches and downloads finish off the test thread, so each step waits with waitUntil
 * before asserting.
 */
package one.eye.goldentemple.live.wallpaper;

import android.app.WallpaperManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import one.eye.goldentemple.live.wallpaper.utils.Constants;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListActivityTest extends BackendTestSupport {

    @Test
    public void listsDownloadsAndAppliesFromTheCatalog() throws Exception {
        WallpaperListActivity activity = Robolectric.buildActivity(WallpaperListActivity.class).setup().get();
        RecyclerView recyclerView = activity.findViewById(R.id.list);
        // The adapter is not yet present right after setup, so the test waits for it; the default
        // catalog gives three rows.
        waitUntil(() -> recyclerView.getAdapter() != null);
        RecyclerAdapter adapter = (RecyclerAdapter) recyclerView.getAdapter();
        assertEquals(3, adapter.getItemCount());

        // A holder made by hand in a bare FrameLayout and bound to position 1 is enough to read
        // its text and press its button.
        RecyclerAdapter.RecyclerHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Golden Temple at night", holder.tvDetail.getText().toString());
        // Binding alone starts the thumbnail fetch: the backend records each media path it is
        // asked for, here this row's mdpi image.
        waitUntil(() -> server.mediaRequests.contains("/img/mdpi/temple_night.png"));

        holder.imgvBtnDownload.performClick();
        waitUntil(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        // 245760 bytes is 30 of the backend's 8192-byte chunks, which it sends 20 ms apart, so
        // this download takes about 0.6 s; the full length shows nothing was cut off.
        assertEquals(245760, new File(Constants.dirPath + "temple_night.mp4").length());
        assertEquals("complete", holder.imgvBtnDownload.getTag());

        // On a row tagged complete the same button applies instead: the full file path goes into
        // the wallpaper preference and the system live-wallpaper chooser is started.
        holder.imgvBtnDownload.performClick();
        assertEquals(Constants.dirPath + "temple_night.mp4",
                PreferenceData.read(activity, PreferenceData.WALLPAPER_FILE_NAME, PreferenceData.WALLPAPER_FILE_NAME, ""));
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aRowScrolledIntoTheDownloadingViewKeepsItsOwnState() throws Exception {
        // Twenty rows, the first being temple_night.mp4, make the list long enough to scroll row 0
        // off screen.
        StringBuilder catalog = new StringBuilder("[{\"description\": \"Night\", \"video_name\": \"temple_night.mp4\", \"image_name\": \"n.png\"}");
        for (int i = 1; i < 20; i++) {
            catalog.append(", {\"description\": \"Row ").append(i).append("\", \"video_name\": \"row").append(i).append(".mp4\", \"image_name\": \"n.png\"}");
        }
        serveCatalog(catalog.append("]").toString());
        WallpaperListActivity activity = Robolectric.buildActivity(WallpaperListActivity.class).setup().get();
        RecyclerView recyclerView = activity.findViewById(R.id.list);
        waitUntil(() -> recyclerView.findViewHolderForAdapterPosition(0) != null);
        RecyclerAdapter.RecyclerHolder holder = (RecyclerAdapter.RecyclerHolder) recyclerView.findViewHolderForAdapterPosition(0);

        holder.imgvBtnDownload.performClick();
        // Scrolling 100000 px while the download runs moves row 0 out of view, so its holder is
        // recycled for another position before the download ends.
        recyclerView.scrollBy(0, 100000);
        waitUntil(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        // Lets main-thread work posted around the completion run before the holder is inspected.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The holder is still attached to the list but bound to another row, and it shows
        // download, not the complete state that row 0 reached.
        assertNotEquals(0, holder.getAdapterPosition());
        assertEquals(recyclerView, holder.itemView.getParent());
        assertEquals("download", holder.imgvBtnDownload.getTag());
    }
}
