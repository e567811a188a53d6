/*
 * Row holder for the morning and night extension lists. It keeps the owning adapter and finds the
 * row's index, remove, type and info text views plus its inner and outer layouts once, so each
 * bind reuses them instead of searching the view tree again.
 */
package me.zang.android.view.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alohi.android.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

class MorningNightAdapter$ViewHolder extends UltimateRecyclerviewViewHolder {
    final MorningNightAdapter adapter;
    TextView indexTextView;
    TextView removeTextView;
    TextView extensionTypeTextView;
    TextView extensionInfoTextView;
    LinearLayout innerItemLayout;
    RelativeLayout rowContainer;

    /**
     * inflateViewHolder passes both row_morning and row_night views in here, so each layout needs
     * all six ids, and any missing one leaves its field null.
     */
    public MorningNightAdapter$ViewHolder(MorningNightAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        indexTextView = (TextView) itemView.findViewById(R.id.indexTextView);
        removeTextView = (TextView) itemView.findViewById(R.id.removeTextView);
        extensionTypeTextView = (TextView) itemView.findViewById(R.id.extensionTypeTextView);
        extensionInfoTextView = (TextView) itemView.findViewById(R.id.extensionInfoTextView);
        innerItemLayout = (LinearLayout) itemView.findViewById(R.id.innerItemLinearLayout);
        rowContainer = (RelativeLayout) itemView.findViewById(R.id.rowMorningNightContainer);
    }
}
