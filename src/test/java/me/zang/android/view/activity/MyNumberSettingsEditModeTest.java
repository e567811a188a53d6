/*
 * Drives the day menu's extension list in edit mode and checks the result after each step. A row
 * is dragged by its handle so the first two extensions swap places. The moved row is then opened
 * and its forward number changed, the other row is removed, and edit mode is left. Each step is
 * checked on the fragment's extension list, and the final save is checked on the menu the server
 * stores. While edit mode is on, the second tab is disabled, and it is enabled again once edit
 * mode is left.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alohi.android.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.HashMap;

import me.zang.android.TestSupport;
import me.zang.android.model.entity.number.Extension;
import me.zang.android.view.fragment.MorningNightFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyNumberSettingsEditModeTest {

    /** A finger on the row's free right end (its drag handle in edit mode), moved down by dy. */
    private static void drag(RecyclerView list, View row, int dy) throws Exception {
        // The touch lands 20 px inside the row's right edge, at its vertical middle.
        float x = row.getRight() - 20, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move is split into ten equal steps, each 20 ms after the last; for dy = 150 the
        // finger goes 15 px per step. Before each step the helper waits out any pending layout, so
        // the list has placed its rows for the previous step before it sees the next one.
        for (int step = 1; step <= 10; step++) {
            TestSupport.waitUntil(() -> !list.isLayoutRequested());
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        // The helper returns only after layout and item animations have ended, so positions read
        // afterwards match the new order.
        TestSupport.waitUntil(() -> !list.isLayoutRequested() && !list.isAnimating());
    }

    private static View row(RecyclerView list, int position) {
        // The view holder is null for a position that has no bound view, such as one off screen,
        // and then this line throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void reordersEditsAndRemovesTheDayExtensions() throws Exception {
        MyNumberSettingsActivity settings = NumberSettingsScreen.open("+12025551230");
        MorningNightFragment day = NumberSettingsScreen.day(settings);
        RecyclerView list = ((UltimateRecyclerView) day.getView().findViewById(android.R.id.list)).mRecyclerView;
        day.getView().findViewById(R.id.modifyExtensionButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.findViewById(R.id.tab02).isEnabled());

        // Dragging the first row down one and a half row heights carries it past the middle of the
        // second row, so the two swap. The assertions read the new order from the fragment rather
        // than from the views.
        drag(list, row(list, 0), row(list, 0).getHeight() * 3 / 2);
        assertEquals("voicemail", day.getExtensions().get(0).type);
        assertEquals("callforward", day.getExtensions().get(1).type);

        // the moved row is the one edited
        row(list, 1).findViewById(R.id.innerItemLinearLayout).performClick();
        // Clicking the inner layout of row 1 opens the add-extension screen with that extension's
        // forward number as an extra.
        AddExtensionActivity edit = TestSupport.open(settings, AddExtensionActivity.class);
        assertEquals("+15557654321", edit.getIntent().getStringExtra("callForwardNumber"));
        ((EditText) edit.findViewById(R.id.editTextPhoneNumber)).setText("2025550199");
        edit.findViewById(R.id.confirmButton).performClick();
        // The edit screen's result is handed back by hand, because the test runner does not
        // deliver it. The fragment applies the new number to the extension at the same position,
        // and the digits come back with the country code in front.
        shadowOf(settings).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("voicemail", day.getExtensions().get(0).type);
        assertEquals("+12025550199", day.getExtensions().get(1).config.phoneNumber);

        // The test waits for the layout the edit started, so that row 0's view is current before
        // its remove link is clicked.
        TestSupport.waitUntil(() -> !list.isLayoutRequested());
        row(list, 0).findViewById(R.id.removeTextView).performClick();
        assertEquals(1, day.getExtensions().size());
        shadowOf(Looper.getMainLooper()).idle();
        // A second click on the same button leaves edit mode.
        day.getView().findViewById(R.id.modifyExtensionButton).performClick();
        assertTrue(settings.findViewById(R.id.tab02).isEnabled());

        NumberSettingsScreen.save(settings);
        // The server holds the extensions in a map, and the single one left must be found under
        // the key "1" with the edited number.
        HashMap<String, Extension> extensions = NumberSettingsScreen.onServer("+12025551230").day.config.extensions;
        assertEquals(1, extensions.size());
        assertEquals("+12025550199", extensions.get("1").config.phoneNumber);
    }
}
