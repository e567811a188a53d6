/*
 * Single-field request body; the field name id is used as the JSON key.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

/**
 * The id of the ShoppingItem to put in a new cart.
 */
public class CreateCartBody {
    @Expose
    public String id;
}
