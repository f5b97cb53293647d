/*
 * Stores and reads damage records in SQLite through Room, and turns each row into a Damage, a
 * DamageDataItem or a DamageWithChildren that carries its photos and videos. Writes go through
 * three reusable entity adapters and one shared statement, each run in its own transaction. Reads
 * bind a pooled query, walk a cursor and map columns through one Converters instance. Detail reads
 * make two passes over the same cursor: they collect damage ids, fetch the DamagePhoto and
 * DamageVideo rows for all of them at once along with the Photo and Video rows those point to, and
 * then build the results. Two detail reads are also offered as LiveData that rerun when any of the
 * five involved tables changes.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.inspection.DamagePhotoWithChildren;
import app.inspection.DamageVideoWithChildren;
import app.inspection.DamageWithChildren;
import app.inspection.Photo;
import app.inspection.Video;
import br.com.cylerel.vistorias.database.Converters;
import br.com.cylerel.vistorias.database.model.Damage;
import br.com.cylerel.vistorias.database.model.DamagePhoto;
import br.com.cylerel.vistorias.database.model.DamageVideo;
import br.com.cylerel.vistorias.model.DamageDataItem;
import br.com.cylerel.vistorias.validation.ValidationResult;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every public method here overrides DamageDao except the static getRequiredConverters. The
 * RoomDatabase given to the constructor is the only database this class touches, and all adapters
 * and statements are bound to it.
 */
public final class DamageDaoImpl extends DamageDao {
    private final RoomDatabase database;
    /**
     * One Converters instance serves every read and write, so dates, tag sets, damage types and
     * validation results are stored and parsed by the same code in both directions.
     */
    private final Converters converter = new Converters();
    /**
     * Each adapter holds the SQL for one kind of write. The library compiles that statement once
     * and reuses it across calls.
     */
    private final EntityInsertionAdapter<Damage> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<Damage> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<Damage> updateAdapter;
    /**
     * Shared statement that rewrites only the validation column. Callers must acquire it, bind it,
     * execute it and release it, as updateDamageValidation does.
     */
    private final SharedSQLiteStatement updateValidationStatement;

