/*
 * Shows every country from PhoneNumberUtils in a list that the search box narrows as the user
 * types, and returns the tapped country to the caller. Filtering is done by the adapter, and
 * clicks are resolved through the adapter as well.
 */
package me.zang.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.ListView;

import com.alohi.android.R;

import me.zang.android.model.entity.Country;
import me.zang.android.util.PhoneNumberUtils;
import me.zang.android.view.adapter.CountryListAdapter;

/**
 * Searchable list of the countries of countries.csv. A pick returns RESULT_OK with the country's
 * name, ISO2 code and dial code under the Country.FIELD_ keys.
 */
public class SelectCountryActivity extends BaseActivity {

    ListView countryListView;
    CountryListAdapter countryListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_select_country));
        setContentView(R.layout.activity_select_country);
        setActionBarTitle(getString(R.string.select_country));
        countryListView = (ListView) findViewById(R.id.countryListView);
        countryListAdapter = new CountryListAdapter(this, PhoneNumberUtils.getInstance(this).getCountries());
        countryListView.setAdapter(countryListAdapter);
        // Only the position is passed on; selectCountry turns it into a country.
        countryListView.setOnItemClickListener((parent, view, position, id) -> selectCountry(position));
    }

    /**
     * The position is one of the filtered list, so the country is read from the adapter.
     */
    public void selectCountry(int position) {
        Country country = countryListAdapter.getCountry(position);
        Intent data = new Intent();
        // PhoneVerificationActivity rebuilds a Country from these three extras, so the keys used
        // here and there must stay in step.
        data.putExtra(Country.FIELD_NAME, country.getName());
        data.putExtra(Country.FIELD_ISO_2_NAME, country.getIso2Name());
        data.putExtra(Country.FIELD_CODE, country.getCode());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_country, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submitted query to the SearchView's own handling; the
                // list is already filtered by then.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, including clearing the text, is handed to the adapter's filter.
                countryListAdapter.getFilter().filter(newText);
                return true;
            }
        });
        return true;
    }
}
