/*
 * Caches the three text views of one city area row, bound by ButterKnife in the constructor.
 */
package me.zang.android.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

class CityAreaListAdapter$ItemViewHolder {

    TextView txtCityName;

    TextView txtCityCode;

    TextView txtCountryCode;

    public CityAreaListAdapter$ItemViewHolder(View v) {
        ButterKnife.inject(this, v);
    }
}
