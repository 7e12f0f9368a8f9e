/*
 * Two-segment toggle made of two equal-width TextViews. Tapping a segment highlights it and then
 * reports its index, 0 or 1, to the registered listener. The first segment starts selected.
 */
package cn.calnotra.activitys.call;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 两段式切换按钮(如 全部通话 / 未接来电)，点击某段时选中它并通知监听者
 */
public class SegmentView extends LinearLayout {

    public interface onSegmentViewClickListener {
        void onSegmentViewClick(View view, int position);
    }

    /**
     * Blue used for the selected background and the unselected text, so the colors swap on
     * selection.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#008ce9");

    /**
     * Always exactly two segments. setSegmentText ignores indexes outside 0 and 1.
     */
    private final TextView[] segments = new TextView[2];
    private onSegmentViewClickListener listener;

    public SegmentView(Context context) {
        this(context, null);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < segments.length; i++) {
            // The final copy lets each click lambda capture its own index.
            final int position = i;
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(30, 10, 30, 10);
            // Highlights the segment before notifying, so the listener already sees the new
            // selection state. A null listener only changes the highlight.
            tv.setOnClickListener(v -> {
                select(position);
                if (listener != null) {
                    listener.onSegmentViewClick(v, position);
                }
            });
            segments[i] = tv;
            // Zero width with weight 1 splits the row evenly between the two segments.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Segment 0 is highlighted at construction without calling the listener.
        select(0);
    }

    /**
     * Selects exactly one segment. For position 1, segment 0 gets a white background with blue
     * text, and segment 1 gets a blue background with white text.
     */
    private void select(int position) {
        for (int i = 0; i < segments.length; i++) {
            boolean selected = i == position;
            segments[i].setSelected(selected);
            segments[i].setBackgroundColor(selected ? SELECTED_COLOR : Color.WHITE);
            segments[i].setTextColor(selected ? Color.WHITE : SELECTED_COLOR);
        }
    }

    public void setSegmentText(CharSequence text, int position) {
        // Out-of-range positions are silently ignored.
        if (position >= 0 && position < segments.length) {
            segments[position].setText(text);
        }
    }

    public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
        this.listener = listener;
    }
}
