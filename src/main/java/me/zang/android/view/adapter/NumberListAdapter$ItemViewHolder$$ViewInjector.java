/*
 * Fills and clears the five view fields of a number row holder by id. Every lookup is required, so
 * a layout missing any id fails at inject time instead of leaving a null field. The quoted strings
 * only label that failure message, and reset nulls all five fields so the holder stops pointing at
 * the views.
 */
package me.zang.android.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class NumberListAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, NumberListAdapter$ItemViewHolder target, Object source) {
    target.countryImage = (ImageView) finder.findRequiredView(source, R.id.img_country, "field 'mImageView'");
    target.deleteIcon = (TextView) finder.findRequiredView(source, R.id.txt_delete_icon, "field 'deleteIcon'");
    target.numberText = (TextView) finder.findRequiredView(source, R.id.txt_number, "field 'txtNumber'");
    target.countryNameText = (TextView) finder.findRequiredView(source, R.id.txt_country_name, "field 'txtCountryName'");
    target.acquireDateText = (TextView) finder.findRequiredView(source, R.id.txt_acquire_date, "field 'txtAcquireDate'");
  }

  public static void reset(NumberListAdapter$ItemViewHolder target) {
    target.countryImage = null;
    target.deleteIcon = null;
    target.numberText = null;
    target.countryNameText = null;
    target.acquireDateText = null;
  }
}
