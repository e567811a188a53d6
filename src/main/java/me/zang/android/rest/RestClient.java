/*
 * Keeps one process-wide set of Retrofit adapters. They share one OkHttp client, one Gson
 * converter and one error handler, and differ only in base URL and request interceptor. Requests
 * through create or getEshopService pass addUserHeaders, which may block to refresh the token
 * through authService. authService uses the client-credential interceptor, so a refresh never runs
 * addUserHeaders again. Every failure from any adapter goes through handleError, which posts
 * EventBus events and returns a RestError or a NoConnectionException.
 */
package me.zang.android.rest;

import android.content.Context;
import android.util.Base64;

import com.alohi.android.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.net.SocketTimeoutException;

import me.zang.android.event.AuthenticationTokenExpired;
import me.zang.android.event.ConnectionTimeout;
import me.zang.android.event.NoConnection;
import me.zang.android.model.TokenProvider;
import me.zang.android.model.entity.AccessToken;
import me.zang.android.rest.exception.NoConnectionException;
import me.zang.android.rest.model.entity.HeadersContract;
import me.zang.android.rest.model.entity.LoginResponse;
import me.zang.android.rest.model.entity.RestError;
import me.zang.android.rest.service.AccountService;
import me.zang.android.rest.service.EshopService;
import me.zang.android.rest.service.GoogleApiService;

import org.greenrobot.eventbus.EventBus;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedString;

/**
 * Builds the Retrofit services. API calls carry the user's bearer token (refreshed first when it
 * is due); the /login calls carry the client credentials. Failures reach callers as RestError.
 */
public class RestClient {

    /**
     * Created lazily by getInstance. Only the first caller's context is kept; later context
     * arguments are ignored.
     */
    private static RestClient instance;

    private final Context context;
    private final RestAdapter apiAdapter;
    private final RestAdapter eshopAdapter;
    private final RestAdapter googleAdapter;
    private final AccountService authService;

    public static RestClient getInstance(Context context) {
        if (instance == null) {
            instance = new RestClient(context);
        }
        return instance;
    }

    private RestClient(Context context) {
        this.context = context;
        // Only @Expose fields are read or written, so every model field that must go over the wire
        // needs that annotation. Dates are parsed and written in the pattern given here.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        GsonConverter converter = new GsonConverter(gson);
        // OkHttp, because HttpURLConnection sends neither PATCH nor a DELETE with a body
        OkClient client = new OkClient(new OkHttpClient()) {
            @Override
            public Response execute(Request request) throws IOException {
                // OkHttp refuses a POST with no body, such as the token refresh
                if (request.getBody() == null && "POST".equals(request.getMethod())) {
                    // Puts an empty string body in place of the missing one, so the request goes
                    // out as a POST with a zero-length body.
                    request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(), new TypedString(""));
                }
                return super.execute(request);
            }
        };

