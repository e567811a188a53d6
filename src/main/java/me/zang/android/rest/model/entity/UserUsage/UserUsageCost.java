/*
 * Gson model holding one cost as a float amount with its currency string.
 */
package me.zang.android.rest.model.entity.UserUsage;

import com.google.gson.annotations.Expose;

public class UserUsageCost {

    @Expose
    public float amount;

    @Expose
    public String currency;

}
