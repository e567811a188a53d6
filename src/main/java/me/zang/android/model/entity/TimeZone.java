/*
 * Gson model in which name and utc are exposed but offset is not.
 */
package me.zang.android.model.entity;

import com.google.gson.annotations.Expose;

public class TimeZone {
    @Expose
    public String name;

    @Expose
    public String utc;

    public int offset;
}
