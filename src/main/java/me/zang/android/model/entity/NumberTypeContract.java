/*
 * Three static, non-final string labels: random, custom and golden.
 */
package me.zang.android.model.entity;

public class NumberTypeContract {

    public static String RANDOM = "random";
    public static String CUSTOM = "custom";
    public static String GOLDEN = "golden";

}
