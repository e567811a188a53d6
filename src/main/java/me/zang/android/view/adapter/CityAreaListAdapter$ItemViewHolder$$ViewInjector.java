/*
 * Binds the city name, city code and country code views of an area row by resource id into the
 * holder, and reset clears those three references again. Each id is required in the inflated row.
 */
package me.zang.android.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class CityAreaListAdapter$ItemViewHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final CityAreaListAdapter$ItemViewHolder target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.txt_city_name, "field 'txtCityName'");
		target.txtCityName = (TextView) view;
		view = finder.findRequiredView(source, R.id.txt_city_code, "field 'txtCityCode'");
		target.txtCityCode = (TextView) view;
		view = finder.findRequiredView(source, R.id.txt_country_code, "field 'txtCountryCode'");
		target.txtCountryCode = (TextView) view;
	}

	public static void reset(CityAreaListAdapter$ItemViewHolder target) {
		target.txtCityName = null;
		target.txtCityCode = null;
		target.txtCountryCode = null;
	}
}
