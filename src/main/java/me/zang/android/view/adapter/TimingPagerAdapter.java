package me.zang.android.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import me.zang.android.view.fragment.TimingViewFragment;

public class TimingPagerAdapter extends SmartFragmentStatePagerAdapter {
    /**
     * Holds the fragment for each of the getCount() pages, filled as each page passes through
     * instantiateItem(container, position).
     */
    private Fragment[] fragments;

    public TimingPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        fragments = new Fragment[getCount()];
    }

    @Override
    public Fragment getItem(int position) {
        return TimingViewFragment.newInstance(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return 7;
    }


    /**
     * Every page must already have passed through instantiateItem(container, position); an unfilled slot makes
     * getFragment return null.
     */
    public int[] getFirstValues() {
        int[] result = new int[getCount()];
        for (int i = 0; i < getCount(); i++) {
            result[i] = getFragment(i).getThumb1Value();
        }
        return result;
    }

    /**
     * values needs at least getCount() (7) entries, one per page in page order.
     */
    public void setFirstValues(int[] values) {
        for (int i = 0; i < getCount(); i++) {
            getFragment(i).setThumb1Value(values[i]);
        }
    }


    public int[] getSecondValues() {
        int[] result = new int[getCount()];
        for (int i = 0; i < getCount(); i++) {
            result[i] = getFragment(i).getThumb2Value();
        }
        return result;
    }

    public void setSecondValues(int[] values) {
        for (int i = 0; i < getCount(); i++) {
            getFragment(i).setThumb2Value(values[i]);
        }
    }

    private TimingViewFragment getFragment(int index) {
        return (TimingViewFragment) fragments[index];
    }


}
