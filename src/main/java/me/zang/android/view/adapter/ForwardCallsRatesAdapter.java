/*
 * Shows call forwarding rates as rows of prefixes and cost. The adapter owns its own list:
 * setRates copies the given entries into it and clearRates empties it, and each then tells the
 * list view to redraw. Rows reuse views through an ItemViewHolder kept in each view's tag.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.view.entity.RateItem;

public class ForwardCallsRatesAdapter extends BaseAdapter {

    /**
     * Within this class the list is created once and only cleared or refilled, so later changes to
     * a list passed to setRates do not reach the adapter.
     */
    List<RateItem.ForwardRateItem> rates = new ArrayList<RateItem.ForwardRateItem>();
    LayoutInflater inflater;
    private final Context context;

    public ForwardCallsRatesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return rates != null ? rates.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getRate(position);
    }

    public RateItem.ForwardRateItem getRate(int position) {
        return rates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RateItem.ForwardRateItem rate = getRate(position);
        ItemViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.row_forwarding_calls_rate, parent, false);

            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder.prefixText.setText(rate.prefixes);
        // Concatenating with an empty string converts rate to its text form before display.
        viewHolder.costText.setText(rate.rate + "");

        return convertView;
    }

    public void setRates(List<RateItem.ForwardRateItem> rates) {
        // Clearing first means the call replaces the rows rather than appending to them.
        this.rates.clear();
        this.rates.addAll(rates);
        notifyDataSetChanged();
    }

    public void clearRates() {
        rates.clear();
        notifyDataSetChanged();
    }

    static class ItemViewHolder {
        TextView prefixText;
        TextView costText;

        public ItemViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
