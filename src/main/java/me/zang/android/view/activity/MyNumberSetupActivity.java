/*
 * Runs the number setup tour in a pager that cannot be swiped. onCreate reads the number and its
 * capabilities, sent as JSON, from the launching intent and stores them in the shared
 * NumberSetupManager. It then attaches the tour adapter. The fragments drive the pager through the
 * listener callbacks below. The activity ends with RESULT_OK when confirm is pressed on any page
 * after the first, or with RESULT_CANCELED once the skip dialog is accepted. onDestroy resets the
 * manager, so the stored setup state lasts only as long as this activity.
 */
package me.zang.android.view.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.google.gson.Gson;

import me.zang.android.controller.NumberSetupManager;
import me.zang.android.model.entity.number.NumberCapabilities;
import me.zang.android.view.adapter.NumberSetupTourPagerAdapter;
import me.zang.android.view.fragment.NumberSetupFragment;
import me.zang.android.view.fragment.NumberSetupTourFragment$onFragmentEventListener;
import me.zang.android.view.widget.LockableViewPager;

public class MyNumberSetupActivity extends BaseActivity implements NumberSetupFragment.onFragmentEventListener, NumberSetupTourFragment$onFragmentEventListener {

    LockableViewPager viewPager;

    private NumberSetupManager numberSetupManager;

    private NumberSetupTourPagerAdapter tourPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityAnimation(ActivityAnimation.SLIDE_BOTTOM_IN);
        setScreenName(getString(R.string.google_analytics_screen_name_add_number_setup));
        setContentView(R.layout.activity_number_setup);
        // This must run after setContentView so the injector can find viewPager, because
        // initTourPager relies on that field being set.
        ButterKnife.inject(this);

        numberSetupManager = NumberSetupManager.getInstance(this);

        String number = getIntent().getStringExtra("Number");
        String capabilitiesJson = getIntent().getStringExtra("NumberCapabilities");

        numberSetupManager.setNumber(number);
        // Gson turns the capabilities JSON into NumberCapabilities. Number and capabilities are
        // stored before initTourPager builds the adapter.
        numberSetupManager.setCapabilities(new Gson().fromJson(capabilitiesJson, NumberCapabilities.class));

        initTourPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NumberSetupManager.reset();
    }

    private void initTourPager() {
        tourPagerAdapter = new NumberSetupTourPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(tourPagerAdapter);
        // With swiping off, the page changes only through the confirm, back and next callbacks.
        viewPager.setSwipeable(false);
    }

    @Override
    public void onConfirmButtonClick(View v) {
        // On page 0, confirm moves to page 1. On any later page it finishes the activity with
        // RESULT_OK.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1);
        }
        else
        {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onSkipButtonClick(View v) {
        // The setup is cancelled only through the positive button. The negative button has no
        // callback here, so the activity stays open.
        new MaterialDialog.Builder(this)
                .title(R.string.warning)
                .content(R.string.skip_setup_message)
                .positiveText(R.string.skip)
                .negativeText(R.string.cancel)
                .onPositive((dialog, action) -> cancelSetup(dialog, action))
                .show();
    }

    private void cancelSetup(MaterialDialog dialog, DialogAction action) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackButtonClick(View v) {
        viewPager.previousPage();
    }

    @Override
    public void onNextButtonClick(View v) {
        viewPager.nextPage();
    }
}
