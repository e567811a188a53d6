/*
 * Shows two pages, payments and usage, in a non-swipeable pager that is driven by two tab views.
 * onCreate labels each tab from the adapter's page titles, attaches the adapter and marks the
 * restored or first tab as selected. onTabsClicked maps the clicked view's id to a page index,
 * swaps the selected state between the two tabs and moves the pager. The current page index is
 * saved under "selectedTab" and read back when the activity is recreated.
 */
package me.zang.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import me.zang.android.view.adapter.PaymentSectionsPagerAdapter;
import me.zang.android.view.animation.FadePageTransformer;
import me.zang.android.view.fragment.PaymentFragment;
import me.zang.android.view.widget.LockableViewPager;

public class PaymentsUsageActivity extends BaseActivity implements PaymentFragment.OnListFragmentInteractionListener {
    LockableViewPager viewPager;
    View[] tabs;
    private PaymentSectionsPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        sendScreenName(getString(R.string.google_analytics_screen_name_profile_transaction_history));
        setContentView(R.layout.activity_payment_usage);
        ButterKnife.inject(this);

        // Create the adapter that will return a fragment for each
        // section of the activity.
        pagerAdapter = new PaymentSectionsPagerAdapter(this, getSupportFragmentManager());

        // The tabs array needs at least as many entries as the adapter has pages. The tab_title of
        // each tab is set from the page title at the same index.
        for (int i = 0; i < pagerAdapter.getCount(); i++)
            ((TextView) ButterKnife.findById(tabs[i], R.id.tab_title)).setText(pagerAdapter.getPageTitle(i));

        // Set up the ViewPager with the sections adapter.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setSwipeable(false);

        // Pages up to two positions away stay attached, so switching tabs does not rebuild either
        // page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, new FadePageTransformer());
        viewPager.setCurrentItem(0);

        // Without saved state the index stays 0, so tab01 starts selected.
        int defaultTabIndex = 0;
        if (savedInstanceState != null)
            defaultTabIndex = savedInstanceState.getInt("selectedTab");

        tabs[defaultTabIndex].setSelected(true);
    }

    public void onTabsClicked(View view) {
        int index = 0;

        // Any id other than tab02 maps to index 0, which is tab01.
        switch (view.getId()) {
            case R.id.tab02:
                index = 1;
                break;
        }

        tabs[index].setSelected(true);
        // With two pages, (index + 1) % 2 is the other tab. Index 1 deselects tabs[0], and index 0
        // deselects tabs[1].
        tabs[(index + 1) % pagerAdapter.getCount()].setSelected(false);

        viewPager.setCurrentItem(index);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("selectedTab", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }
}
