/*
 * One city entry of the shop's area list. Both fields are strings named exactly as the JSON keys.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

/**
 * A city of an available country; calling_code is its area code.
 */
public class AvailableCityArea {

    @Expose
    public String city;

    @Expose
    public String calling_code;

}
