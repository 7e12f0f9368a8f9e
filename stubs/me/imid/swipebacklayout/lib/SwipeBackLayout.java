// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib): wraps an activity's content; a drag
// that starts at a tracked screen edge moves the content with the finger, and letting go past a
// third of the width finishes the activity (otherwise the content springs back).
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * No edge shadow or dimming scrim is drawn beside the moving content, unlike the library, which
 * draws both while the content is dragged.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 1 << 1;

    private Activity mActivity;
    private View mContent;
    private int mTrackingEdges = EDGE_LEFT;
    private boolean mEnableGesture = true;
    private float mDownX;
    private int mDraggingEdge;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mTrackingEdges = edgeFlags;
    }

    /** Moves the activity's decor content into this layout. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        mContent = content;
        decor.addView(this);
    }

    private int edgeSize() {
        return (int) (20 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnableGesture || !isEnabled() || mContent == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDraggingEdge = 0;
            if ((mTrackingEdges & EDGE_LEFT) != 0 && mDownX <= edgeSize()) {
                mDraggingEdge = EDGE_LEFT;
            } else if ((mTrackingEdges & EDGE_RIGHT) != 0 && mDownX >= getWidth() - edgeSize()) {
                mDraggingEdge = EDGE_RIGHT;
            }
        }
        return mDraggingEdge != 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDraggingEdge == 0) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - mDownX;
        float offset = mDraggingEdge == EDGE_LEFT ? Math.max(0f, dx) : Math.min(0f, dx);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mContent.setTranslationX(offset);
                return true;
            case MotionEvent.ACTION_UP:
                mDraggingEdge = 0;
                // Only the distance decides here, at one third of the width; the library's drag
                // helper also finishes the activity on a fast fling, and its default threshold is
                // 0.3 of the width.
                if (Math.abs(offset) > getWidth() / 3f) {
                    mActivity.finish();
                } else {
                    mContent.animate().translationX(0f).start();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDraggingEdge = 0;
                mContent.animate().translationX(0f).start();
                return true;
            default:
                return true;
        }
    }
}
