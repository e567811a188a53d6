/*
 * Fetches area codes through AreaCodeListHelper and shows them in a ListView whose adapter wraps
 * the areaCodes list. A tap remembers the entry in pickedAreaCode and sends its country, as JSON,
 * and its hasRequirement flag to CityAreaListActivity under request code 1. onActivityResult then
 * reads pickedAreaCode, so that field has to hold the tap until the city screen returns.
 */
package me.zang.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alohi.android.R;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.controller.EshopManager;
import me.zang.android.view.adapter.AreaCodeListAdapter;
import me.zang.android.view.entity.AreaCode;
import me.zang.android.view.helper.AreaCodeListHelper;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Lists the countries numbers are sold in, with their monthly price. A pick opens the country's
 * city list; once a city is chosen the pick is stored with setAreaCode and RESULT_OK returned.
 */
public class AreaCodeListActivity extends BaseActivity {

    ListView listView;
    AreaCodeListAdapter adapter;
    List<AreaCode> areaCodes;
    EshopManager eshopManager;
    private AreaCode pickedAreaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_add_number));
        setContentView(R.layout.activity_area_code_list);
        eshopManager = EshopManager.getInstance(this);
        areaCodes = new ArrayList<>();
        // The adapter keeps this very list object, so loadAreaCodes refills it in place; a new
        // list would not be shown.
        adapter = new AreaCodeListAdapter(this, areaCodes);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> selectAreaCode(position));
        loadAreaCodes();
    }

    private void loadAreaCodes() {
        // checkConnection returns true when offline and has already shown a crouton. The method
        // then returns early and the list stays empty.
        if (checkConnection()) {
            return;
        }
        showLoadingProgress(true);
        // Results are moved to the main thread because the list, the adapter and the views may
        // only be changed there.
        AreaCodeListHelper.getInstance(getApplicationContext()).getAreaCodes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    areaCodes.clear();
                    areaCodes.addAll(list);
                    adapter.notifyDataSetChanged();
                    showLoadingProgress(false);
                }, e -> {
                    showLoadingProgress(false);
                    makeCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                });
    }

    void selectAreaCode(int position) {
        pickedAreaCode = adapter.getAreaCode(position);
        Intent intent = new Intent(this, CityAreaListActivity.class);
        // The country travels as a Gson JSON string extra.
        intent.putExtra("country", new Gson().toJson(pickedAreaCode.country));
        intent.putExtra("hasRequirement", pickedAreaCode.hasRequirement);
        // Request code 1 is the only one onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CityAreaListActivity has set the number filter for this country
        if (requestCode == 1 && resultCode == RESULT_OK) {
            eshopManager.setAreaCode(pickedAreaCode);
            setResult(RESULT_OK);
            // RESULT_OK tells the caller that the pick is now stored in EshopManager.
            finish();
        }
    }
}
