/*
 * Wrapper for the JSON object whose "areas" array lists AvailableCityArea entries.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AvailableCityAreaResponse {

    @Expose
    public List<AvailableCityArea> areas;

}
