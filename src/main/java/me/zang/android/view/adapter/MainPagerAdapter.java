/*
 * Drives the main two-page pager: page 0 shows a number tour while the user has no numbers and the
 * number list otherwise, and page 1 shows the profile. The fragments array mirrors the pages;
 * prepareFragment fills it when getItem is asked for a page, and instantiateItem overwrites it
 * with the fragment actually attached. updateNumbers stores the list, makes the pager re-check
 * page 0 through getItemPosition, and then pushes the numbers to the live fragments.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.model.entity.push.PushNotification;
import me.zang.android.view.entity.MyNumber;
import me.zang.android.view.fragment.DummyFragment;
import me.zang.android.view.fragment.NumberFragment;
import me.zang.android.view.fragment.NumberTourFragment;
import me.zang.android.view.fragment.ProfileFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private Fragment[] fragments;
    private List<MyNumber> numbers;
    private Context context;
    private NumberFragment numberFragment;
    private Fragment tourFragment;

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        // getCount is called here to size the array, so it must not depend on fields set later; it
        // returns the constant 2.
        fragments = new Fragment[getCount()];
        numbers = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int i) {
        prepareFragment(i);
        return fragments[i];
    }

    @Override
    public int getItemPosition(Object object) {
        // the first page is rebuilt when it no longer matches whether any numbers exist
        if (!(object instanceof ProfileFragment) && (fragments[0] instanceof NumberFragment && numbers.size() == 0 ||
                fragments[0] instanceof NumberTourFragment && numbers.size() > 0)) {
            // POSITION_NONE makes the pager drop this page and call getItem again, which swaps
            // tour and number list; the profile page is never dropped. Example: after two numbers
            // load, fragments[0] is still a NumberTourFragment, so it is rebuilt.
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment it restored instead of one from getItem, so the
        // array and the cached fragments follow what is actually attached.
        Object fragment = super.instantiateItem(container, position);
        fragments[position] = (Fragment) fragment;
        if (fragment instanceof NumberTourFragment) {
            tourFragment = (Fragment) fragment;
        } else if (fragment instanceof NumberFragment) {
            numberFragment = (NumberFragment) fragment;
        }
        return fragment;
    }

    public void prepareFragment(int position) {
        Fragment fragment = new DummyFragment();
        switch (position) {
            case 0:
                // Page 0 is made anew each time, since its type depends on the numbers count.
                fragment = numbers.size() == 0 ? new NumberTourFragment() : new NumberFragment();
                break;
            case 1:
                // Once made, the profile fragment is kept, so rebuilding page 0 leaves it alone.
                if (fragments[position] == null) {
                    fragment = new ProfileFragment();
                } else {
                    fragment = fragments[position];
                }
                break;
        }
        fragments[position] = fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = context.getString(R.string.my_no);
                break;
            case 1:
                title = context.getString(R.string.profile);
                break;
        }
        return title;
    }

    public int getTabIcon(int position) {
        int icon = 0;
        switch (position) {
            case 0:
                icon = R.drawable.main_tab_my_no;
                break;
            case 1:
                icon = R.drawable.main_tab_profile;
                break;
        }
        return icon;
    }

    public void updateNumbers(List<MyNumber> numbers) {
        this.numbers.clear();
        this.numbers.addAll(numbers);
        // Notifying before pushing the numbers lets the pager rebuild page 0 when it changes
        // between tour and number list.
        notifyDataSetChanged();
        try {
            for (Fragment fragment : fragments) {
                if (fragment instanceof NumberFragment) {
                    ((NumberFragment) fragment).setNumbers(numbers);
                } else if (fragment instanceof ProfileFragment) {
                    ((ProfileFragment) fragment).onNumbersLoaded(numbers);
                }
            }
        } catch (Exception e) {
            // Exceptions from the fragments' handlers are printed and not passed on to the caller.
            e.printStackTrace();
        }
    }

    public void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults){
        for(Fragment fragment : fragments){
            if(fragment != null){
                // Only pages created so far receive the result; empty slots are skipped.
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public View createTabView(int position) {
        // The font is loaded from assets on each call, and only the page 0 tab shows the unread
        // badge and starts selected.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_path_roboto_regular));
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.tab_main, null);
        TextView tabTextView = ButterKnife.findById(view, R.id.tabTextView);
        ImageView tabDrawableView = ButterKnife.findById(view, R.id.drawableTop);
        TextView tabBadge = ButterKnife.findById(view, R.id.img_unread_badge);
        tabBadge.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        tabBadge.setTypeface(typeface);
        tabTextView.setText(getPageTitle(position));
        tabTextView.setTypeface(typeface);
        tabDrawableView.setImageResource(getTabIcon(position));
        if (position == 0) {
            view.setSelected(true);
        }
        return view;
    }

    public void showNotification(PushNotification notification) {
        // Null until a NumberFragment has been instantiated, so notifications that arrive before
        // then are dropped.
        if (numberFragment != null) {
            numberFragment.onPushNotification(notification);
        }
    }

}
