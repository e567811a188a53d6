/*
 * Wraps the support library's state-saving pager adapter and records each fragment it instantiates
 * in a sparse array under its page position. The entry is removed when the page is destroyed, so
 * the array holds only pages that are currently alive.
 */
package me.zang.android.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Keeps its own position-to-fragment map beside the base adapter; the cast assumes super.instantiateItem returns
 * a Fragment.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The fragment is recorded after super returns, so the entry is whichever instance the
        // base adapter actually handed to the pager.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the base adapter destroys the fragment, so no entry outlives
        // its page.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }
}
