/*
 * Checks that changes made by another client reach this device through sync. A mark-as-read and a
 * delete are posted through the REST SyncService, then the app's sync service is run, and both the
 * list and the unread badge on the first main tab must follow. The first unread item is marked
 * read and the second unread item is deleted.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.alohi.android.R;

import java.util.Arrays;

import me.zang.android.TestSupport;
import me.zang.android.ZangApp;
import me.zang.android.rest.model.entity.sync.callHistory.CallHistoryEvent;
import me.zang.android.rest.service.SyncService;
import me.zang.android.view.activity.MainActivity;
import me.zang.android.view.entity.HistoryItem;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallLogSyncTest {

    @Test
    public void aReadAndADeleteMadeElsewhereReachTheListAndTheBadgeBySync() throws Exception {
        ZangServer.start();
        MainActivity main = MainScreen.open("demo@zang.test", "secret1");
        CallLogFragment all = MainScreen.callLog(MainScreen.numberPage(main), "All");
        String read = null;
        String deleted = null;
        for (HistoryItem item : all.adapter.getHistoryItems()) {
            if (!item.is_read) {
                // Worked through the loop: the first unread item sets read; the second sets
                // deleted, since read is then set and deleted still null; later items change
                // nothing. This line must come before the next one, or the first item would also
                // become deleted.
                deleted = read != null && deleted == null ? item.remoteId : deleted;
                read = read == null ? item.remoteId : read;
            }
        }

        // another device of the account
        ZangApp.getRestClient().create(SyncService.class).syncHistory(Arrays.asList(
                event(CallHistoryEvent.Operation.MARK_AS_READ, read), event(CallHistoryEvent.Operation.DELETE, deleted)));
        // The posted events change only the server until this runs the queued sync intents.
        MainScreen.runSyncService();
        // Effectively final copies for the lambda.
        String readId = read;
        String deletedId = deleted;
        // The deleted item must be gone, and the read item must still be present and marked read.
        assertTrue(TestSupport.waitUntil(() -> find(all, deletedId) == null && find(all, readId) != null && find(all, readId).is_read));
        // 6 unread in the seed, 4 now
        TextView badge = (TextView) ((TabLayout) main.findViewById(R.id.mainTabLayout)).getTabAt(0).getCustomView().findViewById(R.id.img_unread_badge);
        // One item read and one deleted leave two fewer unread, 6 − 2 = 4.
        assertTrue(TestSupport.waitUntil(() -> "4".equals(badge.getText().toString())));
    }

    /**
     * Builds an event from the operation's value, with the record id as its path.
     */
    private static CallHistoryEvent event(CallHistoryEvent.Operation op, String id) {
        CallHistoryEvent event = new CallHistoryEvent();
        event.setOp(op.getValue());
        event.setPath(id);
        return event;
    }

    private static HistoryItem find(CallLogFragment page, String id) {
        for (HistoryItem item : page.adapter.getHistoryItems()) {
            if (id.equals(item.remoteId)) {
                return item;
            }
        }
        return null;
    }
}
