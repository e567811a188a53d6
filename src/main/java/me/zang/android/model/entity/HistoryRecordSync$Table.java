/*
 * Holds the table name and column names that the adapter and container use for SQL, ContentValues
 * keys and cursor lookups; they must match the names in the creation query.
 */
package me.zang.android.model.entity;

public final class HistoryRecordSync$Table {

	public static final String TABLE_NAME = "HistoryRecordSync";

	public static final String TAB = "tab";

	public static final String COST = "cost";

	public static final String CURRENCY = "currency";

	public static final String REMOTEID = "remoteId";

	public static final String OWNERID = "ownerId";

	public static final String SESSION = "session";

	public static final String FROM_NUMBER = "from_number";

	public static final String TO_NUMBER = "to_number";

	public static final String DATE = "date";

	public static final String DURATION = "duration";

	public static final String IS_READ = "is_read";

	public static final String ID = "id";

}
