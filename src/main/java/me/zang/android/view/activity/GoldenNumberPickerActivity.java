/*
 * Shows CustomNumber entries loaded through CustomNumberHelper. When one is tapped, it hands that
 * entry's remoteId to the helper and finishes with RESULT_OK. onCreate injects views, builds the
 * adapter over the shared numbers list, then starts loading. Results arrive on the main thread and
 * replace the list contents in place, after which the progress layout is hidden.
 */
package me.zang.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.controller.EshopManager;
import me.zang.android.view.adapter.CustomNumberListAdapter;
import me.zang.android.view.entity.CustomNumber;
import me.zang.android.view.helper.CustomNumberHelper;
import me.zang.android.view.util.UIUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class GoldenNumberPickerActivity extends BaseActivity {
    ListView listView;
    TextView emptyTextView;
    RelativeLayout progressLayout;

    /**
     * Shared with the adapter and indexed by click position, so it must be changed in place, not
     * reassigned.
     */
    List<CustomNumber> numbers;
    private EshopManager eshopManager;
    CustomNumberListAdapter adapter;
    private CustomNumberHelper helper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setContentView(R.layout.activity_golden_number_picker);
        setScreenName(getString(R.string.google_analytics_screen_name_add_number_golden));
        ButterKnife.inject(this);
        eshopManager = EshopManager.getInstance(this);
        helper = new CustomNumberHelper(this);
        numbers = new ArrayList<>();
        // initAdapter needs numbers to exist and the views to be injected first, because it uses
        // progressLayout and listView.
        initAdapter();
        loadNumbers();
    }

    private void initAdapter() {
        setProgressVisible(false);
        adapter = new CustomNumberListAdapter(this, numbers);
        adapter.setShowBoldNumber(false);
        listView.setAdapter(adapter);
    }

    public void onBack() {
        onBackPressed();
    }

    public void onListItemClicked(int position) {
        CustomNumber number = numbers.get(position);
        helper.selectItem(number.remoteId);
        // The result carries no intent data; the choice is passed through helper.selectItem.
        setResult(RESULT_OK);
        finish();
    }

    private void loadNumbers() {
        if (checkConnection()) {
            return;
        }
        // The keyboard is hidden and the list shown before loading. onNumbersLoaded hides the list
        // again if nothing arrives.
        UIUtils.hideKeyboard(this);
        setProgressVisible(true);
        listView.setVisibility(View.VISIBLE);
        // Only delivery is moved to the main thread, so the thread the loading runs on depends on
        // the observable the helper returns.
        helper.loadNumbers()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<CustomNumber>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // On error the progress is hidden, and the list stays visible with its earlier
                    // contents.
                    setProgressVisible(false);
                    makeCrouton(getString(R.string.sorry_something_went_wrong), Style.ALERT);
                }

                @Override
                public void onNext(List<CustomNumber> customNumbers) {
                    onNumbersLoaded(customNumbers);
                }

                public void onNumbersLoaded(List<CustomNumber> customNumbers) {
                    numbers.clear();
                    numbers.addAll(customNumbers);
                    adapter.notifyDataSetChanged();
                    // An empty result hides the list. For example, 0 numbers gives GONE and 3
                    // numbers gives VISIBLE.
                    listView.setVisibility(numbers.size() == 0 ? View.GONE : View.VISIBLE);
                    setProgressVisible(false);
                }
            });
    }

    /**
     * Hides with GONE rather than INVISIBLE, so the progress layout takes no space while it is
     * hidden.
     */
    private void setProgressVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
