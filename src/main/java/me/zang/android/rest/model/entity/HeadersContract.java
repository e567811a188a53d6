/*
 * Names and values for request headers: client credentials and scope, auth scheme prefixes, and
 * the app identity strings. All fields are static, so the class is used without instances.
 */
package me.zang.android.rest.model.entity;

import com.alohi.android.R;

import me.zang.android.ZangApp;

public class HeadersContract {

    public final static String CLIENT_ID = "YOUR_CLIENT_ID";
    public final static String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public final static String CLIENT_SCOPE = "all";

    public final static String HEADER_CLIENT_SECRET = "client_secret";
    public final static String HEADER_CLIENT_ID = "client_id";
    public final static String HEADER_AUTHORIZATION = "Authorization";
    public final static String HEADER_X_ZANG_CLIENT_ID = "x-zang-client-id";
    public final static String HEADER_AUTHORIZATION_FAKE = "Authorization_FAKE";

    /**
     * Both prefixes end in a space so that a credential can be appended directly, as in "Bearer "
     * + token.
     */
    public final static String BASIC_AUTHORIZATION = "Basic ";
    public final static String O_AUTH_AUTHENTICATION = "Bearer ";

    public static final String HEADER_APP = "x-zang-app";
    public static final String HEADER_APP_VERSION = "x-zang-app-version";

    /**
     * Not a compile-time constant, so it is computed when the class initializes, on first use of
     * this field. ZangApp must be ready by then. toLowerCase() with no Locale argument follows the
     * default locale.
     */
    public static final String APP = "platform=android;version=1.0.7;appname="
            + ZangApp.getInstance().getString(R.string.app_name).toLowerCase();
    public static final String APP_VERSION = "android 1.0.7";

}
