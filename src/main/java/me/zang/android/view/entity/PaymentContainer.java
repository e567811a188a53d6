/*
 * One page of payments, plus hasMore telling whether more exist.
 */
package me.zang.android.view.entity;

import java.util.List;

public class PaymentContainer {
    public List<PaymentItem> items;
    public boolean hasMore;
}
