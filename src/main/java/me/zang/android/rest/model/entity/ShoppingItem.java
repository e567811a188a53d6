/*
 * A purchasable item with its type, id, availability, price, monthly fee and currency, and an Item
 * holding the phone number's details.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

import me.zang.android.model.entity.number.NumberCapabilities;

public class ShoppingItem {

    @Expose
    public String type;

    @Expose
    public String id;

    @Expose
    public String availability;

    /**
     * Both amounts are float, and currency is a separate string.
     */
    @Expose
    public float monthly_fee;

    @Expose
    public float price;

    @Expose
    public String currency;

    @Expose
    public Item item;

    /**
     * Number details: country, ISO code, number, vendor, country code, capabilities, and a nested
     * geographic area.
     */
    public class Item {
        @Expose
        public String country;

        @Expose
        public String iso;

        @Expose
        public String number;

        @Expose
        public String vendor;

        @Expose
        public String country_code;

        @Expose
        public NumberCapabilities capabilities;

        @Expose
        public GeographicArea geographic_area;

        /**
         * Its own geographic_area field sits inside Item's geographic_area, so the name appears
         * twice in the JSON path.
         */
        public class GeographicArea {

            @Expose
            public String city;
            @Expose
            public String area_code;
            @Expose
            public String geographic_area;
        }
    }
}
