/*
 * Retrofit interface declaring the account, login, push subscription, number, application and
 * storage endpoints. The rest client builds an implementation from it. Methods returning
 * Observable send their request when subscribed, while createAccount and validateEmail deliver
 * results through a Callback instead. Several endpoints fix a query parameter inside the path
 * string, such as the grant type for each login form or dryrun for email validation, and then add
 * further query parameters from their arguments.
 */
package me.zang.android.rest.service;

import java.util.HashMap;

import me.zang.android.model.entity.User;
import me.zang.android.model.entity.number.Extension;
import me.zang.android.model.entity.number.Menu;
import me.zang.android.rest.DELETE_WITH_BODY;
import me.zang.android.rest.model.entity.ChangePasswordRequest;
import me.zang.android.rest.model.entity.EmailValidationResponse;
import me.zang.android.rest.model.entity.FeedbackRequest;
import me.zang.android.rest.model.entity.LoginRequest;
import me.zang.android.rest.model.entity.LoginResponse;
import me.zang.android.rest.model.entity.RegisterPushBody;
import me.zang.android.rest.model.entity.RegisterPushResponse;
import me.zang.android.rest.model.entity.StorageResponse;
import me.zang.android.rest.model.entity.ThirdPartyBody;
import me.zang.android.rest.model.entity.TimeResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import rx.Observable;

public interface AccountService {
    @POST("/accounts")
    void createAccount(@Body User user, Callback<User> callback);

    /**
     * Posts to the same path as createAccount with the dryrun flag added, and reads the reply as
     * an EmailValidationResponse instead of a User.
     */
    @POST("/accounts?dryrun")
    void validateEmail(@Body User user, Callback<EmailValidationResponse> callback);

    @POST("/login?grant_type=3rd_party_token")
    Observable<LoginResponse> loginThirdParty(@Body ThirdPartyBody body);

    /**
     * Both the refresh token and the scope go in the query string, and no request body is sent.
     */
    @POST("/login?grant_type=refresh_token")
    Observable<LoginResponse> refreshLogin(@Query("refresh_token") String refreshToken,
                                           @Query("scope") String scope);

    @GET("/accounts")
    Observable<User> getAccount();

    @PUT("/accounts")
    Observable<User> updateAccount(@Body User user);

    @POST("/forgot_password")
    Observable<User> forgotPassword(@Body User user);

    @POST("/accounts/request_invite")
    Observable<User> requestInvite(@Body User user);

    /**
     * Returns the raw Response, so the caller reads any body itself.
     */
    @GET("/contact_verification?for=phone_verification")
    Observable<Response> requestPhoneVerification(@Query("token") String token,
                                                  @Query("profile") boolean profile);

    /**
     * Shares its path with createMenu, and the type argument is appended as a query parameter.
     */
    @POST("/applications")
    Observable<Extension> createExtension(@Body Extension extension,
                                          @Query(value = "type") String type);

    @POST("/contact_verification?for=phone_verification")
    Observable<Response> requestVerification(@Body User user);

    /**
     * Uses the custom DELETE_WITH_BODY annotation because this delete carries a LoginRequest body.
     */
    @DELETE_WITH_BODY("/numbers/{number}")
    Observable<Object> deleteNumber(@Path("number") String phoneNumber,
                                    @Body LoginRequest request);

    @POST("/applications")
    Observable<Menu> createMenu(@Body Menu menu);

    @GET("/applications/{id}")
    Observable<Menu> getApplication(@Path("id") String id);

    @GET("/timezones")
    Observable<HashMap<String, String[]>> getTimezones();

    @POST("/accounts/change_password?with=old_password")
    Observable<Object> changePassword(@Body ChangePasswordRequest request);

    @POST("/accounts/feedback")
    Observable<Response> sendFeedback(@Body FeedbackRequest request);

    @POST("/login?grant_type=password")
    Observable<LoginResponse> login(@Body LoginRequest request);

    @POST("/push_notification")
    Observable<RegisterPushResponse> registerPush(@Body RegisterPushBody body);

    @DELETE("/push_notification/{subscriber_id}")
    Observable<Object> unregisterPush(@Path("subscriber_id") String subscriber_id);

    @GET("/current_time")
    Observable<TimeResponse> getCurrentTime();

    /**
     * The entity type is written with its full package so it does not clash with java.lang.Number.
     */
    @GET("/numbers/{number}")
    Observable<me.zang.android.model.entity.number.Number> getNumber(@Path("number") String toNumber);

    @PUT("/numbers/{number}")
    Observable<me.zang.android.model.entity.number.Number> updateNumber(@Path("number") String number,
            @Body me.zang.android.model.entity.number.Number updatedNumber);

    /**
     * The raw Response leaves parsing of the number list to the caller.
     */
    @GET("/numbers")
    Observable<Response> getNumbers();

    /**
     * Sends a multipart request whose single part is named file.
     */
    @Multipart
    @POST("/storage")
    Observable<StorageResponse> uploadFile(@Part("file") TypedFile typedFile);

    /**
     * The id path segment is filled from the argument called uri, and file_type goes in the query
     * string.
     */
    @GET("/storage/{id}")
    Observable<Response> getFile(@Path("id") String uri, @Query("file_type") String type);

}
