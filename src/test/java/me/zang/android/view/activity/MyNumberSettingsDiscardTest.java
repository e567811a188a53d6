/*
 * Checks that leaving the number settings screen with an unsaved change asks before discarding it,
 * and that leaving an untouched screen closes at once without a dialog. A change is made by
 * flipping the per-weekday switch on the timing page. Back is pressed once and the dialog
 * declined, then pressed again and the dialog accepted. The screen is then reopened from the same
 * intent and backed out of straight away. Discarding must leave the server without any update
 * request.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import me.zang.android.TestSupport;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyNumberSettingsDiscardTest {

    @Test
    public void leavingWithChangesAsksFirstAndWithoutChangesDoesNot() throws Exception {
        MyNumberSettingsActivity settings = NumberSettingsScreen.open("+442071230002");
        settings.findViewById(R.id.tab03).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The third fragment is the timing page that the third tab selects, and its checkbox is
        // the per-weekday switch.
        View perWeekday = settings.pagerAdapter.fragments[2].getView().findViewById(R.id.checkbox);
        long t = SystemClock.uptimeMillis();
        // A touch down and a touch up at one point, 50 ms apart, make up a tap on the switch, and
        // that tap is the unsaved change.
        perWeekday.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        perWeekday.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        settings.onBackPressed();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.discard_all_modified_settings), ask.getContentView().getText().toString());
        // Declining closes the dialog but keeps the screen open with its edit still pending, so
        // the second back press below asks again.
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(ask.isShowing());
        assertFalse(settings.isFinishing());
        settings.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(settings.isFinishing());
        // Among all requests the server has logged, none may be a PUT or a POST to the
        // applications path, so accepting the discard sent nothing.
        assertFalse(ZangServer.start().requests().stream().anyMatch(r -> r.startsWith("PUT") || r.startsWith("POST /api/applications")));

        // nothing changed: back leaves at once
        MyNumberSettingsActivity again = Robolectric.buildActivity(MyNumberSettingsActivity.class, settings.getIntent()).setup().get();
        // The dialog count is taken only after the settings have loaded, so a dialog shown while
        // loading is not mistaken for one raised by back.
        assertTrue(TestSupport.waitUntil(() -> again.settingsLoaded));
        int dialogs = ShadowDialog.getShownDialogs().size();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // The count is unchanged, so no dialog was shown for a screen with no edits.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