        // The API and shop adapters send the user's token. The google adapter sends only the app
        // headers.
        apiAdapter = build(context.getString(R.string.api_base_url), client, converter, this::addUserHeaders);
        eshopAdapter = build(context.getString(R.string.eshop_base_url), client, converter, this::addUserHeaders);
        googleAdapter = build(context.getString(R.string.google_api_base_url), client, converter, RestClient::addAppHeaders);
        // Uses the same base URL as apiAdapter but sends client credentials. refreshToken goes
        // through this adapter, so a refresh never starts another refresh.
        authService = build(context.getString(R.string.api_base_url), client, converter, RestClient::addClientHeaders)
                .create(AccountService.class);
    }

    private RestAdapter build(String baseUrl, OkClient client, GsonConverter converter, RequestInterceptor interceptor) {
        return new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(client)
                .setConverter(converter)
                .setRequestInterceptor(interceptor)
                .setErrorHandler(this::handleError)
                .build();
    }

    public <T> T create(Class<T> service) {
        return apiAdapter.create(service);
    }

    /**
     * Same as create; kept for callers that use this name.
     */
    public <T> T createService(Class<T> service) {
        return create(service);
    }

    /**
     * Account service for the /login calls, sent with the client credentials instead of a token.
     */
    public AccountService getAuthService() {
        return authService;
    }

    public EshopService getEshopService() {
        // Creates a new service proxy on every call; the adapter behind it is shared.
        return eshopAdapter.create(EshopService.class);
    }

    public GoogleApiService getGoogleApi() {
        return googleAdapter.create(GoogleApiService.class);
    }

    private static void addAppHeaders(RequestInterceptor.RequestFacade request) {
        request.addHeader(HeadersContract.HEADER_APP, HeadersContract.APP);
        request.addHeader(HeadersContract.HEADER_APP_VERSION, HeadersContract.APP_VERSION);
    }

    private static void addClientHeaders(RequestInterceptor.RequestFacade request) {
        addAppHeaders(request);
        String credentials = HeadersContract.CLIENT_ID + ":" + HeadersContract.CLIENT_SECRET;
        // Basic authentication: the base64 of "id:secret". NO_WRAP stops the encoder from adding a
        // line break, which would break the header value.
        request.addHeader(HeadersContract.HEADER_AUTHORIZATION,
                HeadersContract.BASIC_AUTHORIZATION + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
    }

    private void addUserHeaders(RequestInterceptor.RequestFacade request) {
        addAppHeaders(request);
        // Runs on the thread that executes each request, before it is sent. It reads the stored
        // token every time, so a token saved by another request is picked up.
        AccessToken token = TokenProvider.getInstance(context).loadToken();
        if (token.isRefreshNeeded()) {
            // Blocks this request until the refresh finishes. If the refresh fails, the old token
            // comes back and is sent unchanged.
            token = refreshToken();
        }
        // When there is no access token, the request goes out with no Authorization header.
        if (token.getAccessToken() != null) {
            request.addHeader(HeadersContract.HEADER_AUTHORIZATION,
                    HeadersContract.O_AUTH_AUTHENTICATION + token.getAccessToken());
        }
    }

    /**
     * Runs on the caller's thread and waits for the reply. Synchronized so that parallel requests
     * refresh only once; on failure the old token is kept.
     */
    private synchronized AccessToken refreshToken() {
        TokenProvider tokenProvider = TokenProvider.getInstance(context);
        AccessToken token = tokenProvider.loadToken();
        // The token is reloaded and checked again after the lock is taken. A thread that waited
        // while another one refreshed therefore returns the reloaded token, with no second call,
        // once that token no longer needs refreshing.
        if (!token.isRefreshNeeded()) {
            return token;
        }
        try {
            // authService errors also pass through handleError, so a failed refresh arrives here
            // as a RestError. Any other exception goes on to the code that made the request.
            LoginResponse response = authService.refreshLogin(token.getRefreshToken(), HeadersContract.CLIENT_SCOPE)
                    .toBlocking().first();
            // The new token is saved before it is returned, so the next loadToken call can find
            // it.
            token = new AccessToken(response.mTokenType, response.mRefreshToken, response.mAccessToken, response.mExpiresIn);
            tokenProvider.saveToken(token);
        } catch (RestError e) {
            e.printStackTrace();
        }
        return token;
    }

    private Throwable handleError(RetrofitError error) {
        // A network failure always posts an event: ConnectionTimeout for a socket timeout,
        // NoConnection for any other I/O failure.
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            if (error.getCause() instanceof SocketTimeoutException) {
                EventBus.getDefault().post(new ConnectionTimeout());
            } else {
                EventBus.getDefault().post(new NoConnection());
            }
            // The error becomes a NoConnectionException only when the device has no connected
            // network. A network error while connected stays a plain RestError.
            if (!ConnectionManager.isConnected(context)) {
                return new NoConnectionException(error);
            }
        } else if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
            AccessToken token = TokenProvider.getInstance(context).loadToken();
            // a signed-in user whose token ran out; a failed login has no token
            if (token.getAccessToken() != null && token.isExpired()) {
                EventBus.getDefault().post(new AuthenticationTokenExpired());
            }
        }
        return new RestError(error);
    }
}
