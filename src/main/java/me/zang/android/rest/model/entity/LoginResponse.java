/*
 * Maps a token login reply: access and refresh tokens, the token type, and the expires_in count
 * held as a long.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @Expose
    @SerializedName("access_token")
    public String mAccessToken;
    @Expose
    @SerializedName("token_type")
    public String mTokenType;
    @Expose
    @SerializedName("expires_in")
    public long mExpiresIn;
    @Expose
    @SerializedName("refresh_token")
    public String mRefreshToken;

}
