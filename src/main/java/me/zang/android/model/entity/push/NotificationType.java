/*
 * Maps the server's type strings to constants, using an exact, case-sensitive match.
 */
package me.zang.android.model.entity.push;

/**
 * What a push message is about; the server sends the record's type ("t").
 */
public enum NotificationType {
    EventFax("receive_fax"), EventSMS("sms"), EventVoicemail("voicemail");

    private final String value;

    NotificationType(String value) {
        this.value = value;
    }

    /**
     * Null for a type the app does not know.
     */
    public static NotificationType parseValue(String value) {
        // Compares each constant's string with equals, so a null argument matches nothing and the
        // method returns null. For example, "sms" gives EventSMS, while "SMS" gives null.
        for (NotificationType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
