/*
 * getItem builds a new fragment on each call, and FragmentPagerAdapter decides when to call it for
 * a position. Tab titles are read from the hosting activity's string resources.
 */
package me.zang.android.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alohi.android.R;

import me.zang.android.view.activity.PaymentsUsageActivity;
import me.zang.android.view.fragment.BaseFragment;
import me.zang.android.view.fragment.PaymentFragment;
import me.zang.android.view.fragment.UserUsageFragment;

/**
 * The {@link FragmentPagerAdapter} for the payments and usage screen. Each page in this pager
 * is a single {@link Fragment} (Payments, Usages).
 *
 */
public class PaymentSectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Used here only to resolve the tab title strings.
     */
    private PaymentsUsageActivity activity;

    public PaymentSectionsPagerAdapter(final PaymentsUsageActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment;

        // Any position other than 0 falls to the usage page; with getCount at 2, that means
        // position 1 gives a UserUsageFragment.
        switch (position) {
            case 0:
                fragment = new PaymentFragment();
                break;
            default:
                fragment = new UserUsageFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Payments and usage pages.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 and 1 leave the title null.
        CharSequence text = null;

        switch (position) {
            case 0:
                text = activity.getString(R.string.payment);
                break;
            case 1:
                text = activity.getString(R.string.usage);
                break;
        }

        return text;
    }
}
