/*
 * Cart reply from the shop, with its id, its total as a float and the grouped items.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The items are listed under their number type.
 */
public class Cart {

    @Expose
    public String id;

    @Expose
    public float total_amount;

    @Expose
    public Items items;

    /**
     * A list stays null when its JSON key is absent, so check it before iterating.
     */
    public static class Items {
        @Expose
        public List<ShoppingItem> random;

        @Expose
        public List<ShoppingItem> custom;

        @Expose
        public List<ShoppingItem> golden;
    }
}
