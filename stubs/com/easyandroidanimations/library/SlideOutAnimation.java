// Stand-in for the easyandroidanimations library (com.easyandroidanimations.library): the view slides out of its parent and is hidden.
package com.easyandroidanimations.library;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class SlideOutAnimation extends Animation {

    private int direction = DIRECTION_LEFT;

    public SlideOutAnimation setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public SlideOutAnimation(View view) {
        super(view);
    }

    public SlideOutAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public SlideOutAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void animate() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, offscreenX(direction)),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, offscreenY(direction)));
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
