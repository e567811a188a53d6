// Stand-in for Google Play services Scope (not served): an OAuth scope requested by a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
