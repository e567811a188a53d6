/*
 * Fills the fragment's frame, title and description fields from views found by id in source, and
 * findRequiredView fails when an id is missing; reset sets the same three fields back to null so
 * the views can be released.
 */
package me.zang.android.view.fragment;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

public class NumberSetupMorningFragment$$ViewInjector {
    public static void inject(Finder finder, final me.zang.android.view.fragment.NumberSetupMorningFragment target, Object source) {
        target.mFrame = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.frame, "field 'mFrame'");
        target.mTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mDescription = (android.widget.TextView) finder.findRequiredView(source, R.id.description, "field 'mDescription'");
    }

    public static void reset(me.zang.android.view.fragment.NumberSetupMorningFragment target) {
        target.mFrame = null;
        target.mTitle = null;
        target.mDescription = null;
    }
}
