/*
 * Static helpers for capitalising text, formatting money amounts and URL-encoding; formatAmount
 * only forwards to formatCurrency.
 */
package me.zang.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Currency;
import java.util.Locale;

/**
 * Text helpers of the app; not android.text.TextUtils.
 */
public class TextUtils {

    /**
     * Upper-cases the first character; null and empty strings are returned as they are.
     */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        // Only the first char changes and the rest keeps its case: "john smith" becomes "John
        // smith".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * With withSymbol the currency symbol goes before the amount ("$1.50"), otherwise the
     * currency code follows it ("1.50 USD"). An unknown code is used as its own symbol.
     */
    public static String formatCurrency(float amount, String currency, int decimals, boolean withSymbol) {
        // Locale.US keeps the dot as the decimal separator whatever the device locale. With
        // decimals 2, 1.5f gives "1.50". A negative decimals makes the format string invalid, and
        // String.format then throws.
        String value = String.format(Locale.US, "%." + decimals + "f", amount);
        if (currency == null) {
            return value;
        }
        if (!withSymbol) {
            return value + " " + currency;
        }
        String symbol;
        try {
            // Upper-casing lets "usd" match "USD", which gives "$" here. An unknown code throws
            // IllegalArgumentException and falls back to the code itself.
            symbol = Currency.getInstance(currency.toUpperCase(Locale.US)).getSymbol(Locale.US);
        } catch (IllegalArgumentException e) {
            symbol = currency;
        }
        return symbol + value;
    }

    public static String formatAmount(float amount, String currency, int decimals, boolean withSymbol) {
        return formatCurrency(amount, currency, decimals, withSymbol);
    }

    /**
     * UTF-8 form encoding, as used in query strings.
     */
    public static String urlEncode(String s) {
        try {
            // Form encoding turns spaces into "+", not "%20". UTF-8 is always available on the
            // platform, so the catch is not reached in practice.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
