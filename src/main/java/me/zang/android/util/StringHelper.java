/*
 * Compares two strings by value, with two nulls counted as equal.
 */
package me.zang.android.util;

public class StringHelper {
    /**
     * Null-safe equality in which two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
