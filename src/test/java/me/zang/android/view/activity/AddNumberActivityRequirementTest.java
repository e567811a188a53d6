/*
 * Checks that buying a London number, which needs a verified cell phone, stops at the verification
 * step until the phone is verified by SMS code. Confirming before verification must not reach the
 * server's charge call. The test then goes through the user, phone and code screens and hands each
 * result back up the chain. After the add screen restarts, it must hide the verification prompt
 * and let the purchase through.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddNumberActivityRequirementTest {

    @Test
    public void anUnverifiedPhoneIsVerifiedBeforeTheNumberIsBought() throws Exception {
        ZangServer server = ZangServer.start();
        server.addCredit("demo@zang.test", 10);
        // The controller is kept so that the add screen can be paused, stopped and later
        // restarted, as it would be while the verification screens cover it.
        ActivityController<AddNumberActivity> controller = AddNumberSteps.signInAndOpen();
        AddNumberActivity add = controller.get();
        AddNumberSteps.chooseArea(add, "United Kingdom", 1); // London: a verified cell phone is required
        AddNumberSteps.passResult(add, AddNumberSteps.chooseType(add, 0));
        AddNumberSteps.awaitPrice(add, "3.99 USD");
        assertEquals(View.VISIBLE, add.findViewById(R.id.UserVerificationContainer).getVisibility());
        AddNumberSteps.click(add, R.id.confirmButton);
        // requests() lists the calls the server received, so the absence of a charge call shows
        // that confirming did not buy anything.
        assertFalse(server.requests().contains("POST /eshop/charge"));

        AddNumberSteps.click(add, R.id.UserVerificationContainer);
        controller.pause().stop();
        UserVerificationActivity verification = TestSupport.open(add, UserVerificationActivity.class);
        AddNumberSteps.click(verification, R.id.VerifiedLocalNumberContainer);
        PhoneVerificationActivity phone = TestSupport.open(verification, PhoneVerificationActivity.class);
        // The phone screen receives the chosen area's country as a lowercase two-letter ISO code.
        assertEquals("gb", phone.getIntent().getStringExtra("countryIso2name"));
        ((EditText) phone.findViewById(R.id.editTextPhoneNumber)).setText("7400123456");
        phone.findViewById(R.id.continueButton).performClick();
        VerifyPhoneActivity verify = TestSupport.open(phone, VerifyPhoneActivity.class);
        ((EditText) verify.findViewById(R.id.editTextCode)).setText(server.lastSms("+447400123456").replaceAll("\\D", ""));
        verify.findViewById(R.id.continueButton).performClick();
        assertTrue(TestSupport.waitUntil(verify::isFinishing));
        // Results travel back one level at a time, innermost first: from the code screen to the
        // phone screen, then to the user verification screen, then to the add screen.
        AddNumberSteps.passResult(phone, verify);
        AddNumberSteps.passResult(verification, phone);
        assertTrue(TestSupport.waitUntil(verification::isFinishing));
        AddNumberSteps.passResult(add, verification);

        // Bringing the add screen back through restart and resume is what the following wait
        // relies on to see the verification container hidden.
        controller.restart().resume();
        assertTrue(TestSupport.waitUntil(() -> add.findViewById(R.id.UserVerificationContainer).getVisibility() == View.GONE));
        AddNumberSteps.click(add, R.id.confirmButton);
        TestSupport.open(add, MyNumberSetupActivity.class);
        assertNotNull(server.number(add.number));
    }
}
