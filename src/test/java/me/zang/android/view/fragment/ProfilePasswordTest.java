/*
 * Checks the order of the change-password dialog's checks. A new password that does not match its
 * repeat is rejected on the form, and no request is sent. Only a matching pair with a wrong
 * current password reaches the server, and then the wrong-password message shows.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.android.view.activity.MyInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfilePasswordTest {

    /**
     * Fills all three fields and presses the positive button. The test reuses the same form for
     * the second attempt, so it relies on the dialog staying open after an error.
     */
    private static void fill(View form, String current, String next, String repeat) {
        ((EditText) form.findViewById(R.id.currentPasswordEditText)).setText(current);
        ((EditText) form.findViewById(R.id.newPasswordEditText)).setText(next);
        ((EditText) form.findViewById(R.id.repeatPasswordEditText)).setText(repeat);
        ProfileScreen.confirm();
    }

    @Test
    public void aWrongCurrentPasswordIsToldAfterTheFormsOwnChecks() throws Exception {
        ProfileScreen screen = new ProfileScreen();
        screen.tap(R.string.my_info);
        MyInfoActivity info = screen.open(screen.host, MyInfoActivity.class);
        info.findViewById(R.id.relativeLayoutChangePassword).performClick();
        View form = ProfileScreen.dialog().getCustomView();

        fill(form, "secret1", "newpass1", "newpass2");
        assertTrue(TestSupport.waitUntil(() -> TestSupport.shows(form,
                info.getString(R.string.your_password_and_confirmation_password_do_not_match))));
        // No request on a mismatch shows that the form's own check runs before any call to the
        // server.
        assertFalse(screen.server.requests().contains("POST /api/accounts/change_password"));

        fill(form, "secret9", "newpass1", "newpass1");
        assertTrue(TestSupport.waitUntil(() -> TestSupport.shows(form, info.getString(R.string.wrong_password_try_again))));
        // The request log shows that the wrong-password text follows the server's answer.
        assertTrue(screen.server.requests().contains("POST /api/accounts/change_password"));
    }
}
