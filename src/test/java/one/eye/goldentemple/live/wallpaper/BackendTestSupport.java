/*
 * Base class for Robolectric tests that run against a local BackendServer. Before each test it
 * closes and clears the static database, deletes every file in the download directory and points
 * UrlApi at a new server; after each test it stops that server. Helpers launch MainActivity, look
 * up its pager pages and lists, idle the main looper until a condition holds, find the latest
 * alert, replace the catalogue JSON the server returns and fake a finished download.
 */
package one.eye.goldentemple.live.wallpaper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import one.eye.goldentemple.live.wallpaper.api.UrlApi;
import one.eye.goldentemple.live.wallpaper.fragments.MainActivity;
import one.eye.goldentemple.live.wallpaper.fragments.ScrollTabHolderFragment;
import one.eye.goldentemple.live.wallpaper.pojo.OfflineData;
import one.eye.goldentemple.live.wallpaper.utils.Constants;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in for each test and points the app at it; each test starts with no
 * downloads and no open database.
 */
public abstract class BackendTestSupport {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // MainActivity.dbAdapter is static, so without this a database opened in one test would
        // carry into the next.
        if (MainActivity.dbAdapter != null) {
            MainActivity.dbAdapter.close();
            MainActivity.dbAdapter = null;
        }
        // listFiles returns null when the directory doesn't exist; that case is treated as an
        // empty directory.
        File[] files = new File(Constants.dirPath).listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        server = new BackendServer(Paths.get("stubs"));
        // Both the API and media base URLs go to the same server, so catalogue requests and video
        // downloads stay local.
        UrlApi.BASE_URL = server.url();
        UrlApi.MEDIA_URL = server.url();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Starts the manifest's launcher activity, as the launcher would. */
    protected static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails the test if the manifest names any other activity as launcher.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    protected static ScrollTabHolderFragment page(MainActivity activity, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
        // finds the pages MainActivity's adapter added.
        return (ScrollTabHolderFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    protected static ListView list(MainActivity activity, int position) {
        // getView is null until the page's view is created, so callers use this only after launch
        // has run setup.
        return (ListView) page(activity, position).getView().findViewById(R.id.list);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idles once before the first check so work already posted runs first; the 20 ms sleep
        // gives request threads off the main looper time to finish.
        for (shadowOf(getMainLooper()).idle(); !condition.getAsBoolean(); shadowOf(getMainLooper()).idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The latest alert that isn't a progress dialog, or null. */
    protected static AlertDialog latestAlert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // ProgressDialog is itself an AlertDialog, so the second check is what skips it.
            if (dialogs.get(i) instanceof AlertDialog && !(dialogs.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    protected void serveCatalog(String json) throws IOException {
        // Writes json to a temp file and gives the server its path, so later catalogue requests
        // return this body.
        server.walls = Files.writeString(Files.createTempFile("walls", ".json"), json);
    }

    /** A download as AvailableListAdapter leaves it: the file and its database record. */
    protected static void download(String videoName, String description) throws IOException {
        if (MainActivity.dbAdapter == null) {
            // Opens the same database the app would, when no activity or earlier call has yet.
            MainActivity.dbAdapter = Utility.initDatabse(RuntimeEnvironment.getApplication());
        }
        // 1024 zero bytes are enough for the file to exist in the download directory.
        Files.write(Paths.get(Constants.dirPath, videoName), new byte[1024]);
        OfflineData data = new OfflineData();
        data.setName(videoName);
        data.setDesc(description);
        MainActivity.dbAdapter.saveOffline(data);
    }
}
