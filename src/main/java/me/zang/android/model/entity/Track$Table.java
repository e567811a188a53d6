package me.zang.android.model.entity;

/**
 * Column names of the `Track` table. They must match getCreationQuery and the JSON-independent
 * field constants in TrackAbstract.
 */
public final class Track$Table {

  /**
   * Used to cache the column name for faster retrieval.
   */
  public static final String REMOTEID = "remoteId";

  /**
   * Used to cache the column name for faster retrieval.
   */
  public static final String DIRECTION = "direction";

  /**
   * Used to cache the column name for faster retrieval.
   */
  public static final String FROM_NUMBER = "from_number";

  /**
   * Used to cache the column name for faster retrieval.
   */
  public static final String TO_NUMBER = "to_number";

  /**
   * Used to cache the column name for faster retrieval.
   */
  public static final String TYPE = "type";

  /**
   * Used to cache the column name for faster retrieval.
   */
  public static final String STARTTIME = "startTime";

  /**
   * Used to cache the column name for faster retrieval.
   */
  public static final String DURATION = "duration";

  /**
   * Used to cache the column name for faster retrieval.
   */
  public static final String COST = "cost";

  /**
   * Used to cache the column name for faster retrieval.
   */
  public static final String ID = "id";

  /**
   * Used to cache the column name for faster retrieval.
   */
  public static final String HISTORYRECORD_HISTORY_RECORD_ID = "history_record_id";

  /**
   * In the converted database, the table implementation name.
   */
  public static final String TABLE_NAME = "Track";
}
