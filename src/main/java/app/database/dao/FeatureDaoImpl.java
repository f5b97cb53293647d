/*
 * Maps Option objects to rows of the Feature table through Room, with _id as the key, name as text
 * and enabled stored as 1, 0 or NULL. Inserts and updates run through two adapters that share
 * bindOption for the first three positions. Bulk deletes use either a shared statement or a
 * statement compiled per call for a name list of any length, and getFeatureByName reads one row
 * back into an Option. Every write runs in its own transaction, marked successful only after the
 * statement returns, so an exception leaves it unmarked and it rolls back.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.inspection.Option;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the Feature table. Each row maps to an Option built from _id, name and enabled.
 */
public final class FeatureDaoImpl extends FeatureDao {
    /**
     * Held for all calls; the adapters and the shared statement below are built against this same
     * instance, so the transactions begun here cover their writes.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<Option> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<Option> updateAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public FeatureDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<Option>(roomDatabase) {
            @Override
            protected String createQuery() {
                // nullif turns an id of 0 into NULL so SQLite assigns a new rowid. Example: an
                // Option with id 0 becomes a new row, and one with id 7 becomes row 7, or aborts
                // if row 7 already exists.
                return "INSERT OR ABORT INTO `Feature` (`_id`,`name`,`enabled`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Option option) {
                bindOption(statement, option);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Option>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `Feature` SET `_id` = ?,`name` = ?,`enabled` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Option option) {
                bindOption(statement, option);
                // Position 4 fills the WHERE clause with the same id bound at position 1, so the
                // update never moves a row to another key, and an id with no row changes nothing.
                statement.bindLong(4, option.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Built once and reused across calls, so deleteAllFeatures has to release whatever
                // it acquires.
                return "DELETE FROM Feature";
            }
        };
    }

    // Positions 1 to 3 follow the column list of both the insert and the update.
    private static void bindOption(SupportSQLiteStatement statement, Option option) {
        statement.bindLong(1, option.getId());
        if (option.getName() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, option.getName());
        }
        if (option.getEnabled() == null) {
            statement.bindNull(3);
        } else {
            // Only 1 and 0 are written for a present flag, and the nonzero test in
            // getFeatureByName reads them back unchanged.
            statement.bindLong(3, option.getEnabled() ? 1 : 0);
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // No converters are needed because every column is bound and read with plain types.
        return Collections.emptyList();
    }

    @Override
    public void deleteAllFeatures() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        try {
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            // Runs after the transaction has ended, on success and on failure alike, so the next
            // caller can reuse the shared statement.
            this.deleteAllStatement.release(statement);
        }
    }

    @Override
    public Option getFeatureByName(String name) {
        // With LIMIT 1 and no ORDER BY, SQLite chooses which row comes back when several share the
        // name; a name with no row yields null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Feature WHERE name = ? LIMIT 1", 1);
        query.bindString(1, name);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int enabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
            Option option = null;
            if (cursor.moveToFirst()) {
                // NULL stays null; any nonzero value reads as true.
                Boolean enabled = cursor.isNull(enabledIndex) ? null : cursor.getInt(enabledIndex) != 0;
                option = new Option(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), enabled);
            }
            return option;
        } finally {
            cursor.close();
            // The cursor is closed first, then release hands the query back to Room's pool, after
            // which it must not be touched.
            query.release();
        }
    }

    @Override
    public void deleteFeaturesNotInNames(List<String> names) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM Feature WHERE name NOT IN (");
        // Example: names a and b give NOT IN (?,?), which deletes every row with another non-NULL
        // name; a row with a NULL name gets NULL from NOT IN and stays. An empty list gives NOT IN
        // (), which SQLite treats as true for every row, so the whole table is cleared.
        StringUtil.appendPlaceholders(builder, names.size());
        builder.append(")");
        // Compiled on each call because the placeholder count follows the list size, unlike the
        // fixed shared statement.
        SupportSQLiteStatement statement = this.database.compileStatement(builder.toString());
        int index = 1;
        for (String name : names) {
            statement.bindString(index, name);
            index++;
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertFeature(Option feature) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insert discards the new row id; under OR ABORT an id already in use throws, and the
            // transaction rolls back.
            this.insertAdapter.insert(feature);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateFeature(Option feature) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(feature);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
