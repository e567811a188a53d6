/*
 * Supplies the pages of a four-page tour pager, creating each page's fragment the first time the
 * pager shows that position and keeping it in an array so later requests reuse it. instantiateItem
 * fills the array slot before handing off to FragmentStatePagerAdapter, which then calls getItem
 * to fetch that slot. Each animation page is built from an enum constant chosen by position, plus
 * a title and a description read from string resources for that position.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.alohi.android.R;

import me.zang.android.view.fragment.NumberTourAnimationFragment;
import me.zang.android.view.fragment.SubscriptionFragment;

public class NumberTourPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * One slot per page, sized from getCount in the constructor; a slot stays null until
     * instantiateItem fills it and is not cleared by this class afterwards.
     */
    private Fragment[] fragments;

    private Context context;

    public NumberTourPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        // getCount runs here during construction, so it must not depend on fields set later; it
        // returns the constant 4, giving an array of length 4.
        this.fragments = new Fragment[getCount()];
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the cached fragment instead of building one, so it depends on instantiateItem
        // having filled the slot first; positions at or past the count give null.
        return position < getCount() ? fragments[position] : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment is built only once per position; later calls reuse the stored instance.
        if (fragments[position] == null) {
            if (position == 5) {
                fragments[position] = new SubscriptionFragment();
            } else {
                // Maps the position onto the enum constant with the same ordinal, e.g. position 2
                // picks the third AnimationPage.
                NumberTourAnimationFragment.AnimationPage page = NumberTourAnimationFragment.AnimationPage.values()[position];
                fragments[position] = NumberTourAnimationFragment.newInstance(page, getPageTitle(position).toString(), getDescription(position));
            }
        }

        // The superclass restores or looks up the fragment and calls getItem when it needs one,
        // which is why the slot is filled above before this call.
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Fallback title for positions that no case below handles.
        String text = "Hi";

        switch (position) {
            case 0:
                text = context.getString(R.string.tour_number_title_features);
                break;
            case 1:
                text = context.getString(R.string.tour_number_title_international);
                break;
            case 2:
                text = context.getString(R.string.tour_number_title_extensions);
                break;
            case 3:
                text = context.getString(R.string.tour_number_title_profiles);
                break;
            case 4:
                text = context.getString(R.string.tour_number_title_pricing);
                break;
            case 5:
                text = context.getString(R.string.tour_number_title_subscribe);
                break;
        }

        return text;
    }

    private String getDescription(int position) {
        String description = "Greeting.";

        switch (position) {
            case 0:
                // Only position 0 uses a format string, with the app's display name substituted
                // into it.
                description = String.format(context.getString(R.string.tour_number_description_features), context.getString(R.string.app_display_name));
                break;
            case 1:
                description = context.getString(R.string.tour_number_description_international);
                break;
            case 2:
                description = context.getString(R.string.tour_number_description_extensions);
                break;
            case 3:
                description = context.getString(R.string.tour_number_description_profiles);
                break;
            case 4:
                description = context.getString(R.string.tour_number_description_pricing);
                break;
            case 5:
                description = context.getString(R.string.tour_number_description_subscribe);
                break;
        }

        return description;
    }
}
