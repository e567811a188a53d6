/*
 * Searches the adapter's full area list and then swaps the adapter's visible list to the matches.
 * Per android.widget.Filter, performFiltering runs on a worker thread and publishResults on the UI
 * thread, so only publishResults touches the adapter's visible list and redraws it.
 */
package me.zang.android.view.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.view.entity.CityArea;

class CityAreaListAdapter$CityCodeFilter extends Filter {

    final CityAreaListAdapter adapter;

    CityAreaListAdapter$CityCodeFilter(CityAreaListAdapter adapter) {
        this.adapter = adapter;
    }

    // Matches areas whose name or city code contains the constraint, ignoring case.
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // Lowercasing both sides makes the match case-insensitive. Because this is a substring
        // test, an empty constraint keeps every area. Example: "12" keeps an area whose cityCode
        // is "212".
        String filterString = constraint.toString().toLowerCase();
        FilterResults results = new FilterResults();

        final List<CityArea> list = adapter.allAreas;

        int count = list.size();
        final ArrayList<CityArea> nlist = new ArrayList<>(count);

        String filterableString ;

        for (int i = 0; i < count; i++) {
            CityArea area = list.get(i);
            filterableString = area.name;
            if (filterableString.toLowerCase().contains(filterString) || area.cityCode.toLowerCase().contains(filterString)) {
                nlist.add(area);
            }
        }

        results.values = nlist;
        results.count = nlist.size();

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Replaces the visible list with the new match list. allAreas is left untouched, so each
        // later filter starts from the full set.
        adapter.filteredAreas = (ArrayList<CityArea>) results.values;
        adapter.notifyDataSetChanged();
    }
}
