/*
 * Holds the TrackSync table and column names as constants; the adapter uses them as ContentValues
 * keys, so each must match a column in its creation query.
 */
package me.zang.android.model.entity;

// region Table
public final class TrackSync$Table {
    public static final String TABLE_NAME = "TrackSync";

    // region Properties
    public static final String REMOTEID = "remoteId";

    public static final String DIRECTION = "direction";

    public static final String FROM_NUMBER = "from_number";

    public static final String TO_NUMBER = "to_number";

    public static final String TYPE = "type";

    public static final String STARTTIME = "startTime";

    public static final String DURATION = "duration";

    public static final String COST = "cost";

    public static final String ID = "id";

    /**
     * Column holding the id of the linked HistoryRecordSync row.
     */
    public static final String HISTORYRECORD_HISTORY_RECORD_SYNC_ID = "history_record_sync_id";
    // endregion Properties
}
// endregion Table
