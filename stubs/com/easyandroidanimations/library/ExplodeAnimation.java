// Stand-in for the easyandroidanimations library (com.easyandroidanimations.library): the view bursts (grows while fading out) and is hidden.
package com.easyandroidanimations.library;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ExplodeAnimation extends Animation {

    /** Pieces the view would break into; the view here grows and fades as one piece. */
    public ExplodeAnimation setExplodeMatrix(int matrix) {
        return this;
    }

    public ExplodeAnimation(View view) {
        super(view);
    }

    public ExplodeAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ExplodeAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void animate() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.5f), ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.5f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        play(set);
    }
}
