/*
 * Supplies the three-step setup tour: a start page, a NumberSetupFragment in the middle, and a
 * done page. getItem creates new fragments, and instantiateItem records whichever fragment the
 * FragmentManager hands back for each position, including restored ones.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import me.zang.android.view.fragment.BaseFragment;
import me.zang.android.view.fragment.NumberSetupFragment;
import me.zang.android.view.fragment.NumberSetupTourFragment;
import me.zang.android.view.fragment.NumberSetupTourFragment$Page;

public class NumberSetupTourPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    /**
     * Position-indexed, sized from getCount, and null in each slot until that page is
     * instantiated.
     */
    private Fragment[] fragments;
    public NumberSetupTourPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        fragments = new Fragment[getCount()];
    }

    @Override
    public Fragment getItem(int position) {
        // Typed as BaseFragment so both tour pages and NumberSetupFragment fit one variable. A
        // position outside 0 to 2 returns null.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = NumberSetupTourFragment.newInstance(NumberSetupTourFragment$Page.START);
                break;
            case 1:
                fragment = new NumberSetupFragment();
                break;
            case 2:
                fragment = NumberSetupTourFragment.newInstance(NumberSetupTourFragment$Page.DONE);
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // super may return a fragment the FragmentManager already holds, and that one is recorded
        // instead of a fresh one from getItem.
        Fragment fragment = (Fragment) super.instantiateItem(viewGroup, position);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Hi";
    }
}
