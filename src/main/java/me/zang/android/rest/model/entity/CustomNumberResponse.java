/*
 * Reply that wraps a data object holding golden and custom ShoppingItem lists. A list that is
 * absent from the JSON stays null.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CustomNumberResponse {

    @Expose
    public Data data;

    public static class Data {
        @Expose
        public List<ShoppingItem> golden;

        @Expose
        public List<ShoppingItem> custom;
    }
}
