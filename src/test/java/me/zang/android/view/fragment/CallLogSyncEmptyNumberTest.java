/*
 * Checks that queuing a sync for an empty number alongside the account's own number does not block
 * later syncs. After both queued syncs are run, marking an unread row as read from its menu must
 * still reach the server once the sync service runs again.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.MaterialDialog;

import me.zang.android.TestSupport;
import me.zang.android.service.SyncService;
import me.zang.android.view.activity.MainActivity;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CallLogSyncEmptyNumberTest {

    @Test
    public void aSyncWithAnEmptyNumberInItStillLetsAReadReachTheServer() throws Exception {
        ZangServer server = ZangServer.start();
        MainActivity main = MainScreen.open("demo@zang.test", "secret1");
        CallLogFragment all = MainScreen.callLog(MainScreen.numberPage(main), "All");
        // queued next to the account's number, which the login queued
        SyncService.startSync(main, "");
        // Runs both queued intents, in order, on one service instance.
        MainScreen.runSyncService();

        int position = 0;
        while (all.adapter.getHistoryItem(position).is_read || !all.adapter.getHistoryItem(position).hasArrowIcon) {
            position++;
        }
        String id = all.adapter.getHistoryItem(position).remoteId;
        // Copied to an effectively final local so the lambda can use it.
        int row = position;
        assertTrue(TestSupport.waitUntil(() -> all.mRecyclerView.mRecyclerView.findViewHolderForAdapterPosition(row) != null));
        all.mRecyclerView.mRecyclerView.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Each poll runs whatever sync intents are queued by then, until the server shows the
        // record as read.
        assertTrue(TestSupport.waitUntil(() -> {
            MainScreen.runSyncService();
            return server.record(id).get("is_read").getAsBoolean();
        }));
    }
}
