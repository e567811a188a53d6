package me.zang.android.view.helper;

import android.view.animation.Animation;

/**
 * Start listener for animations to make things easier.
 */
public abstract class AnimationStartListener implements Animation.AnimationListener {
    /**
     * Empty end and repeat callbacks leave subclasses to implement only onAnimationStart.
     */
    @Override
    public void onAnimationEnd(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
