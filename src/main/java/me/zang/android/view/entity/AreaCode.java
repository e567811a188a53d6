/*
 * Describes one area code offer: its country, cost and currency, a requirement flag, and number
 * types, each with a minimum price.
 */
package me.zang.android.view.entity;

import java.util.List;

import me.zang.android.model.entity.Country;

public class AreaCode {

    public boolean hasRequirement;

    public String currency;

    public List<NumberType> numberTypes;

    public float cost;

    public Country country;

    public class NumberType {
        public String min_price;

        public String type;
    }

}
