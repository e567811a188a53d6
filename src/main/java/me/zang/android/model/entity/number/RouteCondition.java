/*
 * Wraps the TimeSpan under the JSON key time_span; a new condition already holds a default
 * TimeSpan, and equality depends on it alone.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.zang.android.util.ObjectHelper;

public class RouteCondition {
    public static final String TIME_SPAN = "time_span";

    public RouteCondition() {
        timeSpan = new TimeSpan();
    }

    @Expose
    @SerializedName(TIME_SPAN)
    public TimeSpan timeSpan;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RouteCondition that = (RouteCondition) o;
        return ObjectHelper.isEqual(timeSpan, that.timeSpan);
    }
}
