/*
 * Edits the name from My info. The name row's dialog takes a full name with stray spaces, and the
 * screen must show it trimmed. The server must store the first word as name and the rest as
 * lastname.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.android.view.activity.MyInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileNameTest {

    @Test
    public void myInfoChangesTheNameOnTheServer() throws Exception {
        ProfileScreen screen = new ProfileScreen();
        screen.tap(R.string.my_info);
        MyInfoActivity info = screen.open(screen.host, MyInfoActivity.class);
        TextView name = (TextView) info.findViewById(R.id.textViewDescriptionName);
        assertEquals("Demo Tester", name.getText().toString());

        info.findViewById(R.id.nameContainer).performClick();
        // The outer spaces test the trimming. The split is at the first inner space, so three
        // words give a one-word name and a two-word lastname.
        ProfileScreen.dialog().getInputEditText().setText("  Ana Maria Lopez ");
        ProfileScreen.confirm();
        assertTrue(TestSupport.waitUntil(() -> "Ana Maria Lopez".equals(name.getText().toString())));
        assertEquals("Ana", screen.server.account("demo@zang.test").get("name").getAsString());
        assertEquals("Maria Lopez", screen.server.account("demo@zang.test").get("lastname").getAsString());
    }
}
