/*
 * Holds one country's name, ISO2 code and dial code in public fields, with matching getters and
 * setters. The fields carry @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation
 * still reads and writes them.
 */
package me.zang.android.model.entity;

import com.google.gson.annotations.Expose;

/**
 * A country of countries.csv: name, ISO2 code (upper case) and dial code (no "+"). The FIELD_
 * constants are the intent extra keys a country picker returns.
 */
public class Country {
    public static final String FIELD_NAME = "name";
    public static final String FIELD_ISO_2_NAME = "iso2Name";
    public static final String FIELD_CODE = "code";

    @Expose
    public String name;

    @Expose
    public String iso2Name;

    @Expose
    public String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIso2Name() {
        return iso2Name;
    }

    public void setIso2Name(String iso2Name) {
        this.iso2Name = iso2Name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
