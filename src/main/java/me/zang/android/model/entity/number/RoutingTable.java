/*
 * Routing rules for a number: a time zone ID, a default route and an ordered list of Routes, keyed
 * in JSON by the public constants.
 */
package me.zang.android.model.entity.number;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import me.zang.android.util.ObjectHelper;
import me.zang.android.util.StringHelper;

public class RoutingTable {
    public static final String TIMEZONE = "timezone";
    public static final String DEFAULT_ROUTE = "default_route";
    public static final String ROUTES = "routes";

    public RoutingTable() {
        routes = new ArrayList<Route>();

        // A new table starts with one Route carrying the default TimeSpan rather than an empty
        // list, so code that counts routes sees 1 before any are added.
        Route route = new Route();
        routes.add(route);

        // The device's zone ID, such as "Europe/Berlin", becomes the default, and it is part of
        // equals.
        timezone = TimeZone.getDefault().getID();
    }

    @Expose
    @SerializedName(TIMEZONE)
    public String timezone;

    @Expose
    @SerializedName(DEFAULT_ROUTE)
    public String defaultRoute;

    @Expose
    @SerializedName(ROUTES)
    public List<Route> routes;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RoutingTable that = (RoutingTable) o;

        return StringHelper.isEqual(defaultRoute, that.defaultRoute)
                && StringHelper.isEqual(timezone, that.timezone)
                && ObjectHelper.isEqual(routes, that.routes);

    }
}
