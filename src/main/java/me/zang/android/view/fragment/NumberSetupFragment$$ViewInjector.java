/*
 * Binds NumberSetupFragment's number label, pager, bottom container, dot indicator and next button
 * from an inflated view. It wires the next and back buttons to the fragment's navigation handlers
 * through debouncing listeners. reset nulls the five bound fields when the view is destroyed.
 */
package me.zang.android.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

import me.zang.android.view.widget.LockableViewPager;

public class NumberSetupFragment$$ViewInjector {
    /**
     * Each required lookup throws with its description if the id is missing, so an incomplete
     * layout fails during injection.
     */
    public static void inject(ButterKnife.Finder finder, final NumberSetupFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.numberTextView, "field 'mNumberTextView'");
        target.numberTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
        target.viewPager = (LockableViewPager) view;
        view = finder.findRequiredView(source, R.id.bottomContainer, "field 'mBottomContainer'");
        target.bottomContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
        target.indicator = (LinearLayout) view;
        // The next button is both stored as a field and given a click handler. The fragment uses
        // the field to change the button's label.
        view = finder.findRequiredView(source, R.id.nextButton, "field 'mNextButton' and method 'onNextButton'");
        target.nextButton = (Button) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.handleNext(v);
            }
        });
        // The back button is not stored. Only its listener refers to the target.
        view = finder.findRequiredView(source, R.id.backButton, "method 'onBackButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.handleBack(v);
            }
        });
    }

    /**
     * The back button has no field, so it has nothing to clear. Listeners remain on the detached
     * views.
     */
    public static void reset(NumberSetupFragment target) {
        target.numberTextView = null;
        target.viewPager = null;
        target.bottomContainer = null;
        target.indicator = null;
        target.nextButton = null;
    }
}
