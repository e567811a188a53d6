/*
 * Copies four views, found by id inside source through ButterKnife's Finder, into the matching
 * PaymentFragment fields, and clears the same fields again. inject must run before the fragment
 * reads those fields, and after reset they stay null until inject runs again.
 */
package me.zang.android.view.fragment;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import me.zang.android.view.widget.CustomRecyclerView;

public class PaymentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final me.zang.android.view.fragment.PaymentFragment target, Object source) {
    // findRequiredView either returns the view or fails; the quoted field description is what it
    // reports when the id is absent from source.
    target.recyclerView = ((CustomRecyclerView) finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'mRecyclerView'"));
    target.progressLayout = ((RelativeLayout) finder.findRequiredView(source, R.id.progressLayout, "field 'mProgressLayout'"));
    target.emptyView = ((LinearLayout) finder.findRequiredView(source, R.id.emptyViewPayment, "field 'mEmptyViewPayment'"));
    target.progressText = ((TextView) finder.findRequiredView(source, R.id.progressText, "field 'mProgressText'"));
  }

  /**
   * Reached through ButterKnife.reset in onDestroyView(); sets all four view fields to null.
   */
  public static void reset(me.zang.android.view.fragment.PaymentFragment target) {
    target.recyclerView = null;
    target.progressLayout = null;
    target.emptyView = null;
    target.progressText = null;
  }
}
