/*
 * Result of a redemption: amount and currency, previous credit, the date as raw text, and a reason
 * id.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

public class RedeemCouponResponse {
    @Expose
    public float amount;
    @Expose
    public String currency;
    @Expose
    public float old_credit;
    @Expose
    public String date;
    @Expose
    public String reason_id;

}
