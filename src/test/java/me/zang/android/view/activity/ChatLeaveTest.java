/*
 * Checks that a chat closed right after it opens survives its delayed scroll. The screen is
 * started with only a title, run through its whole lifecycle, and then the main looper is advanced
 * past the scroll's due time. The test passes when nothing throws.
 */
package me.zang.android.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatLeaveTest {

    @Test
    public void leavingTheChatWithinASecondDoesNotCrash() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("Title", "+15557770001");
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, start).setup();
        // The screen is destroyed before the looper runs the scroll posted for one second later.
        // The next line then lets that scroll fire on a destroyed screen.
        chat.pause().stop().destroy();
        // the list's scroll was due 1 s after the screen was shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
