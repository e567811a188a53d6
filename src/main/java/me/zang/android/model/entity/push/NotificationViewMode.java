/*
 * Maps a numeric view mode to a constant by its declaration order.
 */
package me.zang.android.model.entity.push;

/**
 * The push message's "vm" field by its number; the app keeps it but does not act on it.
 */
public enum NotificationViewMode {
    Silent, Notification;

    /**
     * Null for a mode the app does not know.
     */
    public static NotificationViewMode parseValue(int value) {
        // The number is the ordinal: 0 gives Silent, 1 gives Notification, and 2 or -1 give null.
        // Reordering the constants changes this mapping.
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
