/*
 * Marks an unread call log entry as read from its long-press menu, then deletes it the same way.
 * The list must change at once, while the server follows only after the sync service has run. An
 * adapter observer records whether any change notice arrives off the main thread, and this is
 * checked at the end. The row helper waits for the RecyclerView to lay the row out again each
 * time, because the list reloads after syncs.
 */
package me.zang.android.view.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import me.zang.android.TestSupport;
import me.zang.android.view.entity.HistoryItem;
import me.zang.server.ZangServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CallLogReadDeleteTest {

    @Test
    public void marksReadThenDeletesFromTheRowMenuAndTheServerFollows() throws Exception {
        ZangServer server = ZangServer.start();
        CallLogFragment all = MainScreen.callLog(MainScreen.numberPage(MainScreen.open("demo@zang.test", "secret1")), "All");
        int position = 0;
        // Picks the first row that is unread and shows the arrow icon.
        while (all.adapter.getHistoryItem(position).is_read || !all.adapter.getHistoryItem(position).hasArrowIcon) {
            position++;
        }
        String id = all.adapter.getHistoryItem(position).remoteId;
        // The server starts with the record unread, so the later true value comes from this test.
        assertFalse(server.record(id).get("is_read").getAsBoolean());
        // the list's changes reach it on the main thread only
        boolean[] offMain = new boolean[1];
        all.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // The |= keeps any earlier off-main call recorded, even if later calls come on the
                // main thread.
                offMain[0] |= Looper.myLooper() != Looper.getMainLooper();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Range removals go through the same thread check.
                onChanged();
            }
        });

        // the row's menu: details, delete, mark as read
        row(all, position).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // The local item turns read first. The server is then polled, running the queued sync
        // intents on each try until it reports the record as read.
        assertTrue(TestSupport.waitUntil(() -> find(all, id) != null && find(all, id).is_read));
        assertTrue(TestSupport.waitUntil(() -> {
            MainScreen.runSyncService();
            return server.record(id).get("is_read").getAsBoolean();
        }));

        // Menu item 1 is delete, which asks for confirmation; the positive button confirms it.
        row(all, position).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The item leaves the local list, then the server drops the record after a sync.
        assertTrue(TestSupport.waitUntil(() -> find(all, id) == null));
        assertTrue(TestSupport.waitUntil(() -> {
            MainScreen.runSyncService();
            return server.record(id) == null;
        }));
        assertFalse(offMain[0]);
    }

    /** The row once the list has been laid out (it reloads after each sync). */
    private static View row(CallLogFragment page, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the helper
        // polls before using it.
        assertTrue(TestSupport.waitUntil(() -> page.mRecyclerView.mRecyclerView.findViewHolderForAdapterPosition(position) != null));
        return page.mRecyclerView.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Linear search by remoteId; returns null once the row is gone.
     */
    private static HistoryItem find(CallLogFragment page, String id) {
        for (HistoryItem item : page.adapter.getHistoryItems()) {
            if (id.equals(item.remoteId)) {
                return item;
            }
        }
        return null;
    }
}
