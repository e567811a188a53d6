/*
 * Per-type notification switches of a number: a type string plus email and push flags; with no
 * constructor setting defaults, type starts null and both flags false.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.zang.android.util.StringHelper;

public class NumberNotification {
    @Expose
    @SerializedName("type")
    public String type;

    /**
     * Here the JSON key email holds a boolean, unlike ApplicationNotifications, where email is an
     * object.
     */
    @Expose
    @SerializedName("email")
    public boolean email;

    @Expose
    @SerializedName("push_notification")
    public boolean pushNotification;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NumberNotification that = (NumberNotification) o;
        return StringHelper.isEqual(type, that.type)
                && email == that.email
                && pushNotification == that.pushNotification;
    }

}
