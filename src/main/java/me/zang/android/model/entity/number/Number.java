/*
 * A phone number record as exchanged through JSON: id, number, dates, owner, capability flags,
 * per-type notification settings and a routing table. The constructor fills capabilities, an empty
 * notification list and a RoutingTable that already holds one default route, so a new Number has
 * no null sub-objects. The public string constants are the JSON keys used in the @SerializedName
 * annotations.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.util.ObjectHelper;
import me.zang.android.util.StringHelper;

public class Number {
    public Number() {
        capabilities = new NumberCapabilities();
        notifications = new ArrayList<NumberNotification>();
        routingTable = new RoutingTable();
    }

    public static final String OWNER_ID = "owner_id";
    public static final String ID = "id";
    public static final String NUMBER = "number";
    public static final String EXPIRE_DATE = "expire_date";
    public static final String NOTIFICATIONS = "notifications";
    public static final String ROUTING_TABLE = "routing_table";

    @Expose
    @SerializedName(ID)
    public String remoteId;

    @Expose
    public String dateNow;

    @Expose
    public String acquired_date;

    @Expose
    @SerializedName(EXPIRE_DATE)
    public String expireDate;

    @Expose
    @SerializedName(NUMBER)
    public String number;

    @Expose
    @SerializedName("capabilities")
    public NumberCapabilities capabilities;

    @Expose
    @SerializedName(NOTIFICATIONS)
    public List<NumberNotification> notifications;

    @Expose
    @SerializedName(ROUTING_TABLE)
    public RoutingTable routingTable;

    @Expose
    @SerializedName(OWNER_ID)
    public String ownerId;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Number number1 = (Number) o;
        // Two Numbers that differ only in dateNow or acquired_date are equal. The routing table's
        // timezone takes part in the comparison, so copies built on devices with different default
        // time zones compare unequal unless the JSON set that timezone.
        return StringHelper.isEqual(number, number1.number)
                && StringHelper.isEqual(remoteId, number1.remoteId)
                && StringHelper.isEqual(ownerId, number1.ownerId)
                && StringHelper.isEqual(expireDate, number1.expireDate)
                && ObjectHelper.isEqual(notifications, number1.notifications)
                && ObjectHelper.isEqual(capabilities, number1.capabilities)
                && ObjectHelper.isEqual(routingTable, number1.routingTable);
    }
}
