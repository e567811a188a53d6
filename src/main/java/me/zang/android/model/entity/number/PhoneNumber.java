/*
 * Parses a raw phone number into international, E.164 and national forms, a validity flag, and a
 * Country with its dialing prefix, through the app's PhoneNumberUtils. The constructor stores the
 * input and region, then runs parse once. Country lookup tries the number alone first and the
 * given region second.
 */
package me.zang.android.model.entity.number;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber;

import me.zang.android.model.entity.Country;
import me.zang.android.util.PhoneNumberUtils;

public class PhoneNumber {

    public String international;
    public String e164;
    public String national;
    public String prefix;
    public String number;
    public boolean isValid;

    public Country country;

    private final String iso2Name;
    private final PhoneNumberUtils mPhoneNumberUtils;

    public PhoneNumber(Context context, String number,
                       String iso2Name, boolean isSmartInput) {
        this.number = number;
        this.iso2Name = iso2Name;
        mPhoneNumberUtils = PhoneNumberUtils.getInstance(context);

        parse(number, iso2Name, isSmartInput);
    }

    /**
     * Works from its arguments, not from the number and iso2Name fields, so calling it with other
     * values leaves those fields unchanged; on a repeat call, only fields whose step succeeds are
     * overwritten.
     */
    public void parse(String phoneNumber, String iso2Name, boolean isSmartInput) {
        // parsing
        try {
            // Each format call has its own try, so one NumberParseException leaves just that field
            // at its previous value, null on the first parse, while the other calls still run.
            international = mPhoneNumberUtils.formatInternational(phoneNumber, iso2Name);
        } catch (NumberParseException e) {

        }
        try {
            e164 = mPhoneNumberUtils.formatE164(phoneNumber, iso2Name);
        } catch (NumberParseException e) {

        }
        try {
            national = mPhoneNumberUtils.formatNational(phoneNumber, iso2Name);
        } catch (NumberParseException e) {

        }
        // Validity is checked with a null region, independent of iso2Name.
        isValid = mPhoneNumberUtils.isValidNumber(phoneNumber, null);

        // Any exception here switches to parseRegionCode with iso2Name. A null country from the
        // lookup is not an exception, so it keeps the old country and prefix.
        try {
            String regionCode = mPhoneNumberUtils.parseWithFallback(phoneNumber);
            Country countryOfNumber = mPhoneNumberUtils.findCountryByIso2(regionCode);

            if (countryOfNumber != null) {
                country = countryOfNumber;
                // A Country whose getCode() is 44 gives the prefix "+44".
                prefix = "+" + countryOfNumber.getCode();
            }
        } catch (Exception ex) {
            try {
                String regionCode = mPhoneNumberUtils.parseRegionCode(phoneNumber, iso2Name);
                Country countryOfNumber = mPhoneNumberUtils.findCountryByIso2(regionCode);

                if (countryOfNumber != null) {
                    country = countryOfNumber;
                    prefix = "+" + countryOfNumber.getCode();
                }
            } catch (Exception exc) {
                // Without smart input the country stays as it was, which is null on a fresh
                // object.
                if (isSmartInput) {
                    country = new Country();
                }

            }
        }
    }


}
