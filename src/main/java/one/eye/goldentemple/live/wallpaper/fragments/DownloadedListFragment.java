/*
 * Shows the videos recorded as downloaded in a list, read through the shared
 * MainActivity.dbAdapter. The list reloads in onResume and whenever a "DOWNLOADED" broadcast
 * arrives. The receiver is created in onAttach, registered in onActivityCreated and unregistered
 * in onDestroy. Scroll events go to the inherited mScrollTabHolder along with this page's
 * position. A placeholder header in the list keeps the data rows below the shared tab header. A
 * separate path, getData, requests walls over the network behind a progress dialog that each
 * callback dismisses.
 */
package one.eye.goldentemple.live.wallpaper.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import one.eye.goldentemple.live.wallpaper.CustomProgressDialog;
import one.eye.goldentemple.live.wallpaper.DownloadedListAdapter;
import one.eye.goldentemple.live.wallpaper.R;
import one.eye.goldentemple.live.wallpaper.api.GetWallApi;
import one.eye.goldentemple.live.wallpaper.pojo.GetWallsReponse;
import one.eye.goldentemple.live.wallpaper.pojo.OfflineData;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

import retrofit.RetrofitError;

public class DownloadedListFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener, GetWallApi.GetWallsListner {

    /**
     * Bundle key under which newInstance stores the page position that onCreate reads back.
     */
    private static final String ARG_POSITION = "position";
    Activity activity;
    ListView recyclerView;
    GridLayoutManager gridLayoutManager;
    private int mPosition;
    DownloadedListAdapter adapter;
    CustomProgressDialog progessDialog;
    DownloadCompletedReciever reciever;
    TextView tvNodataFound;


    /**
     * The same list object is cleared and refilled on each reload, never replaced.
     */
    ArrayList<OfflineData> list = new ArrayList<>();

    public static Fragment newInstance(int position) {
        DownloadedListFragment f = new DownloadedListFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);

        reciever = new DownloadCompletedReciever();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance.
        mPosition = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, null);
        recyclerView = (ListView) v.findViewById(R.id.list);
        // The placeholder takes list position 0, so the first video is at position 1.
        View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, recyclerView, false);
        recyclerView.addHeaderView(placeHolderView);
        recyclerView.setOnScrollListener(this);

        tvNodataFound = (TextView) v.findViewById(R.id.tv_no_data_found);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        populateData();

    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver was never registered, so the call sits
            // inside a try.
            if (reciever != null) {
                activity.unregisterReceiver(reciever);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerBroadcastReceiver();
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // With a height of 0 and the list already scrolled past the header, the position is left
        // as it is. Otherwise, for example with 120, row 1 is placed 120 pixels from the top so
        // that this page lines up with the header.
        if (scrollHeight == 0 && recyclerView.getFirstVisiblePosition() >= 1) {
            return;
        }

        recyclerView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes mPosition so the holder can tell which page scrolled.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    @Override
    public void onGetWallsSuccess(int status, GetWallsReponse getWallsReponse) {
        // Relies on getData having created the dialog before the request was sent.
        progessDialog.dismiss();
        if (getWallsReponse.getResult() != null) {

        }
    }

    void getData() {
        progessDialog = new CustomProgressDialog(activity);
        progessDialog.show("Loading...");
        GetWallApi getWallApi = new GetWallApi(activity);
        getWallApi.getWallsRequest(this);
    }

    @Override
    public void onGetWallsFailure(int status, GetWallsReponse getWallsReponse) {
        progessDialog.dismiss();
    }

    @Override
    public void onGetWallsError(RetrofitError retrofitError) {
        progessDialog.dismiss();
    }

    private void populateData() {
        list.clear();

        // Creates the shared adapter on first use if no other code has set it.
        if (MainActivity.dbAdapter == null) {
            MainActivity.dbAdapter = Utility.initDatabse(activity);
        }

        // getAllList also deletes records whose file is gone, so this call can shrink the table.
        List<OfflineData> temp = MainActivity.dbAdapter.getAllList();

        if (temp.size() > 0) {
            list.addAll(temp);
        }


        // Both views are reset before one is chosen, because a reload can go from empty to filled
        // or back.
        tvNodataFound.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);


        // When the list is empty the ListView is hidden, and the adapter it already had is kept.
        if (list.size() == 0) {
            tvNodataFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            adapter = new DownloadedListAdapter(activity, list);
            recyclerView.setAdapter(adapter);
        }
    }


    void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        // This action must match the one sent when a download completes, and onReceive checks the
        // same string.
        intentFilter.addAction("DOWNLOADED");

        activity.registerReceiver(reciever, intentFilter);
    }

    public class DownloadCompletedReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("DOWNLOADED")) {
                populateData();
            }
        }
    }
}
