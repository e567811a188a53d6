/*
 * Names a city area by country and city code; the FIELD_ constants equal the instance field names.
 */
package me.zang.android.view.entity;

public class CityArea {
    public static String FIELD_NAME = "name";
    public static String FIELD_COUNTRY_CODE = "countryCode";
    public static String FIELD_CITY_CODE = "cityCode";

    public String countryCode;
    public String name;
    public String cityCode;
}
