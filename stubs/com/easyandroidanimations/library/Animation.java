// Stand-in for the Easy Android Animations library (com.easyandroidanimations.library):
// the base of the ready-made view animations, run with the platform's property animators.
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public abstract class Animation {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_UP = 3;
    public static final int DIRECTION_DOWN = 4;

    protected final View view;
    protected long duration = 500;
    protected AnimationListener listener;

    protected Animation(View view) {
        this.view = view;
    }

    public abstract void animate();

    /** Plays the animator and tells the listener when it ends. */
    protected void play(Animator animator) {
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(Animation.this);
                }
            }
        });
        animator.start();
    }

    /** Distance that moves the view fully out of its parent in the direction. */
    protected float offscreenX(int direction) {
        View parent = (View) view.getParent();
        int width = parent == null ? view.getWidth() : parent.getWidth();
        if (direction == DIRECTION_LEFT) {
            return -(view.getLeft() + view.getWidth());
        }
        return direction == DIRECTION_RIGHT ? width - view.getLeft() : 0f;
    }

    protected float offscreenY(int direction) {
        View parent = (View) view.getParent();
        int height = parent == null ? view.getHeight() : parent.getHeight();
        if (direction == DIRECTION_UP) {
            return -(view.getTop() + view.getHeight());
        }
        return direction == DIRECTION_DOWN ? height - view.getTop() : 0f;
    }
}
