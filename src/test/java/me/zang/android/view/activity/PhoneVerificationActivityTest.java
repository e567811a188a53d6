/*
 * Walks the phone verification flow end to end. A number that is too short is rejected with a
 * message, and a full number opens VerifyPhoneActivity, where the code the server texted is typed
 * back. The verify screen's OK result is then fed to the phone screen by hand, which must also
 * finish with OK. Finally the server's account must show the phone as verified, with the number
 * stored with its country prefix.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alohi.android.R;
import com.google.gson.JsonObject;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneVerificationActivityTest {

    @Test
    public void verifiesThePhoneWithTheTextedCode() throws Exception {
        ZangServer server = ZangServer.start();
        TestSupport.await(AccountManager.getInstance(RuntimeEnvironment.getApplication()).login("demo@zang.test", "secret1"))
                .assertNoErrors();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhoneVerificationActivity.class)
                .putExtra("FORCE_STAY", false).putExtra("UPDATE_PROFILE", true);
        PhoneVerificationActivity phone = Robolectric.buildActivity(PhoneVerificationActivity.class, start).setup().get();
        ((EditText) phone.findViewById(R.id.editTextPhoneNumber)).setText("20255");
        phone.findViewById(R.id.continueButton).performClick();
        // Five digits are refused with a message naming the country the number is read against,
        // and the flow stays on this screen.
        assertTrue(TestSupport.waitUntil(() -> TestSupport.shows(phone.getWindow().getDecorView(), "The number is too short for United States")));
        ((EditText) phone.findViewById(R.id.editTextPhoneNumber)).setText("2025550123");
        phone.findViewById(R.id.continueButton).performClick();

        VerifyPhoneActivity verify = TestSupport.open(phone, VerifyPhoneActivity.class);
        // The texted message is reduced to its digits, so any wording around the code does not
        // matter as long as the message holds no other digits.
        String code = server.lastSms("+12025550123").replaceAll("\\D", "");
        ((EditText) verify.findViewById(R.id.editTextCode)).setText(code);
        verify.findViewById(R.id.continueButton).performClick();
        assertTrue(TestSupport.waitUntil(verify::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // receiveResult matches verify's starting intent to the request that launched it and calls
        // phone's onActivityResult. Without this step, phone would never learn the outcome.
        shadowOf(phone).receiveResult(verify.getIntent(), Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        JsonObject account = server.account("demo@zang.test");
        assertEquals("verified", account.getAsJsonObject("verification_status").get("phone").getAsString());
        // The ten digits typed, 2025550123, are stored with the +1 prefix as +12025550123.
        assertEquals("+12025550123", account.get("phone").getAsString());
    }
}
