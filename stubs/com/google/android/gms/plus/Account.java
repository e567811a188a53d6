// Stand-in for Google Play services Plus.AccountApi (not served): no account is kept; revoking
// access disconnects the client.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Account {
    Account() {
    }

    public void clearDefaultAccount(GoogleApiClient client) {
    }

    public void revokeAccessAndDisconnect(GoogleApiClient client) {
        client.disconnect();
    }
}
