/*
 * Reply to push registration. Its one private field, subscriber_id, is filled by Gson and read
 * through the getter.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

public class RegisterPushResponse {

    @Expose
    private String subscriber_id;

    public String getSubscriber_id() {
        return subscriber_id;
    }

    public void setSubscriber_id(String subscriber_id) {
        this.subscriber_id = subscriber_id;
    }
}
