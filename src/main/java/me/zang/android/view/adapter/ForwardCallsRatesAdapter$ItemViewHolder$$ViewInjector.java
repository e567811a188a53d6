/*
 * Wires a ForwardCallsRatesAdapter.ItemViewHolder to one rate row: inject looks up the required
 * prefixes and cost text views by id through the finder, and reset clears both references.
 */
package me.zang.android.view.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class ForwardCallsRatesAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ForwardCallsRatesAdapter.ItemViewHolder target, Object source) {
    target.prefixText = (TextView) finder.findRequiredView(source, R.id.prefixesTextView, "field 'prefix'");
    target.costText = (TextView) finder.findRequiredView(source, R.id.costTextView, "field 'cost'");
  }

  public static void reset(ForwardCallsRatesAdapter.ItemViewHolder target) {
    target.prefixText = null;
    target.costText = null;
  }
}
