/*
 * Maps Detail objects to and from the Detail table through Room, with one Converters instance
 * turning SectionType and ValidationResult into stored text and back. Writes go through three
 * entity adapters and a pooled validation statement, each run inside its own transaction. Reads
 * build a RoomSQLiteQuery and hand it to queryDetails or queryStrings, which close the cursor and
 * release the query. bindDetail fills positions 1 to 6 for both the insert and the update, and
 * readDetails rebuilds each Detail by column name. Filters over a list of ids expand into one
 * placeholder per id.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.inspection.Detail;

import br.com.cylerel.vistorias.database.Converters;
import br.com.cylerel.vistorias.model.SectionType;
import br.com.cylerel.vistorias.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the Detail table. A Detail row hangs off an Inspectionable through itemId (the
 * detail's parentId); its type is stored as the SectionType value and its validation as text.
 */
public final class DetailDaoImpl extends DetailDao {
    private final RoomDatabase database;
    /**
     * Shared by bindDetail, readDetails and the validation methods, so text written to the table
     * and values read back pass through the same conversions.
     */
    private final Converters converters = new Converters();
    private final EntityInsertionAdapter<Detail> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<Detail> updateAdapter;
    private final EntityDeletionOrUpdateAdapter<Detail> deleteAdapter;
    /**
     * Pooled statement reused by updateDetailValidation; it is acquired and released around each
     * call instead of being compiled every time.
     */
    private final SharedSQLiteStatement updateValidationStatement;

