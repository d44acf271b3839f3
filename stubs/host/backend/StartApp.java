/*
 * The host's part of starting the app here, where Robolectric stands in for the device: starts
 * BackendServer on a free port of this machine, points UrlApi.BASE_URL and UrlApi.MEDIA_URL at it,
 * launches the manifest's launcher activity, lets the first page load and prints what each page
 * shows: its title, then each row's description and its button state.
 */
package backend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import one.eye.goldentemple.live.wallpaper.R;
import one.eye.goldentemple.live.wallpaper.api.UrlApi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(Paths.get("stubs"));
        UrlApi.BASE_URL = server.url();
        UrlApi.MEDIA_URL = server.url();
        System.out.println("Backend stand-in at " + server.url());

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        ListView first = page(activity, 0);
        for (long end = System.currentTimeMillis() + 15000; first.getAdapter() == null && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(getMainLooper()).idle();

        int[] titles = {R.id.tab_available, R.id.tab_downloaded};
        for (int position = 0; position < titles.length; position++) {
            System.out.println(((TextView) activity.findViewById(titles[position])).getText());
            ListView list = page(activity, position);
            int rows = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            if (rows <= list.getHeaderViewsCount()) {
                System.out.println("  (" + activity.getString(R.string.no_data_found) + ")");
            }
            for (int row = list.getHeaderViewsCount(); row < rows; row++) {
                View view = list.getAdapter().getView(row, null, list);
                View button = view.findViewById(R.id.imgv_btn_download);
                Object state = button.getVisibility() != View.VISIBLE ? "-" : button.getTag() != null ? button.getTag() : "applied";
                System.out.println("  " + ((TextView) view.findViewById(R.id.tv_detail)).getText() + "  [" + state + "]");
            }
        }
        server.stop();
    }

    private static ListView page(Activity activity, int position) {
        return (ListView) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView().findViewById(R.id.list);
    }
}
