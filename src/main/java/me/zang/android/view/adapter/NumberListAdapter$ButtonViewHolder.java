/*
 * Holder for the list's trailing add-number row, filled through ButterKnife.inject by its view
 * injector.
 */
package me.zang.android.view.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

class NumberListAdapter$ButtonViewHolder {
    Button addButton;

    public NumberListAdapter$ButtonViewHolder(View view) {
        ButterKnife.inject(this, view);
    }
}
