/*
 * One requirement as a raw type string plus a country code. getType maps that string onto the Type
 * enum.
 */
package me.zang.android.rest.model.entity;

import com.google.gson.annotations.Expose;

public class Requirement {
    @Expose
    private String type;
    @Expose
    private String country;

    public enum Type {
        ADDRESS("address"),
        CELLPHONE("cell_phone"),
        ID("ID"),
        IP("IP"),
        UNKNOWN("other");

        private final String value;

        Type(String s) {
            value = s;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Scans every constant and compares its value with the raw string, case-sensitively.
     * "cell_phone" gives CELLPHONE, while "Cell_Phone", null, and "other" all give UNKNOWN.
     */
    public Type getType() {
        for (int i = 0; i < Type.values().length; i++) {
            Type t = Type.values()[i];
            if (t.getValue().equals(type)) {
                return t;
            }
        }
        return Type.UNKNOWN;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The literal is on the left, so a null country returns false instead of throwing.
     */
    public boolean isGlobal(){
        return "ww".equals(country);
    }

}
