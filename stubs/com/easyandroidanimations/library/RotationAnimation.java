// Stand-in for the easyandroidanimations library (com.easyandroidanimations.library): the view turns a full circle about a pivot.
package com.easyandroidanimations.library;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Places the pivot, with unknown values giving the top left, then turns the view 360 degrees
 * beyond its current rotation.
 */
public class RotationAnimation extends Animation {

    public static final int PIVOT_CENTER = 0;
    public static final int PIVOT_TOP_LEFT = 1;
    public static final int PIVOT_TOP_RIGHT = 2;
    public static final int PIVOT_BOTTOM_LEFT = 3;
    public static final int PIVOT_BOTTOM_RIGHT = 4;

    private int pivot = PIVOT_CENTER;

    public RotationAnimation setPivot(int pivot) {
        this.pivot = pivot;
        return this;
    }

    public RotationAnimation(View view) {
        super(view);
    }

    public RotationAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public RotationAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void animate() {
        boolean right = pivot == PIVOT_TOP_RIGHT || pivot == PIVOT_BOTTOM_RIGHT;
        boolean bottom = pivot == PIVOT_BOTTOM_LEFT || pivot == PIVOT_BOTTOM_RIGHT;
        view.setPivotX(pivot == PIVOT_CENTER ? view.getWidth() / 2f : right ? view.getWidth() : 0f);
        view.setPivotY(pivot == PIVOT_CENTER ? view.getHeight() / 2f : bottom ? view.getHeight() : 0f);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, View.ROTATION, view.getRotation(), view.getRotation() + 360f));
        play(set);
    }
}
