/*
 * Holds a database name and version number as constants.
 */
package me.zang.android.model.entity;

public class ZangDatabase {
    public static final String NAME = "zang";
    public static final int VERSION = 2;
}
