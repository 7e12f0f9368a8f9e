// Stand-in for the easyandroidanimations library (com.easyandroidanimations.library): the view slides in from outside its parent.
package com.easyandroidanimations.library;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class SlideInAnimation extends Animation {

    private int direction = DIRECTION_LEFT;

    public SlideInAnimation setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public SlideInAnimation(View view) {
        super(view);
    }

    public SlideInAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public SlideInAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void animate() {
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, offscreenX(direction), 0f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, offscreenY(direction), 0f));
        play(set);
    }
}
