package one.eye.goldentemple.live.wallpaper.fragments;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * A page under the shared header: it reports its scroll to mScrollTabHolder and is moved by
 * adjustScroll.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    /**
     * Pages report their own scroll; they don't follow another page's.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }
}
