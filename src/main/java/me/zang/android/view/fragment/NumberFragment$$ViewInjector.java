/*
 * Binds NumberFragment's header text view, pager and tab layout from an inflated view, and wires
 * two header buttons to fragment methods through debouncing click listeners. inject must run after
 * inflation and before those fields are read. reset nulls the three fields when the view is torn
 * down.
 */
package me.zang.android.view.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

import me.zang.android.view.widget.LockableViewPager;

public class NumberFragment$$ViewInjector {
    /**
     * Each lookup fails with the quoted description if its id is absent from source, so a layout
     * missing any of these five views fails here rather than later as a null field.
     */
    public static void inject(ButterKnife.Finder finder, final NumberFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.selectNumberTextViewCallLog, "field 'mSelectNumberTextView'");
        target.selectNumberTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.fragmentsContainer, "field 'mViewPager'");
        target.viewPager = (LockableViewPager) view;
        view = finder.findRequiredView(source, R.id.callLogFilterTabs, "field 'mTabs'");
        target.tabLayout = (TabLayout) view;
        // The two buttons are not stored in fields. Only their listeners refer to the target, so
        // reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.numberSettingsButtonCallLog, "method 'onNumberSettingsButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.openNumberSettings();
            }
        });
        view = finder.findRequiredView(source, R.id.extraOptionsButtonCallLog, "method 'onExtraOptionsButtonClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onExtraOptionsButtonClick();
            }
        });
    }

    /**
     * Only the field references are cleared. The click listeners stay on the detached button
     * views.
     */
    public static void reset(NumberFragment target) {
        target.selectNumberTextView = null;
        target.viewPager = null;
        target.tabLayout = null;
    }
}
