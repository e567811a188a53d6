/*
 * A time window on given days: from and to times as strings like "00:00", plus an array of day
 * strings. The defaults are 00:00 to 23:59 on the days in AppTypeContract.weekDays.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import me.zang.android.model.entity.AppTypeContract;
import me.zang.android.util.StringHelper;

public class TimeSpan {
    public static final String TO_TIME = "to_time";
    public static final String FROM_TIME = "from_time";
    public static final String DAY = "day";

    public TimeSpan() {
        // The array is not copied, so every default TimeSpan shares it; writing one of its
        // elements changes all of them, while assigning a new array does not.
        days = AppTypeContract.weekDays;
        toTime = "23:59";
        fromTime = "00:00";
    }

    @Expose
    @SerializedName(DAY)
    public String[] days;

    @Expose
    @SerializedName(TO_TIME)
    public String toTime;

    @Expose
    @SerializedName(FROM_TIME)
    public String fromTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimeSpan timeSpan = (TimeSpan) o;

        return StringHelper.isEqual(fromTime, timeSpan.fromTime)
                && StringHelper.isEqual(toTime, timeSpan.toTime)
                && Arrays.equals(days, timeSpan.days);

    }
}
