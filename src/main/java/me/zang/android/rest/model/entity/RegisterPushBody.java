/*
 * Request body for push registration. Gson reads the private fields directly through @Expose, so
 * the JSON keys are the field names and the getters play no part in it.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

public class RegisterPushBody {

    @Expose
    private String device_id;

    @Expose
    private String notification_version;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getNotification_version() {
        return notification_version;
    }

    public void setNotification_version(String notification_version) {
        this.notification_version = notification_version;
    }
}
