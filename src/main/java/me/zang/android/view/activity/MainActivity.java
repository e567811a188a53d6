/*
 * Builds the two-page tab pager, keeps the number page fed with the saved numbers, and hands
 * incoming push notifications, permission answers and unread counts to the pages and tabs. The
 * adapter owns the pages; this activity only forwards data to it, often through viewPager.post so
 * that the work waits until the pages are laid out. Badge totals arrive as events and are written
 * into the first tab's custom view.
 */
package me.zang.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alohi.android.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zang.android.controller.CallLogManager;
import me.zang.android.model.NumberSettingProvider;
import me.zang.android.model.entity.number.Number;
import me.zang.android.model.entity.push.PushNotification;
import me.zang.android.util.MyNumberUtil;
import me.zang.android.view.adapter.MainPagerAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The main screen: the "My No." tab (the number tour, or the numbers and their call log) and the
 * Profile tab. Back returns RESULT_CANCELED, which ends the app at LauncherActivity.
 */
public class MainActivity extends BaseActivity {

    /**
     * Extra holding a push notification's PushNotification JSON.
     */
    public static String pushMessageExtra = "pushMessage";

    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.mainViewPager);
        tabLayout = (TabLayout) findViewById(R.id.mainTabLayout);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // two fixed tabs: no refresh from the adapter, which would drop the tab views
        tabLayout.setupWithViewPager(viewPager, false);
        // Every tab gets the adapter's custom view, and onBadgeCountsChanged looks up the badge
        // inside tab 0's view.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
        }
        // the saved numbers pick page 0; the server's list then fills it
        NumberSettingProvider.getInstance(this).getNumbers().observeOn(AndroidSchedulers.mainThread())
                .subscribe(numbers -> updateNumbers(), Throwable::printStackTrace);
        showNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest notification rather than the one
        // that first started the activity.
        setIntent(intent);
        showNotification(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // posts the stored counts to onBadgeCountsChanged
        CallLogManager.getInstance(getApplicationContext()).getBadgeCounts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNumbers();
        // again once the pages are laid out: a page made by that layout has no numbers yet
        viewPager.post(this::updateNumbers);
    }

    private void updateNumbers() {
        List<Number> numbers = NumberSettingProvider.getInstance(this).getSavedNumbers();
        // A missing saved list is passed on as empty, so the adapter is always given a list.
        pagerAdapter.updateNumbers(MyNumberUtil.convertNumbers(this, numbers != null ? numbers : new ArrayList<>()));
    }

    /**
     * Handed on once the pages are laid out, so that a notification that starts the activity finds
     * the number page.
     */
    private void showNotification(Intent intent) {
        String json = intent.getStringExtra(pushMessageExtra);
        // Intents without the extra, such as a normal launch, show nothing.
        if (json != null) {
            PushNotification notification = new Gson().fromJson(json, PushNotification.class);
            viewPager.post(() -> pagerAdapter.showNotification(notification));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every answer is forwarded to the adapter unfiltered.
        pagerAdapter.dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * The "My No." tab shows the unread count of all the numbers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadgeCountsChanged(HashMap<String, Integer> badgeCounts) {
        int unread = 0;
        // Null counts add nothing: {2, null, 3} totals 5 and shows the badge, while an empty map
        // or all zeros hides it.
        for (Integer count : badgeCounts.values()) {
            unread += count != null ? count : 0;
        }
        TextView badge = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.img_unread_badge);
        badge.setText(String.valueOf(unread));
        badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }
}
