package me.zang.android.model.entity;

/**
 * Column-name constants for HistoryRecord. They are the lower-case names used in content values
 * and cursor reads. The fields from and to map to the columns from_number and to_number.
 */
public final class HistoryRecord$Table {
    /**
     * Describes the table name in the database.
     */
    public static final String TABLE_NAME = "HistoryRecord";

    /**
     * Describes {@link HistoryRecord#tab}
     */
    public static final String TAB = "tab";

    /**
     * Describes {@link HistoryRecord#cost}
     */
    public static final String COST = "cost";

    /**
     * Describes {@link HistoryRecord#currency}
     */
    public static final String CURRENCY = "currency";

    /**
     * Describes {@link HistoryRecord#remoteId}
     */
    public static final String REMOTEID = "remoteId";

    /**
     * Describes {@link HistoryRecord#ownerId}
     */
    public static final String OWNERID = "ownerId";

    /**
     * Describes {@link HistoryRecord#session}
     */
    public static final String SESSION = "session";

    /**
     * Describes {@link HistoryRecord#from}
     */
    public static final String FROM_NUMBER = "from_number";

    /**
     * Describes {@link HistoryRecord#to}
     */
    public static final String TO_NUMBER = "to_number";

    /**
     * Describes {@link HistoryRecord#date}
     */
    public static final String DATE = "date";

    /**
     * Describes {@link HistoryRecord#duration}
     */
    public static final String DURATION = "duration";

    /**
     * Describes {@link HistoryRecord#is_read}
     */
    public static final String IS_READ = "is_read";

    /**
     * Describes {@link HistoryRecord#id}
     */
    public static final String ID = "id";
}
