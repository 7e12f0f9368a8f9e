/*
 * A LinearLayoutManager for RecyclerView that takes the same constructor arguments and differs
 * only in how a failed layout pass is handled.
 */
package cn.calnotra.activitys.newteleconference.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 数据在布局过程中被别处改变时，RecyclerView 会抛 IndexOutOfBoundsException；这里忽略该次布局
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only the stack trace is printed; the exception does not reach the caller.
            e.printStackTrace();
        }
    }
}
