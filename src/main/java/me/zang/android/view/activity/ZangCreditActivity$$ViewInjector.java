/*
 * Binds ZangCreditActivity's views from a view source: inject looks up each required view by id,
 * stores five of them in the activity's fields and attaches debounced click listeners that forward
 * taps to the activity's handlers, while reset clears those fields. inject has to run after the
 * layout exists, since every id is looked up as required.
 */
package me.zang.android.view.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.alohi.android.R;

import me.zang.android.view.widget.LoadingView;

public class ZangCreditActivity$$ViewInjector {

    /**
     * The quoted description passed with each id is the label ButterKnife reports if that view is
     * absent from the source; the field actually written is the one assigned on the following
     * line.
     */
    public static void inject(ButterKnife.Finder finder, final ZangCreditActivity target, Object source) {
        View view;

        view = finder.findRequiredView(source, R.id.currentCreditTextView, "field 'mCurrentCreditTextView'");
        target.currentCreditTextView = (TextView) view;

        view = finder.findRequiredView(source, R.id.viewRatesContainer,
                "field 'mViewRatesContainer' and method 'onViewRatesClicked'");
        target.viewRatesContainer = (RelativeLayout) view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid
        // double tap does not start the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewRatesClicked();
            }
        });

        view = finder.findRequiredView(source, R.id.progressZangCredit, "field 'mProgressZangCredit'");
        target.progressZangCredit = (LoadingView) view;

        view = finder.findRequiredView(source, R.id.reloadIconTextView,
                "field 'mReloadIconTextView' and method 'getCurrentCredit'");
        target.reloadIconTextView = (TextView) view;
        // Tapping the reload icon re-runs the activity's loadCredit, the same path onResume takes.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.loadCredit();
            }
        });

        view = finder.findRequiredView(source, R.id.topDescriptionTextView, "field 'mTopDescriptionTextView'");
        target.topDescriptionTextView = (TextView) view;

        // These last three views only get click handlers; no field of the activity keeps a
        // reference to them.
        view = finder.findRequiredView(source, R.id.paymentUsageContainer, "method 'onPaymentUsageClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPaymentUsageClicked();
            }
        });

        view = finder.findRequiredView(source, R.id.addCreditButton, "method 'onAddCreditClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAddCreditClicked();
            }
        });

        view = finder.findRequiredView(source, R.id.redeemContainer, "method 'onRedeemClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRedeemClicked();
            }
        });
    }

    /**
     * Only the five stored fields are set to null; the click listeners attached in inject stay on
     * the views themselves.
     */
    public static void reset(ZangCreditActivity target) {
        target.currentCreditTextView = null;
        target.viewRatesContainer = null;
        target.progressZangCredit = null;
        target.reloadIconTextView = null;
        target.topDescriptionTextView = null;
    }
}
