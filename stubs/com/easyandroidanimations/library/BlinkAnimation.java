// Stand-in for the easyandroidanimations library (com.easyandroidanimations.library): the view blinks (fades out and in twice).
package com.easyandroidanimations.library;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Blinks with one alpha animator stepping 1, 0, 1, 0, 1 across the whole duration.
 */
public class BlinkAnimation extends Animation {

    public BlinkAnimation(View view) {
        super(view);
    }

    public BlinkAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BlinkAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void animate() {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f, 1f, 0f, 1f));
        play(set);
    }
}
