/*
 * Holds the country and number state for a phone-verification flow and exposes it through one
 * shared instance. The selected country starts from detectCountry() and is then read by
 * formatting, validation and the SMS-token request, so changing it changes how later raw input is
 * parsed. requestSmsToken() turns the input into E.164 form, keeps that in normalizedNumber and
 * posts it through AccountService, mapping the HTTP reply to a GetSMSTokenResponse or a
 * GENERAL_ERROR failure. getValidationError() combines isValidNumber() and validateNumber() into a
 * message for display, or null when the number is valid.
 */
package me.zang.android.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alohi.android.R;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.List;

import me.zang.android.ZangApp;
import me.zang.android.model.UserProvider;
import me.zang.android.model.entity.Country;
import me.zang.android.model.entity.User;
import me.zang.android.model.entity.number.PhoneNumber;
import me.zang.android.rest.model.entity.ErrorContract;
import me.zang.android.rest.model.entity.GetSMSTokenResponse;
import me.zang.android.rest.service.AccountService;
import me.zang.android.util.PhoneNumberUtils;

import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;

import rx.Observable;

public class PhoneVerificationManager {

    /**
     * Region used to read numbers typed without a country code; set at construction, by
     * setSelectedCountry() and by createPhoneNumber() when parsing finds a country.
     */
    @Nullable private Country selectedCountry;
    /**
     * Last number sent by requestSmsToken(), in E.164 form; stays null until a send gets past
     * parsing.
     */
    @Nullable private String normalizedNumber;
    @NonNull private final Context context;
    @Nullable private AccountService accountService;
    @NonNull private final List<Country> countries;
    @NonNull private AccountManager accountManager;
    @NonNull private PhoneNumberUtils phoneNumberUtils;
    @NonNull private final UserProvider userProvider;

    private PhoneVerificationManager(@NonNull final Context context) {
        // The application context is stored, so the shared instance holds no reference to the
        // passed Activity or Service.
        this.context = context.getApplicationContext();
        this.accountService = ZangApp.getRestClient().createService(AccountService.class);
        this.accountManager = AccountManager.getInstance(this.context);
        this.phoneNumberUtils = PhoneNumberUtils.getInstance(this.context);
        this.countries = PhoneNumberUtils.loadCountries(context);
        this.userProvider = UserProvider.getInstance(context);
        // Runs last because detectCountry() reads countries and userProvider, which are assigned
        // just above.
        selectedCountry = detectCountry();
    }

    public Country getSelectedCountry() {
        return selectedCountry;
    }

