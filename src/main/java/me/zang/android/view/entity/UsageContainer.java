/*
 * One page of usage rows, plus hasMore telling whether more exist.
 */
package me.zang.android.view.entity;

import java.util.List;

public class UsageContainer {
    public List<UsageItem> items;
    public boolean hasMore;
}
