/*
 * Builds a chat thread the way the call log would and checks its ordering and its lazy loading of
 * older texts. The test server is seeded so that only two of the sender's texts fall on the first
 * history page. Those texts are converted to chat items and passed to ChatActivity as JSON extras,
 * with one of them marked selected. Scrolling to the top should pull in the third, older text. The
 * three texts must then sit in date order with only the selected one flagged. Once the screen is
 * destroyed, its adapter must be off the EventBus.
 */
package me.zang.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alohi.android.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.TestSupport;
import me.zang.android.controller.AccountManager;
import me.zang.android.controller.CallLogManager;
import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.model.entity.HistoryRecord;
import me.zang.android.rest.model.entity.HistoryResponse;
import me.zang.android.util.DateUtils;
import me.zang.android.view.adapter.ChatMessageAdapter;
import me.zang.android.view.entity.ChatMessageItem;
import me.zang.android.view.entity.HistoryItem;
import me.zang.server.ZangServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * The sender whose texts make up the thread. Both the filter below and the screen title use
     * it.
     */
    private static final String FROM = "+15557770001";

    @Test
    public void showsTheThreadInDateOrderAndLoadsOlderTextsAtTheTop() throws Exception {
        ZangServer server = ZangServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // newer calls push the sender's oldest seed text off the call log's first page
        JsonObject call = new JsonObject();
        call.addProperty("forwarded_to", "+15557654321");
        // Eleven forward records from another number, carrying the forwarded_to property, fill the
        // front of the history page.
        for (int i = 0; i < 11; i++) {
            server.addRecord("+12025551230", "+15557770009", AppTypeContract.APP_TYPE_FORWARD, call);
        }
        // The history request needs a logged-in account, so the login must succeed first.
        TestSupport.await(AccountManager.getInstance(app).login("demo@zang.test", "secret1")).assertNoErrors();
        HistoryResponse page = TestSupport.await(CallLogManager.getInstance(app)
                .getHistory("+12025551230", null, AppTypeContract.APP_TYPE_ALL, null, null)).getOnNextEvents().get(0);

        // as CallLogHelper converts the records and CallLogFragment.openItem picks the sender's texts
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        List<HistoryItem> texts = new ArrayList<>();
        for (HistoryRecord record : page.embedded.records) {
            // A JSON round trip limited to @Expose fields copies the record's exposed fields into
            // a HistoryItem.
            HistoryItem item = gson.fromJson(gson.toJson(record), HistoryItem.class);
            // The parsed date is set from the string form, read as UTC with this pattern.
            item.date = DateUtils.parseUtc(item.stringDate, "yyyy-MM-dd HH:mm:ss");
            // A record counts as a text when it comes from the sender and its last track has the
            // SMS type.
            if (FROM.equals(item.from) && AppTypeContract.APP_TYPE_SMS.equals(item.tracks.get(item.tracks.size() - 1).type)) {
                texts.add(item);
            }
        }
        // Only two of the sender's texts fit on the first page. The third has to come from the
        // chat's own request for older texts.
        assertEquals(2, texts.size());
        // The first text in page order. It later ends at position 3, the newest slot, so the page
        // lists newest first.
        String selected = texts.get(0).remoteId;
        Intent start = new Intent(app, ChatActivity.class)
                .putExtra("chatMessageItems", gson.toJson(texts))
                .putExtra("chatMessageSelectedItemId", selected)
                .putExtra("Intractable", false)
                .putExtra("Title", FROM);
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, start).setup();
        ChatActivity chat = screen.get();
        assertEquals(FROM, chat.getSupportActionBar().getTitle());
        assertEquals(View.GONE, chat.findViewById(R.id.bottom_container).getVisibility());

        StickyListHeadersListView list = (StickyListHeadersListView) chat.findViewById(R.id.lst_chat_messages);
        // Reaching the top of the list is what makes the chat ask for older texts.
        list.setSelection(0);
        List<ChatMessageItem> items = ((ChatMessageAdapter) list.getAdapter()).getItems();
        // Polls until the list holds four items. Position 0 is not checked by text, and positions
        // 1 to 3 hold the three texts, oldest first.
        assertTrue(TestSupport.waitUntil(() -> items.size() == 4));
        assertEquals("Hi, is this the support line?", items.get(1).messageText);
        assertEquals("I'd like to book a visit for Tuesday.", items.get(2).messageText);
        assertEquals("Any news about Tuesday?", items.get(3).messageText);
        // Only the item whose remoteId equals the selected id may carry the selected flag.
        for (int i = 1; i < 4; i++) {
            assertEquals(items.get(i).remoteId.equals(selected), items.get(i).selected);
        }
        assertEquals(3, ((ChatMessageAdapter) list.getAdapter()).findSelectedPosition());

        // closed, the screen's list no longer listens for contacts
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(list.getAdapter()));
    }
}
