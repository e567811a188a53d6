/*
 * A country as the shop lists it, with field names that match the JSON keys. It carries the
 * minimum monthly price in its currency, any requirements and the priced number types.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A country the shop sells numbers in; iso is the ISO2 code, country_code the dial code.
 */
public class AvailableCountry {

    @Expose
    public String name;

    @Expose
    public String iso;

    @Expose
    public String country_code;

    /**
     * A primitive float, so a missing price reads as 0.
     */
    @Expose
    public float min_monthly_price;

    @Expose
    public String currency;

    @Expose
    public List<Requirement> requirements;

    @Expose
    public List<NumberType> number_types;

    public static class NumberType {
        @Expose
        public String type;

        @Expose
        public String min_price;
    }
}
