/*
 * Maps rows of the SQLite DataSync table to DataSync objects and back through a DBFlow
 * ModelAdapter. Table holds the column names, and Adapter binds each field to a compiled insert
 * statement by position or to ContentValues by name, then reads the fields back from a Cursor. The
 * id is the autoincrement key: the insert bindings leave it out so SQLite assigns it, and
 * updateAutoIncrement stores it on the model afterwards. The related TrackSync is kept only as its
 * id in track_sync_id, and loading a row resolves it with a separate query.
 */
package me.zang.android.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class DataSync extends DataAbstract {

    /**
     * Only this object's id is persisted, in track_sync_id; loading a row with a non-null
     * track_sync_id replaces it with a newly queried TrackSync instance.
     */
    TrackSync track;

    /**
     * Column-name constants for queries built outside the adapter; TRACK_TRACK_SYNC_ID names the
     * foreign-key column that holds the related track's id.
     */
    public static final class Table {
        public static final String TABLE_NAME = "DataSync";
        public static final String ID = "id";
        public static final String STATUS = "status";
        public static final String DURATION = "duration";
        public static final String FILE = "file";
        public static final String PAGES = "pages";
        public static final String MESSAGEID = "messageId";
        public static final String HOST = "host";
        public static final String FORWARDEDTO = "forwardedTo";
        public static final String TEXT = "text";
        public static final String TRACK_TRACK_SYNC_ID = "track_sync_id";
    }

    /**
     * Holds no state of its own, so one instance can serve every DataSync; each method reads or
     * writes only the model passed to it.
     */
    public static final class Adapter extends ModelAdapter<DataSync> {
        /**
         * Untyped entry point that casts and forwards to the typed overload below, so passing a
         * Model of any other class throws ClassCastException.
         */
        public void bindToInsertValues(ContentValues contentValues, Model model) {
            bindToInsertValues(contentValues, (DataSync) model);
        }

        public Class<DataSync> getModelClass() {
            return DataSync.class;
        }

        public String getTableName() {
            return "DataSync";
        }

        /**
         * Nine placeholders with no id, so SQLite assigns the key; their order fixes the bind
         * indexes in bindToStatement. SQLite matches column names regardless of case, so `FILE`
         * resolves to the file column.
         */
        protected final String getInsertStatementQuery() {
            return "INSERT INTO `DataSync` (`FILE`, `PAGES`, `STATUS`, `DURATION`, `MESSAGEID`, `HOST`, `FORWARDEDTO`, `TEXT`, `track_sync_id`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        /**
         * Binds fields by position, from 1 for file to 9 for track_sync_id, matching
         * getInsertStatementQuery; a null string is bound with bindNull because bindString rejects
         * null.
         */
        public void bindToStatement(SQLiteStatement statement, DataSync dataSync) {
            if (dataSync.file != null) {
                statement.bindString(1, dataSync.file);
            } else {
                statement.bindNull(1);
            }
            // pages and duration are primitives, so a value is always bound, zero included, and
            // these columns are never written as NULL from here.
            statement.bindLong(2,  dataSync.pages);
            if (dataSync.status != null) {
                statement.bindString(3, dataSync.status);
            } else {
                statement.bindNull(3);
            }
            statement.bindLong(4,  dataSync.duration);
            if (dataSync.messageId != null) {
                statement.bindString(5, dataSync.messageId);
            } else {
                statement.bindNull(5);
            }
            if (dataSync.host != null) {
                statement.bindString(6, dataSync.host);
            } else {
                statement.bindNull(6);
            }
            if (dataSync.forwardedTo != null) {
                statement.bindString(7, dataSync.forwardedTo);
            } else {
                statement.bindNull(7);
            }
            if (dataSync.text != null) {
                statement.bindString(8, dataSync.text);
            } else {
                statement.bindNull(8);
            }
            // With no track, column 9 is bound NULL; otherwise the track's id is stored, so a
            // track whose id is 7 binds 7.
            if (dataSync.track != null) {
                Long trackId = Long.valueOf(dataSync.track.id);
                if (trackId != null) {
                    statement.bindLong(9, Long.valueOf(dataSync.track.id));
                    return;
                } else { statement.bindNull(9);
                    return; }
            } else { statement.bindNull(9);
                return; }
        }

        /**
         * Builds the values for an update: the same lowercase column names as getCreationQuery,
         * and unlike the insert variant it also includes id.
         */
        public void bindToContentValues(ContentValues contentValues, DataSync dataSync) {
            if (dataSync.file != null) {
                contentValues.put("file", dataSync.file);
            } else {
                contentValues.putNull("file");
            }
            contentValues.put("pages", Integer.valueOf(dataSync.pages));
            if (dataSync.status != null) {
                contentValues.put("status", dataSync.status);
            } else {
                contentValues.putNull("status");
            }
            contentValues.put("duration", Long.valueOf(dataSync.duration));
            if (dataSync.messageId != null) {
                contentValues.put("messageId", dataSync.messageId);
            } else {
                contentValues.putNull("messageId");
            }
            if (dataSync.host != null) {
                contentValues.put("host", dataSync.host);
            } else {
                contentValues.putNull("host");
            }
            if (dataSync.forwardedTo != null) {
                contentValues.put("forwardedTo", dataSync.forwardedTo);
            } else {
                contentValues.putNull("forwardedTo");
            }
            if (dataSync.text != null) {
                contentValues.put("text", dataSync.text);
            } else {
                contentValues.putNull("text");
            }
            // id is written only in this variant; including it in the insert values would override
            // the key SQLite would otherwise assign.
            contentValues.put("id", Long.valueOf(dataSync.id));
            if (dataSync.track != null) {
                Long trackId = Long.valueOf(dataSync.track.id);
                if (trackId != null) {
                    contentValues.put("track_sync_id", Long.valueOf(dataSync.track.id));
                } else {
                    contentValues.putNull("track_sync_id");
                }
            } else {
                contentValues.putNull("track_sync_id");
            }
        }

        /**
         * Insert counterpart of bindToContentValues with the same null handling; it omits id so
         * the database generates the key.
         */
        public void bindToInsertValues(ContentValues contentValues, DataSync dataSync) {
            if (dataSync.file != null) {
                contentValues.put("file", dataSync.file);
            } else {
                contentValues.putNull("file");
            }
            contentValues.put("pages", Integer.valueOf(dataSync.pages));
            if (dataSync.status != null) {
                contentValues.put("status", dataSync.status);
            } else {
                contentValues.putNull("status");
            }
            contentValues.put("duration", Long.valueOf(dataSync.duration));
            if (dataSync.messageId != null) {
                contentValues.put("messageId", dataSync.messageId);
            } else {
                contentValues.putNull("messageId");
            }
            if (dataSync.host != null) {
                contentValues.put("host", dataSync.host);
            } else {
                contentValues.putNull("host");
            }
            if (dataSync.forwardedTo != null) {
                contentValues.put("forwardedTo", dataSync.forwardedTo);
            } else {
                contentValues.putNull("forwardedTo");
            }
            if (dataSync.text != null) {
                contentValues.put("text", dataSync.text);
            } else {
                contentValues.putNull("text");
            }
            if (dataSync.track != null) {
                Long trackId = Long.valueOf(dataSync.track.id);
                if (trackId != null) {
                    contentValues.put("track_sync_id", Long.valueOf(dataSync.track.id));
                    return;
                } else { contentValues.putNull("track_sync_id");
                    return; }
            } else { contentValues.putNull("track_sync_id");
                return; }
        }

        /**
         * Decides from the in-memory id alone, without querying: an id of 0 or below counts as a
         * new row, and any positive id counts as saved.
         */
        public boolean exists(DataSync dataSync) {
            return dataSync.id > 0;
        }

        /**
         * Copies each column the cursor contains into the model; a column missing from the
         * projection gives index -1 and leaves that field unchanged, so a partial select keeps the
         * existing values.
         */
        public void loadFromCursor(Cursor cursor, DataSync dataSync) {
            int columnIndex = cursor.getColumnIndex("file");
            if (columnIndex != -1) {
                if (cursor.isNull(columnIndex)) {
                    dataSync.file = null;
                } else {
                    dataSync.file = cursor.getString(columnIndex);
                }
            }
            // Primitive fields are read directly with no null check, since an int or long field
            // cannot hold null.
            columnIndex = cursor.getColumnIndex("pages");
            if (columnIndex != -1) {
                dataSync.pages = cursor.getInt(columnIndex);
            }
            columnIndex = cursor.getColumnIndex("status");
            if (columnIndex != -1) {
                if (cursor.isNull(columnIndex)) {
                    dataSync.status = null;
                } else {
                    dataSync.status = cursor.getString(columnIndex);
                }
            }
            columnIndex = cursor.getColumnIndex("duration");
            if (columnIndex != -1) {
                dataSync.duration = cursor.getLong(columnIndex);
            }
            columnIndex = cursor.getColumnIndex("messageId");
            if (columnIndex != -1) {
                if (cursor.isNull(columnIndex)) {
                    dataSync.messageId = null;
                } else {
                    dataSync.messageId = cursor.getString(columnIndex);
                }
            }
            columnIndex = cursor.getColumnIndex("host");
            if (columnIndex != -1) {
                if (cursor.isNull(columnIndex)) {
                    dataSync.host = null;
                } else {
                    dataSync.host = cursor.getString(columnIndex);
                }
            }
            columnIndex = cursor.getColumnIndex("forwardedTo");
            if (columnIndex != -1) {
                if (cursor.isNull(columnIndex)) {
                    dataSync.forwardedTo = null;
                } else {
                    dataSync.forwardedTo = cursor.getString(columnIndex);
                }
            }
            columnIndex = cursor.getColumnIndex("text");
            if (columnIndex != -1) {
                if (cursor.isNull(columnIndex)) {
                    dataSync.text = null;
                } else {
                    dataSync.text = cursor.getString(columnIndex);
                }
            }
            // The key is read with the other columns, so a loaded model can be updated or deleted
            // through getPrimaryModelWhere.
            columnIndex = cursor.getColumnIndex("id");
            if (columnIndex != -1) {
                dataSync.id = cursor.getLong(columnIndex);
            }
            columnIndex = cursor.getColumnIndex("track_sync_id");
            // A NULL track_sync_id returns without touching track, so a reused model keeps any
            // earlier track instead of being reset; otherwise each loaded row costs one extra
            // query for its TrackSync.
            if (columnIndex != -1) {
                if (cursor.isNull(columnIndex)) {
                    return;
                }
                // Load the referenced track by its id
                dataSync.track = new Select().from(TrackSync.class).where().and(Condition.column("id").is(Long.valueOf(cursor.getLong(columnIndex)))).querySingle();
            }
        }

        /**
         * Stores the generated key on the model; once it is positive, exists() reports the model
         * as saved.
         */
        public void updateAutoIncrement(DataSync dataSync, long id) {
            dataSync.id = id;
        }

        /**
         * Reads the same id field that updateAutoIncrement sets and that
         * getAutoIncrementingColumnName names as the key column.
         */
        public long getAutoIncrementingId(DataSync dataSync) {
            return dataSync.id;
        }

        public String getAutoIncrementingColumnName() {
            return "id";
        }

        /**
         * Matches the single row carrying this model's id; since SQLite AUTOINCREMENT keys start
         * at 1, an unsaved model with id 0 matches no row.
         */
        public ConditionQueryBuilder<DataSync> getPrimaryModelWhere(DataSync dataSync) {
            return new ConditionQueryBuilder<>(DataSync.class, Condition.column("id").is(Long.valueOf(dataSync.id)));
        }

        /**
         * Template form of the id clause, with "?" in place of a concrete id.
         */
        public ConditionQueryBuilder<DataSync> createPrimaryModelWhere() {
            return new ConditionQueryBuilder<>(DataSync.class, Condition.column("id").is("?"));
        }

        /**
         * The referenced table name comes from FlowManager at run time and replaces %1s. IF NOT
         * EXISTS leaves an existing table and its data unchanged, so editing the columns here does
         * not alter a database that is already installed.
         */
        public String getCreationQuery() {
            return String.format("CREATE TABLE IF NOT EXISTS `DataSync`(`file` TEXT, `pages` INTEGER, `status` TEXT, `duration` INTEGER, `messageId` TEXT, `host` TEXT, `forwardedTo` TEXT, `text` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT,  `track_sync_id` INTEGER, FOREIGN KEY(`track_sync_id`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION );", new Object[]{FlowManager.getTableName(TrackSync.class)});
        }

        /**
         * Supplies the empty object that loadFromCursor then fills; its fields start at their
         * defaults until a cursor is copied in.
         */
        public final DataSync newInstance() {
            return new DataSync();
        }
    }

}
