// Stand-in for the easyandroidanimations library (com.easyandroidanimations.library): the view slides out by its own size, under its edge, and is hidden.
package com.easyandroidanimations.library;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class SlideOutUnderneathAnimation extends Animation {

    private int direction = DIRECTION_LEFT;

    public SlideOutUnderneathAnimation setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    private float ownOffsetX() {
        return direction == DIRECTION_LEFT ? -view.getWidth() : direction == DIRECTION_RIGHT ? view.getWidth() : 0f;
    }

    private float ownOffsetY() {
        return direction == DIRECTION_UP ? -view.getHeight() : direction == DIRECTION_DOWN ? view.getHeight() : 0f;
    }

    public SlideOutUnderneathAnimation(View view) {
        super(view);
    }

    public SlideOutUnderneathAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public SlideOutUnderneathAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void animate() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, ownOffsetX()),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, ownOffsetY()));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                view.setVisibility(View.INVISIBLE);
                view.setTranslationX(0f);
                view.setTranslationY(0f);
            }
        });
        play(set);
    }
}
