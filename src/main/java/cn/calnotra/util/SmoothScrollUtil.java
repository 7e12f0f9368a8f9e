/*
 * Scrolls a list smoothly so that a given adapter position lands at the top. It then fixes the end
 * position: a scroll listener snaps to the item with setSelection once scrolling goes idle, and
 * removes itself when the item is in place, after 200 ms, or after several retries.
 */
package cn.calnotra.util;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

public class SmoothScrollUtil {
    public static void smoothScrollToPositionFromTop(final AbsListView view, final int position) {
        final View child = getChildAtPosition(view, position);
        // 目标项已在顶部或无法继续滚动时不处理
        if (child == null || (child.getTop() != 0 && (child.getTop() <= 0 || view.canScrollVertically(1)))) {
            // The listener is installed before the scroll starts so that it receives the idle
            // event at the end of this scroll.
            view.setOnScrollListener(new MOnScrollListener(position));
            // Posting defers the scroll until after the current message, when the listener is in
            // place and the layout is settled.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    view.smoothScrollToPositionFromTop(position, 0);
                }
            });
        }
    }

    /**
     * Maps an adapter position to a child index. With first visible 10 and position 13 the index
     * is 3, and null is returned unless the child count is above 3.
     */
    public static View getChildAtPosition(final AdapterView view, final int position) {
        final int index = position - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }

    static class MOnScrollListener implements AbsListView.OnScrollListener {

        public int position;
        public long time;
        public int count = 0;
        public MOnScrollListener(int position) {
            this.position = position;
            time = System.currentTimeMillis();
        }

        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // The listener removes itself once the target is first visible, once more than 200
                // ms have passed since it was made, or after more than 4 snaps. The snap below
                // still runs on that final idle.
                if (view.getFirstVisiblePosition() == position || (System.currentTimeMillis() - time) > 200 || count > 4) {
                    view.setOnScrollListener(null);
                }
                // The snap is posted and count is only incremented when it runs. The setSelection
                // jump can raise a further idle event, which runs this check again.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.setSelection(position);
                        count ++;
                    }
                });

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
}
