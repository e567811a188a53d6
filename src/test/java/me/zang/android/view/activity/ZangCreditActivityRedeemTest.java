/*
 * Exercises the redeem-coupon dialog of ZangCreditActivity against the server. A blank code cannot
 * be sent, and an issued coupon adds its amount once. An unknown coupon and an already used one
 * are each refused with their own message, and the credit stays at 5. Every attempt opens a fresh
 * dialog through redeem, so each check reads the latest dialog.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZangCreditActivityRedeemTest {

    @Test
    public void anIssuedCouponRaisesTheCreditOnceAndAnUnknownOneIsRefused() throws Exception {
        ZangServer server = ZangServer.start();
        ZangCreditActivity screen = CreditScreen.open();
        String coupon = server.issueCoupon(5, "USD");
        screen.findViewById(R.id.redeemContainer).performClick();
        MaterialDialog blank = (MaterialDialog) ShadowDialog.getLatestDialog();
        blank.getInputEditText().setText("   ");
        // Input of only spaces counts as empty, so the send button stays disabled.
        assertFalse(blank.getActionButton(DialogAction.POSITIVE).isEnabled());
        blank.dismiss();

        MaterialDialog input = redeem(screen, coupon);
        // A different latest dialog means the server has answered, and the new dialog is the
        // thank-you message naming 5.00 USD.
        assertTrue(TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != input));
        MaterialDialog thanks = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(thanks.getContentView().getText().toString().contains("5.00 USD"));
        thanks.getActionButton(DialogAction.POSITIVE).performClick();
        // The credit shown updates to $5.00 after the thank-you dialog is confirmed.
        assertTrue(TestSupport.waitUntil(() -> CreditScreen.credit(screen).equals("$5.00")));

        redeem(screen, "NO-SUCH-COUPON");
        assertTrue(TestSupport.waitUntil(() -> CreditScreen.shows(screen, screen.getString(R.string.invalid_redeem_code))));
        // Sending the same coupon a second time is refused. Neither refusal changes the credit,
        // either on screen or on the server.
        redeem(screen, coupon);
        assertTrue(TestSupport.waitUntil(() -> CreditScreen.shows(screen, screen.getString(R.string.invalid_redeem_code_already_used))));
        assertEquals("$5.00", CreditScreen.credit(screen));
        // The stored credit is a double, compared with a tolerance of 0.001.
        assertEquals(5.0, server.account(CreditScreen.EMAIL).getAsJsonObject("credit").get("credit").getAsDouble(), 0.001);
    }

    /** Types the code into the redeem dialog and sends it; returns that dialog. */
    private static MaterialDialog redeem(ZangCreditActivity screen, String code) {
        // Each call opens a new dialog. Returning it lets the caller wait until a different dialog
        // replaces it.
        screen.findViewById(R.id.redeemContainer).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText(code);
        input.getActionButton(DialogAction.POSITIVE).performClick();
        return input;
    }
}
