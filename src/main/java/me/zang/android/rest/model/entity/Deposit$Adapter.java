/*
 * Converts Deposit objects to and from rows of the Deposit table for DBFlow. bindToInsertValues
 * fills every column except id, bindToContentValues adds id, and bindToStatement binds the same
 * values by position into the insert statement. loadFromCursor reads a row back by column name.
 * The id methods let DBFlow store the generated key in the object and find the row again. The
 * nested data object is stored as JSON text by a plain Gson, which, unlike RestClient's, ignores
 * @Expose.
 */
package me.zang.android.rest.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Maps Deposit to the `Deposit` table; data is kept as its JSON text. Column order must agree
 * across the insert query, the binds and the creation query.
 */
public final class Deposit$Adapter extends ModelAdapter<Deposit> {

    private static final Gson GSON = new Gson();

    @Override
    public Class<Deposit> getModelClass() {
        return Deposit.class;
    }

    @Override
    public String getTableName() {
        return "Deposit";
    }

    @Override
    public Deposit newInstance() {
        return new Deposit();
    }

    @Override
    protected String getInsertStatementQuery() {
        return "INSERT INTO `Deposit` (`remoteId`, `close_date`, `via`, `amount`, `currency`, `data`) VALUES (?, ?, ?, ?, ?, ?)";
    }

    @Override
    public void bindToStatement(SQLiteStatement statement, Deposit deposit) {
        ContentValues values = new ContentValues();
        bindToInsertValues(values, deposit);
        // Must list the columns in the same order as the insert query, because position i binds
        // placeholder i + 1 (SQLite placeholders start at 1).
        String[] columns = {"remoteId", "close_date", "via", "amount", "currency", "data"};
        for (int i = 0; i < columns.length; i++) {
            Object value = values.get(columns[i]);
            if (value == null) {
                statement.bindNull(i + 1);
            } else if (value instanceof Float) {
                statement.bindDouble(i + 1, (Float) value);
            } else {
                statement.bindString(i + 1, (String) value);
            }
        }
    }

    @Override
    public void bindToContentValues(ContentValues values, Deposit deposit) {
        bindToInsertValues(values, deposit);
        // id is added only here. The insert leaves it out so that SQLite assigns it.
        values.put("id", deposit.id);
    }

    @Override
    public void bindToInsertValues(ContentValues values, Deposit deposit) {
        values.put("remoteId", deposit.remoteId);
        values.put("close_date", deposit.close_date);
        values.put("via", deposit.via);
        values.put("amount", deposit.amount);
        values.put("currency", deposit.currency);
        // A null data is stored as SQL NULL, not as the text "null".
        values.put("data", deposit.data != null ? GSON.toJson(deposit.data) : null);
    }

    @Override
    public boolean exists(Deposit deposit) {
        // A Deposit counts as saved once it has an id. A new object keeps 0, which AUTOINCREMENT
        // does not assign.
        return deposit.id > 0;
    }

    @Override
    public void loadFromCursor(Cursor cursor, Deposit deposit) {
        deposit.id = cursor.getLong(cursor.getColumnIndex("id"));
        deposit.remoteId = cursor.getString(cursor.getColumnIndex("remoteId"));
        deposit.close_date = cursor.getString(cursor.getColumnIndex("close_date"));
        deposit.via = cursor.getString(cursor.getColumnIndex("via"));
        deposit.amount = cursor.getFloat(cursor.getColumnIndex("amount"));
        deposit.currency = cursor.getString(cursor.getColumnIndex("currency"));
        String data = cursor.getString(cursor.getColumnIndex("data"));
        // Reverses the JSON written by bindToInsertValues; a NULL column gives a null data.
        deposit.data = data != null ? GSON.fromJson(data, Deposit.Data.class) : null;
    }

    @Override
    public void updateAutoIncrement(Deposit deposit, long id) {
        // Receives the generated row id after an insert, and from then on exists() is true for
        // this object.
        deposit.id = id;
    }

    @Override
    public long getAutoIncrementingId(Deposit deposit) {
        return deposit.id;
    }

    @Override
    public String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public ConditionQueryBuilder<Deposit> getPrimaryModelWhere(Deposit deposit) {
        return new ConditionQueryBuilder<>(Deposit.class, Condition.column("id").is(deposit.id));
    }

    @Override
    public ConditionQueryBuilder<Deposit> createPrimaryModelWhere() {
        // The "?" is a placeholder that is later filled with an id, so the condition can be
        // reused.
        return new ConditionQueryBuilder<>(Deposit.class, Condition.column("id").is("?"));
    }

    @Override
    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Deposit`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` TEXT, `close_date` TEXT, `via` TEXT, `amount` REAL, `currency` TEXT, `data` TEXT);";
    }
}
