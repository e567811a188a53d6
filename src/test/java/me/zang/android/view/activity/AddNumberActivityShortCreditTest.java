/*
 * Shows that with no credit on the account, the add screen turns its confirm button into a
 * buy-credit action. The dialog's neutral button opens the server's login page in a browser view.
 * The test then checks that the server took no charge, stored no number and left the balance at
 * zero.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddNumberActivityShortCreditTest {

    @Test
    public void withoutEnoughCreditOffersToBuyCreditAndChargesNothing() throws Exception {
        ZangServer server = ZangServer.start();
        AddNumberActivity add = AddNumberSteps.signInAndOpen().get();
        AddNumberSteps.chooseArea(add, "United States", 2); // Los Angeles
        AddNumberSteps.passResult(add, AddNumberSteps.chooseType(add, 0));
        AddNumberSteps.awaitPrice(add, "2.99 USD");
        // No credit was added, so the 2.99 price cannot be met and the confirm button shows the
        // buy-credit label.
        assertEquals(add.getString(R.string.buy_credit), ((Button) add.findViewById(R.id.confirmButton)).getText().toString());

        AddNumberSteps.click(add, R.id.confirmButton);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The neutral action is the one that opens the browser, and the intent it starts is read
        // next from the shadow's queue.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        Intent browser = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18089/mobile/login", browser.getDataString());

        assertFalse(server.requests().contains("POST /eshop/charge"));
        // server.number returns null for a number it never stored, which shows that nothing was
        // bought.
        assertNull(server.number(add.number));
        assertEquals(0, server.account("demo@zang.test").getAsJsonObject("credit").get("credit").getAsDouble(), 0);
    }
}
