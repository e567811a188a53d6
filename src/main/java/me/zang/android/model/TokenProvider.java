/*
 * Persists an AccessToken as separate keys in the "User" preferences file, the same file
 * NumberSettingProvider uses, and rebuilds a token from those keys. A single shared instance keeps
 * the context it was first created with.
 */
package me.zang.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import me.zang.android.model.entity.AccessToken;

public class TokenProvider {


    private static Context context;
    private static TokenProvider instance = null;

    public static TokenProvider getInstance(Context context) {
        if (instance == null) {
            instance = new TokenProvider(context);
        }
        return instance;
    }

    /**
     * Constructor
     */

    private TokenProvider(Context context) {
        this.context = context;
    }

    /**
     * Save method
     */
    public boolean saveToken(AccessToken token) {

        SharedPreferences.Editor editor;
        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);

        editor = preferences.edit();
        editor.putString("access_token", token.getAccessToken());
        editor.putString("refresh_token", token.getRefreshToken());
        editor.putString("token_type", token.getTokenType());
        editor.putLong("expires_in", token.getExpiresIn());
        // getDateCreated must be non-null; the date is stored as epoch milliseconds.
        editor.putLong("date_created", token.getDateCreated().getTime());
        editor.putBoolean("isDirty", token.isDirty());
        editor.apply();

        return true;
    }

    /**
     * Load method
     */
    public AccessToken loadToken() {

        SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);

        // Never returns null: missing keys give null strings, an expiry of 0, a creation date at
        // the epoch, and false for dirty.
        AccessToken token = new AccessToken();
        token.setAccessToken(preferences.getString("access_token", null));
        token.setRefreshToken(preferences.getString("refresh_token", null));
        token.setTokenType(preferences.getString("token_type", null));
        token.setExpiresIn(preferences.getLong("expires_in", 0));
        token.setDateCreated(new Date(preferences.getLong("date_created", 0L)));
        token.setTokenDirty(preferences.getBoolean("isDirty", false));

        return token;
    }

    public boolean hasAccessToken() {
        // Each loadToken call reads the preferences again, so this reads them up to three times.
        // loadToken never returns null, so the result depends only on whether the access token is
        // non-null and non-empty.
        return ((loadToken() != null) &&
                (loadToken().getAccessToken() != null) &&
                (!loadToken().getAccessToken().equals("")));
    }
}
