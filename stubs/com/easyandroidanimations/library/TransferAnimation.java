// Stand-in for the easyandroidanimations library (com.easyandroidanimations.library): the view moves and resizes onto a destination view, then is hidden.
package com.easyandroidanimations.library;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class TransferAnimation extends Animation {

    private View destinationView;

    public TransferAnimation setDestinationView(View destinationView) {
        this.destinationView = destinationView;
        return this;
    }

    public TransferAnimation(View view) {
        super(view);
    }

    public TransferAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public TransferAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void animate() {
        int[] from = new int[2];
        int[] to = new int[2];
        view.getLocationOnScreen(from);
        destinationView.getLocationOnScreen(to);
        float scaleX = view.getWidth() == 0 ? 1f : destinationView.getWidth() / (float) view.getWidth();
        float scaleY = view.getHeight() == 0 ? 1f : destinationView.getHeight() / (float) view.getHeight();
        view.setPivotX(0f);
        view.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, to[0] - from[0]),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, to[1] - from[1]),
                ObjectAnimator.ofFloat(view, View.SCALE_X, scaleX), ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleY));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        play(set);
    }
}
