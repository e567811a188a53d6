/*
 * Test helpers that log in and reach MainActivity through LauncherActivity, find the first
 * number's page and its call log pages, and run SyncService as Android would. Tests call open
 * first, then numberPage, then callLog. runSyncService may be called any number of times and each
 * time drains the service starts queued so far. The service controller and start id are static, so
 * a single SyncService instance handles every intent in the process, with start ids counting up.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.android.service.SyncService;
import me.zang.android.view.activity.LauncherActivity;
import me.zang.android.view.activity.MainActivity;
import me.zang.android.view.adapter.CallLogFilterPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The main screen as the tests reach it: logged in, from LauncherActivity; its call log pages;
 * the sync service run as Android would run it.
 */
class MainScreen {
    /**
     * Created on first use and reused, so the service's state carries across runs.
     */
    private static ServiceController<SyncService> syncService;
    /**
     * Incremented before each start, giving ids 1, 2, 3 and so on.
     */
    private static int startId;

    static MainActivity open(String email, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.await(AccountManager.getInstance(app).login(email, password)).assertNoErrors();
        // After login, the launcher starts MainActivity, which TestSupport.open then builds.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return TestSupport.open(launcher, MainActivity.class);
    }

    static NumberFragment numberPage(MainActivity main) throws InterruptedException {
        // The first fragment is taken as the number page. The wait makes sure its view and filter
        // adapter are ready before it is cast and returned.
        Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(TestSupport.waitUntil(() -> page.getView() != null && filters((NumberFragment) page).getCount() > 0));
        return (NumberFragment) page;
    }

    static CallLogFilterPagerAdapter filters(NumberFragment number) {
        return (CallLogFilterPagerAdapter) ((ViewPager) number.getView().findViewById(R.id.fragmentsContainer)).getAdapter();
    }

    /** The call log page of the tab for the app type, once it shows the server's list. */
    static CallLogFragment callLog(NumberFragment number, String appType) throws InterruptedException {
        CallLogFragment[] page = new CallLogFragment[1];
        assertTrue(TestSupport.waitUntil(() -> {
            for (Fragment f : number.getChildFragmentManager().getFragments()) {
                // Pages are matched by destination, the app type string the tab was built for.
                if (f instanceof CallLogFragment && appType.equals(((CallLogFragment) f).destination)) {
                    page[0] = (CallLogFragment) f;
                }
            }
            // Polling continues until a matching page has an adapter and is neither refreshing nor
            // loading.
            return page[0] != null && page[0].adapter != null && !page[0].isRefreshing && !page[0].isLoading;
        }));
        return page[0];
    }

    /** Hands the SyncService intents started so far to one service, in order, as Android would. */
    static void runSyncService() {
        Application app = RuntimeEnvironment.getApplication();
        if (syncService == null) {
            syncService = Robolectric.buildService(SyncService.class).create();
        }
        // getNextStartedService removes each intent from the shadow's queue, so a later call sees
        // only new starts. Intents for other services are consumed and ignored.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (SyncService.class.getName().equals(intent.getComponent().getClassName())) {
                syncService.withIntent(intent).startCommand(0, ++startId);
            }
        }
    }
}
