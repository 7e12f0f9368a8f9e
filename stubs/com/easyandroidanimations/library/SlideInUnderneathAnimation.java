// Stand-in for the easyandroidanimations library (com.easyandroidanimations.library): the view slides in by its own size, from under its edge.
package com.easyandroidanimations.library;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class SlideInUnderneathAnimation extends Animation {

    private int direction = DIRECTION_LEFT;

    public SlideInUnderneathAnimation setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    private float ownOffsetX() {
        return direction == DIRECTION_LEFT ? -view.getWidth() : direction == DIRECTION_RIGHT ? view.getWidth() : 0f;
    }

    private float ownOffsetY() {
        return direction == DIRECTION_UP ? -view.getHeight() : direction == DIRECTION_DOWN ? view.getHeight() : 0f;
    }

    public SlideInUnderneathAnimation(View view) {
        super(view);
    }

    public SlideInUnderneathAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public SlideInUnderneathAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void animate() {
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, ownOffsetX(), 0f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, ownOffsetY(), 0f));
        play(set);
    }
}
