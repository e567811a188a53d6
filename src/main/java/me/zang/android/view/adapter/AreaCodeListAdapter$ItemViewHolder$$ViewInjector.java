/*
 * Binds the four views of an area-code row to the holder's fields by finding each one in the
 * source by its resource id through the ButterKnife finder, and reset clears those fields again.
 */
package me.zang.android.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.alohi.android.R;

public class AreaCodeListAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(Finder finder, final AreaCodeListAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_country, "field 'mImageView'");
    target.flagImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_country_name, "field 'txtCountryName'");
    target.txtCountryName = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_cost, "field 'txtCost'");
    target.txtCost = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_unit, "field 'txtUnit'");
    target.txtUnit = (TextView) view;
  }

  /**
   * Nulls every field that inject set, so the holder keeps no reference to the row's views.
   */
  public static void reset(AreaCodeListAdapter.ItemViewHolder target) {
    target.flagImage = null;
    target.txtCountryName = null;
    target.txtCost = null;
    target.txtUnit = null;
  }
}
