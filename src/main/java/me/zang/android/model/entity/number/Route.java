/*
 * One routing rule: a destination string and a condition holding a time span; the constructor
 * creates the condition, so a new Route has a default TimeSpan from 00:00 to 23:59.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import me.zang.android.util.ObjectHelper;
import me.zang.android.util.StringHelper;

public class Route {
    public static final String CONDITION = "condition";
    public static final String DESTINATION = "destination";

    public Route() {
        routeCondition = new RouteCondition();
    }

    @Expose
    @SerializedName(DESTINATION)
    public String destination;

    @Expose
    @SerializedName(CONDITION)
    public RouteCondition routeCondition;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Route route = (Route) o;

        // Equal only when the destination and the whole condition match, down to its days and
        // times.
        return StringHelper.isEqual(destination, route.destination)
                && ObjectHelper.isEqual(routeCondition, route.routeCondition);

    }
}
