/*
 * Reproduces scrolling a chat thread down from its very top while older texts are being fetched.
 * The sticky date header must still show today's label afterwards. Twelve texts from one sender
 * are seeded, read back from the first history page and passed to ChatActivity, much as the call
 * log would pass them. The scroll sequence follows the main looper's timing: first the delayed
 * scroll to the selected text, then a jump to the top, then small scrolls downward.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alohi.android.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.android.controller.CallLogManager;
import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.HistoryRecord;
import me.zang.android.rest.model.entity.HistoryResponse;
import me.zang.android.util.DateUtils;
import me.zang.android.view.entity.HistoryItem;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class ChatStickyDateTest {
    /**
     * A sender distinct from the other chat test, so its texts are told apart from anything else
     * the server holds.
     */
    private static final String FROM = "+15557770042";

    @Test
    public void theDateStaysOnTopWhenTheThreadIsScrolledDownFromItsTop() throws Exception {
        ZangServer server = ZangServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Twelve SMS records from one sender, each with its own text body.
        for (int i = 0; i < 12; i++) {
            JsonObject text = new JsonObject();
            text.addProperty("text", "Text " + i);
            server.addRecord("+12025551230", FROM, AppTypeContract.APP_TYPE_SMS, text);
        }
        TestSupport.await(AccountManager.getInstance(app).login("demo@zang.test", "secret1")).assertNoErrors();
        HistoryResponse page = TestSupport.await(CallLogManager.getInstance(app)
                .getHistory("+12025551230", null, AppTypeContract.APP_TYPE_ALL, null, null)).getOnNextEvents().get(0);
        // as CallLogFragment.openItem hands the sender's texts to the chat
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        List<HistoryItem> texts = new ArrayList<>();
        for (HistoryRecord record : page.embedded.records) {
            HistoryItem item = gson.fromJson(gson.toJson(record), HistoryItem.class);
            item.date = DateUtils.parseUtc(item.stringDate, "yyyy-MM-dd HH:mm:ss");
            // Unlike the other chat test, every record from the sender is kept, because all seeded
            // records here are texts.
            if (FROM.equals(item.from)) {
                texts.add(item);
            }
        }
        Intent start = new Intent(app, ChatActivity.class)
                .putExtra("chatMessageItems", gson.toJson(texts))
                .putExtra("chatMessageSelectedItemId", texts.get(0).remoteId)
                .putExtra("Intractable", false)
                .putExtra("Title", FROM);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, start).setup().get();
        StickyListHeadersListView list = (StickyListHeadersListView) chat.findViewById(R.id.lst_chat_messages);

        // once the chat has scrolled to the selected text: up to the top, where older texts are
        // asked for, and while they come a little down, where the loading row has no date above
        // it, and on down past the first text
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Runs only after the one-second idle, so the chat's own scroll to the selected text
        // cannot undo this jump to the top.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // First a 5-pixel step, landing where the loading row is at the top with no date header
        // above it. Then ten 30-pixel steps, 300 pixels in all, go past the first text.
        list.getWrappedList().scrollListBy(5);
        for (int i = 0; i < 10; i++) {
            list.getWrappedList().scrollListBy(30);
        }
        // After all the scrolling, a view in the list must still show the today label.
        assertTrue(TestSupport.shows(list, app.getString(R.string.today)));
    }
}
