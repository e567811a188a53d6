/*
 * Column-name constants for the Data table, matching the lowercase names in its creation query;
 * TRACK_TRACK_ID names the foreign key column that holds the linked track's id.
 */
package me.zang.android.model.entity;

public final class Data$Table {
    public static final String TABLE_NAME = "Data";

    public static final String FILE = "file";

    public static final String PAGES = "pages";

    public static final String STATUS = "status";

    public static final String DURATION = "duration";

    public static final String MESSAGEID = "messageId";

    public static final String HOST = "host";

    public static final String FORWARDEDTO = "forwardedTo";

    public static final String TEXT = "text";

    public static final String ID = "id";

    public static final String TRACK_TRACK_ID = "track_id";
}