    public DetailDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<Detail>(roomDatabase) {
            @Override
            protected String createQuery() {
                // OR REPLACE lets insertDetails write back details that already have an id.
                return "INSERT OR REPLACE INTO `Detail` (`_id`,`label`,`type`,`value`,`validation`,`itemId`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Detail detail) {
                bindDetail(statement, detail);
            }
        };
        // The update binds the same six values as the insert and adds the row id again at position
        // 7 for the WHERE clause, so a Detail whose _id has no row changes nothing.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Detail>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `Detail` SET `_id` = ?,`label` = ?,`type` = ?,`value` = ?,`validation` = ?,`itemId` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Detail detail) {
                bindDetail(statement, detail);
                statement.bindLong(7, detail.get_id());
            }
        };
        // Matches on _id alone; none of the Detail's other fields are bound.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Detail>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `Detail` WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Detail detail) {
                statement.bindLong(1, detail.get_id());
            }
        };
        this.updateValidationStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE Detail SET validation = ? WHERE _id = ?";
            }
        };
    }

    // Positions 1 to 6 follow the column list of both the insert and the update.
    private void bindDetail(SupportSQLiteStatement statement, Detail detail) {
        statement.bindLong(1, detail.get_id());
        bindText(statement, 2, detail.getLabel());
        // Type and validation become text through the converters; a null result from either is
        // stored as NULL by bindText.
        bindText(statement, 3, converters.modelToString(detail.getType()));
        bindText(statement, 4, detail.getValue());
        bindText(statement, 5, converters.validationResultToString(detail.getValidation()));
        // A Detail without a parent stores NULL in itemId, and such rows are never returned by the
        // itemId filters below, because SQL = never matches NULL.
        if (detail.getParentId() == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, detail.getParentId());
        }
    }

    /**
     * Binds SQL NULL for a null string, so a missing label, value or converted text is stored as
     * NULL.
     */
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
     * Column indexes are looked up by name once, so any SELECT * result can be read whatever its
     * column order; a missing column throws IllegalArgumentException before any row is read. The
     * cursor stays open for the caller to close.
     */
    private List<Detail> readDetails(Cursor cursor) {
        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
        int labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "label");
        int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
        int validationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validation");
        int itemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
        List<Detail> details = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            SectionType type = converters.toModel(cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex));
            ValidationResult validation = converters.toValidationResult(cursor.isNull(validationIndex) ? null : cursor.getString(validationIndex));
            // itemId is read into a Long so a NULL column stays null instead of becoming 0.
            Long parentId = cursor.isNull(itemIdIndex) ? null : cursor.getLong(itemIdIndex);
            details.add(new Detail(cursor.getLong(idIndex),
                    cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex),
                    type,
                    cursor.isNull(valueIndex) ? null : cursor.getString(valueIndex),
                    validation,
                    parentId));
        }
        return details;
    }

    /**
     * The query is released here after reading, so a caller must not use it again once it has been
     * passed in.
     */
    private List<Detail> queryDetails(RoomSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            return readDetails(cursor);
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Reads only column 0 of each row and keeps NULL as a null entry; the two label queries and
     * getDetailValidation all read through it.
     */
    private List<String> queryStrings(RoomSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            List<String> values = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                values.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return values;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Example: this prefix with ids [3, 8] gives "... _id IN (?,?)", with 3 bound at position 1
     * and 8 at position 2. The query comes from the pool and must be released, which queryDetails
     * does. A null element throws NullPointerException when it is unboxed for bindLong.
     */
    private RoomSQLiteQuery byIds(String prefix, List<Long> ids) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append(prefix);
        StringUtil.appendPlaceholders(builder, ids.size());
        builder.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), ids.size());
        int index = 1;
        for (Long id : ids) {
            query.bindLong(index, id);
            index++;
        }
        return query;
    }

    @Override
    public long insertDetail(Detail detail) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // With _id 0 the column receives NULL, which lets SQLite assign the id when _id is the
            // integer primary key; the returned value is the id of the row written.
            long id = this.insertAdapter.insertAndReturnId(detail);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertDetails(List<Detail> details) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list is written in one transaction, so an exception on any detail rolls
            // back every row from this call.
            this.insertAdapter.insert(details);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateDetail(Detail detail) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(detail);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteDetail(Detail detail) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(detail);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Detail> getDetailsByParent(long parentId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Detail WHERE itemId = ? ORDER BY _id ASC", 1);
        query.bindLong(1, parentId);
        return queryDetails(query);
    }

    @Override
    public List<Detail> getDetailsByIds(List<Long> ids) {
        // Unlike the parent queries this one has no ORDER BY, so SQLite decides the row order.
        return queryDetails(byIds("SELECT * FROM Detail WHERE _id IN (", ids));
    }

    @Override
    public List<Detail> getDetailsByParentAndType(long parentId, SectionType type) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Detail WHERE itemId = ? AND type = ? ORDER BY _id ASC", 2);
        query.bindLong(1, parentId);
        // The stored type text is compared with type.getValue(), so a row matches only where
        // modelToString wrote that same text; a null type throws before the query runs.
        query.bindString(2, type.getValue());
        return queryDetails(query);
    }

    @Override
    public List<Detail> getDetailsByParentsTypeAndLabel(List<Long> parentIds, SectionType type, String label) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM Detail WHERE type = ? AND label = ? AND itemId IN (");
        StringUtil.appendPlaceholders(builder, parentIds.size());
        builder.append(") ORDER BY _id ASC");
        // Type and label take positions 1 and 2, so the parent ids start at 3. Example: parentIds
        // [4, 9] give "itemId IN (?,?)" with 4 arguments, bound as type, label, 4, 9.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), 2 + parentIds.size());
        query.bindString(1, type.getValue());
        query.bindString(2, label);
        int index = 3;
        for (Long parentId : parentIds) {
            query.bindLong(index, parentId);
            index++;
        }
        return queryDetails(query);
    }

    @Override
    public LiveData<List<Detail>> getDetailsLiveData(long parentId, SectionType type) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Detail WHERE itemId = ? AND type = ? ORDER BY _id ASC", 2);
        query.bindLong(1, parentId);
        query.bindString(2, type.getValue());
        // call() runs again whenever the Detail table is written, including writes for other
        // parents or types.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"Detail"}, false, new Callable<List<Detail>>() {
            @Override
            public List<Detail> call() {
                // The same bound query serves every run, so call() closes only the cursor; unlike
                // queryDetails it does not assert that it is outside a suspending transaction.
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    return readDetails(cursor);
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public List<String> getDetailLabels(long inspectionableId) {
        // Labels follow _id order and may repeat; getDetailKeys gives the de-duplicated, sorted
        // form.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT label FROM Detail WHERE itemId = ? ORDER BY _id ASC", 1);
        query.bindLong(1, inspectionableId);
        return queryStrings(query);
    }

    @Override
    public List<String> getDetailKeys(long inspectionableId) {
        // DISTINCT folds repeated labels, NULL labels included, into one entry, and SQLite sorts a
        // NULL ahead of any text in ascending order.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT DISTINCT label FROM Detail WHERE itemId = ? ORDER BY label ASC", 1);
        query.bindLong(1, inspectionableId);
        return queryStrings(query);
    }

    @Override
    public ValidationResult getDetailValidation(long detailId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT validation FROM Detail WHERE _id = ?", 1);
        query.bindLong(1, detailId);
        List<String> values = queryStrings(query);
        // A missing row or a NULL column gives the converter's UNKNOWN result.
        return converters.toValidationResult(values.isEmpty() ? null : values.get(0));
    }

    @Override
    public void updateDetailValidation(long detailId, ValidationResult validationResult) {
        this.database.assertNotSuspendingTransaction();
        // Values are bound before the transaction opens; the outer finally hands the statement
        // back to the pool even if the update throws.
        SupportSQLiteStatement statement = this.updateValidationStatement.acquire();
        bindText(statement, 1, converters.validationResultToString(validationResult));
        statement.bindLong(2, detailId);
        try {
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.updateValidationStatement.release(statement);
        }
    }

    @Override
    public Detail createDetail(long parentId, SectionType type, String label) {
        // Only reads: returns the matching Detail with the lowest _id, or null when there is none;
        // nothing is inserted.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Detail WHERE itemId = ? AND type = ? AND label = ? ORDER BY _id ASC LIMIT 1", 3);
        query.bindLong(1, parentId);
        query.bindString(2, type.getValue());
        query.bindString(3, label);
        List<Detail> details = queryDetails(query);
        return details.isEmpty() ? null : details.get(0);
    }

    @Override
    public void deleteDetailsByIds(List<Long> ids) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM Detail WHERE _id IN (");
        StringUtil.appendPlaceholders(builder, ids.size());
        builder.append(")");
        // The statement is compiled on every call because its placeholder count follows
        // ids.size(); the ids are bound before the transaction opens, and an id with no row simply
        // matches nothing.
        SupportSQLiteStatement statement = this.database.compileStatement(builder.toString());
        int index = 1;
        for (Long id : ids) {
            statement.bindLong(index, id);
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
}
