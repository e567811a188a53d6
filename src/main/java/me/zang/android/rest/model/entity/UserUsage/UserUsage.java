/*
 * Gson model for one usage record. Each exposed field is a list of amount-and-currency costs for
 * one charge category. The shop service returns these records, and UserUsageProvider caches them.
 */
package me.zang.android.rest.model.entity.UserUsage;

import com.google.gson.annotations.Expose;

import java.util.List;

public class UserUsage {

    @Expose
    public List<UserUsageCost> incoming_cost;

    @Expose
    public List<UserUsageCost> outgoing_cost;

    @Expose
    public List<UserUsageCost> custom_price;

    @Expose
    public List<UserUsageCost> new_monthly_fee;

    @Expose
    public List<UserUsageCost> golden_price;

    @Expose
    public List<UserUsageCost> sms_cost;

    @Expose
    public List<UserUsageCost> recharge_monthly_fee;


}
