/*
 * Lists countries with their flag, name and "+code" dialing prefix, and narrows the list as the
 * user types. The full list in countries is never changed; rows are read from filteredCountries,
 * which starts as that same list and is replaced by each filter result. CountryFilter builds the
 * matching list in performFiltering, which Android runs on a worker thread, and publishResults
 * swaps it in on the UI thread and redraws.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.model.entity.Country;
import me.zang.android.view.util.UIUtils;

public class CountryListAdapter extends BaseAdapter implements Filterable {
    List<Country> countries;
    List<Country> filteredCountries;
    LayoutInflater inflater;
    /**
     * A single filter instance is kept for the adapter's life and returned by getFilter.
     */
    CountryFilter filter = new CountryFilter(this);
    private final Context context;

    public CountryListAdapter(Context context, List<Country> countries) {
        this.countries = countries;
        this.filteredCountries = countries;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts the filtered rows, not all countries, so positions always index
        // filteredCountries.
        return filteredCountries != null ? filteredCountries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getCountry(position);
    }

    public Country getCountry(int position) {
        return filteredCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Country country = getCountry(position);
        ItemViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.row_country, parent, false);

            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // A flag that cannot be loaded clears the image, so a recycled row never keeps the
        // previous country's flag.
        try {
            Drawable flag = UIUtils.loadFlag(context, country.getIso2Name());
            viewHolder.flagImage.setImageDrawable(flag);
        } catch (Exception e) {
            viewHolder.flagImage.setImageDrawable(null);
        }
        viewHolder.nameText.setText(country.name);
        // A country whose code is 41 shows as +41.
        viewHolder.codeText.setText("+" + country.code);
        return convertView;
    }

    public List<Country> getFilteredCountries() {
        return filteredCountries;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    static class CountryFilter extends Filter {
        final CountryListAdapter adapter;

        CountryFilter(CountryListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing both the query and each field makes the match case-insensitive; an
            // empty query keeps every country, since every string contains the empty string.
            String query = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();
            List<Country> countries = adapter.countries;
            // The capacity is the full count because at most every country can match.
            final int count = countries.size();
            final ArrayList<Country> newFilteredCountries = new ArrayList<Country>(count);
            Country filterableCountry;
            // match the query against name, dialing code and ISO code
            for (int i = 0; i < count; i++) {
                filterableCountry = countries.get(i);
                // A substring hit in any one field is enough: the query "de" keeps a country whose
                // ISO code is DE as well as any country whose name contains "de".
                if (filterableCountry.getName().toLowerCase().contains(query) ||
                        filterableCountry.getCode().toLowerCase().contains(query) ||
                        filterableCountry.getIso2Name().toLowerCase().contains(query)) {
                    newFilteredCountries.add(filterableCountry);
                }
            }
            results.values = newFilteredCountries;
            results.count = newFilteredCountries.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This swap happens on the UI thread after filtering ends, so getCount and getView see
            // the new list together once notifyDataSetChanged triggers a redraw.
            adapter.filteredCountries = (ArrayList<Country>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

    static class ItemViewHolder {

        ImageView flagImage;
        TextView nameText;
        TextView codeText;

        public ItemViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
