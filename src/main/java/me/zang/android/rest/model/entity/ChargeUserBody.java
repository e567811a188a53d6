/*
 * Single-field request body; cart_id is sent under that exact key.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

public class ChargeUserBody {
    @Expose
    public String cart_id;
}
