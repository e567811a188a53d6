package me.zang.android.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import me.zang.android.view.fragment.AuthFragment;
import me.zang.android.view.fragment.TourAnimationFragment;

/**
 * Five fixed pages: four tour animations, then the auth page at position 4.
 */
public class TourPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private Fragment[] fragments;

    public TourPagerAdapter(Context context, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.context = context;
        fragments = new Fragment[getCount()];
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the cached fragment, which is set only once instantiateItem(container, position) has run for
        // that position.
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each fragment is created once per position and reused. It is stored before super.instantiateItem runs,
        // so getItem(position) already returns it by then.
        if (fragments[position] == null) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = TourAnimationFragment.newInstance(TourAnimationFragment.AnimationPage.ZANG);
                    break;
                case 1:
                    fragment = TourAnimationFragment.newInstance(TourAnimationFragment.AnimationPage.LOCAL_NUMBERS);
                    break;
                case 2:
                    fragment = TourAnimationFragment.newInstance(TourAnimationFragment.AnimationPage.MY_NUMBER);
                    break;
                case 3:
                    fragment = TourAnimationFragment.newInstance(TourAnimationFragment.AnimationPage.APP_OVERVIEW);
                    break;
                case 4:
                    fragment = AuthFragment.newInstance();
                    break;
                // Unreached while getCount() returns 5, since positions 0 to 4 are all covered.
                default:
                    fragment = null;
            }
            fragments[position] = fragment;
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets the same title.
        return "Hi";
    }


}
