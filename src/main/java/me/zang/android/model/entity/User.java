/*
 * Holds a user's account data as mapped to and from JSON by Gson. @SerializedName ties a field to
 * a JSON key, and fields marked @Expose are the ones Gson keeps when it is set to require that
 * mark; links and mCountry lack it and are only reached through their setters. Beyond the
 * constructors, each method reads or replaces a single field.
 */
package me.zang.android.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.zang.android.rest.model.entity.ExtraInfo;

public class User {
    private String links;

    @Expose
    @SerializedName("id")
    private String mRemoteId;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("lastname")
    private String mLastName;

    @Expose
    @SerializedName("email")
    private String mEmail;

    @Expose
    @SerializedName("password")
    private String mPassword;

    @Expose
    @SerializedName("status")
    private String mStatus;

    @Expose
    @SerializedName("phone")
    private String mPhoneNumber;

    @Expose
    @SerializedName("profile_image")
    private String mProfileImage;

    @Expose
    @SerializedName("verification_status")
    private VerificationStatus mVerificationStatus;

    @Expose
    @SerializedName("credit")
    private Credit mCredit;

    /**
     * Not exposed either; it is set only through setCountry.
     */
    private Country mCountry;

    @Expose
    private String creation_date;

    /**
     * Public with no getter or setter; its JSON key is extra_info.
     */
    @Expose
    public ExtraInfo extra_info;

    /**
     * Leaves every field null, giving an empty user for Gson or the setters to fill.
     */
    public User() {}

    /**
     * Sets only name, last name, email and password; the remote id, status and the remaining
     * fields stay null until set.
     */
    public User(String name, String lastName, String email, String password) {
        mName = name;
        mLastName = lastName;
        mEmail = email;
        mPassword = password;
    }

    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        mCountry = country;
    }

    public String getRemoteId() {
        return mRemoteId;
    }

    public void setRemoteId(String remoteId) {
        mRemoteId = remoteId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getProfileImage() {
        return mProfileImage;
    }

    public void setProfileImage(String profileImage) {
        mProfileImage = profileImage;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public VerificationStatus getVerificationStatus() {
        return mVerificationStatus;
    }

    public void setVerificationStatus(VerificationStatus verificationStatus) {
        mVerificationStatus = verificationStatus;
    }

    public Credit getCredit() {
        return mCredit;
    }

    public void setCredit(Credit credit) {
        mCredit = credit;
    }

    public String getCreationDate() {
        return creation_date;
    }

    public void setCreationDate(String creationDate) {
        creation_date = creationDate;
    }

}
