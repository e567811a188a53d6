/*
 * Parses, validates and formats phone numbers with libphonenumber and maps them to Country entries
 * read from the countries.csv asset. getInstance must run first, because it stores the application
 * Context in a static field that the country list, the user's country and the network lookup all
 * read. The single shared instance loads the country list lazily and keeps it. normalizeNumber
 * shows the main path: parseWithFallback finds the number's region, findCountryByIso2 matches it
 * to a Country, and formatInternational renders the number.
 */
package me.zang.android.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.zang.android.model.UserProvider;
import me.zang.android.model.entity.Country;

public class PhoneNumberUtils {
	private static Context appContext;
	private static String formattedNumber;
	private static PhoneNumberUtil phoneUtil;

	private List<Country> countries;
	private static PhoneNumberUtils instance = new PhoneNumberUtils();

	public static PhoneNumberUtils getInstance(Context ctx) {
		appContext = ctx.getApplicationContext();
		return instance;
	}

	public static List<Country> loadCountries(Context ctx) {
		List<Country> countries = new ArrayList<Country>();
		try {
			AssetManager assetManager = ctx.getAssets();
			InputStream assetCountries = assetManager.open("countries.csv");
			
			CSVReader reader = new CSVReader(new InputStreamReader(assetCountries));
			String[] nextLine;
			// CSVReader returns fields last to first and splits only at the last two separators,
			// so index 2 is the file's first column, which may hold commas, and index 0 its last;
			// every line becomes a country, and an IOException returns those read so far.
			while((nextLine = reader.readNext()) != null) {
			   Country elem = new Country();
			   elem.setName(nextLine[2]);
			   elem.setIso2Name(nextLine[1]);
			   elem.setCode(nextLine[0]);
			   countries.add(elem);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		return countries;
	}

	public static String getNetworkCountry(Context ctx) {
		TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkCountryIso();
	}

	public static String getDefaultCountry() {
		return Locale.getDefault().getCountry();
	}

	public static PhoneNumberUtil.ValidationResult validateNumber(String numberToValidate, String countryCode) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		PhoneNumberUtil.ValidationResult result = null;
		try {
			PhoneNumber phonenumber = phoneUtil.parse(numberToValidate, countryCode);
			// Checks only whether the number is possible for its region, not fully valid; a parse
			// failure returns null instead of a reason.
			result = phoneUtil.isPossibleNumberWithReason(phonenumber);
			return result;
		} catch (NumberParseException e) {
			return result;
		}

	}

	/** Converts given number into a pretty international format. */
	public String formatInternational(String number, String countryCode) throws NumberParseException {
		
		if (number == null || number.equals("")) {
			return "";
		}
		
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		PhoneNumber phoneInstance = phoneUtil.parse(number, countryCode);
		
		return phoneUtil.format(phoneInstance, PhoneNumberFormat.INTERNATIONAL);
	}

	public String formatInternationalDefault(String number) throws NumberParseException {
			
		if (number == null || number.equals("")) {
			return "";
		}
        String countryCode = null; // international format
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // With no region hint the number must carry its own country code, such as a leading +, or
        // parse throws.
        PhoneNumber phoneInstance = phoneUtil.parse(number, countryCode);
        return phoneUtil.format(phoneInstance, PhoneNumberFormat.INTERNATIONAL);
}
    public String normalizeNumber(String phoneNumber) throws NumberParseException{
    	// Returns null when the number's region is not in the country list.
    	Country countryByNumber = findCountryByIso2(parseWithFallback(phoneNumber));
		if (countryByNumber != null) {
			return formatInternational(phoneNumber, countryByNumber.getIso2Name());
		}
    	return null;
    }

    public String removePrefix(String base, String string) {
    	String regex = "";
    	for (int i = 0; i < base.length();i++) {
    		char currentChar = base.charAt(i);

    		if (currentChar == '+') {
    			regex = regex + "[" + currentChar + "]";
    		} else {
    			regex = regex + currentChar;
    		}
    		
    		// Each character of base may be followed by up to two of '-', ' ', '(', ')' or '|',
    		// and only the first match anywhere is removed: base "+1" on "+1 (555) 123" leaves
    		// "555) 123".
    		regex = regex + "[-| |(|)]{0,2}";
    	}
    	
    	return string.replaceFirst(regex, "");

    }
    
	public boolean isValidNumber(String numberToValidate, String countryCode) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		PhoneNumber phoneInstance;
		try {
			phoneInstance = phoneUtil.parse(numberToValidate, countryCode);
			return phoneUtil.isValidNumber(phoneInstance);
		} catch (NumberParseException e) {
			return false;
		}

	}

