/*
 * Holds an access and refresh token pair read by Gson and works out from its creation time whether
 * it should be refreshed or treated as expired. Both checks scale expires_in: a refresh falls due
 * at 80% of the lifetime and expiry at 90%. A token counts as dirty when it is flagged so or when
 * it has no access token.
 */
package me.zang.android.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.zang.android.util.Logger;

public class AccessToken {
    @Expose
    @SerializedName("token_type")
    private String mTokenType;

    @Expose
    @SerializedName("refresh_token")
    private String mRefreshToken;

    @Expose
    @SerializedName("access_token")
    private String mAccessToken;

    @Expose
    @SerializedName("expires_in")
    private long mExpiresIn;

    /**
     * Has no SerializedName, so Gson uses the field name; the four-argument constructor stamps it
     * with the current time.
     */
    @Expose
    private Date mDateCreated;

    private boolean tokenDirty;

    public AccessToken(String tokenType,
                       String refreshToken,
                       String accessToken,
                       long expiresIn) {
        super();
        mTokenType = tokenType;
        mRefreshToken = refreshToken;
        mAccessToken = accessToken;
        mExpiresIn = expiresIn;
        mDateCreated = new Date();
    }

    public AccessToken() {
        super();
    }

    /**
     * Checks if the access token has expired (should be renewed)
     */
    public boolean isExpired() {
        // Without a creation date diff stays 0 and the token is reported as not expired. Example:
        // expires_in 3600 gives a threshold of 3,240,000 ms, so 55 minutes after creation diff is
        // negative and this returns true.
        long diff = 0;
        if(mDateCreated != null) {
            Date now = new Date();
            long expireDate = mDateCreated.getTime() + getExpiredThreshold();
            diff = expireDate - now.getTime();
        }

        return diff < 0;
    }

    public boolean isRefreshNeeded() {
        long refreshTime = 0;
        long expireTime = 0;
        if(mDateCreated != null) {
            Date now = new Date();
            refreshTime = mDateCreated.getTime() + getRefreshThreshold();
            expireTime = mDateCreated.getTime() + getExpiredThreshold();

            refreshTime = refreshTime - now.getTime();
            expireTime = expireTime - now.getTime();

            Logger.debug("refreshToken", "refreshTime diff: " + (TimeUnit.MILLISECONDS.toSeconds(refreshTime)) + " Refresh Needed: " + (refreshTime < 0 && expireTime >=0));
            Logger.debug("refreshToken", "expireTime  diff: " + TimeUnit.MILLISECONDS.toSeconds(expireTime));
        }

        // True only between 80% and 90% of the lifetime: for expires_in 3600, from just after 48
        // minutes up to 54 minutes after creation. Past 90% it is false because expiry takes over,
        // and with no creation date both values stay 0, which also gives false.
        return !(refreshTime >= 0 || expireTime < 0);
    }

    private long getRefreshThreshold() {
        // Converts seconds to milliseconds before scaling, so 3600 gives 2,880,000.
        return (TimeUnit.SECONDS.toMillis(mExpiresIn) * 8) / 10;
    }
    private long getExpiredThreshold() {
        return (TimeUnit.SECONDS.toMillis(mExpiresIn) * 9) / 10;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public void setTokenType(String tokenType) {
        mTokenType = tokenType;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        mExpiresIn = expiresIn;
    }

    public boolean isDirty() {
        // A missing access token counts as dirty even when the flag is false.
        return  tokenDirty || mAccessToken == null;
    }

    public void setTokenDirty(boolean tokenDirty) {
        this.tokenDirty = tokenDirty;
    }

    public Date getDateCreated() {
        return mDateCreated;
    }


    public void setDateCreated(Date dateCreated) {
        mDateCreated = dateCreated;
    }

}
