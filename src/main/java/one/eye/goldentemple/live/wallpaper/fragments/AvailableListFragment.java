/*
 * Fills one pager page with the server's wallpaper catalogue, in a list whose first row is a blank
 * placeholder under the shared header. getData runs from onActivityCreated, shows a progress
 * dialog and passes this fragment to GetWallApi as its listener. Each of the three callbacks
 * dismisses that dialog, but only success refills list, through Utility.validateDownloads, and
 * updates the no-data text. Scroll events go up to mScrollTabHolder tagged with this page's
 * position, and adjustScroll positions the list to match how much header is showing.
 */
package one.eye.goldentemple.live.wallpaper.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import one.eye.goldentemple.live.wallpaper.AvailableListAdapter;
import one.eye.goldentemple.live.wallpaper.CustomProgressDialog;
import one.eye.goldentemple.live.wallpaper.R;
import one.eye.goldentemple.live.wallpaper.api.GetWallApi;
import one.eye.goldentemple.live.wallpaper.pojo.GetWallResult;
import one.eye.goldentemple.live.wallpaper.pojo.GetWallsReponse;
import one.eye.goldentemple.live.wallpaper.utils.Utility;

import retrofit.RetrofitError;

/**
 * Lists the wallpapers that the server offers, each marked downloaded or not, through
 * AvailableListAdapter. The list loads once, when the page starts.
 */
public class AvailableListFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener, GetWallApi.GetWallsListner {

    private static final String ARG_POSITION = "position";
    Activity activity;
    ListView listView;
    /**
     * The page index taken from the arguments; it goes with every scroll report so the holder can
     * ignore pages that aren't current.
     */
    private int mPosition;
    AvailableListAdapter adapter;
    CustomProgressDialog progessDialog;
    TextView tvNodataFound;

    /**
     * The one list the adapter holds; success refills it in place so the same adapter shows the
     * new rows.
     */
    ArrayList<GetWallResult> list = new ArrayList<>();

    public static Fragment newInstance(int position) {
        AvailableListFragment f = new AvailableListFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the Bundle that newInstance sets, so the fragment is meant to be built through
        // newInstance.
        mPosition = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, null);
        listView = (ListView) v.findViewById(R.id.list);
        // The header placeholder is row 0, as in DownloadedListFragment.
        listView.addHeaderView(inflater.inflate(R.layout.view_header_placeholder, listView, false));
        listView.setOnScrollListener(this);
        tvNodataFound = (TextView) v.findViewById(R.id.tv_no_data_found);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData();
    }

    void getData() {
        progessDialog = new CustomProgressDialog(activity);
        progessDialog.show("Loading...");
        new GetWallApi(activity).getWallsRequest(this);
    }

    /**
     * A failed request leaves the list as it was.
     */
    @Override
    public void onGetWallsSuccess(int status, GetWallsReponse getWallsReponse) {
        progessDialog.dismiss();
        list.clear();
        list.addAll(Utility.validateDownloads(getWallsReponse.getResult()));
        // INVISIBLE hides the text but keeps its space in the layout.
        tvNodataFound.setVisibility(list.size() == 0 ? View.VISIBLE : View.INVISIBLE);
        // The adapter is built on the first success and reused afterwards, so a later refill only
        // needs a notify.
        if (adapter == null) {
            adapter = new AvailableListAdapter(activity, list);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetWallsFailure(int status, GetWallsReponse getWallsReponse) {
        progessDialog.dismiss();
    }

    @Override
    public void onGetWallsError(RetrofitError retrofitError) {
        progessDialog.dismiss();
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // A scrollHeight of 0 means the header is down to its tabs; if the placeholder row has
        // already scrolled off, the list is already past the header and stays where it is.
        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }
        // Puts row 1, the first real item, scrollHeight pixels below the list top, just under the
        // part of the header still showing; e.g. 120 visible header pixels put row 1 at y=120.
        listView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The holder is set by MainActivity's pager adapter; scroll events before that are
        // dropped.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
