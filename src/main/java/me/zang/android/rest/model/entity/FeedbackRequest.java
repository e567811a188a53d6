/*
 * Request body for sending feedback: the user's name, email, category and text, plus device
 * details.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

/**
 * Feedback Request Body.
 */
public class FeedbackRequest {

    @Expose
    public String name;
    @Expose
    public String lastname;
    @Expose
    public String email;
    @Expose
    public String category;
    @Expose
    public String text;
    @Expose
    public ExtraInfo extra_info;

    /**
     * ExtraInfo is built eagerly, so each new request already carries the device data.
     */
    public FeedbackRequest() {
        extra_info = new ExtraInfo();
    }

}
