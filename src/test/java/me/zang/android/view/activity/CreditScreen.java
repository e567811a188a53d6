/*
 * Helpers that open the credit screen logged in, with the saved user's credit and currency passed
 * as extras. Call order matters: login() starts the local server and logs in, which saves the user
 * that intent() reads. start() and intent() therefore assume login() has already run, and open()
 * runs the two in that order. The text helpers read a TextView's text or search the whole window
 * for a string.
 */
package me.zang.android.view.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.android.model.UserProvider;
import me.zang.android.model.entity.Credit;
import me.zang.server.ZangServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the credit screen as the profile does: logged in, with the saved user's credit and
 * currency as extras.
 */
class CreditScreen {

    /**
     * The account login() uses. Tests can compare against it.
     */
    static final String EMAIL = "demo@zang.test";

    static ZangCreditActivity open() throws Exception {
        // Logging in must come first, because the intent is built from the user that the login
        // saves.
        login();
        return start();
    }

    static void login() throws Exception {
        ZangServer.start();
        TestSupport.await(AccountManager.getInstance(RuntimeEnvironment.getApplication()).login(EMAIL, "secret1"))
                .assertNoErrors();
    }

    static ZangCreditActivity start() {
        return Robolectric.buildActivity(ZangCreditActivity.class, intent()).setup().get();
    }

    static Intent intent() {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the credit from the stored user, not from the server.
        Credit credit = UserProvider.getInstance(app).loadUser().getCredit();
        // The extra keys must match the credit screen's exact spelling, including case and the
        // space.
        return new Intent(app, ZangCreditActivity.class)
                .putExtra("zang credit", credit.credit).putExtra("ZANG CURRENCY", credit.currency);
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String credit(ZangCreditActivity screen) {
        return text(screen, R.id.currentCreditTextView);
    }

    /** Whether a shown view of the window (a crouton, say) has this text. */
    static boolean shows(Activity activity, String text) {
        return TestSupport.shows(activity.getWindow().getDecorView(), text);
    }
}
