// Stand-in for Google Play services (not served): Plus.AccountApi, the first Google account on the device.
package com.google.android.gms.plus;

import android.accounts.AccountManager;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Account {
    Account() {
    }

    public void clearDefaultAccount(GoogleApiClient client) {
    }

    public void revokeAccessAndDisconnect(GoogleApiClient client) {
        // This only disconnects the client. Play services also revokes the access the app was
        // granted.
        client.disconnect();
    }

    public String getAccountName(GoogleApiClient client) {
        android.accounts.Account[] accounts = AccountManager.get(client.getContext())
                .getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0].name : null;
    }
}