	public String formatE164(String num, String regionId) throws NumberParseException {
		if (num == null || num.equals("")) {
			return "";
		}

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		PhoneNumber phoneInstance = phoneUtil.parse(num, regionId);
		// The result is also kept in the shared static field.
		formattedNumber = phoneUtil.format(phoneInstance, PhoneNumberFormat.E164);
		return formattedNumber;
	}

	public String formatE164Default(String num) throws NumberParseException {
		if (num == null || num.equals("")) {
			return "";
		}

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		PhoneNumber phoneInstance = phoneUtil.parse(num, null);
		formattedNumber = phoneUtil.format(phoneInstance, PhoneNumberFormat.E164);
		return formattedNumber;
	}
	
    public String getUserCountryCode() {
        String countryCode = "";
        Country country = UserProvider.getInstance(appContext).loadUser().getCountry();
        if (country != null) {
            countryCode = country.getIso2Name();
        }

        // Falls back to "US" when the user has no country or an empty ISO code.
        if (countryCode.equals("")) {
            countryCode = "US";
        }

        return countryCode;
    }

	public Country detectCountry() {
		String networkCountry = getNetworkCountry(appContext).toUpperCase().trim();
		String defaultCountry = getDefaultCountry().toUpperCase().trim();

		if (networkCountry != null && networkCountry != null) {
			if (!networkCountry.equals("") || !defaultCountry.equals("")) {
				// One pass checks both codes against each country, so whichever of the network and
				// locale countries comes first in the list wins; null means neither matched.
				for (Country country : getCountries()) {
					if (!networkCountry.equals("") && country.getIso2Name().equals(networkCountry)) {
						return country;
					} else if (!defaultCountry.equals("") && country.getIso2Name().equals(defaultCountry)) {
						return country;
					}
				}
			}
		}

		return null;
	}

	public Country findCountryByIso2(String iso2) {
		for (Country country : getCountries()) {
			if (!iso2.equals("") && country.getIso2Name().equals(iso2)) {
				return country;
			}
		}
		return null;
	}


	public List<Country> getCountries() {
		// Loaded once per instance; a failed load leaves an empty list rather than null, so it is
		// not retried.
		if (countries == null) {
			countries = loadCountries(appContext);

		}
		return countries;
	}

	public String parseWithFallback(String phoneNumber) throws NumberParseException {
		String regionCode = "";

		if (phoneNumber != null && !phoneNumber.equals("")) {
			try {
				// The user's country is the first region hint; if parsing fails or no region fits,
				// the detected country or no hint is tried, and that second failure propagates.
				// Null or empty input returns an empty string.
				regionCode = parseRegionCode(phoneNumber, this.getUserCountryCode());
			} catch (NumberParseException e) {
				regionCode = null;
			}
			if (regionCode == null) {
				Country country = detectCountry();
				regionCode = parseRegionCode(phoneNumber, country != null ? country.getIso2Name() : null);
			}
		}

		return regionCode;
	}

	public String parseRegionCode(String phoneNumber, String countryISO) throws NumberParseException {

		phoneUtil = PhoneNumberUtil.getInstance();
		String result = null;
		PhoneNumber phone = null;
		
		phone = phoneUtil.parse(phoneNumber, countryISO);
		// For a number with its own country code the region follows that code, not the hint.
		result = phoneUtil.getRegionCodeForNumber(phone);

		return result;
	}

	public String formatNational(String num, String regionId) throws NumberParseException {
		if (num == null || num.equals("")) {
			return "";
		}
		phoneUtil = PhoneNumberUtil.getInstance();
		PhoneNumber phoneInstance = phoneUtil.parse(num, regionId);
		return phoneUtil.format(phoneInstance, PhoneNumberFormat.NATIONAL);
	}

}
