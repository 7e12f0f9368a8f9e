// Stand-in for TwoWayGridView (com.jess.ui): a one-row, horizontally scrolling grid that shows
// every row of its ListAdapter, follows the adapter's changes and reports item clicks.
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private Drawable mSelector;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutChildren();
        }

        @Override
        public void onInvalidated() {
            layoutChildren();
        }
    };

    public TwoWayGridView(Context context) {
        this(context, null);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        layoutChildren();
    }

    public void setSelector(Drawable selector) {
        mSelector = selector;
        for (int i = 0; i < mRow.getChildCount(); i++) {
            mRow.getChildAt(i).setForeground(selector == null ? null : selector.getConstantState().newDrawable());
        }
    }

    /** Shows the given row (clamped to the last one) at once. */
    public void setSelection(int position) {
        View child = childAt(position);
        if (child != null) {
            scrollTo(child.getLeft(), 0);
        }
    }

    public void smoothScrollToPosition(int position) {
        View child = childAt(position);
        if (child != null) {
            post(() -> smoothScrollTo(child.getLeft(), 0));
        }
    }

    private View childAt(int position) {
        int count = mRow.getChildCount();
        if (count == 0) {
            return null;
        }
        return mRow.getChildAt(Math.max(0, Math.min(position, count - 1)));
    }

    /**
     * Every adapter row gets a view at once and none is recycled off-screen, unlike the library's
     * grid, which builds only the visible items; rows and columns settings have no effect here.
     */
    private void layoutChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < mRow.getChildCount() ? mRow.getChildAt(i) : null;
            View child = mAdapter.getView(i, old, mRow);
            if (child != old) {
                if (old != null) {
                    mRow.removeViewAt(i);
                }
                mRow.addView(child, i);
            }
            final int position = i;
            child.setOnClickListener(v -> performItemClick(v, position, mAdapter.getItemId(position)));
            if (mSelector != null) {
                child.setForeground(mSelector.getConstantState().newDrawable());
            }
        }
        while (mRow.getChildCount() > count) {
            mRow.removeViewAt(count);
        }
    }
}