    public DamageDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // The column order in createQuery fixes the parameter numbers used in bind: 1 is _id, 2 is
        // creationDate, and so on through 10, which is inspectionable__id. Adding or moving a
        // column means changing both in step.
        this.insertionAdapter = new EntityInsertionAdapter<Damage>(roomDatabase) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks a new rowid. For
                // example, getLocalId() == 0 inserts under a fresh id, and getLocalId() == 42 inserts as
                // row 42. If that id already exists, INSERT OR ABORT fails and the surrounding
                // transaction is not committed.
                return "INSERT OR ABORT INTO `Damage` (`_id`,`creationDate`,`description`,`repairSuggestion`,`cost`,`resolved`,`tags`,`type`,`validation`,`inspectionable__id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Damage damage) {
                // The id is bound directly and is never NULL here. The nullif in the SQL is what
                // turns 0 into a fresh id.
                statement.bindLong(1, damage.getLocalId());
                // Each converted or nullable value is bound as NULL when it is null, and as its
                // string or number otherwise. A null field in Damage therefore becomes a NULL
                // column.
                String fromDate = DamageDaoImpl.this.converter.dateToString(damage.getCreationDate());
                if (fromDate == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, fromDate);
                }
                if (damage.getDescription() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, damage.getDescription());
                }
                if (damage.getRepairSuggestion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, damage.getRepairSuggestion());
                }
                if (damage.getCost() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, damage.getCost());
                }
                // Boolean is stored as INTEGER: true becomes 1, false becomes 0, and null stays
                // NULL. The readers map any non-zero value back to true, so a stored 1 reads as
                // true and a stored 0 as false.
                Integer resolved;
                if (damage.getResolved() == null) {
                    resolved = null;
                } else {
                    resolved = damage.getResolved().booleanValue() ? 1 : 0;
                }
                if (resolved == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, resolved.intValue());
                }
                String fromStringSet = DamageDaoImpl.this.converter.stringSetToJson(damage.getTags());
                if (fromStringSet == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, fromStringSet);
                }
                String dam = DamageDaoImpl.this.converter.damageTypeToString(damage.getType());
                if (dam == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, dam);
                }
                String map = DamageDaoImpl.this.converter.validationResultToString(damage.getValidation());
                if (map == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, map);
                }
                // inspectionable__id links the damage to its parent. A null inspection id stores
                // NULL, and such a row is then missed by every query here that filters or joins on
                // inspectionable__id.
                if (damage.getInspectionId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, damage.getInspectionId().longValue());
                }
            }
        };
        // Parameter 1 is the only binding, so the given entity contributes nothing but its id to
        // the DELETE.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Damage>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `Damage` WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Damage damage) {
                statement.bindLong(1, damage.getLocalId());
            }
        };
        // Uses the same ten columns and bind order as the insert, plus parameter 11 for the WHERE
        // clause. UPDATE OR ABORT stops at a constraint violation, and the exception then reaches
        // the caller before its transaction is marked successful.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Damage>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `Damage` SET `_id` = ?,`creationDate` = ?,`description` = ?,`repairSuggestion` = ?,`cost` = ?,`resolved` = ?,`tags` = ?,`type` = ?,`validation` = ?,`inspectionable__id` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Damage damage) {
                // Parameter 1 (SET _id) and parameter 11 (WHERE _id) both take getLocalId(), so
                // the row keeps its id. This statement cannot move a damage to a different id.
                statement.bindLong(1, damage.getLocalId());
                String fromDate = DamageDaoImpl.this.converter.dateToString(damage.getCreationDate());
                if (fromDate == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, fromDate);
                }
                if (damage.getDescription() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, damage.getDescription());
                }
                if (damage.getRepairSuggestion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, damage.getRepairSuggestion());
                }
                if (damage.getCost() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, damage.getCost());
                }
                Integer resolved;
                if (damage.getResolved() == null) {
                    resolved = null;
                } else {
                    resolved = damage.getResolved().booleanValue() ? 1 : 0;
                }
                if (resolved == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, resolved.intValue());
                }
                String fromStringSet = DamageDaoImpl.this.converter.stringSetToJson(damage.getTags());
                if (fromStringSet == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, fromStringSet);
                }
                String dam = DamageDaoImpl.this.converter.damageTypeToString(damage.getType());
                if (dam == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, dam);
                }
                String map = DamageDaoImpl.this.converter.validationResultToString(damage.getValidation());
                if (map == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, map);
                }
                if (damage.getInspectionId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, damage.getInspectionId().longValue());
                }
                statement.bindLong(11, damage.getLocalId());
            }
        };
        // Writes only the validation column of the row with the given _id and leaves every other
        // column as it was.
        this.updateValidationStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE damage SET validation = ? WHERE _id = ?";
            }
        };
    }

    /**
     * Finds the row by getLocalId() and overwrites every column. If no row has that id, nothing
     * changes and no error is raised.
     */
    @Override
    public void updateDamage(final Damage damage) {
        // Room throws here if this blocking call is made from inside one of its suspending
        // transactions. Each method here that queries directly starts with this check; the
        // LiveData callables do not.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle() binds the entity and runs the UPDATE; the count of changed rows it returns
            // is dropped. setTransactionSuccessful runs only when handle returns, so an abort
            // leaves endTransaction to roll the change back.
            this.updateAdapter.handle(damage);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Rewrites the validation of the damage whose _id is j and leaves all other columns untouched.
     * An unknown j changes no row and raises no error. The converter's string for validation is
     * stored, or NULL when the converter returns null.
     */
    @Override
    public void updateDamageValidation(final long j, final ValidationResult validation) {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is handed back by the outer finally, which runs even when execution
        // throws.
        SupportSQLiteStatement acquire = this.updateValidationStatement.acquire();
        String validationResultToString = this.converter.validationResultToString(validation);
        if (validationResultToString == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, validationResultToString);
        }
        // Parameters follow the SQL: 1 is the new validation text and 2 is the row id.
        acquire.bindLong(2, j);
        // Binding is done before the transaction begins, so the transaction covers only the
        // execution.
        try {
            this.database.beginTransaction();
            try {
                acquire.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.updateValidationStatement.release(acquire);
        }
    }

    /**
     * Returns the damage with this _id, or null when no row has it. It reads only the damage table
     * and opens no transaction.
     */
    @Override
    public Damage getDamageById(final long id) {
        Damage SearchDamageById;
        // RoomSQLiteQuery objects come from a shared pool. The finally block must release this one
        // after the cursor is closed.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM damage WHERE _id = ?", 1);
        acquire.bindLong(1, id);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // getColumnIndexOrThrow resolves each column by name once and throws if the result
            // lacks one. A renamed column therefore fails here, before any row is read.
            int idColumn = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int creationDateColumn = CursorUtil.getColumnIndexOrThrow(query, "creationDate");
            int descriptionColumn = CursorUtil.getColumnIndexOrThrow(query, "description");
            int repairSuggestionColumn = CursorUtil.getColumnIndexOrThrow(query, "repairSuggestion");
            int costColumn = CursorUtil.getColumnIndexOrThrow(query, "cost");
            int resolvedColumn = CursorUtil.getColumnIndexOrThrow(query, "resolved");
            int tagsColumn = CursorUtil.getColumnIndexOrThrow(query, "tags");
            int typeColumn = CursorUtil.getColumnIndexOrThrow(query, "type");
            int validationColumn = CursorUtil.getColumnIndexOrThrow(query, "validation");
            int inspectionableIdColumn = CursorUtil.getColumnIndexOrThrow(query, "inspectionable__id");
            // moveToFirst reads the first matching row. It returns false for an unknown id, which
            // leads to the null result.
            if (query.moveToFirst()) {
                SearchDamageById = new Damage();
                SearchDamageById.setLocalId(query.getLong(idColumn));
                // fromTimestamp receives null for a NULL column; what it returns in that case is
                // up to the converter.
                SearchDamageById.setCreationDate(this.converter.fromTimestamp(query.isNull(creationDateColumn) ? null : query.getString(creationDateColumn)));
                SearchDamageById.setDescription(query.isNull(descriptionColumn) ? null : query.getString(descriptionColumn));
                SearchDamageById.setRepairSuggestion(query.isNull(repairSuggestionColumn) ? null : query.getString(repairSuggestionColumn));
                // isNull is checked first so that a NULL cost maps to null rather than to a
                // default number read from the cursor.
                SearchDamageById.setCost(query.isNull(costColumn) ? null : Double.valueOf(query.getDouble(costColumn)));
                Integer resolvedValue = query.isNull(resolvedColumn) ? null : Integer.valueOf(query.getInt(resolvedColumn));
                SearchDamageById.setResolved(resolvedValue == null ? null : resolvedValue.intValue() != 0);
                SearchDamageById.setTags(this.converter.toStringSet(query.isNull(tagsColumn) ? null : query.getString(tagsColumn)));
                SearchDamageById.setType(this.converter.toDamageType(query.isNull(typeColumn) ? null : query.getString(typeColumn)));
                SearchDamageById.setValidation(this.converter.toValidationResult(query.isNull(validationColumn) ? null : query.getString(validationColumn)));
                SearchDamageById.setInspectionId(query.isNull(inspectionableIdColumn) ? null : Long.valueOf(query.getLong(inspectionableIdColumn)));
            } else {
                SearchDamageById = null;
            }
            return SearchDamageById;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the damage of type 'general' for one inspectionable, or null when there is none. If
     * several rows match, the SQL has no ORDER BY, so which one comes first is left to SQLite.
     */
    @Override
    public Damage getDamageByInspectionable(final long idInspetor) {
        Damage FindDamageByInspectionId;
        // A row matches only when its stored type text is exactly 'general'.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM damage WHERE inspectionable__id = ? AND type = 'general'", 1);
        acquire.bindLong(1, idInspetor);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int creationDateColumn = CursorUtil.getColumnIndexOrThrow(query, "creationDate");
            int descriptionColumn = CursorUtil.getColumnIndexOrThrow(query, "description");
            int repairSuggestionColumn = CursorUtil.getColumnIndexOrThrow(query, "repairSuggestion");
            int costColumn = CursorUtil.getColumnIndexOrThrow(query, "cost");
            int resolvedColumn = CursorUtil.getColumnIndexOrThrow(query, "resolved");
            int tagsColumn = CursorUtil.getColumnIndexOrThrow(query, "tags");
            int typeColumn = CursorUtil.getColumnIndexOrThrow(query, "type");
            int validationColumn = CursorUtil.getColumnIndexOrThrow(query, "validation");
            int inspectionableIdColumn = CursorUtil.getColumnIndexOrThrow(query, "inspectionable__id");
            if (query.moveToFirst()) {
                FindDamageByInspectionId = new Damage();
                FindDamageByInspectionId.setLocalId(query.getLong(idColumn));
                FindDamageByInspectionId.setCreationDate(this.converter.fromTimestamp(query.isNull(creationDateColumn) ? null : query.getString(creationDateColumn)));
                FindDamageByInspectionId.setDescription(query.isNull(descriptionColumn) ? null : query.getString(descriptionColumn));
                FindDamageByInspectionId.setRepairSuggestion(query.isNull(repairSuggestionColumn) ? null : query.getString(repairSuggestionColumn));
                FindDamageByInspectionId.setCost(query.isNull(costColumn) ? null : Double.valueOf(query.getDouble(costColumn)));
                Integer resolvedValue = query.isNull(resolvedColumn) ? null : Integer.valueOf(query.getInt(resolvedColumn));
                FindDamageByInspectionId.setResolved(resolvedValue == null ? null : resolvedValue.intValue() != 0);
                FindDamageByInspectionId.setTags(this.converter.toStringSet(query.isNull(tagsColumn) ? null : query.getString(tagsColumn)));
                FindDamageByInspectionId.setType(this.converter.toDamageType(query.isNull(typeColumn) ? null : query.getString(typeColumn)));
                FindDamageByInspectionId.setValidation(this.converter.toValidationResult(query.isNull(validationColumn) ? null : query.getString(validationColumn)));
                FindDamageByInspectionId.setInspectionId(query.isNull(inspectionableIdColumn) ? null : Long.valueOf(query.getLong(inspectionableIdColumn)));
            } else {
                FindDamageByInspectionId = null;
            }
            return FindDamageByInspectionId;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns every damage of one inspectionable. The list is empty when there are none.
     */
    @Override
    public List<Damage> getDamagesByInspectionable(final long idInspetor) {
        // Sorting by type DESC puts rows with a NULL type last, because SQLite orders NULL below
        // every other value. Typed rows come first, in descending text order.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM damage WHERE inspectionable__id = ? ORDER BY type DESC", 1);
        acquire.bindLong(1, idInspetor);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int creationDateColumn = CursorUtil.getColumnIndexOrThrow(query, "creationDate");
            int descriptionColumn = CursorUtil.getColumnIndexOrThrow(query, "description");
            int repairSuggestionColumn = CursorUtil.getColumnIndexOrThrow(query, "repairSuggestion");
            int costColumn = CursorUtil.getColumnIndexOrThrow(query, "cost");
            int resolvedColumn = CursorUtil.getColumnIndexOrThrow(query, "resolved");
            int tagsColumn = CursorUtil.getColumnIndexOrThrow(query, "tags");
            int typeColumn = CursorUtil.getColumnIndexOrThrow(query, "type");
            int validationColumn = CursorUtil.getColumnIndexOrThrow(query, "validation");
            int inspectionableIdColumn = CursorUtil.getColumnIndexOrThrow(query, "inspectionable__id");
            // getCount sizes the list to the number of rows, so adding to it never makes it grow.
            List<Damage> arrayList = new ArrayList<>(query.getCount());
            // moveToNext starts from the cursor's initial position before the first row and visits
            // each row in the order the SQL gives.
            while (query.moveToNext()) {
                Damage SearchAllDamage = new Damage();
                SearchAllDamage.setLocalId(query.getLong(idColumn));
                SearchAllDamage.setCreationDate(this.converter.fromTimestamp(query.isNull(creationDateColumn) ? null : query.getString(creationDateColumn)));
                SearchAllDamage.setDescription(query.isNull(descriptionColumn) ? null : query.getString(descriptionColumn));
                SearchAllDamage.setRepairSuggestion(query.isNull(repairSuggestionColumn) ? null : query.getString(repairSuggestionColumn));
                SearchAllDamage.setCost(query.isNull(costColumn) ? null : Double.valueOf(query.getDouble(costColumn)));
                Integer resolvedValue = query.isNull(resolvedColumn) ? null : Integer.valueOf(query.getInt(resolvedColumn));
                SearchAllDamage.setResolved(resolvedValue == null ? null : resolvedValue.intValue() != 0);
                SearchAllDamage.setTags(this.converter.toStringSet(query.isNull(tagsColumn) ? null : query.getString(tagsColumn)));
                SearchAllDamage.setType(this.converter.toDamageType(query.isNull(typeColumn) ? null : query.getString(typeColumn)));
                SearchAllDamage.setValidation(this.converter.toValidationResult(query.isNull(validationColumn) ? null : query.getString(validationColumn)));
                SearchAllDamage.setInspectionId(query.isNull(inspectionableIdColumn) ? null : Long.valueOf(query.getLong(inspectionableIdColumn)));
                arrayList.add(SearchAllDamage);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Counts the damage rows whose inspectionable__id equals idInspetor, whatever their type.
     */
    @Override
    public int countByBuilding(final long idInspetor) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("\n        SELECT \n            count(*)\n        FROM damage d\n        WHERE \n            d.inspectionable__id = ?", 1);
        acquire.bindLong(1, idInspetor);
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        Cursor query = DBUtil.query(roomDatabase, acquire, false, null);
        try {
            // count(*) always yields one row. The 0 fallback covers only a cursor with no rows at
            // all.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns flat DamageDataItem rows, without media, for damages with a null type that hang
     * anywhere under one parent in a three-level inspectionable tree.
     */
    @Override
    public List<DamageDataItem> getDamageItemsByInspection(final long idVistoria) {
        // The WHERE clause accepts three cases: an inspectionable of iType 0 whose parentId is the
        // argument, an iType 1 whose parent is such an iType 0, or an iType 2 whose parent is such
        // an iType 1. For example, with argument 5, A (iType 0, parentId 5), B (iType 1, parentId
        // A) and C (iType 2, parentId B) all match. Results come ordered by iType, then ordering,
        // then _id, with creationDate descending within one inspectionable.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("\n        SELECT \n            d._id, \n            d.type, \n            d.inspectionable__id AS inspectionableId, \n            d.description, \n            d.cost, \n            d.resolved,\n            d.tags\n        FROM damage d\n        INNER JOIN inspectionable i ON d.inspectionable__id = i._id\n        WHERE \n            d.type IS null AND \n            ((i.iType = 0 AND i.parentId = ?) OR (i.iType = 1 AND i.parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (i.iType = 2 AND i.parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)))) \n        ORDER BY i.iType, i.ordering, i._id, d.creationDate DESC", 3);
        // The same id fills all three placeholders, one per tree level. The count 3 passed to
        // acquire must match them.
        acquire.bindLong(1, idVistoria);
        acquire.bindLong(2, idVistoria);
        acquire.bindLong(3, idVistoria);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            List<DamageDataItem> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // Columns are read by position, following the SELECT list: 0 is _id, 1 type, 2
                // inspectionableId, 3 description, 4 cost, 5 resolved and 6 tags. Reordering the
                // SELECT means changing these indexes.
                long id = query.getLong(0);
                // Because the WHERE keeps only rows where type IS null, this column is NULL on
                // every row, yet it still goes through the converter.
                Damage.Type damageType = this.converter.toDamageType(query.isNull(1) ? null : query.getString(1));
                Long inspectionableId = query.isNull(2) ? null : Long.valueOf(query.getLong(2));
                String description = query.isNull(3) ? null : query.getString(3);
                Double cost = query.isNull(4) ? null : Double.valueOf(query.getDouble(4));
                Integer resolvedValue = query.isNull(5) ? null : Integer.valueOf(query.getInt(5));
                // A NULL resolved column stays null; any non-zero integer reads as true.
                Boolean resolved = resolvedValue == null ? null : Boolean.valueOf(resolvedValue.intValue() != 0);
                arrayList.add(new DamageDataItem(id, damageType, inspectionableId, description, cost, resolved, this.converter.toStringSet(query.isNull(6) ? null : query.getString(6))));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Observed form of getDamageDetail. It emits null while no row has this id.
     */
    @Override
    public LiveData<DamageWithChildren> getDamageDetailLiveData(final long idDanoParent) {
        // The query is bound once here and reused on every rerun of the callable. That is why it
        // is released only in finalize below, and not after each run.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM damage WHERE _id = ?", 1);
        acquire.bindLong(1, idDanoParent);
        // The tracker reruns the callable whenever any of the five listed tables changes while the
        // LiveData is observed. Passing true runs the callable on Room's transaction executor, and
        // the callable also opens its own transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"Photo", "DamagePhoto", "Video", "DamageVideo", "damage"}, true, new Callable<DamageWithChildren>() {
            @Override
            public DamageWithChildren call() {
                DamageWithChildren damageWithChildren;
                // One transaction spans the damage query and both relation fetches, so the damage
                // row and its media are read from the same state of the database.
                DamageDaoImpl.this.database.beginTransaction();
                try {
                    // Passing true lets the library copy the rows into an in-memory cursor in some
                    // cases before they are read. The detail reads here pass true; the plain reads
                    // pass false.
                    Cursor query = DBUtil.query(DamageDaoImpl.this.database, acquire, true, null);
                    try {
                        int idColumn = CursorUtil.getColumnIndexOrThrow(query, "_id");
                        int creationDateColumn = CursorUtil.getColumnIndexOrThrow(query, "creationDate");
                        int descriptionColumn = CursorUtil.getColumnIndexOrThrow(query, "description");
                        int repairSuggestionColumn = CursorUtil.getColumnIndexOrThrow(query, "repairSuggestion");
                        int costColumn = CursorUtil.getColumnIndexOrThrow(query, "cost");
                        int resolvedColumn = CursorUtil.getColumnIndexOrThrow(query, "resolved");
                        int tagsColumn = CursorUtil.getColumnIndexOrThrow(query, "tags");
                        int typeColumn = CursorUtil.getColumnIndexOrThrow(query, "type");
                        int validationColumn = CursorUtil.getColumnIndexOrThrow(query, "validation");
                        int inspectionableIdColumn = CursorUtil.getColumnIndexOrThrow(query, "inspectionable__id");
                        // Keys are damage ids. Each value starts as an empty list that the
                        // relation fetchers fill in place.
                        LongSparseArray<ArrayList<DamagePhotoWithChildren>> photoMap = new LongSparseArray<>();
                        LongSparseArray<ArrayList<DamageVideoWithChildren>> videoMap = new LongSparseArray<>();
                        // First pass: collect every distinct damage id. containsKey stops an
                        // existing list from being replaced when an id appears again.
                        while (query.moveToNext()) {
                            long idFinal = query.getLong(idColumn);
                            if (!photoMap.containsKey(idFinal)) {
                                photoMap.put(idFinal, new ArrayList<>());
                            }
                            long idFinal2 = query.getLong(idColumn);
                            if (!videoMap.containsKey(idFinal2)) {
                                videoMap.put(idFinal2, new ArrayList<>());
                            }
                        }
                        // Rewinds to before the first row so that the next read starts from the
                        // beginning again.
                        query.moveToPosition(-1);
                        // Photo and video lists are filled here, before any DamageWithChildren is
                        // built, because the building step only looks the lists up.
                        DamageDaoImpl.this.__fetchRelationshipDamagePhotoAsappinspectionDamagePhotoWithChildren(photoMap);
                        DamageDaoImpl.this.__fetchRelationshipDamageVideoAsappinspectionDamageVideoWithChildren(videoMap);
                        // Only the first row becomes the result; when there is no row, the result
                        // is null.
                        if (query.moveToFirst()) {
                            Damage damage = new Damage();
                            damage.setLocalId(query.getLong(idColumn));
                            damage.setCreationDate(DamageDaoImpl.this.converter.fromTimestamp(query.isNull(creationDateColumn) ? null : query.getString(creationDateColumn)));
                            damage.setDescription(query.isNull(descriptionColumn) ? null : query.getString(descriptionColumn));
                            damage.setRepairSuggestion(query.isNull(repairSuggestionColumn) ? null : query.getString(repairSuggestionColumn));
                            damage.setCost(query.isNull(costColumn) ? null : Double.valueOf(query.getDouble(costColumn)));
                            Integer resolvedValue = query.isNull(resolvedColumn) ? null : Integer.valueOf(query.getInt(resolvedColumn));
                            damage.setResolved(resolvedValue == null ? null : Boolean.valueOf(resolvedValue.intValue() != 0));
                            damage.setTags(DamageDaoImpl.this.converter.toStringSet(query.isNull(tagsColumn) ? null : query.getString(tagsColumn)));
                            damage.setType(DamageDaoImpl.this.converter.toDamageType(query.isNull(typeColumn) ? null : query.getString(typeColumn)));
                            damage.setValidation(DamageDaoImpl.this.converter.toValidationResult(query.isNull(validationColumn) ? null : query.getString(validationColumn)));
                            damage.setInspectionId(query.isNull(inspectionableIdColumn) ? null : Long.valueOf(query.getLong(inspectionableIdColumn)));
                            // These lists come from the maps filled above. For an id collected in
                            // the first pass they are never null, though they may be empty.
                            ArrayList<DamagePhotoWithChildren> photos = photoMap.get(query.getLong(idColumn));
                            ArrayList<DamageVideoWithChildren> videos = videoMap.get(query.getLong(idColumn));
                            damageWithChildren = new DamageWithChildren(damage, photos, videos);
                        } else {
                            damageWithChildren = null;
                        }
                        // Success is set only after the result is built. If anything before this
                        // throws, endTransaction runs without it and the exception propagates.
                        DamageDaoImpl.this.database.setTransactionSuccessful();
                    } finally {
                        query.close();
                    }
                } finally {
                    DamageDaoImpl.this.database.endTransaction();
                }
                return damageWithChildren;
            }

            // The pooled query is returned only when this callable is garbage-collected, because
            // the LiveData may rerun it at any time until then.
            @Override
            protected void finalize() {
                acquire.release();
            }
        });
    }

    /**
     * Returns the new rowid. When getLocalId() is 0, this is the id SQLite assigned.
     */
    @Override
    public long insertDamage(final Damage damage) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The rowid is taken before setTransactionSuccessful. endTransaction in the finally
            // block then commits, or rolls back if the insert threw.
            long insertAndReturnId = this.insertionAdapter.insertAndReturnId(damage);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Blocking counterpart of getDamageDetailLiveData: the same two-pass read, run once, with the
     * pooled query released in the inner finally.
     */
    @Override
    public DamageWithChildren getDamageDetail(final long id) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM damage WHERE _id = ?", 1);
        acquire.bindLong(1, id);
        this.database.assertNotSuspendingTransaction();
        // The transaction keeps the damage row consistent with its photo and video rows across the
        // several queries below.
        this.database.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.database, acquire, true, null);
            try {
                int idColumn = CursorUtil.getColumnIndexOrThrow(query, "_id");
                int creationDateColumn = CursorUtil.getColumnIndexOrThrow(query, "creationDate");
                int descriptionColumn = CursorUtil.getColumnIndexOrThrow(query, "description");
                int repairSuggestionColumn = CursorUtil.getColumnIndexOrThrow(query, "repairSuggestion");
                int costColumn = CursorUtil.getColumnIndexOrThrow(query, "cost");
                int resolvedColumn = CursorUtil.getColumnIndexOrThrow(query, "resolved");
                int tagsColumn = CursorUtil.getColumnIndexOrThrow(query, "tags");
                int typeColumn = CursorUtil.getColumnIndexOrThrow(query, "type");
                int validationColumn = CursorUtil.getColumnIndexOrThrow(query, "validation");
                int inspectionableIdColumn = CursorUtil.getColumnIndexOrThrow(query, "inspectionable__id");
                LongSparseArray<ArrayList<DamagePhotoWithChildren>> photoMap = new LongSparseArray<>();
                LongSparseArray<ArrayList<DamageVideoWithChildren>> videoMap = new LongSparseArray<>();
                while (query.moveToNext()) {
                    long idFinal = query.getLong(idColumn);
                    if (!photoMap.containsKey(idFinal)) {
                        photoMap.put(idFinal, new ArrayList<>());
                    }
                    long idFinal2 = query.getLong(idColumn);
                    if (!videoMap.containsKey(idFinal2)) {
                        videoMap.put(idFinal2, new ArrayList<>());
                    }
                }
                // Rewinds so that moveToFirst below reads the row again after the relation queries
                // have run.
                query.moveToPosition(-1);
                __fetchRelationshipDamagePhotoAsappinspectionDamagePhotoWithChildren(photoMap);
                __fetchRelationshipDamageVideoAsappinspectionDamageVideoWithChildren(videoMap);
                DamageWithChildren damageWithChildren;
                if (query.moveToFirst()) {
                    Damage damage = new Damage();
                    damage.setLocalId(query.getLong(idColumn));
                    damage.setCreationDate(this.converter.fromTimestamp(query.isNull(creationDateColumn) ? null : query.getString(creationDateColumn)));
                    damage.setDescription(query.isNull(descriptionColumn) ? null : query.getString(descriptionColumn));
                    damage.setRepairSuggestion(query.isNull(repairSuggestionColumn) ? null : query.getString(repairSuggestionColumn));
                    damage.setCost(query.isNull(costColumn) ? null : Double.valueOf(query.getDouble(costColumn)));
                    Integer resolvedValue = query.isNull(resolvedColumn) ? null : Integer.valueOf(query.getInt(resolvedColumn));
                    damage.setResolved(resolvedValue == null ? null : Boolean.valueOf(resolvedValue.intValue() != 0));
                    damage.setTags(this.converter.toStringSet(query.isNull(tagsColumn) ? null : query.getString(tagsColumn)));
                    damage.setType(this.converter.toDamageType(query.isNull(typeColumn) ? null : query.getString(typeColumn)));
                    damage.setValidation(this.converter.toValidationResult(query.isNull(validationColumn) ? null : query.getString(validationColumn)));
                    damage.setInspectionId(query.isNull(inspectionableIdColumn) ? null : Long.valueOf(query.getLong(inspectionableIdColumn)));
                    ArrayList<DamagePhotoWithChildren> photos = photoMap.get(query.getLong(idColumn));
                    ArrayList<DamageVideoWithChildren> videos = videoMap.get(query.getLong(idColumn));
                    damageWithChildren = new DamageWithChildren(damage, photos, videos);
                } else {
                    damageWithChildren = null;
                }
                // Success is set before returning. The outer finally then ends the transaction
                // after the cursor is closed and the query released.
                this.database.setTransactionSuccessful();
                return damageWithChildren;
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns every damage of one inspectionable with its photos and videos. There is no filter on
     * type and no ORDER BY, so the row order is whatever SQLite yields.
     */
    @Override
    public List<DamageWithChildren> getDamageDetailsByInspectionable(final long hId) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM damage WHERE inspectionable__id = ?", 1);
        acquire.bindLong(1, hId);
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.database, acquire, true, null);
            try {
                int idColumn = CursorUtil.getColumnIndexOrThrow(query, "_id");
                int creationDateColumn = CursorUtil.getColumnIndexOrThrow(query, "creationDate");
                int descriptionColumn = CursorUtil.getColumnIndexOrThrow(query, "description");
                int repairSuggestionColumn = CursorUtil.getColumnIndexOrThrow(query, "repairSuggestion");
                int costColumn = CursorUtil.getColumnIndexOrThrow(query, "cost");
                int resolvedColumn = CursorUtil.getColumnIndexOrThrow(query, "resolved");
                int tagsColumn = CursorUtil.getColumnIndexOrThrow(query, "tags");
                int typeColumn = CursorUtil.getColumnIndexOrThrow(query, "type");
                int validationColumn = CursorUtil.getColumnIndexOrThrow(query, "validation");
                int inspectionableIdColumn = CursorUtil.getColumnIndexOrThrow(query, "inspectionable__id");
                LongSparseArray<ArrayList<DamagePhotoWithChildren>> photoMap = new LongSparseArray<>();
                LongSparseArray<ArrayList<DamageVideoWithChildren>> videoMap = new LongSparseArray<>();
                while (query.moveToNext()) {
                    long idFinal = query.getLong(idColumn);
                    if (!photoMap.containsKey(idFinal)) {
                        photoMap.put(idFinal, new ArrayList<>());
                    }
                    long idFinal2 = query.getLong(idColumn);
                    if (!videoMap.containsKey(idFinal2)) {
                        videoMap.put(idFinal2, new ArrayList<>());
                    }
                }
                query.moveToPosition(-1);
                __fetchRelationshipDamagePhotoAsappinspectionDamagePhotoWithChildren(photoMap);
                __fetchRelationshipDamageVideoAsappinspectionDamageVideoWithChildren(videoMap);
                // The second pass builds one DamageWithChildren per row, in cursor order. An
                // inspectionable with no damages gives an empty list, and the relation fetchers
                // return at once for an empty map.
                List<DamageWithChildren> arrayList = new ArrayList<>(query.getCount());
                while (query.moveToNext()) {
                    Damage damage = new Damage();
                    damage.setLocalId(query.getLong(idColumn));
                    damage.setCreationDate(this.converter.fromTimestamp(query.isNull(creationDateColumn) ? null : query.getString(creationDateColumn)));
                    damage.setDescription(query.isNull(descriptionColumn) ? null : query.getString(descriptionColumn));
                    damage.setRepairSuggestion(query.isNull(repairSuggestionColumn) ? null : query.getString(repairSuggestionColumn));
                    damage.setCost(query.isNull(costColumn) ? null : Double.valueOf(query.getDouble(costColumn)));
                    Integer resolvedValue = query.isNull(resolvedColumn) ? null : Integer.valueOf(query.getInt(resolvedColumn));
                    damage.setResolved(resolvedValue == null ? null : Boolean.valueOf(resolvedValue.intValue() != 0));
                    damage.setTags(this.converter.toStringSet(query.isNull(tagsColumn) ? null : query.getString(tagsColumn)));
                    damage.setType(this.converter.toDamageType(query.isNull(typeColumn) ? null : query.getString(typeColumn)));
                    damage.setValidation(this.converter.toValidationResult(query.isNull(validationColumn) ? null : query.getString(validationColumn)));
                    damage.setInspectionId(query.isNull(inspectionableIdColumn) ? null : Long.valueOf(query.getLong(inspectionableIdColumn)));
                    // Every id seen in this pass was put into both maps in the first pass, so
                    // these lookups find a list.
                    ArrayList<DamagePhotoWithChildren> photos = photoMap.get(query.getLong(idColumn));
                    ArrayList<DamageVideoWithChildren> videos = videoMap.get(query.getLong(idColumn));
                    arrayList.add(new DamageWithChildren(damage, photos, videos));
                }
                this.database.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                acquire.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<DamageWithChildren>> getDamageDetailsLiveData(final long hId) {
        // Unlike getDamageDetailsByInspectionable, this query keeps only damages whose type IS
        // null.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM damage WHERE inspectionable__id = ? AND type IS null", 1);
        acquire.bindLong(1, hId);
        // Same five tables as getDamageDetailLiveData, so media changes also refresh this list.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"Photo", "DamagePhoto", "Video", "DamageVideo", "damage"}, true, new Callable<List<DamageWithChildren>>() {
            @Override
            public List<DamageWithChildren> call() {
                List<DamageWithChildren> arrayList;
                // Runs the same two-pass read as getDamageDetailsByInspectionable, in a fresh
                // transaction on each rerun. The query stays acquired until finalize.
                DamageDaoImpl.this.database.beginTransaction();
                try {
                    Cursor query = DBUtil.query(DamageDaoImpl.this.database, acquire, true, null);
                    try {
                        int idColumn = CursorUtil.getColumnIndexOrThrow(query, "_id");
                        int creationDateColumn = CursorUtil.getColumnIndexOrThrow(query, "creationDate");
                        int descriptionColumn = CursorUtil.getColumnIndexOrThrow(query, "description");
                        int repairSuggestionColumn = CursorUtil.getColumnIndexOrThrow(query, "repairSuggestion");
                        int costColumn = CursorUtil.getColumnIndexOrThrow(query, "cost");
                        int resolvedColumn = CursorUtil.getColumnIndexOrThrow(query, "resolved");
                        int tagsColumn = CursorUtil.getColumnIndexOrThrow(query, "tags");
                        int typeColumn = CursorUtil.getColumnIndexOrThrow(query, "type");
                        int validationColumn = CursorUtil.getColumnIndexOrThrow(query, "validation");
                        int inspectionableIdColumn = CursorUtil.getColumnIndexOrThrow(query, "inspectionable__id");
                        LongSparseArray<ArrayList<DamagePhotoWithChildren>> photoMap = new LongSparseArray<>();
                        LongSparseArray<ArrayList<DamageVideoWithChildren>> videoMap = new LongSparseArray<>();
                        while (query.moveToNext()) {
                            long idFinal = query.getLong(idColumn);
                            if (!photoMap.containsKey(idFinal)) {
                                photoMap.put(idFinal, new ArrayList<>());
                            }
                            long idFinal2 = query.getLong(idColumn);
                            if (!videoMap.containsKey(idFinal2)) {
                                videoMap.put(idFinal2, new ArrayList<>());
                            }
                        }
                        query.moveToPosition(-1);
                        DamageDaoImpl.this.__fetchRelationshipDamagePhotoAsappinspectionDamagePhotoWithChildren(photoMap);
                        DamageDaoImpl.this.__fetchRelationshipDamageVideoAsappinspectionDamageVideoWithChildren(videoMap);
                        arrayList = new ArrayList<>(query.getCount());
                        while (query.moveToNext()) {
                            Damage damage = new Damage();
                            damage.setLocalId(query.getLong(idColumn));
                            damage.setCreationDate(DamageDaoImpl.this.converter.fromTimestamp(query.isNull(creationDateColumn) ? null : query.getString(creationDateColumn)));
                            damage.setDescription(query.isNull(descriptionColumn) ? null : query.getString(descriptionColumn));
                            damage.setRepairSuggestion(query.isNull(repairSuggestionColumn) ? null : query.getString(repairSuggestionColumn));
                            damage.setCost(query.isNull(costColumn) ? null : Double.valueOf(query.getDouble(costColumn)));
                            Integer resolvedValue = query.isNull(resolvedColumn) ? null : Integer.valueOf(query.getInt(resolvedColumn));
                            damage.setResolved(resolvedValue == null ? null : Boolean.valueOf(resolvedValue.intValue() != 0));
                            damage.setTags(DamageDaoImpl.this.converter.toStringSet(query.isNull(tagsColumn) ? null : query.getString(tagsColumn)));
                            damage.setType(DamageDaoImpl.this.converter.toDamageType(query.isNull(typeColumn) ? null : query.getString(typeColumn)));
                            damage.setValidation(DamageDaoImpl.this.converter.toValidationResult(query.isNull(validationColumn) ? null : query.getString(validationColumn)));
                            damage.setInspectionId(query.isNull(inspectionableIdColumn) ? null : Long.valueOf(query.getLong(inspectionableIdColumn)));
                            ArrayList<DamagePhotoWithChildren> photos = photoMap.get(query.getLong(idColumn));
                            ArrayList<DamageVideoWithChildren> videos = videoMap.get(query.getLong(idColumn));
                            arrayList.add(new DamageWithChildren(damage, photos, videos));
                        }
                        DamageDaoImpl.this.database.setTransactionSuccessful();
                    } finally {
                        query.close();
                    }
                } finally {
                    DamageDaoImpl.this.database.endTransaction();
                }
                return arrayList;
            }

            @Override
            protected void finalize() {
                acquire.release();
            }
        });
    }

    /**
     * Returns the damages whose _id appears in the list, in the order SQLite yields and not in the
     * list's order. Ids with no row are skipped, and an id repeated in the list still gives one
     * row.
     */
    @Override
    public List<Damage> getDamagesByIds(final List<Long> list) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM damage WHERE _id IN (");
        int size = list.size();
        // Appends one ? per list element. The placeholder count and the count passed to acquire
        // must both equal size.
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(builder.toString(), size);
        int i = 1;
        // Parameters are numbered from 1. Each Long is unboxed for bindLong, so a null element
        // throws NullPointerException.
        for (Long l : list) {
            acquire.bindLong(i, l);
            i++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int creationDateColumn = CursorUtil.getColumnIndexOrThrow(query, "creationDate");
            int descriptionColumn = CursorUtil.getColumnIndexOrThrow(query, "description");
            int repairSuggestionColumn = CursorUtil.getColumnIndexOrThrow(query, "repairSuggestion");
            int costColumn = CursorUtil.getColumnIndexOrThrow(query, "cost");
            int resolvedColumn = CursorUtil.getColumnIndexOrThrow(query, "resolved");
            int tagsColumn = CursorUtil.getColumnIndexOrThrow(query, "tags");
            int typeColumn = CursorUtil.getColumnIndexOrThrow(query, "type");
            int validationColumn = CursorUtil.getColumnIndexOrThrow(query, "validation");
            int inspectionableIdColumn = CursorUtil.getColumnIndexOrThrow(query, "inspectionable__id");
            List<Damage> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                Damage SearchDamages = new Damage();
                SearchDamages.setLocalId(query.getLong(idColumn));
                SearchDamages.setCreationDate(this.converter.fromTimestamp(query.isNull(creationDateColumn) ? null : query.getString(creationDateColumn)));
                SearchDamages.setDescription(query.isNull(descriptionColumn) ? null : query.getString(descriptionColumn));
                SearchDamages.setRepairSuggestion(query.isNull(repairSuggestionColumn) ? null : query.getString(repairSuggestionColumn));
                SearchDamages.setCost(query.isNull(costColumn) ? null : Double.valueOf(query.getDouble(costColumn)));
                Integer resolvedValue = query.isNull(resolvedColumn) ? null : Integer.valueOf(query.getInt(resolvedColumn));
                SearchDamages.setResolved(resolvedValue == null ? null : resolvedValue.intValue() != 0);
                SearchDamages.setTags(this.converter.toStringSet(query.isNull(tagsColumn) ? null : query.getString(tagsColumn)));
                SearchDamages.setType(this.converter.toDamageType(query.isNull(typeColumn) ? null : query.getString(typeColumn)));
                SearchDamages.setValidation(this.converter.toValidationResult(query.isNull(validationColumn) ? null : query.getString(validationColumn)));
                SearchDamages.setInspectionId(query.isNull(inspectionableIdColumn) ? null : Long.valueOf(query.getLong(inspectionableIdColumn)));
                arrayList.add(SearchDamages);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Returns the parsed validation of one damage, or null when no row has this id.
     */
    @Override
    public ValidationResult getDamageValidation(final long idDano) {
        ValidationResult damageValidation;
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT validation FROM damage WHERE _id = ?", 1);
        acquire.bindLong(1, idDano);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            if (query.moveToFirst()) {
                ValidationResult validationResult = this.converter.toValidationResult(query.isNull(0) ? null : query.getString(0));
                // A row that exists but whose validation converts to null is treated as an error
                // and throws. As a result, null from this method only ever means the row is
                // missing.
                if (validationResult == null) {
                    throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.validation.ValidationResult', but it was NULL.");
                }
                damageValidation = validationResult;
            } else {
                damageValidation = null;
            }
            return damageValidation;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Deletes by getLocalId() only; other fields of damage are ignored. A missing id deletes nothing.
     */
    @Override
    public void deleteDamage(final Damage damage) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle() deletes the matching row, if any. The commit follows only when handle
            // returns normally.
            this.deleteAdapter.handle(damage);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Fills, in place, the list for each damage-id key in map with that damage's DamagePhoto rows,
     * each paired with the Photo its originalPhoto__id points to. A key whose damage has no photos
     * keeps its empty list.
     */
    private void __fetchRelationshipDamagePhotoAsappinspectionDamagePhotoWithChildren(LongSparseArray<ArrayList<DamagePhotoWithChildren>> map) {
        if (map.isEmpty()) {
            return;
        }
        // Too many keys for one query: fetch them in chunks.
        if (map.size() > 999) {
            // With true, the chunks share the caller's list objects, so filling a chunk fills the
            // original map. Each chunk holds at most 999 keys.
            RelationUtil.recursiveFetchLongSparseArray(map, true, chunk -> {
                __fetchRelationshipDamagePhotoAsappinspectionDamagePhotoWithChildren(chunk);
                return Unit.INSTANCE;
            });
            return;
        }
        StringBuilder builder = StringUtil.newStringBuilder();
        // The column order in this SELECT fixes the positions read below: 0 is _id, 7 is
        // damage__id and 8 is originalPhoto__id.
        builder.append("SELECT `_id`,`id`,`date`,`filePath`,`fileKey`,`ordering`,`validation`,`damage__id`,`originalPhoto__id` FROM `DamagePhoto` WHERE `damage__id` IN (");
        int count = map.size();
        StringUtil.appendPlaceholders(builder, count);
        builder.append(")");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(builder.toString(), count);
        int i = 1;
        // keyAt walks the map's keys in ascending order and binds them as parameters 1 through
        // count.
        for (int i2 = 0; i2 < map.size(); i2++) {
            acquire.bindLong(i, map.keyAt(i2));
            i++;
        }
        Cursor query = DBUtil.query(this.database, acquire, true, null);
        try {
            // getColumnIndex returns -1 when the column is absent, and then no list is filled.
            // With the explicit SELECT above, the column is present.
            int keyColumn = CursorUtil.getColumnIndex(query, "damage__id");
            if (keyColumn == -1) {
                return;
            }
            // Collects the distinct originalPhoto__id values with null placeholders.
            // __fetchRelationshipPhotoAsappinspectionPhoto then replaces each placeholder with its
            // Photo.
            LongSparseArray<Photo> photoMap = new LongSparseArray<>();
            while (query.moveToNext()) {
                Long photoId = query.isNull(8) ? null : Long.valueOf(query.getLong(8));
                if (photoId != null) {
                    photoMap.put(photoId, null);
                }
            }
            // Rewinds so the second pass can read the same DamagePhoto rows after the Photo query
            // has run.
            query.moveToPosition(-1);
            __fetchRelationshipPhotoAsappinspectionPhoto(photoMap);
            while (query.moveToNext()) {
                Long damageId = query.isNull(keyColumn) ? null : Long.valueOf(query.getLong(keyColumn));
                if (damageId != null) {
                    // Only keys the caller put in map receive photos; a row for any other id is
                    // skipped.
                    ArrayList<DamagePhotoWithChildren> arrayList = map.get(damageId);
                    if (arrayList != null) {
                        DamagePhoto damagePhoto = new DamagePhoto();
                        damagePhoto.setLocalId(query.getLong(0));
                        // Column 4, fileKey, goes to setStoragePath, and column 8 is read twice:
                        // once for the entity and once for the Photo lookup.
                        damagePhoto.setIdentifier(query.isNull(1) ? null : query.getString(1));
                        damagePhoto.setDate(this.converter.fromTimestamp(query.isNull(2) ? null : query.getString(2)));
                        damagePhoto.setFilePath(query.isNull(3) ? null : query.getString(3));
                        damagePhoto.setStoragePath(query.isNull(4) ? null : query.getString(4));
                        damagePhoto.setOrder(query.isNull(5) ? null : Integer.valueOf(query.getInt(5)));
                        damagePhoto.setValidation(this.converter.toValidationResult(query.isNull(6) ? null : query.getString(6)));
                        damagePhoto.setDamageId(query.isNull(7) ? null : Long.valueOf(query.getLong(7)));
                        damagePhoto.setOriginalPhotoId(query.isNull(8) ? null : Long.valueOf(query.getLong(8)));
                        Long originalPhotoId = query.isNull(8) ? null : Long.valueOf(query.getLong(8));
                        // A null originalPhoto__id, or one with no Photo row, leaves the
                        // placeholder null, and DamagePhotoWithChildren then gets a null Photo.
                        Photo photo = originalPhotoId != null ? photoMap.get(originalPhotoId.longValue()) : null;
                        arrayList.add(new DamagePhotoWithChildren(damagePhoto, photo));
                    }
                }
            }
        } finally {
            query.close();
        }
    }

    /**
     * Works like the DamagePhoto fetcher above, but for DamageVideo rows and the Video each one
     * points to through originalVideo_id.
     */
    private void __fetchRelationshipDamageVideoAsappinspectionDamageVideoWithChildren(LongSparseArray<ArrayList<DamageVideoWithChildren>> map) {
        if (map.isEmpty()) {
            return;
        }
        // Too many keys for one query: fetch them in chunks.
        if (map.size() > 999) {
            RelationUtil.recursiveFetchLongSparseArray(map, true, chunk -> {
                __fetchRelationshipDamageVideoAsappinspectionDamageVideoWithChildren(chunk);
                return Unit.INSTANCE;
            });
            return;
        }
        StringBuilder builder = StringUtil.newStringBuilder();
        // The key columns of this table have a single underscore, damage_id and originalVideo_id,
        // unlike the double underscore in DamagePhoto. The getColumnIndex call below must use the
        // same spelling.
        builder.append("SELECT `_id`,`id`,`date`,`filePath`,`fileKey`,`ordering`,`validation`,`damage_id`,`originalVideo_id` FROM `DamageVideo` WHERE `damage_id` IN (");
        int count = map.size();
        StringUtil.appendPlaceholders(builder, count);
        builder.append(")");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(builder.toString(), count);
        int i = 1;
        for (int i2 = 0; i2 < map.size(); i2++) {
            acquire.bindLong(i, map.keyAt(i2));
            i++;
        }
        Cursor query = DBUtil.query(this.database, acquire, true, null);
        try {
            int keyColumn = CursorUtil.getColumnIndex(query, "damage_id");
            if (keyColumn == -1) {
                return;
            }
            // Placeholders keyed by originalVideo_id. __fetchRelationshipVideoAsappinspectionVideo
            // then replaces each with its Video.
            LongSparseArray<Video> videoMap = new LongSparseArray<>();
            while (query.moveToNext()) {
                Long videoId = query.isNull(8) ? null : Long.valueOf(query.getLong(8));
                if (videoId != null) {
                    videoMap.put(videoId, null);
                }
            }
            query.moveToPosition(-1);
            __fetchRelationshipVideoAsappinspectionVideo(videoMap);
            while (query.moveToNext()) {
                Long damageId = query.isNull(keyColumn) ? null : Long.valueOf(query.getLong(keyColumn));
                if (damageId != null) {
                    ArrayList<DamageVideoWithChildren> arrayList = map.get(damageId);
                    if (arrayList != null) {
                        DamageVideo damageVideo = new DamageVideo();
                        // DamageVideo takes its row id through setId and its fileKey column
                        // through setSourcePath, unlike the setters DamagePhoto uses.
                        damageVideo.setId(query.getLong(0));
                        damageVideo.setIdentifier(query.isNull(1) ? null : query.getString(1));
                        damageVideo.setDate(this.converter.fromTimestamp(query.isNull(2) ? null : query.getString(2)));
                        damageVideo.setFilePath(query.isNull(3) ? null : query.getString(3));
                        damageVideo.setSourcePath(query.isNull(4) ? null : query.getString(4));
                        damageVideo.setOrder(query.isNull(5) ? null : Integer.valueOf(query.getInt(5)));
                        damageVideo.setValidationResult(this.converter.toValidationResult(query.isNull(6) ? null : query.getString(6)));
                        damageVideo.setDamageId(query.isNull(7) ? null : Long.valueOf(query.getLong(7)));
                        damageVideo.setOriginalVideoId(query.isNull(8) ? null : Long.valueOf(query.getLong(8)));
                        Long originalVideoId = query.isNull(8) ? null : Long.valueOf(query.getLong(8));
                        // A missing or unmatched originalVideo_id gives a null Video in
                        // DamageVideoWithChildren.
                        Video video = originalVideoId != null ? videoMap.get(originalVideoId.longValue()) : null;
                        arrayList.add(new DamageVideoWithChildren(damageVideo, video));
                    }
                }
            }
        } finally {
            query.close();
        }
    }

    /**
     * Replaces each null value in map with the Photo whose _id is the key. Keys with no Photo row
     * keep null.
     */
    private void __fetchRelationshipPhotoAsappinspectionPhoto(LongSparseArray<Photo> map) {
        if (map.isEmpty()) {
            return;
        }
        // Too many keys for one query: fetch them in chunks.
        if (map.size() > 999) {
            // With false, each chunk holds its keys with null values, and the fetched Photos are
            // copied back into map after each chunk.
            RelationUtil.recursiveFetchLongSparseArray(map, false, chunk -> {
                __fetchRelationshipPhotoAsappinspectionPhoto(chunk);
                return Unit.INSTANCE;
            });
            return;
        }
        StringBuilder builder = StringUtil.newStringBuilder();
        // Positions 0 to 8 follow this SELECT. Column 4, fileKey, goes to setAbsolutePath, and
        // column 5, inspectionableId, goes to set_inspectionId.
        builder.append("SELECT `_id`,`id`,`date`,`filePath`,`fileKey`,`inspectionableId`,`show_in_pdf`,`ordering`,`validation` FROM `Photo` WHERE `_id` IN (");
        int count = map.size();
        StringUtil.appendPlaceholders(builder, count);
        builder.append(")");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(builder.toString(), count);
        int i = 1;
        for (int i2 = 0; i2 < map.size(); i2++) {
            acquire.bindLong(i, map.keyAt(i2));
            i++;
        }
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int keyColumn = CursorUtil.getColumnIndex(query, "_id");
            if (keyColumn == -1) {
                return;
            }
            while (query.moveToNext()) {
                long key = query.getLong(keyColumn);
                // containsKey skips any row whose id was not requested, so map gains no new keys.
                if (map.containsKey(key)) {
                    Photo photo = new Photo();
                    photo.setId(query.getLong(0));
                    photo.setIdentifier(query.isNull(1) ? null : query.getString(1));
                    photo.setDate(this.converter.fromTimestamp(query.isNull(2) ? null : query.getString(2)));
                    photo.setFilePath(query.isNull(3) ? null : query.getString(3));
                    photo.setAbsolutePath(query.isNull(4) ? null : query.getString(4));
                    photo.set_inspectionId(query.isNull(5) ? null : Long.valueOf(query.getLong(5)));
                    Integer showInPdfValue = query.isNull(6) ? null : Integer.valueOf(query.getInt(6));
                    // show_in_pdf is stored as INTEGER: NULL stays null and any non-zero value
                    // reads as true.
                    photo.setShowInPdf(showInPdfValue == null ? null : Boolean.valueOf(showInPdfValue.intValue() != 0));
                    photo.setOrdering(query.isNull(7) ? null : Integer.valueOf(query.getInt(7)));
                    photo.setValidationResult(this.converter.toValidationResult(query.isNull(8) ? null : query.getString(8)));
                    map.put(key, photo);
                }
            }
        } finally {
            query.close();
        }
    }

    /**
     * Works like the Photo fetcher above, reading the Video table with the same column layout and
     * filling Video values in place of the null placeholders.
     */
    private void __fetchRelationshipVideoAsappinspectionVideo(LongSparseArray<Video> map) {
        if (map.isEmpty()) {
            return;
        }
        // Too many keys for one query: fetch them in chunks.
        if (map.size() > 999) {
            // With false, each chunk holds its keys with null values, and the fetched Videos are
            // copied back into map after each chunk.
            RelationUtil.recursiveFetchLongSparseArray(map, false, chunk -> {
                __fetchRelationshipVideoAsappinspectionVideo(chunk);
                return Unit.INSTANCE;
            });
            return;
        }
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT `_id`,`id`,`date`,`filePath`,`fileKey`,`inspectionableId`,`show_in_pdf`,`ordering`,`validation` FROM `Video` WHERE `_id` IN (");
        int count = map.size();
        StringUtil.appendPlaceholders(builder, count);
        builder.append(")");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(builder.toString(), count);
        int i = 1;
        for (int i2 = 0; i2 < map.size(); i2++) {
            acquire.bindLong(i, map.keyAt(i2));
            i++;
        }
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int keyColumn = CursorUtil.getColumnIndex(query, "_id");
            if (keyColumn == -1) {
                return;
            }
            while (query.moveToNext()) {
                long key = query.getLong(keyColumn);
                if (map.containsKey(key)) {
                    Video video = new Video();
                    video.setId(query.getLong(0));
                    video.setIdentifier(query.isNull(1) ? null : query.getString(1));
                    video.setDate(this.converter.fromTimestamp(query.isNull(2) ? null : query.getString(2)));
                    video.setFilePath(query.isNull(3) ? null : query.getString(3));
                    video.setAbsolutePath(query.isNull(4) ? null : query.getString(4));
                    video.set_inspectionId(query.isNull(5) ? null : Long.valueOf(query.getLong(5)));
                    Integer showInPdfValue = query.isNull(6) ? null : Integer.valueOf(query.getInt(6));
                    video.setShowInPdf(showInPdfValue == null ? null : Boolean.valueOf(showInPdfValue.intValue() != 0));
                    video.setOrdering(query.isNull(7) ? null : Integer.valueOf(query.getInt(7)));
                    video.setValidationResult(this.converter.toValidationResult(query.isNull(8) ? null : query.getString(8)));
                    // Overwrites the placeholder for this key. A key with no matching row keeps
                    // null.
                    map.put(key, video);
                }
            }
        } finally {
            query.close();
        }
    }

    /**
     * Returns an empty list: this class creates its Converters itself, in the converter field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
