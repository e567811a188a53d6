/*
 * Follows the rates screen opened from the credit screen. The test waits for the default rates,
 * changes the origin country to GB through CreditCountryListActivity, then picks FR as the
 * forwarding destination through SelectCountryActivity. Each child screen's result is handed back
 * to ViewRatesActivity with receiveResult. After each choice the test waits for the newly fetched
 * rates before checking their formatted values.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.android.model.entity.Country;
import me.zang.android.view.entity.AreaCode;
import me.zang.android.view.entity.RateItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewRatesActivityTest {

    @Test
    public void showsTheRatesOfAChosenOriginAndOfForwardingToADestination() throws Exception {
        ZangCreditActivity credit = CreditScreen.open();
        credit.findViewById(R.id.viewRatesContainer).performClick();
        ViewRatesActivity rates = TestSupport.open(credit, ViewRatesActivity.class);
        // Both conditions must hold: the content is visible and a receiving-calls rate is filled
        // in. This ensures the first load has finished before the origin is changed.
        assertTrue(TestSupport.waitUntil(() -> rates.findViewById(R.id.contentContainer).getVisibility() == View.VISIBLE
                && !CreditScreen.text(rates, R.id.receivingCallsDescription).isEmpty()));

        rates.findViewById(R.id.changeCountryContainer).performClick();
        CreditCountryListActivity origins = TestSupport.open(rates, CreditCountryListActivity.class);
        ListView originList = (ListView) origins.findViewById(R.id.listView);
        // The origin list fills asynchronously with three entries.
        assertTrue(TestSupport.waitUntil(() -> originList.getCount() == 3));
        // Each row is an AreaCode, and only the row whose country is GB is clicked.
        for (int i = 0; i < originList.getCount(); i++) {
            if (((AreaCode) originList.getItemAtPosition(i)).country.iso2Name.equals("GB")) {
                originList.performItemClick(null, i, i);
            }
        }
        // Choosing a row finishes the list screen with a result code, which is then passed to
        // rates together with the list's starting intent.
        assertTrue(origins.isFinishing());
        shadowOf(rates).receiveResult(origins.getIntent(), shadowOf(origins).getResultCode(), null);
        // The test waits on the local number rate, since it changes only once the GB rates arrive.
        // The other values are read after it has.
        assertTrue(TestSupport.waitUntil(() -> CreditScreen.text(rates, R.id.localNumberDescription).equals("3.99 USD")));
        assertEquals("United Kingdom", CreditScreen.text(rates, R.id.countryNameTextView));
        assertEquals("0.0200 USD", CreditScreen.text(rates, R.id.receivingCallsDescription));
        assertEquals("0.0500 USD", CreditScreen.text(rates, R.id.smsMessagesDescription));
        ListView forwarding = (ListView) rates.findViewById(R.id.listView);
        // No destination has been chosen yet, so the forwarding list is empty.
        assertEquals(0, forwarding.getCount());

        rates.findViewById(R.id.forwardingCallsToContainer).performClick();
        SelectCountryActivity destinations = TestSupport.open(rates, SelectCountryActivity.class);
        ListView destinationList = (ListView) destinations.findViewById(R.id.countryListView);
        for (int i = 0; i < destinationList.getCount(); i++) {
            if (((Country) destinationList.getItemAtPosition(i)).getIso2Name().equals("FR")) {
                destinationList.performItemClick(null, i, i);
            }
        }
        // The destination screen's result intent carries the chosen country back to rates.
        shadowOf(rates).receiveResult(destinations.getIntent(), Activity.RESULT_OK, shadowOf(destinations).getResultIntent());
        // Choosing FR fills the forwarding list asynchronously with three rows.
        assertTrue(TestSupport.waitUntil(() -> forwarding.getCount() == 3));
        assertEquals("France", CreditScreen.text(rates, R.id.forwardingCallsToDescription));
        // Position 0 is a prefix-specific rate (337 at 0.1600) and position 2 is the country-wide
        // rate for +33 at 0.0800.
        RateItem.ForwardRateItem byPrefix = (RateItem.ForwardRateItem) forwarding.getItemAtPosition(0);
        assertEquals("337", byPrefix.prefixes);
        assertEquals("0.1600 USD", byPrefix.rate);
        RateItem.ForwardRateItem byCountry = (RateItem.ForwardRateItem) forwarding.getItemAtPosition(2);
        assertEquals("+33", byCountry.prefixes);
        assertEquals("0.0800 USD", byCountry.rate);
    }
}
