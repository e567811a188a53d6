/*
 * Supplies the two setup pages, both NumberSetupMorningFragment instances: the extension page at 0
 * and the greeting-message page at 1. instantiateItem caches whichever fragment the
 * FragmentManager returns, new or restored. The action methods call into those cached pages, so
 * each page they use must have been instantiated first.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import me.zang.android.view.fragment.NumberSetupMorningFragment;
import me.zang.android.view.fragment.NumberSetupMorningFragment$Page;

public class NumberSetupPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    /**
     * Indexed by page position, and a slot stays null until instantiateItem runs for that page.
     */
    private NumberSetupMorningFragment[] fragments;

    public NumberSetupPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        // Sized from getCount so there is one slot per page.
        fragments = new NumberSetupMorningFragment[getCount()];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = NumberSetupMorningFragment.newInstance(NumberSetupMorningFragment$Page.EXTENSION);
                break;
            case 1:
                fragment = NumberSetupMorningFragment.newInstance(NumberSetupMorningFragment$Page.GREETING_MESSAGE);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // super returns a fragment already held by the FragmentManager when there is one, so
        // caching here rather than in getItem also catches restored pages.
        Fragment fragment = (Fragment) super.instantiateItem(viewGroup, position);
        fragments[position] = (NumberSetupMorningFragment) fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Hi";
    }

    /**
     * Asks both cached pages to save, so both must already be instantiated.
     */
    public void refreshFragments() {
        for (NumberSetupMorningFragment fragment : fragments) {
            fragment.save();
        }
    }

    /**
     * Slot 0 holds the extension page.
     */
    public void startExtensionSetup() {
        fragments[0].onPrimaryAction();
    }

    public void finishExtensionSetup() {
        fragments[0].onSecondaryAction();
    }

    /**
     * Slot 1 holds the greeting-message page.
     */
    public void startGreetingSetup() {
        fragments[1].onTertiaryAction();
    }
}
