/*
 * Stores file sync records in a `files` table and offers them to Kotlin coroutine callers and
 * blocking callers as work queues, counters and state updates. Writes go through insertion, update
 * or deletion adapters or through prepared statements, and each one runs inside a database
 * transaction. Reads acquire a pooled query, map cursor rows back to FileRequest objects through
 * the one shared CloudConverters instance, and release the query in a finally block. The key
 * queries choose work to upload or download; updateSyncState and updateSyncStateByKeys then record
 * each outcome, raising errorCount on an error status and clearing it on SYNCED. Rows flagged
 * deleted drop out of the queues and statistics but stay in the table, where getDeletedFiles still
 * finds them.
 */
package app.files.dao;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.files.convert.CloudConverters;
import app.files.model.FileRequest;

import sync.Priority;
import sync.SyncStats;

import br.com.cylerel.vistorias.storage.model.FileStatus;

import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

/**
 * Implements the abstract FileRequestDao operations. Most take a Continuation and return Object
 * because they hand a Callable to CoroutinesRoom.execute, which suspends the caller until the
 * Callable finishes on a Room executor. resetErrorCountByKeys, updateSyncState and
 * updateSyncStateByKeys are plain blocking methods that do their work on the calling thread.
 */
public final class FileDao extends FileRequestDao {
    /**
     * Shared by every adapter, statement and query below. It also provides the begin,
     * mark-successful and end transaction calls that wrap each write.
     */
    private final RoomDatabase database;
    /**
     * Upsert adapter built on INSERT OR REPLACE: a row that clashes with an existing unique value
     * replaces that row. Used by insertFile and insertFiles.
     */
    private final EntityInsertionAdapter<FileRequest> insertAdapter;
    /**
     * Binds the same 13 columns as insertAdapter but uses INSERT OR IGNORE, so a clashing row is
     * skipped and the existing row keeps its values. Only insertOrIgnoreFiles uses it.
     */
    private final EntityInsertionAdapter<FileRequest> insertOrIgnoreAdapter;
    /**
     * Matches rows by id alone; no other field of the record passed to deleteRecord affects which
     * row is removed.
     */
    private final EntityDeletionOrUpdateAdapter<FileRequest> deleteAdapter;
    /**
     * Overwrites all 13 columns of the row whose id equals the record's id; used by updateRecord.
     */
    private final EntityDeletionOrUpdateAdapter<FileRequest> updateAdapter;
    /**
     * One converter instance handles every mapping between model values and column values in both
     * directions: status and text, Priority and integer, Date and Long, and ACL and text.
     */
    private final CloudConverters converter;
    /**
     * Each of these compiled statements is reused across calls. Every acquire is paired with a
     * release in a finally block, so the statement is free again even when the update throws.
     */
    private final SharedSQLiteStatement updateStatusStatement;
    /**
     * Sets one priority value for every row that carries a given tag.
     */
    private final SharedSQLiteStatement updatePriorityStatement;
    /**
     * Sets errorCount to zero for every row that carries a given tag.
     */
    private final SharedSQLiteStatement resetErrorCountStatement;
    /**
     * Soft delete by key: the row stays in the table with isDeleted set to 1.
     */
    private final SharedSQLiteStatement markDeletedByKeyStatement;
    /**
     * Soft delete by tag: all rows with the tag stay in the table with isDeleted set to 1.
     */
    private final SharedSQLiteStatement markDeletedByTagStatement;
    /**
     * Writes one sync outcome for a single key: status, errorCount and syncedAt, all in one
     * UPDATE.
     */
    private final SharedSQLiteStatement updateSyncStateStatement;
    private final SharedSQLiteStatement updateAccessAtStatement;

