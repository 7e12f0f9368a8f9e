// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a container around a
// scrollable view; dragging it past its start (or end) and letting go starts a refresh and calls
// the refresh listener, and onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    /**
     * This stub has only a start header; the library also keeps a footer layout that it shows for
     * pulls from the end.
     */
    private final LoadingLayout mHeaderLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mPullFromStart;
    private boolean mPullFromEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addRefreshableView(mHeaderLayout, mRefreshableView);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the loading header and the refreshable view; list views take the header as a row. */
    protected void addRefreshableView(LoadingLayout header, T refreshableView) {
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** True when the refreshable view shows its first content at the top. */
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    /** True when the refreshable view shows its last content at the bottom. */
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    /** Children declared inside this view in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Starts a refresh from the start, as if pulled down. */
    public final void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            startRefresh(true);
        }
    }

    /**
     * The library also scrolls the header back out of view; this stub only clears the flag and
     * hides the labels.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLayout.reset();
    }

    /**
     * The library returns a proxy over both header and footer; this stub hands back the header
     * itself.
     */
    public final LoadingLayout getLoadingLayoutProxy() {
        return mHeaderLayout;
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        mHeaderLayout.refreshing();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPullFromStart = false;
                mPullFromEnd = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mPullFromStart = true;
                    return true;
                }
                if (-dy > mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mPullFromEnd = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPullFromStart && !mPullFromEnd) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mPullFromStart) {
                    mHeaderLayout.pulling(event.getY() - mDownY > mHeaderLayout.releaseDistance());
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean fromStart = mPullFromStart;
                float distance = Math.abs(event.getY() - mDownY);
                mPullFromStart = false;
                mPullFromEnd = false;
                if (distance > mHeaderLayout.releaseDistance()) {
                    startRefresh(fromStart);
                } else {
                    mHeaderLayout.reset();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPullFromStart = false;
                mPullFromEnd = false;
                mHeaderLayout.reset();
                return true;
            default:
                return true;
        }
    }
}
