/*
 * Binds LoadingView's circleProgressView to the circleView child of the source, and clears it
 * again on reset.
 */
package me.zang.android.view.widget;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

/**
 * ViewInjector for {@link LoadingView}.
 */
public class LoadingView$$ViewInjector {
    public static void inject(Finder finder, LoadingView target, Object source) {
        // Looked up as required, so a missing view fails here.
        target.circleProgressView= (CircleProgressView) finder.findRequiredView(source, R.id.circleView, "field 'mCircleProgressView'");
    }

    public static void reset(LoadingView target) {
        target.circleProgressView=null;
    }
}
