/*
 * Retrofit interface for the shop endpoints: country and area lookup, credit and deposit history,
 * coupons and charges, number search, usage, carts and rate calculation. Every method returns an
 * Observable, so each request is sent when it is subscribed. Endpoints typed as plain Response
 * leave body parsing to the caller. The usage endpoint returns a string-keyed map of UserUsage
 * records, the same shape UserUsageProvider persists.
 */
package me.zang.android.rest.service;

import java.util.HashMap;

import me.zang.android.model.entity.Credit;
import me.zang.android.rest.model.entity.AvailableCountryResponse;
import me.zang.android.rest.model.entity.CalculateRateResponse;
import me.zang.android.rest.model.entity.Cart;
import me.zang.android.rest.model.entity.ChargeUserBody;
import me.zang.android.rest.model.entity.CreateCartBody;
import me.zang.android.rest.model.entity.CustomNumberResponse;
import me.zang.android.rest.model.entity.DepositResponse;
import me.zang.android.rest.model.entity.RedeemCouponBody;
import me.zang.android.rest.model.entity.RedeemCouponResponse;
import me.zang.android.rest.model.entity.RequirementsResponse;
import me.zang.android.rest.model.entity.ShoppingItem;
import me.zang.android.rest.model.entity.UserUsage.UserUsage;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface EshopService {
    // Get available countries and Areas
    @GET("/available_countries")
    Observable<AvailableCountryResponse> getAvailableCountries();

    /**
     * The raw Response leaves parsing of the area list to the caller.
     */
    @GET("/available_countries/{iso2name}/areas")
    Observable<Response> getAreas(@Path("iso2name") String iso2name);

    @GET("/requirements/{iso2name}")
    Observable<RequirementsResponse> getRequirements(@Path("iso2name") String iso2name);


    // Get user credit and Deposit
    @GET("/current_credit")
    Observable<Credit> getCredit();

    /**
     * The limit is a boxed Integer, so passing null leaves it out of the query, just as with null
     * from or to strings.
     */
    @GET("/deposit")
    Observable<DepositResponse> getDeposit(@Query("from") String from,
                                           @Query("to") String to,
                                           @Query("limit") Integer limit);

    // Redeem coupon code and Charge your credit
    @POST("/redeem")
    Observable<RedeemCouponResponse> redeemCoupon(@Body RedeemCouponBody redeemCouponBody);

    /**
     * Returns the raw Response, so success is judged by the caller from the status or body.
     */
    @POST("/charge")
    Observable<Response> charge(@Body ChargeUserBody body);


    // Get random and custom number for shopping
    @GET("/number/random")
    Observable<ShoppingItem> getRandomNumber(@Query("country_code") String countryCode,
                                             @Query("area_code") String areaCode);

    /**
     * Like getRandomNumber, but adds contains to the query and returns a CustomNumberResponse
     * rather than a single ShoppingItem.
     */
    @GET("/number/custom")
    Observable<CustomNumberResponse> getCustomNumber(@Query("country_code") String countryCode,
                                                     @Query("area_code") String areaCode,
                                                     @Query("contains") String contains);

    /**
     * Uses the same response type as the custom search, but with no contains filter.
     */
    @GET("/number/golden")
    Observable<CustomNumberResponse> getGoldenNumber(@Query("country_code") String countryCode,
                                                     @Query("area_code") String areaCode);

    /**
     * The returned map can be passed, after copying into a TreeMap, to
     * UserUsageProvider.saveUserUsages.
     */
    @GET("/user_usage")
    Observable<HashMap<String, UserUsage>> getUserUsage(@Query("from") String from,
                                                        @Query("to") String to);

	@POST("/carts")
    Observable<Cart> createCart(@Body CreateCartBody createCartBody);

    /**
     * Both source and destination go as query parameters.
     */
    @GET("/calculate_rate")
    Observable<CalculateRateResponse> calculateRate(@Query("source") String source,
                                                        @Query("destination") String destination);
}
