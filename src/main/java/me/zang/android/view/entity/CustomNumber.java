/*
 * Holds one custom number in raw, formatted and bold forms, with its type and remote id.
 */
package me.zang.android.view.entity;

public class CustomNumber {
    public String remoteId;
    public String number;
    public String formattedNumber;
    public String boldNumber;
    public String numberType;
}
