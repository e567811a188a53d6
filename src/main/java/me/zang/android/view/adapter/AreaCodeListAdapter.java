/*
 * Supplies a list view with one row per area code, showing a flag, the country name and either the
 * formatted cost or the dialing prefix, depending on a mode flag. getView recycles rows: a new row
 * is inflated once, and its ItemViewHolder, filled by ButterKnife, is stored as the row's tag so
 * later reuse skips the view lookups. The mode is read on each bind, so changing it takes effect
 * only when rows are drawn again.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import java.util.List;

import me.zang.android.util.TextUtils;
import me.zang.android.view.entity.AreaCode;
import me.zang.android.view.util.UIUtils;

public class AreaCodeListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<AreaCode> areaCodes;

    private final Context context;
    private boolean showCountryCode;

    public Object getItem(int i) {
        return getAreaCode(i);
    }

    public AreaCodeListAdapter(Context context, List<AreaCode> areaCodes) {
        this.areaCodes = areaCodes;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getCount() {
        // A null list counts as empty, so the list view never asks for a row and getAreaCode is
        // never reached with a null list.
        return areaCodes != null ? areaCodes.size() : 0;
    }

    public AreaCode getAreaCode(int position) {
        return areaCodes.get(position);
    }

    public long getItemId(int position) {
        // Ids are the positions themselves, so an id follows the slot and not the area code when
        // the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AreaCode item = getAreaCode(position);

        ItemViewHolder holder;

        if (convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.row_area_code, viewGroup, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Any exception from loading the flag, including one from a null country, is caught and
        // ignored, and the image view keeps whatever drawable it had.
        try {
            Drawable drawable = UIUtils.loadFlag(context, item.country.getIso2Name());
            holder.flagImage.setImageDrawable(drawable);

        } catch (Exception e) {
        }

        if (item.country != null) {
            holder.txtCountryName.setText(item.country.getName());
        }

        // In country-code mode the prefix is shown, so a code of 44 gives "+44", and a missing
        // country gives empty text. Otherwise the cost and currency are formatted by
        // TextUtils.formatCurrency.
        String cost =
                showCountryCode ? (item.country != null ? "+" + item.country.code : "") : TextUtils.formatCurrency(item.cost, item.currency, 2, false);

        holder.txtCost.setText(cost);
        // The unit label shows only beside a cost and takes no space beside a prefix.
        holder.txtUnit.setVisibility(showCountryCode ? View.GONE : View.VISIBLE);

        return convertView;
    }

    public void setShowCountryCode(boolean showCountryCode) {
        this.showCountryCode = showCountryCode;
    }

    /**
     * Holds a row's views so a recycled row can be rebound without looking them up again; the
     * constructor fills the fields through ButterKnife.
     */
    static class ItemViewHolder {
        ImageView flagImage;

        TextView txtCountryName;

        TextView txtCost;

        TextView txtUnit;

        public ItemViewHolder(View view) {
            ButterKnife.inject(this, view);

        }
    }
}
