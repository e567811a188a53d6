/*
 * Lists city areas with their name, country code and city code, and supports text filtering
 * through CityCodeFilter. allAreas is the source the filter searches, and filteredAreas is what
 * the list shows. Both start as the same list passed to the constructor, until a filter run
 * replaces filteredAreas with a new list of matches.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.alohi.android.R;

import java.util.List;

import me.zang.android.view.entity.CityArea;

public class CityAreaListAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    List<CityArea> allAreas;
    List<CityArea> filteredAreas;
    LayoutInflater inflater;
    /**
     * One filter instance serves every getFilter call.
     */
    CityAreaListAdapter$CityCodeFilter filter = new CityAreaListAdapter$CityCodeFilter(this);

    @Override
    public Object getItem(int position) {
        return this.getCityArea(position);
    }

    public CityAreaListAdapter(Context context, List<CityArea> items) {
        this.allAreas = items;
        this.filteredAreas = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts the filtered list, so positions refer to filtered entries, not to allAreas.
        return filteredAreas != null ? filteredAreas.size() : 0;
    }

    public CityArea getCityArea(int position) {
        return this.filteredAreas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CityArea cityAreaItem = getCityArea(position);
        CityAreaListAdapter$ItemViewHolder holder;

        if(convertView != null) {
            holder = (CityAreaListAdapter$ItemViewHolder)convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.row_city_area, parent, false);
            holder = new CityAreaListAdapter$ItemViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.txtCityName.setText(cityAreaItem.name);
        // Country codes are shown with a leading plus. For example, countryCode 44 displays as
        // "+44".
        holder.txtCountryCode.setText("+" + cityAreaItem.countryCode);
        holder.txtCityCode.setText(cityAreaItem.cityCode);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * While both fields still point to the same list, the second clear acts on a list that is
     * already empty. After filtering, it also empties the separate match list. No redraw is
     * requested here.
     */
    public void clear() {
        allAreas.clear();
        filteredAreas.clear();
    }

    /**
     * Adds only to allAreas. The shown list changes too only while filteredAreas is still that
     * same list, and no redraw is requested here.
     */
    public void addAreas(List<CityArea> areas) {
        if(areas != null)
            allAreas.addAll(areas);
    }


}
