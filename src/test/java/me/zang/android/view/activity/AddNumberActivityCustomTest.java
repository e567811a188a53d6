/*
 * Walks the add-number flow to a custom number. It signs in, picks a country and type 1, then
 * searches. It checks that a one-digit search sends no request, how the matched digits are marked,
 * and how a dashed query is handled. The picked number and type must reach AddNumberActivity, and
 * nothing may be charged.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.android.view.entity.CustomNumber;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddNumberActivityCustomTest {

    @Test
    public void picksACustomNumberFoundByTwoOrMoreDigits() throws Exception {
        ZangServer server = ZangServer.start();
        AddNumberActivity add = AddNumberSteps.signInAndOpen().get();
        AddNumberSteps.chooseArea(add, "United States", 0); // any city
        SelectNumberTypeActivity types = AddNumberSteps.chooseType(add, 1);
        CustomNumberPickerActivity picker = TestSupport.open(types, CustomNumberPickerActivity.class);
        assertEquals("+1 ", ((TextView) picker.findViewById(R.id.textPhonePrefix)).getText().toString());

        EditText query = (EditText) picker.findViewById(R.id.editTextPhoneNumber);
        // "4" is searched first and "42" after it; only one custom GET is counted later, so the
        // one-digit search sent nothing.
        query.setText("4");
        AddNumberSteps.click(picker, R.id.searchButton);
        query.setText("42");
        AddNumberSteps.click(picker, R.id.searchButton);
        ListView list = (ListView) picker.findViewById(R.id.listView);
        assertTrue(TestSupport.waitUntil(() -> list.getCount() > 0));
        // The server logs each request as method and path, so the prefix match counts custom
        // searches.
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("GET /eshop/number/custom")).count());
        for (int i = 0; i < list.getCount(); i++) {
            CustomNumber number = (CustomNumber) list.getItemAtPosition(i);
            assertTrue(number.number.contains("42"));
            // Matched digits are wrapped one by one in bold black font tags, as the 4 shows.
            assertTrue(number.boldNumber.contains("<b><font color=\"#000000\">4</font></b>"));
        }

        // typed with a dash: the shop finds 42, the shown numbers keep their own digits
        Object before = list.getItemAtPosition(0);
        query.setText("4-2");
        AddNumberSteps.click(picker, R.id.searchButton);
        assertTrue(TestSupport.waitUntil(() -> list.getCount() > 0 && list.getItemAtPosition(0) != before));
        for (int i = 0; i < list.getCount(); i++) {
            CustomNumber number = (CustomNumber) list.getItemAtPosition(i);
            // Removing every tag must give back formattedNumber, so marking never changes the
            // shown characters.
            assertEquals(number.formattedNumber, number.boldNumber.replaceAll("<[^>]*>", ""));
        }

        CustomNumber picked = (CustomNumber) list.getItemAtPosition(0);
        shadowOf(list).performItemClick(0);
        // Results are handed back step by step, picker to types and then types to add, as Android
        // does on finish.
        AddNumberSteps.passResult(types, picker);
        AddNumberSteps.passResult(add, types);
        AddNumberSteps.awaitPrice(add, "7.99 USD");
        // The number is stored as "+1" with no space, followed by the picked digits.
        assertEquals("+1" + picked.number, add.number);
        assertEquals("Custom", ((TextView) add.findViewById(R.id.numberTypeDescription)).getText().toString());
        // Picking a number and showing its price must not post a charge.
        assertFalse(server.requests().contains("POST /eshop/charge"));
    }
}
