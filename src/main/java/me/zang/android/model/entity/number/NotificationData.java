/*
 * Carries the addresses a notification goes to, as a String array under the JSON key addresses.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class NotificationData {
    public NotificationData() {

    }

    @Expose
    @SerializedName("addresses")
    public String[] addresses;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationData that = (NotificationData) o;

        // Both null match; otherwise Arrays.equals compares length and each element in order, so
        // {"a","b"} and {"b","a"} differ.
        return (addresses == null && that.addresses == null)
                || (addresses != null && Arrays.equals(addresses, that.addresses));

    }
}
