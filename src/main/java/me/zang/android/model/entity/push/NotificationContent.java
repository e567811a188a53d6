/*
 * Plain data holder with public fields and no behaviour. All three values, the record id included,
 * are strings.
 */
package me.zang.android.model.entity.push;

/**
 * The history record a push message is about: its id and the caller's and own numbers.
 */
public class NotificationContent {
    public String cdrID;
    public String fromNumber;
    public String toNumber;
}
