/*
 * Binds the three views of a number type row to the fields of its view holder by looking each one
 * up by id, and reset sets those fields back to null.
 */
package me.zang.android.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class NumberTypeListAdapter$ItemViewHolder$$ViewInjector {
  /**
   * The string passed to findRequiredView describes the target field, for the finder's error when
   * a required view is missing.
   */
  public static void inject(ButterKnife.Finder finder, final NumberTypeListAdapter$ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_country, "field 'mImageView'");
    // Each cast assumes the view at that id in the row layout is of that widget type.
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'txtName'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_description, "field 'txtDescription'");
    target.description = (TextView) view;
  }

  public static void reset(NumberTypeListAdapter$ItemViewHolder target) {
    target.image = null;
    target.name = null;
    target.description = null;
  }
}
