/*
 * Stores GeneralInfoRecord rows in the GeneralInfo table through Room. One Converters instance
 * turns the field maps, previous fields, validation and tags into text on the way in and back into
 * objects on the way out. Writes go through insert, update and delete adapters or a shared
 * validation statement, each inside its own transaction. Lookups that return records bind a query
 * and hand it to queryRecords, which maps rows with readRecords, then closes the cursor and
 * releases the query. The live list reuses readRecords but keeps its query until the callable is
 * finalized, since every invalidation of GeneralInfo re-runs it.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.inspection.GeneralInfoRecord;

import br.com.cylerel.vistorias.database.Converters;
import br.com.cylerel.vistorias.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room DAO for the GeneralInfo table, the ItemDao of InspectionsDatabase. The field maps, the tags
 * and the validation are stored as JSON text through Converters.
 */
public final class GeneralInfoDaoImpl extends ItemDao {
    private final RoomDatabase database;
    /**
     * One instance serves both binding and reading, so text written by mapToJson,
     * validationResultToString and stringSetToJson is read back by toMap, toValidationResult and
     * toStringSet of the same object.
     */
    private final Converters converters = new Converters();
    private final EntityInsertionAdapter<GeneralInfoRecord> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<GeneralInfoRecord> updateAdapter;
    private final EntityDeletionOrUpdateAdapter<GeneralInfoRecord> deleteAdapter;
    private final SharedSQLiteStatement updateValidationStatement;

