/*
 * Lists area codes so the user can pick an origin country for rates. onCreate binds the views,
 * sets the header labels and attaches an adapter that shares the areaCodes list. When
 * checkConnection returns false, it fetches the codes on an IO thread and shows them on the main
 * thread. Tapping a row stores that row's country on RatesHelper, returns RESULT_OK and closes.
 */
package me.zang.android.view.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.view.adapter.AreaCodeListAdapter;
import me.zang.android.view.entity.AreaCode;
import me.zang.android.view.helper.AreaCodeListHelper;
import me.zang.android.view.helper.RatesHelper;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreditCountryListActivity extends BaseActivity{

    ListView areaCodeListView;
    TextView topTitleText;
    TextView leftHeaderText;
    TextView rightHeaderText;

    AreaCodeListAdapter areaCodeAdapter;
    List<AreaCode> areaCodes;
    private AreaCodeListHelper areaCodeListHelper;
    private AreaCode selectedAreaCode;
    private RatesHelper ratesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_BOTTOM_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_profile_rates));
        setContentView(R.layout.activity_area_code_list);
        ButterKnife.inject(this);
        areaCodeListHelper = AreaCodeListHelper.getInstance(this);
        ratesHelper = RatesHelper.getInstance(this);
        setupViews();
        loadAreaCodes();
    }

    private void setupViews() {
        leftHeaderText.setText(R.string.country);
        rightHeaderText.setText(R.string.prefix);
        areaCodes = new ArrayList<>();
        // Adapter and activity share the areaCodes list, so changing it and calling
        // notifyDataSetChanged is enough to show new rows.
        areaCodeAdapter = new AreaCodeListAdapter(this, areaCodes);
        areaCodeAdapter.setShowCountryCode(true);
        areaCodeListView.setAdapter(areaCodeAdapter);
    }

    public void selectAreaCode(int index) {
        // Indexes areaCodes directly, so the tapped position matches only while the adapter shows
        // that same list in the same order.
        selectedAreaCode = areaCodes.get(index);
        // The choice goes into the RatesHelper field, not into a result intent; setResult carries
        // no data.
        ratesHelper.originCountry = selectedAreaCode.country;
        setResult(RESULT_OK);
        finish();
    }

    private void loadAreaCodes() {
        // When checkConnection returns true, nothing loads and no progress indicator is shown.
        if (!checkConnection()) {
            showLoadingProgress(true);
            areaCodeListHelper.getAreaCodes()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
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
                            updateAreaCodes((List<AreaCode>) o);
                        }

                        // Replaces the contents rather than adding to them, so a repeated emission
                        // does not duplicate rows.
                        public void updateAreaCodes(List<AreaCode> codes) {
                            showLoadingProgress(false);
                            areaCodes.clear();
                            areaCodes.addAll(codes);
                            areaCodeAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }


}