    public FileDao(RoomDatabase __db) {
        this.converter = new CloudConverters();
        this.database = __db;
        // bind fills the 13 placeholders in exactly the order of the column list in createQuery.
        // Adding, removing or moving a column means changing the query and all three binding
        // blocks together.
        this.insertAdapter = new EntityInsertionAdapter<FileRequest>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) stores NULL in place of an id of 0, so a record built with id 0 is
                // not written with a literal 0 as its id.
                return "INSERT OR REPLACE INTO `files` (`id`,`key`,`name`,`tag`,`status`,`priority`,`errorCount`,`createdAt`,`syncedAt`,`accessAt`,`isDeleted`,`bucket`,`acl`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FileRequest value) {
                statement.bindLong(1, value.getFileId());
                statement.bindString(2, value.getStorageKey());
                statement.bindString(3, value.getFileName());
                statement.bindString(4, value.getTag());
                // Status and priority are always bound as non-null text and integer. Their stored
                // form comes from the converter, and the key queries later compare it against
                // literals such as 'TO_UPLOAD' and 100.
                statement.bindString(5, FileDao.this.converter.statusToString(value.getStatus()));
                statement.bindLong(6, FileDao.this.converter.getPriorityValue(value.getPriority()));
                statement.bindLong(7, value.getErrorCount());
                // Each date passes through dateToMillis. When the converter returns null the
                // column is bound as NULL, so optional timestamps such as syncedAt can stay empty.
                Long _tmp = FileDao.this.converter.dateToMillis(value.getCreatedAt());
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp);
                }
                Long _tmp_1 = FileDao.this.converter.dateToMillis(value.getSyncedAt());
                if (_tmp_1 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, _tmp_1);
                }
                Long _tmp_2 = FileDao.this.converter.dateToMillis(value.getAccessAt());
                if (_tmp_2 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp_2);
                }
                // The boolean is stored as 1 or 0. Readers treat any non-zero value as deleted.
                statement.bindLong(11, value.isDeleted() ? 1L : 0L);
                // bucket and acl are nullable columns. A null value needs bindNull because
                // bindString does not accept null.
                if (value.getBucket() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getBucket());
                }
                String _tmp_3 = FileDao.this.converter.toAclString(value.getAcl());
                if (_tmp_3 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_3);
                }
            }
        };
        // Binds exactly as insertAdapter does; only the conflict clause in the SQL differs.
        this.insertOrIgnoreAdapter = new EntityInsertionAdapter<FileRequest>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `files` (`id`,`key`,`name`,`tag`,`status`,`priority`,`errorCount`,`createdAt`,`syncedAt`,`accessAt`,`isDeleted`,`bucket`,`acl`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FileRequest value) {
                statement.bindLong(1, value.getFileId());
                statement.bindString(2, value.getStorageKey());
                statement.bindString(3, value.getFileName());
                statement.bindString(4, value.getTag());
                statement.bindString(5, FileDao.this.converter.statusToString(value.getStatus()));
                statement.bindLong(6, FileDao.this.converter.getPriorityValue(value.getPriority()));
                statement.bindLong(7, value.getErrorCount());
                Long _tmp = FileDao.this.converter.dateToMillis(value.getCreatedAt());
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp);
                }
                Long _tmp_1 = FileDao.this.converter.dateToMillis(value.getSyncedAt());
                if (_tmp_1 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, _tmp_1);
                }
                Long _tmp_2 = FileDao.this.converter.dateToMillis(value.getAccessAt());
                if (_tmp_2 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp_2);
                }
                statement.bindLong(11, value.isDeleted() ? 1L : 0L);
                if (value.getBucket() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getBucket());
                }
                String _tmp_3 = FileDao.this.converter.toAclString(value.getAcl());
                if (_tmp_3 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_3);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<FileRequest>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `files` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FileRequest value) {
                statement.bindLong(1, value.getFileId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FileRequest>(__db) {
            @Override
            protected String createQuery() {
                // With UPDATE OR ABORT, new values that break a constraint roll back the
                // statement, and the exception propagates out of updateRecord.
                return "UPDATE OR ABORT `files` SET `id` = ?,`key` = ?,`name` = ?,`tag` = ?,`status` = ?,`priority` = ?,`errorCount` = ?,`createdAt` = ?,`syncedAt` = ?,`accessAt` = ?,`isDeleted` = ?,`bucket` = ?,`acl` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FileRequest value) {
                statement.bindLong(1, value.getFileId());
                statement.bindString(2, value.getStorageKey());
                statement.bindString(3, value.getFileName());
                statement.bindString(4, value.getTag());
                statement.bindString(5, FileDao.this.converter.statusToString(value.getStatus()));
                statement.bindLong(6, FileDao.this.converter.getPriorityValue(value.getPriority()));
                statement.bindLong(7, value.getErrorCount());
                Long _tmp = FileDao.this.converter.dateToMillis(value.getCreatedAt());
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, _tmp);
                }
                Long _tmp_1 = FileDao.this.converter.dateToMillis(value.getSyncedAt());
                if (_tmp_1 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, _tmp_1);
                }
                Long _tmp_2 = FileDao.this.converter.dateToMillis(value.getAccessAt());
                if (_tmp_2 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp_2);
                }
                statement.bindLong(11, value.isDeleted() ? 1L : 0L);
                if (value.getBucket() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getBucket());
                }
                String _tmp_3 = FileDao.this.converter.toAclString(value.getAcl());
                if (_tmp_3 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, _tmp_3);
                }
                // Placeholder 14 is the WHERE id and repeats the value bound at 1, so the update
                // never changes a row's id.
                statement.bindLong(14, value.getFileId());
            }
        };
        this.updateStatusStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The first placeholder takes the new status and the second the status to match;
                // replaceStatus binds them in that order.
                return "\n        UPDATE files SET status = ? \n        WHERE status = ? \n        ";
            }
        };
        this.updatePriorityStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE files SET priority = ? WHERE tag = ?";
            }
        };
        this.resetErrorCountStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Rows at errorCount 15 or more are skipped by the key queries, so clearing the
                // count makes them eligible again.
                return "UPDATE files SET errorCount = 0 WHERE tag = ?";
            }
        };
        this.markDeletedByKeyStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE files SET isDeleted = 1 WHERE `key` = ?";
            }
        };
        this.markDeletedByTagStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE files SET isDeleted = 1 WHERE `tag` = ?";
            }
        };
        this.updateSyncStateStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The new status is bound three times: once as the value, then twice inside the
                // CASE. Example: a row with errorCount 3 given 'UPLOAD_ERROR' gets 4; given
                // 'SYNCED' it gets 0; given 'TO_UPLOAD' it keeps 3. syncedAt is overwritten on
                // every call, whatever the status.
                return "\n        UPDATE files SET status = ?,\n        errorCount = CASE WHEN ? in ('DOWNLOAD_ERROR', 'UPLOAD_ERROR') THEN errorCount + 1\n                          WHEN ? = 'SYNCED' THEN 0\n                          ELSE errorCount END,\n        syncedAt = ?\n        WHERE `key` = ?\n    ";
            }
        };
        this.updateAccessAtStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE files SET accessAt = ? WHERE `key` = ?";
            }
        };
    }

    /**
     * Nothing has to be supplied from outside, because this class creates its own CloudConverters
     * in the constructor.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object markDeletedByTag(final String tag, Continuation<? super Unit> $completion) {
        // The second argument, true, marks the block as a transaction, so Room runs it on its
        // transaction executor rather than the query executor.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is acquired before the transaction begins and released in the
                // outer finally, so it is returned even if the update or the commit throws.
                SupportSQLiteStatement _stmt = FileDao.this.markDeletedByTagStatement.acquire();
                _stmt.bindString(1, tag);
                try {
                    FileDao.this.database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        // setTransactionSuccessful runs only after the update succeeds. If
                        // executeUpdateDelete throws, endTransaction runs without it and the
                        // change is rolled back.
                        FileDao.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        FileDao.this.database.endTransaction();
                    }
                } finally {
                    FileDao.this.markDeletedByTagStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object updateRecord(final FileRequest record, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                FileDao.this.database.beginTransaction();
                try {
                    // handle returns the number of rows changed, and that number is dropped here.
                    // A record whose id matches no row therefore completes without error and
                    // without effect.
                    FileDao.this.updateAdapter.handle(record);
                    FileDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FileDao.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object replaceStatus(final FileStatus from, final FileStatus to, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement _stmt = FileDao.this.updateStatusStatement.acquire();
                // The binding order follows the SQL: the target status fills SET and the source
                // status fills WHERE. Swapping them would move rows the opposite way.
                _stmt.bindString(1, FileDao.this.converter.statusToString(to));
                _stmt.bindString(2, FileDao.this.converter.statusToString(from));
                try {
                    FileDao.this.database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        FileDao.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        FileDao.this.database.endTransaction();
                    }
                } finally {
                    FileDao.this.updateStatusStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteRecord(final FileRequest record, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                FileDao.this.database.beginTransaction();
                try {
                    // Hard delete by id, unlike markDeletedByKey and markDeletedByTag, which only
                    // set isDeleted. A record whose id matches no row completes silently.
                    FileDao.this.deleteAdapter.handle(record);
                    FileDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FileDao.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object getAcl(String fileKey, Continuation<? super CannedAccessControlList> $completion) {
        // The query object comes from Room's pool and is bound on the caller's thread, then read
        // on Room's executor. It is released in the Callable's finally, after the cursor is
        // closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT acl FROM files WHERE `key` = ?", 1);
        _statement.bindString(1, fileKey);
        // The argument false marks this as a read outside a transaction. The cancellation signal
        // lets cancelling the coroutine also cancel the running query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<CannedAccessControlList>() {
            @Override
            public CannedAccessControlList call() {
                CannedAccessControlList _result;
                Cursor _cursor = DBUtil.query(FileDao.this.database, _statement, false, null);
                try {
                    // Only the first row is read, and no row gives null. A NULL acl column reaches
                    // toCannedAcl as null, and whatever the converter returns is passed through.
                    if (_cursor.moveToFirst()) {
                        String _tmp = _cursor.isNull(0) ? null : _cursor.getString(0);
                        _result = FileDao.this.converter.toCannedAcl(_tmp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getBucket(String fileKey, Continuation<? super String> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT bucket FROM files WHERE `key` = ?", 1);
        _statement.bindString(1, fileKey);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<String>() {
            @Override
            public String call() {
                String _result;
                Cursor _cursor = DBUtil.query(FileDao.this.database, _statement, false, null);
                try {
                    // null covers both a missing key and a stored NULL bucket, so the return value
                    // does not tell the two cases apart.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        _result = _cursor.getString(0);
                        return _result;
                    }
                    _result = null;
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getFileByKey(String fileKey, Continuation<? super FileRequest> $completion) {
        // Columns are looked up by name, so SELECT * works whatever the table's column order is.
        // getColumnIndexOrThrow fails if any of the 13 columns is missing.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM files WHERE `key` = ?", 1);
        _statement.bindString(1, fileKey);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<FileRequest>() {
            @Override
            public FileRequest call() {
                FileRequest _result;
                Cursor _cursor = DBUtil.query(FileDao.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfStorageKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
                    int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    int _cursorIndexOfErrorCount = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCount");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "syncedAt");
                    int _cursorIndexOfAccessAt = CursorUtil.getColumnIndexOrThrow(_cursor, "accessAt");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
                    int _cursorIndexOfBucket = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket");
                    int _cursorIndexOfAcl = CursorUtil.getColumnIndexOrThrow(_cursor, "acl");
                    // Only the first matching row is mapped; when no row has the key the result is
                    // null.
                    if (_cursor.moveToFirst()) {
                        long _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
                        String _tmpStorageKey = _cursor.getString(_cursorIndexOfStorageKey);
                        String _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                        String _tmpTag = _cursor.getString(_cursorIndexOfTag);
                        String _tmp = _cursor.getString(_cursorIndexOfStatus);
                        FileStatus _tmpStatus = FileDao.this.converter.toFileStatus(_tmp);
                        // priority is read as an int and passed to toFilePriority, the reverse of
                        // the getPriorityValue mapping used on write.
                        Integer _tmp_1 = _cursor.getInt(_cursorIndexOfPriority);
                        Priority _tmpPriority = FileDao.this.converter.toFilePriority(_tmp_1);
                        int _tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
                        Long _tmp_2 = _cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt));
                        Date _tmpCreatedAt = FileDao.this.converter.millisToDate(_tmp_2);
                        // createdAt must map to a non-null Date. If the column is NULL, or the
                        // converter returns null, the method throws IllegalStateException instead
                        // of building a FileRequest.
                        if (_tmpCreatedAt != null) {
                            Date _tmpSyncedAt = FileDao.this.converter.millisToDate(_cursor.isNull(_cursorIndexOfSyncedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfSyncedAt)));
                            Date _tmpAccessAt = FileDao.this.converter.millisToDate(_cursor.isNull(_cursorIndexOfAccessAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAccessAt)));
                            // Any non-zero isDeleted value reads as true, matching the 1/0 written
                            // by the adapters.
                            boolean _tmpIsDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                            String _tmpBucket = _cursor.isNull(_cursorIndexOfBucket) ? null : _cursor.getString(_cursorIndexOfBucket);
                            String _tmp_3 = _cursor.isNull(_cursorIndexOfAcl) ? null : _cursor.getString(_cursorIndexOfAcl);
                            _result = new FileRequest(_tmpFileId, _tmpStorageKey, _tmpFileName, _tmpTag, _tmpStatus, _tmpPriority, _tmpErrorCount, _tmpCreatedAt, _tmpSyncedAt, _tmpAccessAt, _tmpIsDeleted, _tmpBucket, FileDao.this.converter.toCannedAcl(_tmp_3));
                        } else {
                            throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getFilesByTag(String tag, Continuation<? super List<FileRequest>> $completion) {
        // Returns every row with the tag, including rows flagged deleted. An unknown tag gives an
        // empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM files WHERE tag = ?", 1);
        _statement.bindString(1, tag);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<FileRequest>>() {
            @Override
            public List<FileRequest> call() {
                Cursor _cursor = DBUtil.query(FileDao.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfStorageKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
                    int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    int _cursorIndexOfErrorCount = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCount");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "syncedAt");
                    int _cursorIndexOfAccessAt = CursorUtil.getColumnIndexOrThrow(_cursor, "accessAt");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
                    int _cursorIndexOfBucket = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket");
                    int _cursorIndexOfAcl = CursorUtil.getColumnIndexOrThrow(_cursor, "acl");
                    // getCount presizes the list to the exact number of matching rows.
                    List<FileRequest> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        long _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
                        String _tmpStorageKey = _cursor.getString(_cursorIndexOfStorageKey);
                        String _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                        String _tmpTag = _cursor.getString(_cursorIndexOfTag);
                        String _tmp = _cursor.getString(_cursorIndexOfStatus);
                        FileStatus _tmpStatus = FileDao.this.converter.toFileStatus(_tmp);
                        Integer _tmp_1 = _cursor.getInt(_cursorIndexOfPriority);
                        Priority _tmpPriority = FileDao.this.converter.toFilePriority(_tmp_1);
                        int _tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
                        Long _tmp_2 = _cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt));
                        Date _tmpCreatedAt = FileDao.this.converter.millisToDate(_tmp_2);
                        if (_tmpCreatedAt != null) {
                            Date _tmpSyncedAt = FileDao.this.converter.millisToDate(_cursor.isNull(_cursorIndexOfSyncedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfSyncedAt)));
                            Date _tmpAccessAt = FileDao.this.converter.millisToDate(_cursor.isNull(_cursorIndexOfAccessAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAccessAt)));
                            boolean _tmpIsDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                            String _tmpBucket = _cursor.isNull(_cursorIndexOfBucket) ? null : _cursor.getString(_cursorIndexOfBucket);
                            String _tmp_3 = _cursor.isNull(_cursorIndexOfAcl) ? null : _cursor.getString(_cursorIndexOfAcl);
                            FileRequest _item = new FileRequest(_tmpFileId, _tmpStorageKey, _tmpFileName, _tmpTag, _tmpStatus, _tmpPriority, _tmpErrorCount, _tmpCreatedAt, _tmpSyncedAt, _tmpAccessAt, _tmpIsDeleted, _tmpBucket, FileDao.this.converter.toCannedAcl(_tmp_3));
                            _result.add(_item);
                        } else {
                            // One row with a null createdAt aborts the whole read, so the caller
                            // never receives a partial list.
                            throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                        }
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getKeysToDownload(int limit, Continuation<? super List<String>> $completion) {
        // Selects keys waiting for a first download or a retry: status TO_DOWNLOAD or
        // DOWNLOAD_ERROR, errorCount below 15, and not flagged deleted. A higher stored priority
        // comes first, then a lower id. Example with limit 2 and rows (id 4, priority 100), (id 1,
        // priority 50), (id 2, priority 50): the result is the keys of ids 4 and 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT `key`\n        FROM files\n        WHERE status in ('TO_DOWNLOAD', 'DOWNLOAD_ERROR') \n        AND errorCount < 15\n        AND isDeleted = 0\n        ORDER BY priority DESC, id ASC, errorCount ASC LIMIT ?\n        ", 1);
        // limit is bound into LIMIT ?. In SQLite a negative limit places no bound, so every
        // matching key is returned.
        _statement.bindLong(1, limit);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<String>>() {
            @Override
            public List<String> call() {
                Cursor _cursor = DBUtil.query(FileDao.this.database, _statement, false, null);
                try {
                    List<String> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Column 0 is the only selected column, `key`.
                        String _item = _cursor.getString(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getKeysToUpload(int limit, Continuation<? super List<String>> $completion) {
        // Mirrors getKeysToDownload for TO_UPLOAD and UPLOAD_ERROR. Rows at errorCount 15 or more
        // are left out, which is the same threshold getSyncStats uses to count a row as error
        // rather than willRetry.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT `key`\n        FROM files\n        WHERE status in ('TO_UPLOAD', 'UPLOAD_ERROR') \n        AND errorCount < 15\n        AND isDeleted = 0\n        ORDER BY priority DESC, id ASC, errorCount ASC LIMIT ?\n        ", 1);
        _statement.bindLong(1, limit);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<String>>() {
            @Override
            public List<String> call() {
                Cursor _cursor = DBUtil.query(FileDao.this.database, _statement, false, null);
                try {
                    List<String> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _item = _cursor.getString(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getDeletedFiles(String tag, String fileKey, Continuation<? super List<FileRequest>> $completion) {
        // Reads only rows with isDeleted = 1. Each argument is bound twice, once for each side of
        // its OR, so placeholders 1 and 2 carry tag and 3 and 4 carry fileKey.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT * FROM files \n        WHERE isDeleted = 1\n        AND (tag = ? OR \"\" = ?)\n        AND (`key` = ? OR \"\" = ?)\n        ", 4);
        _statement.bindString(1, tag);
        _statement.bindString(2, tag);
        _statement.bindString(3, fileKey);
        _statement.bindString(4, fileKey);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<FileRequest>>() {
            @Override
            public List<FileRequest> call() {
                Cursor _cursor = DBUtil.query(FileDao.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfStorageKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
                    int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    int _cursorIndexOfErrorCount = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCount");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "syncedAt");
                    int _cursorIndexOfAccessAt = CursorUtil.getColumnIndexOrThrow(_cursor, "accessAt");
                    int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
                    int _cursorIndexOfBucket = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket");
                    int _cursorIndexOfAcl = CursorUtil.getColumnIndexOrThrow(_cursor, "acl");
                    // Rows are mapped exactly as in getFilesByTag, including the check that
                    // createdAt is not null.
                    List<FileRequest> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        long _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
                        String _tmpStorageKey = _cursor.getString(_cursorIndexOfStorageKey);
                        String _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                        String _tmpTag = _cursor.getString(_cursorIndexOfTag);
                        String _tmp = _cursor.getString(_cursorIndexOfStatus);
                        FileStatus _tmpStatus = FileDao.this.converter.toFileStatus(_tmp);
                        Integer _tmp_1 = _cursor.getInt(_cursorIndexOfPriority);
                        Priority _tmpPriority = FileDao.this.converter.toFilePriority(_tmp_1);
                        int _tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
                        Long _tmp_2 = _cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt));
                        Date _tmpCreatedAt = FileDao.this.converter.millisToDate(_tmp_2);
                        if (_tmpCreatedAt != null) {
                            Date _tmpSyncedAt = FileDao.this.converter.millisToDate(_cursor.isNull(_cursorIndexOfSyncedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfSyncedAt)));
                            Date _tmpAccessAt = FileDao.this.converter.millisToDate(_cursor.isNull(_cursorIndexOfAccessAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfAccessAt)));
                            boolean _tmpIsDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                            String _tmpBucket = _cursor.isNull(_cursorIndexOfBucket) ? null : _cursor.getString(_cursorIndexOfBucket);
                            String _tmp_3 = _cursor.isNull(_cursorIndexOfAcl) ? null : _cursor.getString(_cursorIndexOfAcl);
                            FileRequest _item = new FileRequest(_tmpFileId, _tmpStorageKey, _tmpFileName, _tmpTag, _tmpStatus, _tmpPriority, _tmpErrorCount, _tmpCreatedAt, _tmpSyncedAt, _tmpAccessAt, _tmpIsDeleted, _tmpBucket, FileDao.this.converter.toCannedAcl(_tmp_3));
                            _result.add(_item);
                        } else {
                            throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                        }
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getPriorityKeysToDownload(int limit, Continuation<? super List<String>> $completion) {
        // Same filter and order as getKeysToDownload, plus priority >= 100, compared against the
        // integer written by getPriorityValue.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT `key`\n        FROM files\n        WHERE status in ('TO_DOWNLOAD', 'DOWNLOAD_ERROR') \n        AND errorCount < 15\n        AND isDeleted = 0\n        AND priority >= 100\n        ORDER BY priority DESC, id ASC, errorCount ASC LIMIT ?\n        ", 1);
        _statement.bindLong(1, limit);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<String>>() {
            @Override
            public List<String> call() {
                Cursor _cursor = DBUtil.query(FileDao.this.database, _statement, false, null);
                try {
                    List<String> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _item = _cursor.getString(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getPriorityKeysToUpload(int limit, Continuation<? super List<String>> $completion) {
        // Same as getKeysToUpload, restricted to rows whose stored priority integer is at least
        // 100.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT `key`\n        FROM files\n        WHERE status in ('TO_UPLOAD', 'UPLOAD_ERROR') \n        AND errorCount < 15\n        AND isDeleted = 0\n        AND priority >= 100\n        ORDER BY priority DESC, id ASC, errorCount ASC LIMIT ?\n        ", 1);
        _statement.bindLong(1, limit);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<List<String>>() {
            @Override
            public List<String> call() {
                Cursor _cursor = DBUtil.query(FileDao.this.database, _statement, false, null);
                try {
                    List<String> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _item = _cursor.getString(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object countUnsyncedInBucket(String tag, String bucket, Continuation<? super Integer> $completion) {
        // Counts rows of the tag and bucket whose status is anything but SYNCED, including
        // LOCAL_ONLY and deleted rows, which getSyncStats leaves out. A stored NULL bucket never
        // equals the bound value, so such rows are not counted.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT count(*) FROM files \n            WHERE status != 'SYNCED' \n            AND tag = ?\n            AND bucket = ?\n        ", 2);
        _statement.bindString(1, tag);
        _statement.bindString(2, bucket);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor _cursor = DBUtil.query(FileDao.this.database, _statement, false, null);
                try {
                    // count(*) yields one row even when nothing matches, so an empty match still
                    // returns 0 from the count itself.
                    return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object countUnsyncedByTag(String tag, Continuation<? super Integer> $completion) {
        // Like countUnsyncedInBucket but without the bucket filter, so rows with a NULL bucket are
        // counted too.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT count(*) FROM files \n            WHERE status != 'SYNCED' \n            AND tag = ?\n        ", 1);
        _statement.bindString(1, tag);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor _cursor = DBUtil.query(FileDao.this.database, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object countUnsyncedByKeys(List<String> keys, Continuation<? super Integer> $completion) {
        // The SQL is built on every call because the IN list needs one placeholder per key.
        // Example: three keys give IN (?,?,?), and the query is acquired with three arguments.
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("\n");
        stringBuilder.append("        SELECT count(*) FROM files ");
        stringBuilder.append("\n");
        stringBuilder.append("            WHERE status != 'SYNCED' ");
        stringBuilder.append("\n");
        stringBuilder.append("            AND `key` IN (");
        int _argCount = keys.size();
        // one "?" placeholder per key
        StringUtil.appendPlaceholders(stringBuilder, _argCount);
        stringBuilder.append(")");
        stringBuilder.append("\n");
        stringBuilder.append("        ");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(stringBuilder.toString(), _argCount);
        // Bind indexes start at 1 and follow the order of the list.
        int argIndex = 1;
        for (String item : keys) {
            _statement.bindString(argIndex, item);
            argIndex++;
        }
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor _cursor = DBUtil.query(FileDao.this.database, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getSyncStats(String tag, Continuation<? super SyncStats> $completion) {
        // Every column is taken over the same filtered set: rows of the tag that are not
        // LOCAL_ONLY and not deleted. Example: 6 SYNCED, 2 UPLOAD_ERROR at errorCount 3, 1
        // DOWNLOAD_ERROR at 15 and 1 TO_UPLOAD give total 10, synced 6, willRetry 2 and error 1;
        // the TO_UPLOAD row counts only in total.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT count(*) as total,\n\t    SUM(CASE WHEN status = 'SYNCED' THEN 1 ELSE 0 END) AS synced, \n\t    SUM(CASE WHEN status IN ('DOWNLOAD_ERROR','UPLOAD_ERROR') AND errorCount < 15 THEN 1 ELSE 0 END) as willRetry,\n\t    SUM(CASE WHEN status IN ('DOWNLOAD_ERROR','UPLOAD_ERROR') AND errorCount >= 15 THEN 1 ELSE 0 END) as error\n        FROM files\n        WHERE (tag = ? OR \"\" = ?) AND status != 'LOCAL_ONLY' AND isDeleted = 0\n    ", 2);
        // The same tag fills both placeholders of the tag filter.
        _statement.bindString(1, tag);
        _statement.bindString(2, tag);
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new Callable<SyncStats>() {
            @Override
            public SyncStats call() {
                SyncStats _result;
                Cursor _cursor = DBUtil.query(FileDao.this.database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        // Columns are read by position in the order of the SELECT: total, synced,
                        // willRetry, error. Reordering the SQL means changing these indexes too.
                        int _tmpTotal = _cursor.getInt(0);
                        int _tmpSynced = _cursor.getInt(1);
                        int _tmpWillRetry = _cursor.getInt(2);
                        int _tmpError = _cursor.getInt(3);
                        _result = new SyncStats(_tmpTotal, _tmpSynced, _tmpWillRetry, _tmpError);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertFile(final FileRequest file, Continuation<? super Long> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() {
                FileDao.this.database.beginTransaction();
                try {
                    // Returns the row id SQLite reports for the written row. Under OR REPLACE, a
                    // clashing row is removed before the new one is inserted.
                    Long _result = FileDao.this.insertAdapter.insertAndReturnId(file);
                    FileDao.this.database.setTransactionSuccessful();
                    return _result;
                } finally {
                    FileDao.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertFiles(final List<FileRequest> list, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                FileDao.this.database.beginTransaction();
                try {
                    // The whole list is written in one transaction. If any insert throws, the
                    // transaction ends unmarked and none of the list is kept.
                    FileDao.this.insertAdapter.insert(list);
                    FileDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FileDao.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertOrIgnoreFiles(final List<FileRequest> list, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                FileDao.this.database.beginTransaction();
                try {
                    // Clashing rows are skipped without an error, so the call succeeds even when
                    // some records were not written and the existing rows keep their old values.
                    FileDao.this.insertOrIgnoreAdapter.insert(list);
                    FileDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    FileDao.this.database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public void resetErrorCountByKeys(List<String> keys) {
        // Blocking method run on the caller's thread. Room's assertion makes it fail if it is
        // called inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("UPDATE files SET errorCount = 0 WHERE `key` IN (");
        StringUtil.appendPlaceholders(stringBuilder, keys.size());
        stringBuilder.append(")");
        String _sql = stringBuilder.toString();
        // Compiled afresh on every call, since the placeholder count depends on keys.size(), so no
        // shared statement can be used.
        SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        int i = 1;
        for (String t : keys) {
            _stmt.bindString(i, t);
            i++;
        }
        // All keys are reset by one UPDATE inside the transaction, so either every listed row is
        // cleared or none is.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Object resetErrorCountByTag(final String tag, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement _stmt = FileDao.this.resetErrorCountStatement.acquire();
                _stmt.bindString(1, tag);
                try {
                    FileDao.this.database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        FileDao.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        FileDao.this.database.endTransaction();
                    }
                } finally {
                    FileDao.this.resetErrorCountStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object updatePriority(final String tag, final Priority priority, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement _stmt = FileDao.this.updatePriorityStatement.acquire();
                // The priority passes through getPriorityValue, so the key queries sort and filter
                // on the same integer that insertAdapter stores.
                _stmt.bindLong(1, FileDao.this.converter.getPriorityValue(priority));
                _stmt.bindString(2, tag);
                try {
                    FileDao.this.database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        FileDao.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        FileDao.this.database.endTransaction();
                    }
                } finally {
                    FileDao.this.updatePriorityStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public void updateSyncState(String fileKey, FileStatus status, Date now) {
        // Blocking method run on the caller's thread. It fails if called inside a suspending Room
        // transaction.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateSyncStateStatement.acquire();
        // the status fills the new value and both CASE checks
        _stmt.bindString(1, this.converter.statusToString(status));
        _stmt.bindString(2, this.converter.statusToString(status));
        _stmt.bindString(3, this.converter.statusToString(status));
        // now passes through dateToMillis, and a null result stores NULL in syncedAt.
        Long _tmp = this.converter.dateToMillis(now);
        if (_tmp == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindLong(4, _tmp);
        }
        // Placeholder 5 is the key. Only rows with that key change, and an unknown key changes
        // nothing and raises no error.
        _stmt.bindString(5, fileKey);
        try {
            this.database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.updateSyncStateStatement.release(_stmt);
        }
    }

    @Override
    public void updateSyncStateByKeys(List<String> keys, FileStatus status, Date now) {
        // Uses the same SQL as updateSyncStateStatement but with an IN list, so it is built and
        // compiled on every call. Example: two keys produce placeholders 5 and 6, six arguments in
        // all.
        this.database.assertNotSuspendingTransaction();
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("\n");
        stringBuilder.append("        UPDATE files SET status = ");
        stringBuilder.append("?");
        stringBuilder.append(",");
        stringBuilder.append("\n");
        stringBuilder.append("        errorCount = CASE WHEN ");
        stringBuilder.append("?");
        stringBuilder.append(" in ('DOWNLOAD_ERROR', 'UPLOAD_ERROR') THEN errorCount + 1");
        stringBuilder.append("\n");
        stringBuilder.append("                          WHEN ");
        stringBuilder.append("?");
        stringBuilder.append(" = 'SYNCED' THEN 0");
        stringBuilder.append("\n");
        stringBuilder.append("                          ELSE errorCount END,");
        stringBuilder.append("\n");
        stringBuilder.append("        syncedAt = ");
        stringBuilder.append("?");
        stringBuilder.append("\n");
        stringBuilder.append("        WHERE `key` IN (");
        int _argCount = keys.size();
        StringUtil.appendPlaceholders(stringBuilder, _argCount);
        stringBuilder.append(")");
        stringBuilder.append("\n");
        stringBuilder.append("    ");
        String _sql = stringBuilder.toString();
        SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        // The three status bindings must hold the same value: the first sets status, and the next
        // two drive the errorCount CASE.
        _stmt.bindString(1, this.converter.statusToString(status));
        _stmt.bindString(2, this.converter.statusToString(status));
        _stmt.bindString(3, this.converter.statusToString(status));
        Long _tmp = this.converter.dateToMillis(now);
        if (_tmp == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindLong(4, _tmp);
        }
        // keys are bound after the four fixed arguments
        int _argIndex = 5;
        for (String item : keys) {
            _stmt.bindString(_argIndex, item);
            _argIndex++;
        }
        // Every listed key gets the outcome in one transaction, so either all of those rows change
        // or none do.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Object markDeletedByKey(final String fileKey, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Sets isDeleted on every row with the key. Those rows stay in the table, drop out
                // of the key queries and getSyncStats, and are still returned by getDeletedFiles.
                SupportSQLiteStatement _stmt = FileDao.this.markDeletedByKeyStatement.acquire();
                _stmt.bindString(1, fileKey);
                try {
                    FileDao.this.database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        FileDao.this.database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        FileDao.this.database.endTransaction();
                    }
                } finally {
                    FileDao.this.markDeletedByKeyStatement.release(_stmt);
                }
            }
        }, $completion);
    }
}