    public GeneralInfoDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<GeneralInfoRecord>(roomDatabase) {
            @Override
            protected String createQuery() {
                // An _id of 0 becomes NULL through nullif, so SQLite assigns the key that
                // insertItem returns; any other value is used as given, and a clash aborts.
                return "INSERT OR ABORT INTO `GeneralInfo` (`_id`,`key`,`inspectionId`,`fields`,`previousFields`,`validation`,`tags`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GeneralInfoRecord record) {
                bindRecord(statement, record);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<GeneralInfoRecord>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `GeneralInfo` SET `_id` = ?,`key` = ?,`inspectionId` = ?,`fields` = ?,`previousFields` = ?,`validation` = ?,`tags` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GeneralInfoRecord record) {
                bindRecord(statement, record);
                // Position 8 selects the row by the same id written at position 1, so the key
                // stays unchanged and an unknown id updates nothing.
                statement.bindLong(8, record.get_id());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<GeneralInfoRecord>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `GeneralInfo` WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GeneralInfoRecord record) {
                // Only the id is bound; the record's other fields have no effect on which row is
                // deleted.
                statement.bindLong(1, record.get_id());
            }
        };
        this.updateValidationStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Backs updateItemValidation only; it writes the validation column alone and
                // leaves the maps and tags as stored.
                return "UPDATE GeneralInfo SET validation = ? WHERE _id = ?";
            }
        };
    }

    // Positions 1 to 7 follow the column list of both the insert and the update.
    private void bindRecord(SupportSQLiteStatement statement, GeneralInfoRecord record) {
        statement.bindLong(1, record.get_id());
        bindText(statement, 2, record.getKey());
        if (record.getInspectionId() == null) {
            statement.bindNull(3);
        } else {
            // Unboxed only after the null check, so a record without an inspection id stores NULL
            // instead of throwing.
            statement.bindLong(3, record.getInspectionId());
        }
        // Each converter result goes through bindText, so a null result becomes SQL NULL rather
        // than text.
        bindText(statement, 4, converters.mapToJson(record.getFields()));
        bindText(statement, 5, converters.mapToJson(record.getPreviousFields()));
        bindText(statement, 6, converters.validationResultToString(record.getValidation()));
        bindText(statement, 7, converters.stringSetToJson(record.getTags()));
    }

    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Column positions are found by name once per cursor and reused for every row; a missing
     * column makes getColumnIndexOrThrow throw before any record is built.
     */
    private List<GeneralInfoRecord> readRecords(Cursor cursor) {
        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
        int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
        int inspectionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inspectionId");
        int fieldsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fields");
        int previousFieldsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "previousFields");
        int validationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validation");
        int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
        List<GeneralInfoRecord> records = new ArrayList<>(cursor.getCount());
        // moveToNext starts before the first row, so an empty cursor leaves the loop at once and
        // the method returns an empty list, never null.
        while (cursor.moveToNext()) {
            Long inspectionId = cursor.isNull(inspectionIdIndex) ? null : cursor.getLong(inspectionIdIndex);
            // A NULL column reaches the converter as null, and the converter decides what the
            // record receives.
            Map<String, GeneralInfoRecord.FieldValue> fields = converters.toMap(cursor.isNull(fieldsIndex) ? null : cursor.getString(fieldsIndex));
            Map<String, GeneralInfoRecord.FieldValue> previousFields = converters.toMap(cursor.isNull(previousFieldsIndex) ? null : cursor.getString(previousFieldsIndex));
            ValidationResult validation = converters.toValidationResult(cursor.isNull(validationIndex) ? null : cursor.getString(validationIndex));
            Set<String> tags = converters.toStringSet(cursor.isNull(tagsIndex) ? null : cursor.getString(tagsIndex));
            // Each map is copied into a new LinkedHashMap, which keeps the iteration order of the
            // converter's map and gives the record its own instance; a null map stays null.
            records.add(new GeneralInfoRecord(cursor.getLong(idIndex),
                    cursor.isNull(keyIndex) ? null : cursor.getString(keyIndex),
                    inspectionId,
                    fields == null ? null : new java.util.LinkedHashMap<>(fields),
                    previousFields == null ? null : new java.util.LinkedHashMap<>(previousFields),
                    validation,
                    tags));
        }
        return records;
    }

    private List<GeneralInfoRecord> queryRecords(RoomSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // readRecords does the mapping; this method owns the cursor and the query, and closes
            // the cursor before the query goes back to Room's pool.
            return readRecords(cursor);
        } finally {
            cursor.close();
            query.release();
        }
    }

    private RoomSQLiteQuery byInspectionAndKey(String sql, long inspectionId, String key) {
        // The SQL passed in needs exactly two placeholders, inspection id first and key second,
        // because the query is acquired with two arguments and bound in that order.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
        query.bindLong(1, inspectionId);
        query.bindString(2, key);
        return query;
    }

    @Override
    public long insertItem(GeneralInfoRecord item) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The returned id is the rowid of the new row, so a record with _id 0 gets the key
            // SQLite assigned; the transaction commits only after the id came back.
            long id = this.insertAdapter.insertAndReturnId(item);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateItem(GeneralInfoRecord item) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteItem(GeneralInfoRecord item) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public GeneralInfoRecord getItemByRoom(long roomId, String key) {
        // Delegates to getItemByInspectionAndKey, so roomId is matched against the inspectionId
        // column.
        return getItemByInspectionAndKey(roomId, key);
    }

    @Override
    public ValidationResult getItemValidation(long generalInfoId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT validation FROM GeneralInfo WHERE _id = ?", 1);
        query.bindLong(1, generalInfoId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // A missing row or a NULL column gives the converter's UNKNOWN result.
            return converters.toValidationResult(cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null);
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public GeneralInfoRecord getItemByInspectionAndKey(long inspectionId, String key) {
        // Example: rows 4 and 9 share the inspection and key; ORDER BY _id with LIMIT 1 returns
        // row 4, and no match returns null.
        List<GeneralInfoRecord> records = queryRecords(byInspectionAndKey("SELECT * FROM GeneralInfo WHERE inspectionId = ? AND `key` = ? ORDER BY _id ASC LIMIT 1", inspectionId, key));
        return records.isEmpty() ? null : records.get(0);
    }

    @Override
    public List<GeneralInfoRecord> getItemsByInspectionAndKey(long inspectionId, String key) {
        return queryRecords(byInspectionAndKey("SELECT * FROM GeneralInfo WHERE inspectionId = ? AND `key` = ? ORDER BY _id ASC", inspectionId, key));
    }

    @Override
    public boolean existsItem(long inspectionId, String key) {
        // count(*) always yields one row, so moveToFirst succeeds and the answer comes from
        // comparing the count with zero.
        RoomSQLiteQuery query = byInspectionAndKey("SELECT count(*) FROM GeneralInfo WHERE inspectionId = ? AND `key` = ?", inspectionId, key);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<GeneralInfoRecord> getItemsByInspection(long inspectionId) {
        // Same filter and order as the live list, so both give the rows in ascending _id order.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM GeneralInfo WHERE inspectionId = ? ORDER BY _id ASC", 1);
        query.bindLong(1, inspectionId);
        return queryRecords(query);
    }

    @Override
    public LiveData<List<GeneralInfoRecord>> getItemsLiveData(long inspectionId) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM GeneralInfo WHERE inspectionId = ? ORDER BY _id ASC", 1);
        query.bindLong(1, inspectionId);
        // Room re-runs the callable after each change to the GeneralInfo table, whether or not the
        // change touched this inspection's rows.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"GeneralInfo"}, false, new Callable<List<GeneralInfoRecord>>() {
            @Override
            public List<GeneralInfoRecord> call() {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    return readRecords(cursor);
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query is bound once for the LiveData and reused on every re-run, so it is
                // released only when the callable is finalized.
                query.release();
            }
        });
    }

    @Override
    public void updateItemValidation(long generalInfoId, ValidationResult validationResult) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateValidationStatement.acquire();
        // A null validation, or a null converter result, clears the column.
        bindText(statement, 1, converters.validationResultToString(validationResult));
        statement.bindLong(2, generalInfoId);
        try {
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            // Handed back once the transaction has ended, whether or not the write succeeded.
            this.updateValidationStatement.release(statement);
        }
    }
}
