/*
 * Groups the email, push and SMS channel settings of an extension's notifications; no constructor
 * fills them, so each stays null after construction or when the JSON omits its key.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplicationNotifications {
    @Expose
    @SerializedName("email")
    public ApplicationNotification email;

    @Expose
    @SerializedName("push_notification")
    public ApplicationNotification pushNotification;

    @Expose
    @SerializedName("sms")
    public ApplicationNotification sms;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApplicationNotifications that = (ApplicationNotifications) o;
        // Each channel gets the same null-safe test: both null match, null against non-null fails,
        // and otherwise ApplicationNotification.equals decides; the first mismatch returns false
        // without checking the later channels.
        if ((email == null && that.email != null) ||
                !(email == null || email.equals(that.email))) {
            return false;
        }
        if ((pushNotification == null && that.pushNotification != null) ||
                !(pushNotification == null || pushNotification.equals(that.pushNotification))) {
            return false;
        }
        return !((sms == null && that.sms != null) ||
                !(sms == null || sms.equals(that.sms)));
    }
}
