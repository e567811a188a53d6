/*
 * Supplies the pages and tab views of a swipeable call-log filter, with one CallLogFragment per
 * application type that the selected number supports. setNumber stores the number and rebuilds
 * three parallel lists (types, tab titles, tab text sizes) whose index matches the page position,
 * then notifies the pager. getItem, getPageTitle and getTabView all read those lists by position.
 * Each fragment the pager instantiates is remembered by position, so permission results and push
 * notifications can be forwarded to it. Until setNumber is first called the lists are empty and
 * getCount is zero.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.push.PushNotification;
import me.zang.android.view.entity.MyNumber;
import me.zang.android.view.fragment.CallLogFragment;

public class CallLogFilterPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<String> appTypes;
    private ArrayList<String> tabIcons;
    private List<Integer> tabTextSizes;
    /**
     * Indexed by page position. Six slots match the most tabs rebuildTabs can add: the "all" tab
     * plus five optional ones.
     */
    private Fragment [] fragments = new Fragment [6];
    private MyNumber myNumber;
    /**
     * Set by setNumber. It is true only when an already set number is replaced by one with a
     * different number string, which makes getItemPosition force every page to be recreated.
     */
    private boolean numberChanged;

    public CallLogFilterPagerAdapter(Context context, FragmentManager manager) {
        super(manager);
        this.context = context;
        this.appTypes = new ArrayList<String>();
        this.tabIcons = new ArrayList<>();
        this.tabTextSizes = new ArrayList<>();
    }

    /**
     * Refills the three parallel lists so that index i describes tab i. The "all" tab is always
     * first and uses the type constant itself as its title. Each other type is added when no
     * number is set or when the number's capability flag allows it. Example: a number with only
     * voicemail and sms gives types [all, voicemail, sms] and text sizes [15, 22, 18].
     */
    private void rebuildTabs() {
        this.appTypes.clear();
        this.tabIcons.clear();
        this.tabTextSizes.clear();
        this.appTypes.add(AppTypeContract.APP_TYPE_ALL);
        this.tabIcons.add(AppTypeContract.APP_TYPE_ALL);
        this.tabTextSizes.add(15);
        if (myNumber == null || myNumber.capabilities.callforward) {
            this.appTypes.add(AppTypeContract.APP_TYPE_FORWARD);
            this.tabIcons.add(getString(R.string.forward_icon));
            this.tabTextSizes.add(17);
        }
        if (myNumber == null || myNumber.capabilities.voicemail) {
            this.appTypes.add(AppTypeContract.APP_TYPE_VOICEMAIL);
            this.tabIcons.add(getString(R.string.voicemail_icon));
            this.tabTextSizes.add(22);
        }
        if (myNumber == null || myNumber.capabilities.fax) {
            this.appTypes.add(AppTypeContract.APP_TYPE_RECEIVE_FAX);
            this.tabIcons.add(getString(R.string.fax_icon));
            this.tabTextSizes.add(15);
        }
        if (myNumber == null || myNumber.capabilities.announcement) {
            this.appTypes.add(AppTypeContract.APP_TYPE_ANNOUNCEMENT);
            this.tabIcons.add(getString(R.string.announcement_icon));
            this.tabTextSizes.add(18);
        }
        if (myNumber == null || myNumber.capabilities.sms) {
            this.appTypes.add(AppTypeContract.APP_TYPE_SMS);
            this.tabIcons.add(getString(R.string.sms_icon));
            this.tabTextSizes.add(18);
        }
    }

    @Override
    public Fragment getItem(int i) {
        // Each call builds a fresh fragment. The app type and the current number, serialized to
        // JSON with Gson, travel to it as arguments.
        Bundle args = new Bundle();
        args.putString("appType", this.appTypes.get(i));
        args.putString("number", new Gson().toJson(myNumber));
        CallLogFragment f = new CallLogFragment();
        f.setArguments(args);
        return f;
    }

    // When the selected number changes, every page is recreated.
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate the page. Otherwise the default keeps
        // existing pages where they are.
        if(numberChanged)
            return POSITION_NONE;
        else
            return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned object is recorded whether the state adapter created a new fragment or
        // reused one it already held for this position.
        Object page = super.instantiateItem(container, position);
        fragments[position] = (Fragment)page;
        return page;
    }

    @Override
    public int getCount() {
        return this.appTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabIcons.get(position);
    }

    /**
     * Inflates a custom tab whose text is the page title, sized in scaled pixels from
     * tabTextSizes, and marks the first tab as selected. The position must be within the lists
     * built by the last setNumber.
     */
    public View getTabView(int position) {
        ViewGroup tab = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.tab_call_log_filter, null);
        TextView tabTextView = ButterKnife.findById(tab, R.id.tabTextView);
        tabTextView.setText(getPageTitle(position));
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSizes.get(position));
        if(position == 0) {
            tab.setSelected(true);
        }
        return tab;
    }

    public void setNumber(MyNumber number) {
        // This is evaluated before myNumber is overwritten. The first call, while myNumber is
        // still null, never counts as a change, so existing pages are kept. Once a number is set,
        // the new one must be non-null because its number field is read.
        numberChanged = myNumber != null && !myNumber.number.equals(number.number);
        myNumber = number;
        rebuildTabs();
        // Rebuilding changes the count and the titles, so the pager is told to refresh.
        notifyDataSetChanged();
    }

    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {
        // Forwards the result to every remembered fragment, skipping empty slots.
        for(Fragment f : fragments) {
            if(f != null)
                f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private String getString(int resId) {
        return this.context.getString(resId);
    }

    public void dispatchNotification(PushNotification pushNotification) {
        for(Fragment f : fragments) {
            // The cast holds because getItem only creates CallLogFragment instances.
            CallLogFragment callLogFragment = (CallLogFragment)f;
            if(callLogFragment != null)
                callLogFragment.onPushNotification(pushNotification);
        }
    }

    /**
     * Returns the live list, so later setNumber calls change what the caller sees.
     */
    public ArrayList<String> getAppTypes() {
        return this.appTypes;
    }
}
