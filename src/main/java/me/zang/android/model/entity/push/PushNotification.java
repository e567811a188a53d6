/*
 * Mutable data holder with public fields. type and viewMode are enum values rather than raw
 * strings, and content holds the record's id and numbers.
 */
package me.zang.android.model.entity.push;

/**
 * A push message as the app reads it: the shown title and body, plus the "alh" data the server
 * sends with it.
 */
public class PushNotification {
    public String title;
    public String body;
    public String version;
    public NotificationType type;
    public NotificationViewMode viewMode;
    public String notificationID;
    public boolean ack;
    public boolean contentAvailable;
    public NotificationContent content;
}
