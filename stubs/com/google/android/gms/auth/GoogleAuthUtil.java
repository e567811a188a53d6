// Stand-in for Google Play services (not served): a device account's OAuth token, "google-oauth:" + its name.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /**
     * Ignores scope and never throws, unlike the real call.
     */
    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        return "google-oauth:" + account.name;
    }
}
