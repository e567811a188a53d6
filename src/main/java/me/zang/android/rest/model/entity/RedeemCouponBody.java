/*
 * Request body that carries the coupon token to redeem.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

public class RedeemCouponBody {
    @Expose
    public String token;
}
