// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), in the variant that
// wraps a SwipeMenuListView: a pull-to-refresh list whose rows have swipe menus.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class PullToRefreshSMListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshSMListView(Context context) {
        super(context);
    }

    public PullToRefreshSMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
