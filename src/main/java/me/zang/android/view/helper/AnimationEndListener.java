/*
 * Base for Animation.AnimationListener classes that care only about the end; subclasses must
 * implement onAnimationEnd, which is left abstract.
 */
package me.zang.android.view.helper;

import android.view.animation.Animation;

/**
 * End listener for animations to make things easier.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {
    /**
     * Empty start and repeat callbacks leave subclasses to implement only onAnimationEnd.
     */
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
