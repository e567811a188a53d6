/*
 * Holds one notification channel's on/off flag and its payload, and the constructor pre-fills data
 * so a new object carries an empty NotificationData rather than null.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplicationNotification {
    public ApplicationNotification() {
        data = new NotificationData();
    }

    @Expose
    @SerializedName("enabled")
    public boolean enabled;

    @Expose
    @SerializedName("data")
    public NotificationData data;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApplicationNotification that = (ApplicationNotification) o;

        // Equal when enabled matches and either both data fields are null or
        // this.data.equals(that.data) holds; a null data here against a non-null one is unequal.
        return enabled == that.enabled &&
                !((data == null && that.data != null) ||
                        !(data == null || data.equals(that.data)));
    }
}
