/*
 * Shows time zones in a filterable list, ordered by ascending offset. The full sorted list lives
 * in zones, while getCount, getZone and getView all read filteredZones. At construction and in
 * replaceZones, filteredZones is the same list object as zones. The nested filter builds a new
 * list of matches from zones and publishes it into filteredZones, then asks the list view to
 * redraw.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alohi.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zang.android.model.entity.TimeZone;

public class TimeZoneListAdapter extends BaseAdapter implements Filterable {

    List<TimeZone> zones;
    List<TimeZone> filteredZones;
    LayoutInflater inflater;
    TimeZoneFilter filter = new TimeZoneFilter(this);
    private final Context context;

    public TimeZoneListAdapter(Context context, List<TimeZone> zones) {
        this.zones = zones;
        // This sorts the caller's list in place, because zones is that same list object.
        sortZones();
        // filteredZones stays an alias of zones until a filter publishes its own result list.
        filteredZones = zones;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        if (filteredZones != null) {
            return filteredZones.size();
        }
        return 0;
    }


    public TimeZone getZone(int position) {
        // Positions index the filtered view, so position 0 after filtering can be a different zone
        // than position 0 in zones.
        return filteredZones.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getZone(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever filtering moves it.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeZone zone = getZone(position);
        ItemViewHolder holder;
        if (convertView != null) {
            // A recycled row already carries its holder in its tag, which was set when the row was
            // first inflated.
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.row_time_zone, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.txtName.setText(zone.name);
        holder.txtDescription.setText(zone.utc);
        return convertView;
    }

    public void replaceZones(List<TimeZone> zones) {
        // Changes the list in place and shows all of it again, dropping any filter result.
        this.zones.clear();
        this.zones.addAll(zones);
        sortZones();
        filteredZones = this.zones;
        notifyDataSetChanged();
    }

    private void sortZones() {
        // Collections.sort is stable, so zones with equal offsets keep their existing relative
        // order.
        Collections.sort(zones, (zone, other) -> compareByOffset(zone, other));
    }

    /**
     * Orders by ascending offset: for offsets -5 and 3, other.offset 3 > -5 returns -1, so the
     * zone at -5 comes first. Equal offsets return 0.
     */
    static int compareByOffset(TimeZone zone, TimeZone other) {
        if (other.offset > zone.offset) {
            return -1;
        } else if (other.offset == zone.offset) {
            return 0;
        } else {
            return 1;
        }
    }

    public List<TimeZone> getFilteredZones() {
        return filteredZones;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    static class TimeZoneFilter extends Filter {
        final TimeZoneListAdapter adapter;

        TimeZoneFilter(TimeZoneListAdapter adapter) {
            super();
            this.adapter = adapter;
        }


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query is lowercased once here and each candidate is lowercased below, so
            // matching ignores case. For example, "York" becomes "york", which matches a name such
            // as "America/New_York".
            CharSequence lowercaseQuery = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            // Matching always starts from the full list, not from the previous result, so widening
            // a query brings back zones that were dropped earlier.
            final List<TimeZone> list = adapter.zones;

            int count = list.size();
            // The capacity is sized to the full list, which is the largest number of matches
            // possible.
            final ArrayList<TimeZone> newlist = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                TimeZone zone = list.get(i);
                // A zone matches on a substring of either its name or its utc text.
                if (zone.name.toLowerCase().contains(lowercaseQuery) || String.valueOf(zone.utc).toLowerCase().contains(lowercaseQuery)) {
                    newlist.add(zone);
                }
            }

            filterResults.values = newlist;
            filterResults.count = newlist.size();

            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only filteredZones is replaced; zones is left untouched, so clearing the query
            // restores every zone.
            adapter.filteredZones = (ArrayList<TimeZone>) results.values;
            adapter.notifyDataSetChanged();
        }

    }


    static class ItemViewHolder {
        @InjectView(R.id.txt_name)
        TextView txtName;
        @InjectView(R.id.txt_description)
        TextView txtDescription;

        public ItemViewHolder(View view) {
            // Binds the two text views by their ids inside the inflated row.
            ButterKnife.inject(this, view);
        }

    }

}
