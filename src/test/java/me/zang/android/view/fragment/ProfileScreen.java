/*
 * Shared fixture for the profile tests. Building one starts the test server, logs in the seed
 * account and shows a ProfileFragment in a bare BaseActivity. Tests then tap list rows with tap,
 * find or launch started activities with started and open, and drive the latest MaterialDialog
 * with dialog, choose and confirm. opened holds the last matched intent, so a test can check its
 * extras or route a result back through it.
 */
package me.zang.android.view.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import java.util.Arrays;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.android.view.activity.BaseActivity;
import me.zang.server.ZangServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The profile tab signed in as the seed account, hosted as MainPagerAdapter hosts it: page 1, a
 * ProfileFragment without arguments, made visible.
 */
public class ProfileScreen {

    public final ZangServer server = ZangServer.start();
    public final BaseActivity host;
    public final ProfileFragment profile = new ProfileFragment();
    /** The last start found by started() or open(). */
    public Intent opened;

    /**
     * The login is awaited before the activity is built, so the fragment starts with a signed-in
     * account.
     */
    public ProfileScreen() throws InterruptedException {
        TestSupport.await(AccountManager.getInstance(RuntimeEnvironment.getApplication()).login("demo@zang.test", "secret1"))
                .assertNoErrors();
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Setting the visible hint to false before the commit and to true after it imitates a
        // pager turning to this page.
        profile.setUserVisibleHint(false);
        // commitNow means the fragment's view exists when the constructor returns, so tests can
        // find views at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
        profile.setUserVisibleHint(true);
    }

    /** Taps the option with this label; row 0 of the list is the header. */
    public void tap(int label) {
        // The row is the label's index in profile_list_options plus one for the header. A label
        // missing from the array gives indexOf -1, which becomes row 0, the header.
        int row = Arrays.asList(host.getResources().getStringArray(R.array.profile_list_options)).indexOf(host.getString(label)) + 1;
        profile.pullToZoomListView.getPullRootView().performItemClick(null, row, row);
    }

    /** Opens the next screen of this type that {@code from} started (see started). */
    public <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        // setup takes the activity through create, start and resume, so its views are ready to
        // use.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /**
     * The next start of this screen by {@code from}. The seed phone is unverified, so every profile
     * fetch also asks for phone verification: those starts are passed over.
     */
    public Intent started(Activity from, Class<? extends Activity> type) throws InterruptedException {
        // opened is cleared first, so a wait that times out returns null rather than an older
        // intent.
        opened = null;
        TestSupport.waitUntil(() -> {
            // Each poll drains the recorded starts. Starts that don't match, such as the
            // verification prompts, are dropped for good, so a later started call won't see them.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(type.getName())) {
                    opened = next;
                    return true;
                }
            }
            return false;
        });
        return opened;
    }

    public static MaterialDialog dialog() {
        // Returns the latest dialog shown anywhere in the test. The cast fails if that dialog is
        // not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    public static void choose(int item) {
        // Clicks a list item by position with no view, so it works only on a dialog that shows a
        // list.
        dialog().getListView().performItemClick(null, item, item);
    }

    public static void confirm() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }
}
