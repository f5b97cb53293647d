/*
 * Stores and reads entries of the SummaryEntry table, each with a key path, a text value and an
 * inspection id, and maps them to and from InspectionAttribute. Writes go through an insert
 * adapter and an update adapter created once in the constructor, and each write runs in its own
 * transaction. Reads fetch either every entry of one inspection or the first entry matching an
 * inspection and key path. Each public method first asserts that it is not inside a suspending
 * Room transaction.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.inspection.InspectionAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SummaryDaoImpl extends EntryDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<InspectionAttribute> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<InspectionAttribute> updateAdapter;

    public SummaryDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<InspectionAttribute>(roomDatabase) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) lets an entry with id 0 receive a new rowid from SQLite while any
                // other id is written as given; INSERT OR ABORT throws on a constraint conflict.
                return "INSERT OR ABORT INTO `SummaryEntry` (`_id`,`keyPath`,`value`,`inspectionId`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, InspectionAttribute inspectionAttribute) {
                // Positions follow the column list above (id, keyPath, value, inspectionId); null
                // strings and a null inspection id are bound as SQL NULL.
                statement.bindLong(1, inspectionAttribute.getId());
                if (inspectionAttribute.getKeyPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, inspectionAttribute.getKeyPath());
                }
                if (inspectionAttribute.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, inspectionAttribute.getValue());
                }
                if (inspectionAttribute.getInspectionId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, inspectionAttribute.getInspectionId().longValue());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<InspectionAttribute>(roomDatabase) {
            @Override
            protected String createQuery() {
                // Rewrites all four columns of the row matched by _id; the id is bound in both SET
                // and WHERE, so it stays unchanged.
                return "UPDATE OR ABORT `SummaryEntry` SET `_id` = ?,`keyPath` = ?,`value` = ?,`inspectionId` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, InspectionAttribute inspectionAttribute) {
                // Positions 1 to 4 mirror the insert adapter's binding and must be kept in step
                // with it.
                statement.bindLong(1, inspectionAttribute.getId());
                if (inspectionAttribute.getKeyPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, inspectionAttribute.getKeyPath());
                }
                if (inspectionAttribute.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, inspectionAttribute.getValue());
                }
                if (inspectionAttribute.getInspectionId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, inspectionAttribute.getInspectionId().longValue());
                }
                // Parameter 5 fills the WHERE clause; an entry whose id has no stored row updates
                // nothing.
                statement.bindLong(5, inspectionAttribute.getId());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<InspectionAttribute> getEntriesByInspection(long inspectionId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SummaryEntry WHERE inspectionId = ?", 1);
        query.bindLong(1, inspectionId);
        // Room throws here if the caller is inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int keyPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyPath");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            int inspectionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inspectionId");
            // The list is presized to the row count; an inspection with no entries yields an empty
            // list, never null.
            ArrayList<InspectionAttribute> entries = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row once, in
            // whatever order SQLite returns them, since there is no ORDER BY.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                String value = null;
                String keyPath = cursor.isNull(keyPathIndex) ? null : cursor.getString(keyPathIndex);
                if (!cursor.isNull(valueIndex)) {
                    value = cursor.getString(valueIndex);
                }
                Long entryInspectionId = null;
                // A NULL inspectionId stays null instead of becoming the 0 that getLong would
                // return.
                if (!cursor.isNull(inspectionIdIndex)) {
                    entryInspectionId = Long.valueOf(cursor.getLong(inspectionIdIndex));
                }
                InspectionAttribute inspectionAttribute = new InspectionAttribute(id, keyPath, value, entryInspectionId);
                entries.add(inspectionAttribute);
            }
            return entries;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public InspectionAttribute getEntryByKeyPath(long inspectionId, String keyPath) {
        // keyPath = ? uses SQL equality, so a stored NULL key path never matches.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SummaryEntry WHERE inspectionId = ? AND keyPath = ?", 2);
        query.bindLong(1, inspectionId);
        query.bindString(2, keyPath);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int keyPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyPath");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            int inspectionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inspectionId");
            InspectionAttribute inspectionAttribute = null;
            // Only the first row is mapped when several entries of an inspection share a key path;
            // no match yields null.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(idIndex);
                String value = null;
                String entryKeyPath = cursor.isNull(keyPathIndex) ? null : cursor.getString(keyPathIndex);
                if (!cursor.isNull(valueIndex)) {
                    value = cursor.getString(valueIndex);
                }
                Long entryInspectionId = cursor.isNull(inspectionIdIndex) ? null : Long.valueOf(cursor.getLong(inspectionIdIndex));
                inspectionAttribute = new InspectionAttribute(id, entryKeyPath, value, entryInspectionId);
            }
            return inspectionAttribute;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public long insertEntry(InspectionAttribute inspectionAttribute) {
        this.database.assertNotSuspendingTransaction();
        // The insert runs in its own transaction and returns the rowid; an exception skips
        // setTransactionSuccessful, so endTransaction rolls back.
        this.database.beginTransaction();
        try {
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(inspectionAttribute);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateEntry(InspectionAttribute inspectionAttribute) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The affected-row count from handle is discarded, so an unknown id goes unreported.
            this.updateAdapter.handle(inspectionAttribute);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
