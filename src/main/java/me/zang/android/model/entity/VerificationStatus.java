/*
 * Holds the phone and email verification states as strings. @SerializedName maps the m-prefixed
 * fields to the JSON keys "phone" and "email", and plain getters and setters expose them.
 */
package me.zang.android.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The account's verification states, e.g. "verified" or "unverified".
 */
public class VerificationStatus {
    @Expose
    @SerializedName("phone")
    private String mPhone;

    @Expose
    @SerializedName("email")
    private String mEmail;

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }
}
