/*
 * One usage row: a date, numbers by kind, call and SMS counts as strings, and a header id and
 * title.
 */
package me.zang.android.view.entity;

public class UsageItem {
    public long headerId;
    public String headerTitle;
    public String date;
    public String localNumber;
    public String goldenNumber;
    public String customNumber;
    public String inboundCalls;
    public String outboundCalls;
    public String sms;
}
