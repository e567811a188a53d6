/*
 * Drives the add-number flow end to end against a locally started ZangServer. The test signs in,
 * picks Chicago in the United States and chooses the golden number type. It then picks the second
 * golden number listed and checks the number, price and labels the add screen ends with. Results
 * are handed back by hand from the picker to the type list to the add screen.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
public class AddNumberActivityGoldenTest {

    @Test
    public void picksAGoldenNumberOfTheChosenCity() throws Exception {
        ZangServer.start();
        AddNumberActivity add = AddNumberSteps.signInAndOpen().get();
        AddNumberSteps.chooseArea(add, "United States", 3); // Chicago
        // Row 2 of the type list is the golden type, so this opens the golden picker instead of
        // returning a random number.
        SelectNumberTypeActivity types = AddNumberSteps.chooseType(add, 2);
        GoldenNumberPickerActivity picker = TestSupport.open(types, GoldenNumberPickerActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.listView);
        assertTrue(TestSupport.waitUntil(() -> list.getCount() > 0));
        // The list holds four golden numbers for this city, and the one at position 1 is the one
        // clicked below.
        assertEquals(4, list.getCount());
        CustomNumber picked = (CustomNumber) list.getItemAtPosition(1);
        assertEquals("+13125555555", picked.number);

        shadowOf(list).performItemClick(1);
        // passResult asserts that the child is finishing, and the type list is expected to be
        // finishing only after it has the picker's result, so these two hand-offs must run in this
        // order.
        AddNumberSteps.passResult(types, picker);
        AddNumberSteps.passResult(add, types);
        AddNumberSteps.awaitPrice(add, "22.99 USD");
        assertEquals("+13125555555", add.number);
        assertEquals("Golden", ((TextView) add.findViewById(R.id.numberTypeDescription)).getText().toString());
        assertEquals("United States - Chicago", ((TextView) add.findViewById(R.id.countryNameTextView)).getText().toString());
    }
}
