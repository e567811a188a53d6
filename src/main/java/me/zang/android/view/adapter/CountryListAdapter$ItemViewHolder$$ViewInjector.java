/*
 * Connects a CountryListAdapter.ItemViewHolder to one country row: inject finds the flag image,
 * name and dialing code views by id through the finder, each one required, and reset clears the
 * three fields so the holder lets go of the views.
 */
package me.zang.android.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class CountryListAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, CountryListAdapter.ItemViewHolder target, Object source) {
    target.flagImage = (ImageView) finder.findRequiredView(source, R.id.img_country, "field 'mImageView'");
    target.nameText = (TextView) finder.findRequiredView(source, R.id.txt_country_name, "field 'txtCountryName'");
    target.codeText = (TextView) finder.findRequiredView(source, R.id.txt_country_code, "field 'txtCountryCode'");
  }

  public static void reset(CountryListAdapter.ItemViewHolder target) {
    target.flagImage = null;
    target.nameText = null;
    target.codeText = null;
  }
}
