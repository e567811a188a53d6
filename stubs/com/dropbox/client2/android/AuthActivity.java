// Stand-in for the Dropbox Core SDK v1 (not served): the sign-in screen. It grants the app a token
// at once and closes.
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
    static final String EXTRA_APP_KEY = "app_key";
    static String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = "dropbox-oauth2:" + getIntent().getStringExtra(EXTRA_APP_KEY) + ":" + System.currentTimeMillis();
        finish();
    }
}
