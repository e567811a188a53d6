/*
 * String constants for four groups: network errors, fax service statuses, coupon errors and phone
 * validation errors. GENERAL_ERROR is display text and the HTTP entries are status strings; the
 * rest are snake_case codes. Fields above the phone group are static but not final, so any code
 * can reassign them at runtime. The phone group is final compile-time constants, which the
 * compiler copies into each caller.
 */
package me.zang.android.rest.model.entity;

public class ErrorContract {

    //Network Errors
    public static String GENERAL_ERROR = "Sorry. Something went wrong"; //TODO: localization

    public static String VALIDATION_ERROR_ALREADY_REGISTERED = "already_registered";
    public static String VALIDATION_ERROR_ALREADY_REQUESTED = "already_requested";

    public static String AUTHORIZATION_ERROR = "401 UNAUTHORIZED";

    public static String NOT_FOUND_ERROR = "404 NOT FOUND";

    /**
     * Holds only the status digits, while AUTHORIZATION_ERROR also includes the reason phrase.
     */
    public static String AUTHORIZATION_ERROR_INVALID_CREDENTIAL = "401";

    public static String CHARGE_ERROR = "charge_error";
    public static String PURCHASE_ERROR = "purchase_error";
    public static String PURCHASE_CONFIG_ERROR = "purchase_config_error";
    public static String ADD_NUMBER_ERROR = "add_number_error";

    public static String CART_DOES_NOT_EXIST = "cart_does_not_exist";

    //Fax Service statuses
    public static String FAX_STATUS_SUCCESS = "success";
    /**
     * Spelling such as "transmited" and "partialy" is part of the value, so an equality check
     * against these strings needs it exactly as written.
     */
    public static String FAX_STATUS_NO_FAX_TRANSMITED = "no_fax_transmited";
    public static String FAX_STATUS_PARTIALY_RECEIVED = "partialy_received";
    public static String FAX_STATUS_FAIL_TO_RECEIVE = "fail_to_receive";

    //Coupon errors
    public static String COUPON_DOES_NOT_EXIST = "coupon_does_not_exist";
    public static String COUPON_IS_EXPIRED = "coupon_is_expired";
    public static String COUPON_IS_USED = "coupon_is_used";


    //Phone Validation Errors
    public static final String ZANG_PHONE = "zang_phone";
    public static final String FAKE_PHONE = "fake_phone";
    public static final String QUOTA_MAX_TRY_IN_MONTH_LIMIT_REACHED = "quota_max_try_in_month_limit_reached";
    public static final String QUOTA_MAXIMUM_NUMBER_OF_TRIES_REACHED = "quota_maximum_number_of_tries_reached";
    public static final String DUPLICATED_PHONE = "duplicated_phone";
    public static final String QUOTA_TIME_LIMIT_REACHED = "quota_time_limit_reached";
    public static final String INVALID_TOKEN = "invalid_token";
    public static final String QUOTA_USING_DIFFERENT_PHONES_LIMIT_REACHED = "quota_using_different_phones_limit_reached";
    public static final String UNSATISFIED_REQUIREMENTS = "unsatisfied_requirements";
    public static final String UNVERIFIED = "unverified";
}
