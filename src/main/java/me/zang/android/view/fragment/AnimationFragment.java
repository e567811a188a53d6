/*
 * Gives each fragment instance one AnimatorSet, created in the constructor and public so other
 * code can fill it and run it.
 */
package me.zang.android.view.fragment;

import android.animation.AnimatorSet;
import android.support.v4.app.Fragment;

public class AnimationFragment extends Fragment {
    public AnimatorSet animatorSet;

    public AnimationFragment() {
        animatorSet = new AnimatorSet();
    }
}
