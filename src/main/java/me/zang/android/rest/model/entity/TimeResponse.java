/*
 * Server time as a Date, parsed by the Gson date handling in use.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class TimeResponse {

    @Expose
    public Date now;

}
