/*
 * Connects NumberSetupTourFragment to its layout. Required views must exist, or injection fails
 * with the given description; optional ones are left null when absent. The confirm and skip views
 * get click listeners that call back into the fragment, and reset drops all eight references after
 * the view is destroyed.
 */
package me.zang.android.view.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

public class NumberSetupTourFragment$$ViewInjector {
    public static void inject(Finder finder, final me.zang.android.view.fragment.NumberSetupTourFragment target, Object source) {
        target.numberText = (android.widget.TextView) finder.findOptionalView(source, R.id.numberTextView);
        View view;
        // The same view is stored in confirmButton and wired to onConfirmButton, so the layout
        // view must really be a Button for the cast to hold.
        view = finder.findRequiredView(source, R.id.confirmButton, "method 'onConfirmButton'");
        target.confirmButton = (android.widget.Button) view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap does not start two actions.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onConfirmButton(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.skipSetup, "method 'onSkipButton'");
        target.skipSetup = (android.widget.TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onSkipButton(p0);
                    }
                }
        );
        // These two containers may be missing from the layout and then stay null.
        target.startContainer = finder.findOptionalView(source, R.id.startContainer);
        target.doneContainer = finder.findOptionalView(source, R.id.doneContainer);
        target.mSweet = (com.mrastgoo.sweetalert.SweetAlertLayout) finder.findRequiredView(source, R.id.sweet, "field 'mSweet'");
        target.mDoneTitleTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.doneTitle, "field 'mDoneTitleTextView'");
        target.mDoneDescriptionTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.doneDescription, "field 'mDoneDescriptionTextView'");
    }

    /**
     * Listeners set in inject stay on the views; only the fragment's references are cleared.
     */
    public static void reset(me.zang.android.view.fragment.NumberSetupTourFragment target) {
        target.numberText = null;
        target.confirmButton = null;
        target.skipSetup = null;
        target.startContainer = null;
        target.doneContainer = null;
        target.mSweet = null;
        target.mDoneTitleTextView = null;
        target.mDoneDescriptionTextView = null;
    }
}
