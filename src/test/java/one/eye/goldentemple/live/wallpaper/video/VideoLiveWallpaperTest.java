/*
 * Runs VideoLiveWallpaper's engine under Robolectric's shadow media player. With a stored file
 * path, becoming visible creates service.mp on that file, and once prepared it plays looped with
 * both volumes at 0. Hiding releases the player, and showing again makes a new one. Without a
 * valid stored file it shows a toast instead.
 */
package one.eye.goldentemple.live.wallpaper.video;

import android.app.Application;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import one.eye.goldentemple.live.wallpaper.PreferenceData;
import one.eye.goldentemple.live.wallpaper.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveWallpaperTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void playsTheStoredWallpaperInALoopMutedWhenVisible() throws Exception {
        File video = new File(Constants.dirPath, "temple_dawn.mp4");
        video.getParentFile().mkdirs();
        // 1024 zero bytes are enough, since the content is never decoded here.
        Files.write(video.toPath(), new byte[1024]);
        // The host's part: the device would decode this file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PreferenceData.write(context, PreferenceData.WALLPAPER_FILE_NAME, PreferenceData.WALLPAPER_FILE_NAME, video.getPath());

        VideoLiveWallpaper service = Robolectric.setupService(VideoLiveWallpaper.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onVisibilityChanged(true);
        ShadowMediaPlayer player = shadowOf(service.mp);
        assertEquals(DataSource.toDataSource(video.getPath()), player.getDataSource());
        // The shadow player does not prepare on its own; firing the prepared listener runs the
        // code that starts looped, muted playback.
        player.invokePreparedListener();

        assertTrue(service.mp.isPlaying());
        assertTrue(service.mp.isLooping());
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertEquals(0f, player.getRightVolume(), 0f);

        engine.onVisibilityChanged(false);
        // Hiding the wallpaper releases the player and clears service.mp; showing it again builds
        // a new player on the same file.
        assertNull(service.mp);
        engine.onVisibilityChanged(true);
        assertEquals(DataSource.toDataSource(video.getPath()), shadowOf(service.mp).getDataSource());
    }

    @Test
    public void withoutAValidFileItSaysSo() {
        VideoLiveWallpaper service = Robolectric.setupService(VideoLiveWallpaper.class);
        // Clears toasts from service setup so the latest toast comes from the visibility change.
        ShadowToast.reset();
        service.onCreateEngine().onVisibilityChanged(true);
        assertEquals("Not valid file", ShadowToast.getTextOfLatestToast());
    }
}
