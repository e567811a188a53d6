/*
 * Holds src_rate and dst_rate, which share the Rate shape, so each side carries its own currency
 * and country code.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Rates of a source country (its number, receiving calls, SMS) and of forwarding calls to a
 * destination country (per prefix, else the default price). A price the server leaves out is null.
 */
public class CalculateRateResponse {

    @Expose
    public Rate src_rate;

    @Expose
    public Rate dst_rate;

    public static class Rate {
        @Expose
        public String currency;
        @Expose
        public String country_code;
        /**
         * Boxed Float, so a missing value stays null and can be told apart from a real price of 0.
         */
        @Expose
        public Float min_monthly_price;
        @Expose
        public Float default_price;
        @Expose
        public Float sms_price;
        @Expose
        public List<Prefix> prefixes;

        public static class Prefix {
            @Expose
            public String prefix;
            @Expose
            public float price;
        }
    }
}
