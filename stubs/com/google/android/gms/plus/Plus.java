// Stand-in for Google Play services Google+ entry point (not served): the API key and the account calls.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {
    public static final Api API = new Api();
    public static final Account AccountApi = new Account();

    private Plus() {
    }
}
