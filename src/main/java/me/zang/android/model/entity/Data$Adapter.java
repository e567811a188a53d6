/*
 * Maps Data objects to and from the SQLite table Data through DBFlow's ModelAdapter. id is an
 * auto-increment primary key: inserts leave it out, updateAutoIncrement stores a new key in the
 * model, and exists uses that key to tell stored rows from new ones. The linked track is kept only
 * as its id in track_id and is reloaded by a separate query when a row is read. Column names must
 * agree across Data$Table, the insert statement and the creation query, and the nine bound values
 * follow the insert column order.
 */
package me.zang.android.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class Data$Adapter extends ModelAdapter<Data> {

    @Override
    public final Class<Data> getModelClass() {
        return Data.class;
    }

    @Override
    public final String getTableName() {
        return Data$Table.TABLE_NAME;
    }

    @Override
    protected final String getInsertStatementQuery() {
        // The column list is uppercase while the table is created lowercase; SQLite matches column
        // names regardless of case, so they name the same columns. id is left out so that SQLite
        // assigns it.
        return "INSERT INTO `Data` (`FILE`, `PAGES`, `STATUS`, `DURATION`, `MESSAGEID`, `HOST`, `FORWARDEDTO`, `TEXT`, `track_id`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    public final Data newInstance() {
        return new Data();
    }

    @Override
    public final void bindToStatement(SQLiteStatement sqLiteStatement, Data model) {
        if (model.file != null) {
            sqLiteStatement.bindString(1, model.file);
        } else {
            sqLiteStatement.bindNull(1);
        }
        sqLiteStatement.bindLong(2, model.pages);
        if (model.status != null) {
            sqLiteStatement.bindString(3, model.status);
        } else {
            sqLiteStatement.bindNull(3);
        }
        sqLiteStatement.bindLong(4, model.duration);
        if (model.messageId != null) {
            sqLiteStatement.bindString(5, model.messageId);
        } else {
            sqLiteStatement.bindNull(5);
        }
        if (model.host != null) {
            sqLiteStatement.bindString(6, model.host);
        } else {
            sqLiteStatement.bindNull(6);
        }
        if (model.forwardedTo != null) {
            sqLiteStatement.bindString(7, model.forwardedTo);
        } else {
            sqLiteStatement.bindNull(7);
        }
        if (model.text != null) {
            sqLiteStatement.bindString(8, model.text);
        } else {
            sqLiteStatement.bindNull(8);
        }
        // Only the linked track's id is stored; with no track, track_id is NULL.
        if (model.track != null) {
            if (Long.valueOf(model.track.id) != null) {
                sqLiteStatement.bindLong(9, Long.valueOf(model.track.id));
            } else {
                sqLiteStatement.bindNull(9);
            }
        } else {
            sqLiteStatement.bindNull(9);
        }
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, Data model) {
        if (model.file != null) {
            contentValues.put("file", model.file);
        } else {
            contentValues.putNull("file");
        }
        contentValues.put("pages", Integer.valueOf(model.pages));
        if (model.status != null) {
            contentValues.put("status", model.status);
        } else {
            contentValues.putNull("status");
        }
        contentValues.put("duration", model.duration);
        if (model.messageId != null) {
            contentValues.put("messageId", model.messageId);
        } else {
            contentValues.putNull("messageId");
        }
        if (model.host != null) {
            contentValues.put("host", model.host);
        } else {
            contentValues.putNull("host");
        }
        if (model.forwardedTo != null) {
            contentValues.put("forwardedTo", model.forwardedTo);
        } else {
            contentValues.putNull("forwardedTo");
        }
        if (model.text != null) {
            contentValues.put("text", model.text);
        } else {
            contentValues.putNull("text");
        }
        contentValues.put("id", model.id);
        if (model.track != null) {
            if (Long.valueOf(model.track.id) != null) {
                contentValues.put("track_id", Long.valueOf(model.track.id));
            } else {
                contentValues.putNull("track_id");
            }
        } else {
            contentValues.putNull("track_id");
        }
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, Data model) {
        if (model.file != null) {
            contentValues.put("file", model.file);
        } else {
            contentValues.putNull("file");
        }
        contentValues.put("pages", Integer.valueOf(model.pages));
        if (model.status != null) {
            contentValues.put("status", model.status);
        } else {
            contentValues.putNull("status");
        }
        contentValues.put("duration", model.duration);
        if (model.messageId != null) {
            contentValues.put("messageId", model.messageId);
        } else {
            contentValues.putNull("messageId");
        }
        if (model.host != null) {
            contentValues.put("host", model.host);
        } else {
            contentValues.putNull("host");
        }
        if (model.forwardedTo != null) {
            contentValues.put("forwardedTo", model.forwardedTo);
        } else {
            contentValues.putNull("forwardedTo");
        }
        if (model.text != null) {
            contentValues.put("text", model.text);
        } else {
            contentValues.putNull("text");
        }
        if (model.track != null) {
            if (Long.valueOf(model.track.id) != null) {
                contentValues.put("track_id", Long.valueOf(model.track.id));
            } else {
                contentValues.putNull("track_id");
            }
        } else {
            contentValues.putNull("track_id");
        }
    }

    @Override
    public final boolean exists(Data model) {
        // A model with id 0, the default for a new object, counts as not stored, and any positive
        // id counts as stored.
        return model.id > 0L;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Data model) {
        int index_FILE = cursor.getColumnIndex("file");
        if (index_FILE != -1) {
            if (!cursor.isNull(index_FILE)) {
                model.file = cursor.getString(index_FILE);
            } else {
                model.file = null;
            }
        }
        int index_PAGES = cursor.getColumnIndex("pages");
        if (index_PAGES != -1) {
            model.pages = cursor.getInt(index_PAGES);
        }
        int index_STATUS = cursor.getColumnIndex("status");
        if (index_STATUS != -1) {
            if (!cursor.isNull(index_STATUS)) {
                model.status = cursor.getString(index_STATUS);
            } else {
                model.status = null;
            }
        }
        int index_DURATION = cursor.getColumnIndex("duration");
        if (index_DURATION != -1) {
            model.duration = cursor.getLong(index_DURATION);
        }
        int index_MESSAGEID = cursor.getColumnIndex("messageId");
        if (index_MESSAGEID != -1) {
            if (!cursor.isNull(index_MESSAGEID)) {
                model.messageId = cursor.getString(index_MESSAGEID);
            } else {
                model.messageId = null;
            }
        }
        int index_HOST = cursor.getColumnIndex("host");
        if (index_HOST != -1) {
            if (!cursor.isNull(index_HOST)) {
                model.host = cursor.getString(index_HOST);
            } else {
                model.host = null;
            }
        }
        int index_FORWARDEDTO = cursor.getColumnIndex("forwardedTo");
        if (index_FORWARDEDTO != -1) {
            if (!cursor.isNull(index_FORWARDEDTO)) {
                model.forwardedTo = cursor.getString(index_FORWARDEDTO);
            } else {
                model.forwardedTo = null;
            }
        }
        int index_TEXT = cursor.getColumnIndex("text");
        if (index_TEXT != -1) {
            if (!cursor.isNull(index_TEXT)) {
                model.text = cursor.getString(index_TEXT);
            } else {
                model.text = null;
            }
        }
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1) {
            model.id = cursor.getLong(index_id);
        }
        int index_track_id = cursor.getColumnIndex("track_id");
        // A non-null track_id costs one extra query per row read; when it is NULL or the column is
        // missing, track is left unchanged.
        if (index_track_id != -1 && !cursor.isNull(index_track_id)) {
            model.track = new Select().from(Track.class).where().and(
                    Condition.column("id").is(cursor.getLong(index_track_id))).querySingle();
        }
    }

    @Override
    public final void updateAutoIncrement(Data model, long id) {
        // Stores the key SQLite assigned, after which exists returns true for this model.
        model.id = id;
    }

    @Override
    public final long getAutoIncrementingId(Data model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final ConditionQueryBuilder<Data> getPrimaryModelWhere(Data model) {
        // Builds WHERE id = <this model's id> to address this model's row.
        return new ConditionQueryBuilder<Data>(Data.class,
                Condition.column("id").is(model.id)
        );
    }

    @Override
    public ConditionQueryBuilder<Data> createPrimaryModelWhere() {
        return new ConditionQueryBuilder<Data>(Data.class,
                Condition.column("id").is("?")
        );
    }

    @Override
    public final String getCreationQuery() {
        // %1s is filled with Track's table name from FlowManager, so the foreign key follows that
        // name. IF NOT EXISTS makes repeated calls harmless once the table exists, and NO ACTION
        // means changes to a track are not cascaded to these rows.
        return String.format("CREATE TABLE IF NOT EXISTS `Data`(`file` TEXT, `pages` INTEGER, `status` TEXT, `duration` INTEGER, `messageId` TEXT, `host` TEXT, `forwardedTo` TEXT, `text` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT,  `track_id` INTEGER, FOREIGN KEY(`track_id`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION );",
                FlowManager.getTableName(Track.class));
    }
}
