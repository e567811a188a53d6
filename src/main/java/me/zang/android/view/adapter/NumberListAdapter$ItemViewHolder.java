/*
 * Holder for one owned-number row, with flag, delete control, number, country name and acquired
 * date, filled by ButterKnife.inject when the row is first inflated.
 */
package me.zang.android.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

class NumberListAdapter$ItemViewHolder {
    ImageView countryImage;

    TextView deleteIcon;

    TextView numberText;

    TextView countryNameText;

    TextView acquireDateText;

    public NumberListAdapter$ItemViewHolder(View view) {
        ButterKnife.inject(this, view);
    }
}
