/*
 * One page of history items, plus hasMore telling whether more exist.
 */
package me.zang.android.view.entity;

import java.util.List;

public class HistoryContainer {
    public List<HistoryItem> items;
    public boolean hasMore;
}
