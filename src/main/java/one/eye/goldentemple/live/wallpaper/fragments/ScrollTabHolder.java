/*
 * Callbacks through which a tabbed page reports list scrolling and is told to realign its scroll.
 */
package one.eye.goldentemple.live.wallpaper.fragments;

import android.widget.AbsListView;

public interface ScrollTabHolder
{

    void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition );

    void adjustScroll( int scrollHeight );

}
