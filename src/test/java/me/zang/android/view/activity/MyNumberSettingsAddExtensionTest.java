/*
 * Adds two extensions to a number's day menu through AddExtensionActivity and checks what the
 * server saves. A call forward is added first, coming back with result code 11. Then comes a fax,
 * with result code 12, whose email list holds the account's address prefilled plus one typed in.
 * After the save, the server's day config must hold four extensions keyed "1" to "4", with the new
 * ones at "3" and "4" and the existing forward at "1" untouched.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alohi.android.R;

import java.util.HashMap;

import me.zang.android.TestSupport;
import me.zang.android.model.entity.number.Extension;
import me.zang.android.view.fragment.MorningNightFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyNumberSettingsAddExtensionTest {

    @Test
    public void addsACallForwardAndAFaxToTheDayMenuAndSavesThem() throws Exception {
        MyNumberSettingsActivity settings = NumberSettingsScreen.open("+12025551230");
        MorningNightFragment day = NumberSettingsScreen.day(settings);
        day.getView().findViewById(R.id.addExtensionButton).performClick();

        AddExtensionActivity add = TestSupport.open(settings, AddExtensionActivity.class);
        // The number's capabilities reach the add screen as a JSON string, and call forwarding
        // must be enabled in it.
        assertTrue(add.getIntent().getStringExtra("NumberCapabilities").contains("\"callforward\":true"));
        add.findViewById(R.id.callForwardButton).performClick();
        assertTrue(TestSupport.waitUntil(() -> add.findViewById(R.id.addCallForwardContainer).getVisibility() == View.VISIBLE));
        ((EditText) add.findViewById(R.id.editTextPhoneNumber)).setText("2025550188");
        add.findViewById(R.id.confirmButton).performClick();
        assertTrue(add.isFinishing());
        // 11 is the result code for a new call forward, and 12, below, is the one for a fax.
        assertEquals(11, shadowOf(add).getResultCode());
        shadowOf(settings).receiveResult(add.getIntent(), 11, shadowOf(add).getResultIntent());
        // Two extensions existed before, so the added forward makes three.
        assertEquals(3, day.getExtensions().size());

        // a fax to the account's address, prefilled, and one more
        shadowOf(Looper.getMainLooper()).idle();
        day.getView().findViewById(R.id.addExtensionButton).performClick();
        AddExtensionActivity fax = TestSupport.open(settings, AddExtensionActivity.class);
        fax.findViewById(R.id.faxButton).performClick();
        ListView emails = (ListView) fax.findViewById(R.id.listView);
        // Two rows: the prefilled account email at index 0 and an editable row at index 1 for the
        // second address.
        assertTrue(TestSupport.waitUntil(() -> emails.isShown() && emails.getChildCount() == 2));
        ((EditText) emails.getChildAt(1)).setText("office@zang.test");
        fax.findViewById(R.id.confirmButtonFax).performClick();
        assertEquals(12, shadowOf(fax).getResultCode());
        shadowOf(settings).receiveResult(fax.getIntent(), 12, shadowOf(fax).getResultIntent());

        NumberSettingsScreen.save(settings);
        // Reads the saved number back from the test server, so the assertions check what the save
        // actually sent.
        HashMap<String, Extension> extensions = NumberSettingsScreen.onServer("+12025551230").day.config.extensions;
        assertEquals(4, extensions.size());
        assertEquals("callforward", extensions.get("3").type);
        // The ten digits typed in are stored with a +1 prefix, so 2025550188 becomes +12025550188.
        assertEquals("+12025550188", extensions.get("3").config.phoneNumber);
        assertEquals("+15557654321", extensions.get("1").config.phoneNumber);
        // The fax extension keeps both addresses in order: the account's login email first, then
        // the typed one.
        assertEquals("receive_fax", extensions.get("4").type);
        assertArrayEquals(new String[] {"demo@zang.test", "office@zang.test"},
                extensions.get("4").config.applicationNotifications.email.data.addresses);
    }
}
