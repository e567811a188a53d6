/*
 * Shows a country's city areas so the user can choose a number filter. onCreate binds the views,
 * attaches an empty adapter, then reads the country passed as JSON in the intent. When
 * checkConnection returns false, city areas are fetched off the main thread, an any-city entry is
 * put in front of them, and the list is shown either at once or after a requirements request ends.
 * Tapping a row stores its city code as the number filter on EshopManager, returns RESULT_OK and
 * closes. Typing in the search box filters the adapter.
 */
package me.zang.android.view.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.alohi.android.R;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.controller.EshopManager;
import me.zang.android.model.entity.Country;
import me.zang.android.rest.model.entity.AvailableCityArea;
import me.zang.android.rest.model.entity.RequirementsResponse;
import me.zang.android.view.adapter.CityAreaListAdapter;
import me.zang.android.view.entity.CityArea;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CityAreaListActivity extends BaseActivity {

    /**
     * Set by the generated injector during ButterKnife.inject and set back to null by its reset.
     */
    ListView cityAreaListView;

    CityAreaListAdapter cityAreaAdapter;
    /**
     * The full list behind the screen: the any-city entry followed by the fetched areas, handed to
     * the adapter's addAreas on each refresh.
     */
    List<CityArea> cityAreas;

    EshopManager eshopManager;
    Country country;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        sendScreenName(getString(R.string.google_analytics_screen_name_add_number));
        setContentView(R.layout.activity_city_area_list);
        // Must follow setContentView so the list view can be found, and come before setupAdapter,
        // which uses it.
        ButterKnife.inject(this);
        eshopManager = EshopManager.getInstance(this);
        setupAdapter();
        loadCountryExtras();
    }

    private void setupAdapter() {
        cityAreas = new ArrayList<>();
        // The adapter gets its own empty list, not cityAreas, so rows appear only once
        // refreshCityAreaList pushes cityAreas into it.
        cityAreaAdapter = new CityAreaListAdapter(this, new ArrayList<CityArea>());
        cityAreaListView.setAdapter(cityAreaAdapter);
    }

    public void selectCityArea(int index) {
        // The index is resolved through the adapter, not cityAreas, so it refers to the row the
        // adapter shows. Picking the any-city row sets an empty city code as the filter.
        CityArea cityArea = cityAreaAdapter.getCityArea(index);
        eshopManager.setNumberFilter(cityArea.cityCode);
        setResult(RESULT_OK);
        finish();
    }

    private void loadCountryExtras() {
        String countryExtra = getIntent().getStringExtra("country");
        final boolean hasRequirement = getIntent().getBooleanExtra("hasRequirement", false);
        if (countryExtra != null) {
            Gson gson = new Gson();
            country = gson.fromJson(countryExtra, Country.class);
            setActionBarTitle(country.name);
            // Loading goes ahead only when checkConnection returns false; otherwise the list stays
            // empty.
            if (country != null && !checkConnection()) {
                // The indicator turned on here is turned off by onError, by the branch without a
                // requirement, or by the handlers in fetchRequirements.
                showLoadingProgress(true);
                // map every available city area to a CityArea and collect them into one list
                eshopManager.getCityAreas(country.iso2Name)
                        .flatMap(this::toCityArea)
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer() {
                            // Nothing to do here, because toList emits a single list and onNext
                            // already handles it.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                showLoadingProgress(false);
                                makeCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                            }

                            @Override
                            public void onNext(Object o) {
                                updateCityAreas((List<CityArea>) o);
                            }

                            // For example, two fetched areas give three entries in cityAreas, with
                            // the any-city entry, whose city code is empty, at index 0.
                            public void updateCityAreas(List<CityArea> cityAreas) {
                                CityArea cityArea = new CityArea();
                                cityArea.name = country.name + " " + getString(R.string.any_city);
                                cityArea.countryCode = country.code;
                                cityArea.cityCode = "";
                                // Clearing first stops a repeated emission from adding duplicate
                                // entries.
                                CityAreaListActivity.this.cityAreas.clear();
                                CityAreaListActivity.this.cityAreas.add(cityArea);
                                CityAreaListActivity.this.cityAreas.addAll(cityAreas);
                                // With a requirement, the list waits for fetchRequirements.
                                // Otherwise the stored requirement check is set to null and the
                                // list is shown at once.
                                if (hasRequirement) {
                                    fetchRequirements();
                                } else {
                                    eshopManager.setRequirementCheck(null);
                                    refreshCityAreaList();
                                    showLoadingProgress(false);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Wraps one converted area in a single-item Observable for flatMap. The country code is read
     * from the field, so country must already be set.
     */
    private Observable toCityArea(AvailableCityArea availableCityArea) {
        CityArea cityArea = new CityArea();
        cityArea.name = availableCityArea.city;
        cityArea.cityCode = availableCityArea.calling_code;
        cityArea.countryCode = country.code;
        return Observable.just(cityArea);
    }

    /**
     * Shows the list only once requirements arrive, and hides the progress indicator on
     * completion or error. The response itself is not read.
     */
    public void fetchRequirements() {
        // Uses the country parsed in loadCountryExtras. In this file it is called only from the
        // city-area onNext, after cityAreas has been filled.
        eshopManager.getRequirements(country.iso2Name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        showLoadingProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoadingProgress(false);
                        makeCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                    }

                    @Override
                    public void onNext(Object o) {
                        onRequirementsLoaded((RequirementsResponse) o);
                    }

                    public void onRequirementsLoaded(RequirementsResponse response) {
                        refreshCityAreaList();
                    }
                });
    }

    /**
     * Clearing before adding stops a second refresh from duplicating rows, and
     * notifyDataSetChanged makes the list redraw.
     */
    public void refreshCityAreaList() {
        cityAreaAdapter.clear();
        cityAreaAdapter.addAreas(cityAreas);
        cityAreaAdapter.notifyDataSetChanged();
    }

    public void setActionBarTitle(String name) {
        ActionBar actionbar = this.getSupportActionBar();
        // The support action bar can be null, so the title is set only when one exists.
        if (actionbar != null) {
            actionbar.setTitle(name);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_country, menu);
        // Kept in a field because toggleSearchIcon reads and flips its iconified state.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnClickListener(this::toggleSearchIcon);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change to the query text goes to the adapter's filter, which narrows the
                // rows shown.
                if (cityAreaAdapter != null) {
                    cityAreaAdapter.getFilter().filter(newText);
                }
                return false;
            }
        });
        return true;
    }

    private void toggleSearchIcon(View view) {
        searchView.setIconified(!searchView.isIconified());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is consumed here and not passed to the base handler.
        if (item.getItemId() == R.id.menu_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
