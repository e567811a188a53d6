/*
 * Deletes one of the seed account's two numbers from My numbers. A long press opens an action
 * list, and item 0 leads to a confirmation and then a password prompt. A wrong password shows the
 * invalid-password message and leaves the number on the server, and the right one removes it from
 * both the list and the server. The add-number button must then start AddNumberActivity.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.android.view.activity.AddNumberActivity;
import me.zang.android.view.activity.MyNumberListActivity;
import me.zang.android.view.adapter.NumberListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileNumberDeleteTest {

    /**
     * Runs the whole dialog chain for row 0: long press, choose item 0, confirm, type the
     * password, confirm. The listener is called directly with a null view and id 0, which works
     * only while it reads just the position.
     */
    private static void delete(MyNumberListActivity list, String password) {
        ListView view = (ListView) list.findViewById(R.id.listViewNumberList);
        view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
        ProfileScreen.choose(0);
        ProfileScreen.confirm();
        ProfileScreen.dialog().getInputEditText().setText(password);
        ProfileScreen.confirm();
    }

    @Test
    public void aNumberIsDeletedOnlyWithTheAccountPassword() throws Exception {
        ProfileScreen screen = new ProfileScreen();
        screen.tap(R.string.my_numbers);
        MyNumberListActivity list = screen.open(screen.host, MyNumberListActivity.class);
        NumberListAdapter adapter = (NumberListAdapter) ((ListView) list.findViewById(R.id.listViewNumberList)).getAdapter();
        // the two numbers and the add-number button
        assertTrue(TestSupport.waitUntil(() -> adapter.getCount() == 3));
        // Row 0's number is kept so the server can be asked about it after each attempt.
        String number = adapter.getNumber(0).number;

        delete(list, "secret9");
        String invalid = list.getString(R.string.invalid_password);
        // Searches the whole window, not just the list, for the invalid-password text.
        assertTrue(TestSupport.waitUntil(() -> TestSupport.shows(list.getWindow().getDecorView(), invalid)));
        assertNotNull(screen.server.number(number));

        delete(list, "secret1");
        // A count of 2 means one number plus the add button.
        assertTrue(TestSupport.waitUntil(() -> adapter.getCount() == 2));
        assertNull(screen.server.number(number));

        list.findViewById(R.id.addNumberButton).performClick();
        assertEquals(AddNumberActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