    public void setSelectedCountry(@Nullable final Country selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    @Nullable
    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    /**
     * The number is parsed against the selected country, not against countryName; countryName only
     * picks the prefix that removePrefix strips from the international form.
     */
    public String formatNumber(final String countryName, final String phoneNumber) throws NumberParseException {
        final String countryFormattedNumber = phoneNumberUtils.formatInternational(phoneNumber, selectedCountry.getIso2Name());
        return phoneNumberUtils.removePrefix(countryName, countryFormattedNumber);
    }

    /**
     * The region hint is the selected country, or a freshly detected one when none is selected, or
     * null when detection also fails.
     */
    public PhoneNumber createPhoneNumber(String phoneNumber, boolean toE164) {
        String countryISO2Code = null;
        if (getSelectedCountry() != null) {
            countryISO2Code = getSelectedCountry().getIso2Name();
        } else {
            Country detectedCountry = detectCountry();
            if (detectedCountry != null) {
                countryISO2Code = detectedCountry.getIso2Name();
            }
        }
        PhoneNumber pNumber = new PhoneNumber(context, phoneNumber, countryISO2Code, toE164);
        // Only a parse that produced both an E.164 value and a country replaces the selection, so
        // an incomplete parse keeps the earlier choice.
        if (pNumber.e164 != null && pNumber.country != null) {
            setSelectedCountry(pNumber.country);
        }
        return pNumber;
    }

    /**
     * The country from the stored user's phone number wins; otherwise the list is searched for the
     * network country or the default-locale country, and null is returned when neither code is set
     * or neither matches.
     */
    public Country detectCountry() {
        String simCountryIso = PhoneNumberUtils.getNetworkCountry(context).toUpperCase().trim();
        Country userCountry = getUserCountry();
        if (userCountry != null) {
            return userCountry;
        }
        String defaultCountryIso = PhoneNumberUtils.getDefaultCountry().toUpperCase().trim();
        if (!simCountryIso.equals("") || !defaultCountryIso.equals("")) {
            // Each country is checked against both codes in list order, so whichever matching
            // country comes first in the list is returned.
            for (Country country : countries) {
                if (!simCountryIso.equals("") && country.getIso2Name().equals(simCountryIso))
                    return country;
                else if (!defaultCountryIso.equals("") && country.getIso2Name().equals(defaultCountryIso))
                    return country;
            }
        }
        return null;
    }

    /**
     * Parses the stored user's number with no region hint, so the result depends on that number
     * carrying its own country code; with no user or an empty number the result is null.
     */
    @Nullable
    public Country getUserCountry() {
        User user = userProvider.loadUser();
        if (user != null) {
            String phoneNumber = user.getPhoneNumber();
            if (!"".equals(phoneNumber)) {
                PhoneNumber pNumber = new PhoneNumber(context, phoneNumber, null, false);
                return pNumber.country;
            }
        }
        return null;
    }

    public boolean isValidNumber(final String phoneNumber) {
        return phoneNumberUtils.isValidNumber(phoneNumber, selectedCountry != null ? selectedCountry.getIso2Name() : null);
    }

    public PhoneNumberUtil.ValidationResult validateNumber(final String phoneNumber) {
        return PhoneNumberUtils.validateNumber(phoneNumber, selectedCountry != null ? selectedCountry.getIso2Name() : null);
    }

    /**
     * Parsing happens before any request, so input that cannot be parsed fails at once with
     * GENERAL_ERROR and normalizedNumber keeps its previous value.
     */
    public Observable<GetSMSTokenResponse> requestSmsToken(final String number) {
        try {
            normalizedNumber = phoneNumberUtils.formatE164(
                    number, selectedCountry != null ? selectedCountry.getIso2Name() : null);
        } catch (NumberParseException e) {
            return Observable.error(new Throwable(ErrorContract.GENERAL_ERROR));
        }
        final User user = new User();
        user.setPhoneNumber(normalizedNumber);
        return accountService.requestVerification(user)
                .flatMap(PhoneVerificationManager::parseSmsTokenResponse);
    }

    /**
     * Status 200 is read as a JSON GetSMSTokenResponse, and 201 gives an empty one.
     */
    private static Observable parseSmsTokenResponse(final Response response) {
        switch (response.getStatus()) {
            case 200: {
                final GsonConverter converter = new GsonConverter(new Gson());
                try {
                    return Observable.just((GetSMSTokenResponse) converter.fromBody(response.getBody(), GetSMSTokenResponse.class));
                } catch (ConversionException e) {
                    e.printStackTrace();
                    // A body that cannot be converted leaves the switch, so the result is the
                    // GENERAL_ERROR failure below and not the 201 branch.
                    break;
                }
            }
            case 201:
                return Observable.just(new GetSMSTokenResponse());
        }

        // Reached for every status other than 200 and 201, and for a 200 whose body could not be
        // converted.
        return Observable.error(new Throwable(ErrorContract.GENERAL_ERROR));
    }

    /**
     * Zero parts are skipped and each part ends in a space, so (1, 2, 0, 5) gives "1 day 2 hours 5
     * seconds " and all zeros give "". Only values above 1 use the plural string, so 1 and
     * negatives use the singular.
     */
    public String formatDuration(final int days, final int hours, final int minutes, final int seconds) {
        final StringBuilder builder = new StringBuilder();
        if (days != 0) {
            builder.append(days).append(" ");
            if (days > 1)
                builder.append(context.getString(R.string.days));
            else
                builder.append(context.getString(R.string.day).toLowerCase());
            builder.append(" ");
        }
        if (hours != 0) {
            builder.append(hours).append(" ");
            if (hours > 1)
                builder.append(context.getString(R.string.hours));
            else
                builder.append(context.getString(R.string.hour));
            builder.append(" ");
        }
        if (minutes != 0) {
            builder.append(minutes).append(" ");
            if (minutes > 1)
                builder.append(context.getString(R.string.minutes));
            else
                builder.append(context.getString(R.string.minute));
            builder.append(" ");
        }
        if (seconds != 0) {
            builder.append(seconds).append(" ");
            if (seconds > 1)
                builder.append(context.getString(R.string.seconds));
            else
                builder.append(context.getString(R.string.second));
            builder.append(" ");
        }
        return builder.toString();
    }

    @NonNull
    public Observable<Response> requestCode(@NonNull final String username,
                                            final boolean changeNumber) {
        return accountService.requestPhoneVerification(username, changeNumber);
    }
    /**
     * Returns null only when e164 is present and passes isValidNumber(); any other case gets a
     * message, the generic one unless the result is too long or too short.
     */
    @Nullable
    public String getValidationError(PhoneNumber pNumber) {
        if (pNumber == null || pNumber.e164 == null || pNumber.e164.equals(""))
            return context.getString(R.string.please_enter_a_valid_number);
        if (!isValidNumber(pNumber.e164)) {
            String validationError = context.getString(R.string.please_enter_a_valid_number);
            PhoneNumberUtil.ValidationResult result = validateNumber(pNumber.e164);
            // An E.164 string under 9 characters is always reported as too short, whatever
            // validateNumber() returned; for example "+12345" (6 characters) becomes TOO_SHORT.
            if (pNumber.e164.length() < 9) {
                result = PhoneNumberUtil.ValidationResult.TOO_SHORT;
            }
            switch (result) {
                // These results, and any result without a case here, keep the generic message.
                case INVALID_COUNTRY_CODE:
                case IS_POSSIBLE:
                    break;
                case TOO_LONG: {
                    try {
                        validationError = String.format(context.getString(
                                R.string.number_is_too_long_for_country), getSelectedCountry().getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case TOO_SHORT: {
                    try {
                        validationError = String.format(context.getString(
                                R.string.number_is_too_short_for_country), getSelectedCountry().getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            return validationError;
        } else {
            return null;
        }
    }

    /**
     * Creates the instance on the first call only; contexts passed to later calls are ignored
     * until reset() is called.
     */
    public static PhoneVerificationManager getInstance(@NonNull final Context context) {
        if (instance == null) {
            instance = new PhoneVerificationManager(context);
        }
        return instance;
    }

    // Drops the cached instance so the next getInstance() builds a new one
    public static void reset() {
        instance = null;
    }

    private static PhoneVerificationManager instance;
}
