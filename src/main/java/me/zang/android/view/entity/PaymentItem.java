/*
 * Holds one payment: remote id, amount and currency, method, and its date as a Date and as
 * strings.
 */
package me.zang.android.view.entity;

import java.util.Date;

public class PaymentItem {
    public String remoteId;
    public Date date;
    public String amount;
    public String currency;
    public String paymentMethod;
    public String date_string;
    public String date_formatted;
}
