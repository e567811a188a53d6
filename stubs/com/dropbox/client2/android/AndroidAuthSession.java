// Stand-in for the Dropbox Core SDK v1 (not served): the OAuth 2 session. Signing in opens the
// stand-in AuthActivity, which grants a token at once; the caller takes it up when it resumes.
package com.dropbox.client2.android;

import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AppKeyPair;

public class AndroidAuthSession {
    private final AppKeyPair appKeyPair;
    private String accessToken;

    public AndroidAuthSession(AppKeyPair appKeyPair) {
        this.appKeyPair = appKeyPair;
    }

    public void startOAuth2Authentication(Context context) {
        AuthActivity.result = null;
        context.startActivity(new Intent(context, AuthActivity.class).putExtra(AuthActivity.EXTRA_APP_KEY, appKeyPair.key));
    }

    public boolean authenticationSuccessful() {
        return AuthActivity.result != null;
    }

    public void finishAuthentication() throws IllegalStateException {
        if (AuthActivity.result == null) {
            throw new IllegalStateException("Not authenticated");
        }
        accessToken = AuthActivity.result;
        AuthActivity.result = null;
    }

    public String getOAuth2AccessToken() {
        return accessToken;
    }

    public void setOAuth2AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isLinked() {
        return accessToken != null;
    }
}
