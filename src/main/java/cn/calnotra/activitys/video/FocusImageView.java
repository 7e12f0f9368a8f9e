/*
 * Shows a 70dp square, stroked frame centred on a touched point while the camera focuses. The
 * frame is white during focus, then turns green or red on the result. It hides 1 second after the
 * result, or 3 seconds after startFocus if no result arrives. One Handler holds the pending hide,
 * and every call clears it before posting, so only the latest timer runs.
 */
package cn.calnotra.activitys.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 录像时点击处显示的对焦框：对焦中白色，成功绿色、失败红色，随后隐藏
 */
public class FocusImageView extends ImageView {

    private static final int HIDE_DELAY = 1000;

    /**
     * Created with the constructing thread's looper, so the hide runnables run on the UI thread.
     */
    private final Handler handler = new Handler();
    private final GradientDrawable frame = new GradientDrawable();

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A transparent fill leaves only the stroke visible as the frame.
        frame.setColor(Color.TRANSPARENT);
        setImageDrawable(frame);
        // Hidden until the first startFocus.
        setVisibility(View.GONE);
    }

    /** 在 point(相对父布局)处显示对焦框 */
    public void startFocus(Point point) {
        int size = (int) (70 * getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            params.width = size;
            params.height = size;
            // The margins centre the frame on point; for example, point (200, 300) with size 140
            // gives margins 130 and 230. Without margin layout params, the size and position stay
            // unchanged.
            params.leftMargin = point.x - size / 2;
            params.topMargin = point.y - size / 2;
            setLayoutParams(params);
        }
        setFrameColor(Color.WHITE);
        setVisibility(View.VISIBLE);
        // A null token removes every pending hide, including one posted by an earlier focus.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> setVisibility(View.GONE), 3 * HIDE_DELAY);
    }

    public void onFocusSuccess() {
        finishFocus(Color.GREEN);
    }

    public void onFocusFailed() {
        finishFocus(Color.RED);
    }

    private void finishFocus(int color) {
        setFrameColor(color);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> setVisibility(View.GONE), HIDE_DELAY);
    }

    private void setFrameColor(int color) {
        // The 2dp stroke is rebuilt with the new colour on each state change.
        frame.setStroke((int) (2 * getResources().getDisplayMetrics().density), color);
        invalidate();
    }
}
