/*
 * Binds a CustomNumberListAdapter.ItemViewHolder to one number row: inject finds the type icon and
 * the formatted and bold number text views by id through the finder, each one required to exist,
 * and reset sets the three fields back to null.
 */
package me.zang.android.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class CustomNumberListAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, CustomNumberListAdapter.ItemViewHolder target, Object source) {
    target.numberImage = (ImageView) finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.formattedText = (TextView) finder.findRequiredView(source, R.id.txtFormattedNumber, "field 'txtFormattedNumber'");
    target.boldText = (TextView) finder.findRequiredView(source, R.id.txtBoldNumber, "field 'txtBoldNumber'");
  }

  public static void reset(CustomNumberListAdapter.ItemViewHolder target) {
    target.numberImage = null;
    target.formattedText = null;
    target.boldText = null;
  }
}
