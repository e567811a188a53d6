/*
 * Describes a number type with a name, a type key, a description and a drawable resource id.
 */
package me.zang.android.view.entity;

public class NumberType {
    public String description;
    public int drawableResId;
    public String name;
    public String type;
}
