/*
 * Extends PhoneNumber with when the number was acquired and its capabilities. The short
 * constructor leaves these null, while the long one stores them and precomputes a display form of
 * the date.
 */
package me.zang.android.view.entity;

import android.content.Context;

import me.zang.android.model.entity.number.NumberCapabilities;
import me.zang.android.model.entity.number.PhoneNumber;
import me.zang.android.util.DateUtils;

public class MyNumber extends PhoneNumber {
    public String acquired_date;
    public String acquired_date_formatted;

    public NumberCapabilities capabilities;

    public MyNumber(Context context, String countryCode, String number, boolean svaEnabled) {
        super(context, countryCode, number, svaEnabled);
    }

    public MyNumber(final Context context,
                    final String countryCode,
                    final String number,
                    final boolean svaEnabled,
                    final String acquiredDate,
                    final NumberCapabilities capabilities) {
        super(context, countryCode, number, svaEnabled);
        acquired_date = acquiredDate;

        // Parses the value with the first pattern and renders it with the second, giving an
        // abbreviated month, the day without a leading zero and a four-digit year.
        this.acquired_date_formatted = DateUtils.reformatDate(
                acquiredDate,
                "yyyy-MM-dd HH:mm:ss",
                "MMM. d, yyyy");

        this.capabilities = capabilities;
    }
}
