/*
 * Persists per-inspection backup records in the inspection_backup table through Room's SQLite
 * wrappers, keyed by inspection_uuid. The constructor prepares an insert adapter, an update
 * adapter and a shared delete statement once. Insert, update and both deletes each wrap their
 * single statement in a transaction. The two get methods run plain cursor queries and build
 * InspectionBackupControl objects from the four columns. The last_backup Date passes through the
 * DateConverters field as a Long in both directions, and a null converted date on read throws.
 */
package br.com.cylerel.vistorias.cloud.autobackup;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class InspectionBackupControlDao_Impl implements InspectionBackupControlDao {
    /**
     * Database that every statement compiles against and whose transactions each write method
     * opens.
     */
    private final RoomDatabase __db;

    /**
     * Writes a full row; on a uniqueness conflict the existing row is replaced instead of the
     * insert failing.
     */
    private final EntityInsertionAdapter<InspectionBackupControl> __insertionAdapterOfInspectionBackupControl;

    /**
     * Rewrites the row whose inspection_uuid matches the entity; if none matches, no row changes
     * and nothing is inserted.
     */
    private final EntityDeletionOrUpdateAdapter<InspectionBackupControl> __updateAdapterOfInspectionBackupControl;

    /**
     * Compiled once and reused across delete calls through acquire and release, so only the uuid
     * has to be bound again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Converts last_backup between Date and a nullable Long, both when binding and when reading.
     */
    private final DateConverters __dateConverters = new DateConverters();

    public InspectionBackupControlDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfInspectionBackupControl = new EntityInsertionAdapter<InspectionBackupControl>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `inspection_backup` (`inspection_uuid`,`total_seconds_spent`,`error_count`,`last_backup`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                                @NonNull final InspectionBackupControl entity) {
                // Parameters 1 to 4 follow the column order listed in the INSERT.
                statement.bindString(1, entity.getInspectionId());
                statement.bindLong(2, entity.getTotalSecondsSpent());
                statement.bindLong(3, entity.getErrorCount());
                final Long _tmp = __dateConverters.fromDate(entity.getLastBackup());
                // A null Long from the converter is bound as SQL NULL, because unboxing it for
                // bindLong would throw.
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp);
                }
            }
        };
        this.__updateAdapterOfInspectionBackupControl = new EntityDeletionOrUpdateAdapter<InspectionBackupControl>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "UPDATE OR ABORT `inspection_backup` SET `inspection_uuid` = ?,`total_seconds_spent` = ?,`error_count` = ?,`last_backup` = ? WHERE `inspection_uuid` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement,
                                @NonNull final InspectionBackupControl entity) {
                statement.bindString(1, entity.getInspectionId());
                statement.bindLong(2, entity.getTotalSecondsSpent());
                statement.bindLong(3, entity.getErrorCount());
                final Long _tmp = __dateConverters.fromDate(entity.getLastBackup());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp);
                }
                // Parameter 5 is the WHERE key and reuses the same id as parameter 1, so the key
                // column keeps its value and only the other three columns change.
                statement.bindString(5, entity.getInspectionId());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM inspection_backup WHERE inspection_uuid = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final InspectionBackupControl data) {
        // Rejects calls made from inside a suspending transaction; the insert then runs in its own
        // transaction that commits only if setTransactionSuccessful is reached, so an exception
        // rolls it back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfInspectionBackupControl.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final InspectionBackupControl data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the entity and executes the UPDATE; a missing row is not an error.
            __updateAdapterOfInspectionBackupControl.handle(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final String uuid) {
        __db.assertNotSuspendingTransaction();
        // The borrowed statement must go back through release in the outer finally, which runs
        // even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, uuid);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public void deleteNotIn(final List<String> uuidNotIn) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The NOT IN list gets one placeholder per uuid: for three ids the SQL ends in NOT
        // IN(?,?,?) and binding fills indexes 1 to 3. An empty list yields NOT IN() with nothing
        // bound.
        _stringBuilder.append("DELETE FROM inspection_backup WHERE inspection_uuid NOT IN(");
        final int _inputSize = uuidNotIn.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call because the placeholder count varies with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : uuidNotIn) {
            _stmt.bindString(_argIndex, _item);
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public InspectionBackupControl get(final String id) {
        final String _sql = "SELECT * from inspection_backup WHERE inspection_uuid = ?";
        // The query object comes from a pool sized by one argument and is returned by release in
        // the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getColumnIndexOrThrow fails fast if the result lacks an expected column.
            final int _cursorIndexOfInspectionid = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_uuid");
            final int _cursorIndexOfTimeSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "total_seconds_spent");
            final int _cursorIndexOfErrorCount = CursorUtil.getColumnIndexOrThrow(_cursor, "error_count");
            final int _cursorIndexOfLastBackup = CursorUtil.getColumnIndexOrThrow(_cursor, "last_backup");
            final InspectionBackupControl _result;
            // Only the first matching row is read; with no row the method returns null instead of
            // throwing.
            if (_cursor.moveToFirst()) {
                final String _tmpInspectionid;
                _tmpInspectionid = _cursor.getString(_cursorIndexOfInspectionid);
                final int _tmpTimeSpent;
                _tmpTimeSpent = _cursor.getInt(_cursorIndexOfTimeSpent);
                final int _tmpErrorCount;
                _tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
                final Date _tmpLastBackup;
                final Long _tmp;
                // A SQL NULL reaches the converter as a null Long. If the converter returns null,
                // the read aborts with IllegalStateException because the entity needs a non-null
                // Date.
                if (_cursor.isNull(_cursorIndexOfLastBackup)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLastBackup);
                }
                _tmpLastBackup = __dateConverters.toDate(_tmp);
                if (_tmpLastBackup == null) {
                    throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                }
                _result = new InspectionBackupControl(_tmpInspectionid,_tmpTimeSpent,_tmpErrorCount,_tmpLastBackup);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<InspectionBackupControl> get(final List<String> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Builds IN(...) with one placeholder per id; for example, two ids give IN(?,?) bound at 1
        // and 2. Duplicate ids still match each row once, and rows come back in cursor order
        // rather than in the order of ids.
        _stringBuilder.append("SELECT * from inspection_backup WHERE inspection_uuid IN(");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        for (String _item : ids) {
            _statement.bindString(_argIndex, _item);
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfInspectionid = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_uuid");
            final int _cursorIndexOfTimeSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "total_seconds_spent");
            final int _cursorIndexOfErrorCount = CursorUtil.getColumnIndexOrThrow(_cursor, "error_count");
            final int _cursorIndexOfLastBackup = CursorUtil.getColumnIndexOrThrow(_cursor, "last_backup");
            // Presized to the row count; each row goes through the same mapping and null-date
            // check as the single-row get.
            final List<InspectionBackupControl> _result = new ArrayList<InspectionBackupControl>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InspectionBackupControl _item_1;
                final String _tmpInspectionid;
                _tmpInspectionid = _cursor.getString(_cursorIndexOfInspectionid);
                final int _tmpTimeSpent;
                _tmpTimeSpent = _cursor.getInt(_cursorIndexOfTimeSpent);
                final int _tmpErrorCount;
                _tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
                final Date _tmpLastBackup;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfLastBackup)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLastBackup);
                }
                _tmpLastBackup = __dateConverters.toDate(_tmp);
                if (_tmpLastBackup == null) {
                    throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                }
                _item_1 = new InspectionBackupControl(_tmpInspectionid,_tmpTimeSpent,_tmpErrorCount,_tmpLastBackup);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // No converter classes are listed because the only converter used is the DateConverters
        // instance created in this class.
        return Collections.emptyList();
    }
}
