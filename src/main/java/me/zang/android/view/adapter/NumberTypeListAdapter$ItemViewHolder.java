package me.zang.android.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The view holder data structure for a number type list item.
 */
class NumberTypeListAdapter$ItemViewHolder {

    ImageView image;

    TextView name;

    TextView description;

    /**
     * The fields are bound from the row view once, here. The adapter reads them on every bind.
     */
    public NumberTypeListAdapter$ItemViewHolder(View v) {
        ButterKnife.inject(this, v);
    }
}
