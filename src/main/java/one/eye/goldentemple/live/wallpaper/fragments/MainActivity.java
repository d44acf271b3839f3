/*
 * Hosts the two pages in a ViewPager whose adapter registers this activity as each page's
 * ScrollTabHolder and records the page in pages. Pages report their list scroll to onScroll, which
 * translates the shared header. Switching pages calls onPageSelected, which asks the new page to
 * scroll so its list lines up with the header height still showing. onCreate also opens the shared
 * database once per process, checks for an app update on a fresh start and sends the device id
 * until the server has stored it.
 */
package one.eye.goldentemple.live.wallpaper.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import one.eye.goldentemple.live.wallpaper.QuickstartPreferences;
import one.eye.goldentemple.live.wallpaper.R;
import one.eye.goldentemple.live.wallpaper.SendFeedbackActivity;
import one.eye.goldentemple.live.wallpaper.SettingActivity;
import one.eye.goldentemple.live.wallpaper.api.SaveDeviceIdApi;
import one.eye.goldentemple.live.wallpaper.database.DBAdapter;
import one.eye.goldentemple.live.wallpaper.pojo.SaveDeviceIdData;
import one.eye.goldentemple.live.wallpaper.pojo.SaveDeviceIdResponse;
import one.eye.goldentemple.live.wallpaper.utils.AppUpdaterHelper;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

import retrofit.RetrofitError;

/**
 * The launcher: the available (0) and downloaded (1) pages in a ViewPager under a shared header
 * that moves up with the current page's scroll, down to its tabs.
 */
public class MainActivity extends AppCompatActivity implements ScrollTabHolder, ViewPager.OnPageChangeListener {

    /**
     * Shared by the pages, the adapters, SettingActivity and Utility.validateDownloads.
     */
    public static DBAdapter dbAdapter;

    private ViewPager pager;
    private View header;
    private int headerHeight;
    private int minHeaderTranslation;
    /**
     * Page fragments by pager position, filled in instantiateItem; adjustScroll looks the current
     * page up here.
     */
    private final SparseArray<ScrollTabHolder> pages = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The field is static and outlives this activity, so the database is opened only if no
        // earlier instance or test has set it.
        if (dbAdapter == null) {
            dbAdapter = Utility.initDatabse(this);
        }

        header = findViewById(R.id.header);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        // Negative: the header may slide up until only its tabs remain; e.g. a 200 px header with
        // 48 px tabs gives -152.
        minHeaderTranslation = getResources().getDimensionPixelSize(R.dimen.tabs_height) - headerHeight;

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(this);

        // Only on a fresh start, so recreating the activity, e.g. on rotation, does not check the
        // server again.
        if (savedInstanceState == null) {
            new AppUpdaterHelper(this).checkAppVersionOnServer(true);
        }
        // Runs on every create; it returns at once after the flag has been stored.
        sendDeviceId();
    }

    /**
     * Sends ANDROID_ID once; the flag is set only when the server answers.
     */
    private void sendDeviceId() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false)) {
            return;
        }
        SaveDeviceIdData data = new SaveDeviceIdData();
        data.setDev_id(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        new SaveDeviceIdApi(this, data).SaveDeviceIdRequest(new SaveDeviceIdApi.SaveDeviceIdListner() {
            @Override
            public void onSaveDeviceIdSuccess(int code, SaveDeviceIdResponse result) {
                // commit writes the flag synchronously; failure and error leave it unset, so the
                // next onCreate sends the id again.
                preferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).commit();
            }

            @Override
            public void onSaveDeviceIdFailure(int code, SaveDeviceIdResponse errorResult) {
            }

            @Override
            public void onSaveDeviceIdError(RetrofitError error) {
            }
        });
    }

    public void onTabClick(View tab) {
        // Any tab other than the downloaded tab selects page 0.
        pager.setCurrentItem(tab.getId() == R.id.tab_downloaded ? 1 : 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_send_feedback) {
            startActivity(new Intent(this, SendFeedbackActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the current page moves the header: by the list's scroll while its placeholder row is
     * in sight, up to the tabs once it is gone.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        if (pagePosition != pager.getCurrentItem()) {
            return;
        }
        View first = view.getChildAt(0);
        // How far the list content has moved up: 0 with no rows, the full header height once
        // placeholder row 0 is out of view, otherwise how far row 0's top sits above the list top;
        // e.g. row 0 at top -80 gives 80 and a header translation of -80.
        int scrollY = first == null ? 0 : firstVisibleItem >= 1 ? headerHeight : -first.getTop();
        // The clamp keeps the tabs on screen: with a 200 px header and 48 px tabs any scroll past
        // 152 px stops the header at -152.
        header.setTranslationY(Math.max(-scrollY, minHeaderTranslation));
    }

    /**
     * Lines the current page up with a header showing scrollHeight pixels.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        // Null when the pager has not instantiated that page yet; then nothing moves.
        ScrollTabHolder page = pages.get(pager.getCurrentItem());
        if (page != null) {
            page.adjustScroll(scrollHeight);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Header height plus its zero or negative translation is the number of header pixels still
        // showing; e.g. 200 + (-152) = 48, just the tabs.
        adjustScroll((int) (headerHeight + header.getTranslationY()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position other than 0 gives the downloaded page; getCount keeps positions to 0
            // and 1.
            return position == 0 ? AvailableListFragment.newInstance(0) : DownloadedListFragment.newInstance(1);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Also reached for pages that the fragment manager restored, so each gets the holder.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the fragment manager already holds for this position, or
            // calls getItem to make one.
            ScrollTabHolderFragment page = (ScrollTabHolderFragment) super.instantiateItem(container, position);
            page.setScrollTabHolder(MainActivity.this);
            pages.put(position, page);
            return page;
        }
    }
}
