/*
 * Shared steps for the number settings tests, all run against the in-process test server. open
 * starts the server, logs in, and grants the storage and contacts permissions. It then builds the
 * start intent from the saved number that matches the argument and waits until the settings have
 * loaded. Its controller is kept in screen, so a test can take the activity through the rest of
 * its life. save and onServer then push the edits and read back what the server stores.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;
import com.google.gson.Gson;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.android.model.NumberSettingProvider;
import me.zang.android.model.entity.number.NumberSetting;
import me.zang.android.util.MyNumberUtil;
import me.zang.android.view.entity.MyNumber;
import me.zang.android.view.fragment.MorningNightFragment;
import me.zang.server.ZangServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens a number's settings as the main screen does (logged in, the number as JSON), and reads
 * what the server then holds for it.
 */
class NumberSettingsScreen {
    /** The screen open() opened last, to take it through its life. */
    static ActivityController<MyNumberSettingsActivity> screen;

    static MyNumberSettingsActivity open(String number) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZangServer.start();
        // login returns an observable. Awaiting it without errors makes sure the session exists
        // before the saved numbers are read below.
        TestSupport.await(AccountManager.getInstance(app).login("demo@zang.test", "secret1")).assertNoErrors();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        // The saved numbers are converted to MyNumber, and the one whose number equals the
        // argument is chosen; get() throws NoSuchElementException if there is none.
        MyNumber myNumber = MyNumberUtil.convertNumbers(app, NumberSettingProvider.getInstance(app).getSavedNumbers())
                .stream().filter(n -> n.number.equals(number)).findFirst().get();
        // The chosen number is passed as JSON under the selected_number extra.
        Intent start = new Intent(app, MyNumberSettingsActivity.class).putExtra("selected_number", new Gson().toJson(myNumber));
        screen = Robolectric.buildActivity(MyNumberSettingsActivity.class, start).setup();
        MyNumberSettingsActivity settings = screen.get();
        // The method returns only once settingsLoaded is true, and the assertion fails if
        // waitUntil gives up first.
        assertTrue(TestSupport.waitUntil(() -> settings.settingsLoaded));
        return settings;
    }

    /** The next screen of this type that {@code from} asked to open for a result (other requests skipped). */
    static ShadowActivity.IntentForResult started(Activity from, Class<? extends Activity> type) throws Exception {
        // A one-element array lets the lambda hold on to the last request it took.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each poll removes the next queued request. Requests for other screens, or with no
        // component, are therefore used up and dropped, and a later call cannot see them.
        assertTrue(TestSupport.waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent() != null && type.getName().equals(started[0].intent.getComponent().getClassName())));
        return started[0];
    }

    static MorningNightFragment day(MyNumberSettingsActivity settings) {
        // The day menu is the morning fragment.
        return settings.pagerAdapter.getMorningFragment();
    }

    /** Save, confirmed in the dialog; the screen closes once the server has the settings. */
    static void save(MyNumberSettingsActivity settings) throws Exception {
        shadowOf(settings).clickMenuItem(R.id.action_save);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The method waits for the screen to finish, which happens only after the server has taken
        // the settings.
        assertTrue(TestSupport.waitUntil(settings::isFinishing));
    }

    static NumberSetting onServer(String number) throws Exception {
        // Fetches the number's settings again and returns the first value emitted.
        return TestSupport.await(NumberSettingProvider.getInstance(RuntimeEnvironment.getApplication())
                .fetchNumberSetting(number)).getOnNextEvents().get(0);
    }
}
