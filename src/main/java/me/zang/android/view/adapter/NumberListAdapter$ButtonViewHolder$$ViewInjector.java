/*
 * Fills and clears addButton on the button row holder: findRequiredView throws when the layout
 * lacks addNumberButton, and reset nulls the field.
 */
package me.zang.android.view.adapter;

import android.widget.Button;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class NumberListAdapter$ButtonViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, NumberListAdapter$ButtonViewHolder target, Object source) {
    target.addButton = (Button) finder.findRequiredView(source, R.id.addNumberButton, "field 'button'");
  }

  public static void reset(NumberListAdapter$ButtonViewHolder target) {
    target.addButton = null;
  }
}
