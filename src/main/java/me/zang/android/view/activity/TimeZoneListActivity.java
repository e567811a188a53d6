/*
 * Fetches the time-zone list in the background, shows it in a list that the search box can narrow,
 * and returns the tapped zone's name. The adapter exists only once the fetch succeeds, so search
 * and selection depend on it. The fetch's subscription is kept so that it can be cancelled when
 * the screen goes away.
 */
package me.zang.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.ListView;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import me.zang.android.controller.MyNumberSettingManager;
import me.zang.android.model.entity.TimeZone;
import me.zang.android.view.adapter.TimeZoneListAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Searchable list of the server's time zones. A pick returns RESULT_OK with the zone's name under
 * "TIMEZONE".
 */
public class TimeZoneListActivity extends BaseActivity {

    ListView timeZoneListView;
    TimeZoneListAdapter timeZoneListAdapter;
    /**
     * Null when no fetch was started because checkConnection returned true.
     */
    private Subscription zonesSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_time_zone));
        setContentView(R.layout.activity_time_zone_list);
        setActionBarTitle(getString(R.string.timezone));
        timeZoneListView = (ListView) findViewById(R.id.timeZoneListView);
        timeZoneListView.setOnItemClickListener((parent, view, position, id) -> selectZone(position));
        // When checkConnection returns true, nothing is fetched and the list stays empty.
        if (!checkConnection()) {
            showLoadingProgress(true);
            zonesSubscription = new MyNumberSettingManager(this).fetchTimeZones()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(zones -> {
                        showLoadingProgress(false);
                        timeZoneListAdapter = new TimeZoneListAdapter(this, zones);
                        timeZoneListView.setAdapter(timeZoneListAdapter);
                    }, error -> {
                        showLoadingProgress(false);
                        // After a failed fetch the list stays empty, and this screen offers no
                        // retry.
                        makeCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a fetch that is still running so that its callbacks do not touch a destroyed
        // screen.
        if (zonesSubscription != null) zonesSubscription.unsubscribe();
    }

    /**
     * The position is one of the filtered list, so the zone is read from the adapter.
     */
    public void selectZone(int position) {
        // Clicks can only arrive once the adapter is set, because the list has no rows before
        // then.
        TimeZone zone = timeZoneListAdapter.getZone(position);
        setResult(RESULT_OK, new Intent().putExtra("TIMEZONE", zone.name));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the country screen's menu for its search item.
        getMenuInflater().inflate(R.menu.menu_select_country, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A query typed before the zones arrive is ignored.
                if (timeZoneListAdapter != null) timeZoneListAdapter.getFilter().filter(newText);
                return true;
            }
        });
        return true;
    }
}
