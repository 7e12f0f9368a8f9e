// Stand-in for the easyandroidanimations library (com.easyandroidanimations.library): told when an animation ends.
package com.easyandroidanimations.library;

public interface AnimationListener {

    void onAnimationEnd(Animation animation);
}
