// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): the header that tells
// the pull state ("下拉刷新" / "松开刷新" / "正在刷新...") and the last-updated label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {

    private final TextView mLabel;
    private final TextView mSubLabel;

    public LoadingLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mLabel = new TextView(context);
        mSubLabel = new TextView(context);
        mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(mLabel);
        addView(mSubLabel);
        reset();
    }

    /** How far a pull must travel before letting go refreshes. */
    int releaseDistance() {
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    void pulling(boolean pastRelease) {
        mLabel.setVisibility(View.VISIBLE);
        mLabel.setText(pastRelease ? "松开刷新" : "下拉刷新");
        mSubLabel.setVisibility(mSubLabel.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    void refreshing() {
        mLabel.setVisibility(View.VISIBLE);
        mLabel.setText("正在刷新...");
        mSubLabel.setVisibility(mSubLabel.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    void reset() {
        mLabel.setVisibility(View.GONE);
        mSubLabel.setVisibility(View.GONE);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        // The library shows or hides the sub-label as soon as it is set; this stub only stores the
        // text, shown on the next pull or refresh.
        mSubLabel.setText(label);
    }
}
