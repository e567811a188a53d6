package me.zang.android.event;

import me.zang.android.view.entity.HistoryItem;

/**
 * Event posted when call log item status changes
 */
public class CallLogItemChanged {

    /**
     * True if call log item deleted
     */
    public boolean deleted;

    /**
     * True if item was changed in call log
     */
    public boolean itemChanged;

    /**
     * Remote ID of the item
     */
    public String remoteID;

    /**
     * Updated call log item
     */
    public HistoryItem historyItem;
}
