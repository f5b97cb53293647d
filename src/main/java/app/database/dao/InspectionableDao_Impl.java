/*
 * Persists InspectionLocation objects in the Inspectionable table through Room and answers the
 * tree queries built on its parentId and iType columns. Whole-row writes go through the insertion
 * and update adapters and single-column writes through shared statements. Each write opens its own
 * transaction, marks it successful only after the statement returns and ends it in a finally
 * block. One-shot reads bind a pooled RoomSQLiteQuery, map the cursor with the same
 * column-to-setter pairs the binders use, then close the cursor and release the query; live reads
 * keep their query until the callable is finalized. The tree queries take iType 0 rows under a
 * given parent as the top level, iType 1 rows beneath those and iType 2 rows beneath those.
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

import br.com.cylerel.vistorias.database.Converters;
import br.com.cylerel.vistorias.database.model.InspectionLocation;
import br.com.cylerel.vistorias.model.InspectionableDataItem;
import br.com.cylerel.vistorias.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room implementation of the DAO for the Inspectionable table.
 */
public final class InspectionableDao_Impl extends InspectionableDao {
    /**
     * Every adapter and shared statement below is tied to this database. Each statement is built
     * once and reused across calls, so whatever is acquired from a holder must be released back to
     * that same holder.
     */
    private final RoomDatabase __db;
    /**
     * Used only by insertInspectionable. Room keeps the SQL from createQuery and calls bind for
     * each entity, so the bind positions below are the one place where entity fields meet table
     * columns on insert.
     */
    private final EntityInsertionAdapter<InspectionLocation> __insertionAdapterOfInspectionLocation;
    private final EntityDeletionOrUpdateAdapter<InspectionLocation> __deletionAdapterOfInspectionLocation;
    /**
     * Used only by updateInspectionable, which writes all nineteen columns of the matching row
     * from the entity. A plain field left null on the entity therefore becomes NULL in the table,
     * so a partly filled entity overwrites stored values.
     */
    private final EntityDeletionOrUpdateAdapter<InspectionLocation> __updateAdapterOfInspectionLocation;
    /**
     * From here to the last statement field, each holder backs exactly one method, and that method
     * binds every placeholder before executing, so no value from an earlier call is reused.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateSeconds;
    private final SharedSQLiteStatement __preparedStmtOfDeleteInspectionableById;
    private final SharedSQLiteStatement __preparedStmtOfUpdateInspectionableValidation;
    private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;
    private final SharedSQLiteStatement __preparedStmtOfUpdateEvaluation;
    private final SharedSQLiteStatement __preparedStmtOfUpdateObservation;
    private final SharedSQLiteStatement __preparedStmtOfUpdateTags;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByInspection;
    /**
     * The converter is created here rather than supplied by the database, which is why
     * getRequiredConverters reports none.
     */
    private final Converters __converters = new Converters();

    /**
     * Only stores the database and creates the holder objects; each adapter and statement carries
     * its SQL in its own createQuery.
     */
    public InspectionableDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // insertInspectionable calls insertAndReturnId, which binds the entity through bind below,
        // runs the insert and returns the rowid SQLite reports for the new row.
        this.__insertionAdapterOfInspectionLocation = new EntityInsertionAdapter<InspectionLocation>(__db) {
            @Override
            protected String createQuery() {
                // A bound _id of 0 becomes NULL through nullif, so SQLite assigns a fresh rowid.
                // Any other value is used as the key as given, and under OR ABORT a clash with an
                // existing row fails the insert. Example: getId3() of 0 inserts a new row;
                // getId3() of 42 inserts row 42, or aborts if row 42 exists.
                return "INSERT OR ABORT INTO `Inspectionable` (`_id`,`iType`,`name`,`label`,`observation`,`parentId`,`ordering`,`secondsSpent`,`validation`,`id`,`id_normalized`,`area`,`type`,`evaluation`,`tags`,`colorHex`,`weight`,`evaluationValue`,`previousEvaluation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, InspectionLocation value) {
                // Bind positions follow the column list in createQuery one for one. Reordering
                // either side shifts every later value into the wrong column without any error.
                // The update adapter below relies on the same order.
                statement.bindLong(1, value.getId3());
                // iType drives every tree query in this class: rows are found as level 0, 1 or 2
                // under a parent by this column together with parentId. A null type stores NULL,
                // and such a row matches none of those levels nor the iType != 0 listings, because
                // a comparison with NULL is never true.
                if (value.getType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.getType().intValue());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getLabel() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLabel());
                }
                if (value.getObservation() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getObservation());
                }
                if (value.getParentId() == null) {
                    statement.bindNull(6);
                } else {
                    // parentId is the link every tree query follows. The top level matches it
                    // against the given parent directly and the lower levels against the _id of
                    // the level above, so a row with a wrong or NULL parentId drops out of the
                    // tree.
                    statement.bindLong(6, value.getParentId().longValue());
                }
                if (value.getPosition() == null) {
                    statement.bindNull(7);
                } else {
                    // getPosition() is written to the ordering column. The parent listings put
                    // NULL orderings after numbered ones while getInspectionableItems puts them
                    // first, so a null position sorts differently in the two.
                    statement.bindLong(7, value.getPosition().intValue());
                }
                if (value.getSecondsSpent() == null) {
                    statement.bindNull(8);
                } else {
                    // The full value is written here; updateSeconds later adds to whatever is
                    // stored, so an insert sets the starting total.
                    statement.bindLong(8, value.getSecondsSpent().intValue());
                }
                // A null from the converter is stored as SQL NULL, the same as a null getter.
                String _tmp = InspectionableDao_Impl.this.__converters.validationResultToString(value.getValidation());
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp);
                }
                // Position 10 is the id column although the value comes from getDescription(); the
                // readers pair them the same way, so the pairing has to change on both sides
                // together.
                if (value.getDescription() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getDescription());
                }
                if (value.getSubtitle() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getSubtitle());
                }
                if (value.getCode() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getCode());
                }
                if (value.getReference() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getReference());
                }
                if (value.getCondition() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getCondition());
                }
                // Tags go in as the converter's text form; a null result leaves the column NULL.
                String _tmp_1 = InspectionableDao_Impl.this.__converters.stringSetToJson(value.getTags());
                if (_tmp_1 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp_1);
                }
                if (value.getColorCode() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getColorCode());
                }
                // getArea() is stored as a REAL in the weight column through bindDouble and read
                // back with getDouble.
                if (value.getArea() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindDouble(17, value.getArea().doubleValue());
                }
                // evaluationValue is also written by updateEvaluation from its weight argument, so
                // the stored score can change through a full update or through that single-purpose
                // statement.
                if (value.getScore() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindDouble(18, value.getScore().doubleValue());
                }
                // Metadata is stored in previousEvaluation and read back with toEvaluation, so the
                // two converters must agree on the format.
                String _tmp_2 = InspectionableDao_Impl.this.__converters.modelToJson(value.getMetadata());
                if (_tmp_2 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, _tmp_2);
                }
            }
        };
        this.__deletionAdapterOfInspectionLocation = new EntityDeletionOrUpdateAdapter<InspectionLocation>(__db) {
            @Override
            protected String createQuery() {
                // Deletes by primary key alone; the entity's other fields play no part.
                return "DELETE FROM `Inspectionable` WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, InspectionLocation value) {
                statement.bindLong(1, value.getId3());
            }
        };
        this.__updateAdapterOfInspectionLocation = new EntityDeletionOrUpdateAdapter<InspectionLocation>(__db) {
            @Override
            protected String createQuery() {
                // The key appears twice. Position 1 rewrites _id and position 20 selects the row,
                // and both take getId3(), so the key itself never changes. If no row has that key,
                // nothing is updated.
                return "UPDATE OR ABORT `Inspectionable` SET `_id` = ?,`iType` = ?,`name` = ?,`label` = ?,`observation` = ?,`parentId` = ?,`ordering` = ?,`secondsSpent` = ?,`validation` = ?,`id` = ?,`id_normalized` = ?,`area` = ?,`type` = ?,`evaluation` = ?,`tags` = ?,`colorHex` = ?,`weight` = ?,`evaluationValue` = ?,`previousEvaluation` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, InspectionLocation value) {
                statement.bindLong(1, value.getId3());
                // Positions 2 to 19 bind the same getters in the same order as the insert adapter,
                // so a column added to one needs the same position in the other and a setter in
                // every reader.
                if (value.getType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.getType().intValue());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getLabel() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLabel());
                }
                if (value.getObservation() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getObservation());
                }
                if (value.getParentId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.getParentId().longValue());
                }
                if (value.getPosition() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.getPosition().intValue());
                }
                if (value.getSecondsSpent() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.getSecondsSpent().intValue());
                }
                // The converter calls match the insert adapter, so validation, tags and metadata
                // take the same text form whichever path writes them.
                String _tmp = InspectionableDao_Impl.this.__converters.validationResultToString(value.getValidation());
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp);
                }
                if (value.getDescription() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getDescription());
                }
                if (value.getSubtitle() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getSubtitle());
                }
                if (value.getCode() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getCode());
                }
                if (value.getReference() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getReference());
                }
                if (value.getCondition() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getCondition());
                }
                String _tmp_1 = InspectionableDao_Impl.this.__converters.stringSetToJson(value.getTags());
                if (_tmp_1 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp_1);
                }
                if (value.getColorCode() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getColorCode());
                }
                if (value.getArea() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindDouble(17, value.getArea().doubleValue());
                }
                if (value.getScore() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindDouble(18, value.getScore().doubleValue());
                }
                String _tmp_2 = InspectionableDao_Impl.this.__converters.modelToJson(value.getMetadata());
                if (_tmp_2 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, _tmp_2);
                }
                // Must stay equal to the value bound at position 1; a different value would move
                // the row to another key.
                statement.bindLong(20, value.getId3());
            }
        };
        this.__preparedStmtOfUpdateSeconds = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Adds to the stored total instead of replacing it, with a NULL total counted as
                // 0. Example: NULL plus 30 gives 30, then plus 15 gives 45. A negative argument
                // lowers the total. An unknown _id changes nothing.
                String _query = "UPDATE inspectionable SET secondsSpent = COALESCE(secondsSpent, 0) + ? WHERE _id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteInspectionableById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes one row by key and nothing under it; deleteByInspection is the method
                // that removes three levels at once.
                String _query = "DELETE FROM inspectionable WHERE _id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateInspectionableValidation = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Writes the validation column alone; updateInspectionableValidation binds the
                // converter's text at position 1 and the key at position 2.
                String _query = "UPDATE Inspectionable SET validation = ? WHERE _id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changing one row's ordering leaves its siblings untouched, so several rows can
                // share a value; the parent listings then break the tie by _id.
                String _query = "UPDATE Inspectionable SET ordering = ? WHERE _id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateEvaluation = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The three values are written in one statement, so within a row the evaluation,
                // its colour and its numeric value never get out of step.
                String _query = "UPDATE Inspectionable SET evaluation = ?, colorHex = ?, evaluationValue = ? WHERE _id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateObservation = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Touches only observation; every other column of the row keeps its stored value.
                String _query = "UPDATE Inspectionable SET observation = ? WHERE _id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTags = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The stored text is read back by every full-row reader through toStringSet.
                String _query = "UPDATE Inspectionable SET tags = ? WHERE _id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByInspection = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes a three-level tree under one inspection. It takes iType 0 rows whose
                // parentId is the inspection, the iType 1 rows under those, and the iType 2 rows
                // under those. Rows of other types or at deeper levels are left in place. Because
                // this is one statement, the subqueries see the table as it was before the delete,
                // so children are still found although their parents match the same delete.
                String _query = "DELETE FROM Inspectionable WHERE (iType = 0 AND parentId = ?) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)))";
                return _query;
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        // Empty because this class creates its converter itself.
        return Collections.emptyList();
    }

    @Override
    public void updateInspectionable(final InspectionLocation location) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds the entity, runs the update and returns the number of changed rows.
            // That count is dropped here, so the caller cannot tell whether a row with the
            // entity's key existed.
            this.__updateAdapterOfInspectionLocation.handle(location);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Writes label into evaluation, colorCode into colorHex and weight into evaluationValue for
     * the row with the given _id. A null argument clears that column. An unknown id changes
     * nothing.
     */
    @Override
    public void updateEvaluation(final long id, final String label, final String colorCode, final Double weight) {
        // Guards against calling this blocking method from within a suspending Room transaction.
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is taken before binding and handed back in the outer finally,
        // whatever happens during the write.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateEvaluation.acquire();
        if (label == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, label);
        }
        if (colorCode == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, colorCode);
        }
        if (weight == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindDouble(3, weight.doubleValue());
        }
        // The key is bound last because the WHERE placeholder follows the three SET placeholders.
        _stmt.bindLong(4, id);
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                // Success is marked only when the write returned normally. An exception skips this
                // line, and endTransaction then rolls the change back.
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            // Runs after the transaction has ended, so the statement is released on both the
            // success path and the failure path.
            this.__preparedStmtOfUpdateEvaluation.release(_stmt);
        }
    }

    /**
     * Sets the sort position of one row. Null clears it, which moves the row after all ordered
     * siblings in the parent listings.
     */
    @Override
    public void updateOrder(final long id, final Integer order) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateOrder.acquire();
        // A null order is stored as NULL rather than 0. The difference matters: 0 would sort the
        // row before every positive ordering, while NULL places it after all of them in the parent
        // listings.
        if (order == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindLong(1, order.intValue());
        }
        _stmt.bindLong(2, id);
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateOrder.release(_stmt);
        }
    }

    /**
     * Replaces the observation text of one row; null clears it.
     */
    @Override
    public void updateObservation(final long id, final String value) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateObservation.acquire();
        // A null value stores NULL, so the full-row readers return null for the observation rather
        // than empty text.
        if (value == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, value);
        }
        _stmt.bindLong(2, id);
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateObservation.release(_stmt);
        }
    }

    /**
     * Replaces the whole tag set without merging it with the tags already stored. A null from the
     * converter stores NULL.
     */
    @Override
    public void updateTags(final long id, final Set<String> tags) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateTags.acquire();
        // This path converts with stringSetToJsonText, while the insert and update adapters use
        // stringSetToJson; all of them write the tags column that the readers decode with
        // toStringSet.
        String _tmp = this.__converters.stringSetToJsonText(tags);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        _stmt.bindLong(2, id);
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateTags.release(_stmt);
        }
    }

    /**
     * The addition happens inside SQLite in a single statement, so two calls never overwrite each
     * other's time. Calling twice with 30 adds 60.
     */
    @Override
    public void updateSeconds(final long id, final int secondsSpent) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateSeconds.acquire();
        // The amount takes position 1 and the key position 2, following the SET and WHERE order of
        // the shared SQL.
        _stmt.bindLong(1, secondsSpent);
        _stmt.bindLong(2, id);
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateSeconds.release(_stmt);
        }
    }

    /**
     * Deletes only the row with this _id; the statement does not touch rows whose parentId points
     * at it.
     */
    @Override
    public void deleteInspectionableById(final long id) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteInspectionableById.acquire();
        // Rows that point at this one keep their parentId. The three-level queries reach lower
        // levels only through the _id of the level above, so those rows drop out of them, yet
        // getInspectionablesByParent with the deleted id still lists them.
        _stmt.bindLong(1, id);
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteInspectionableById.release(_stmt);
        }
    }

    /**
     * Clears the three-level tree under one inspection in a single statement inside a transaction,
     * so either every matching row goes or none does.
     */
    @Override
    public void deleteByInspection(final long inspectionId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByInspection.acquire();
        // The query has three placeholders, one per level, and each needs the same inspection id.
        _stmt.bindLong(1, inspectionId);
        _stmt.bindLong(2, inspectionId);
        _stmt.bindLong(3, inspectionId);
        try {
            this.__db.beginTransaction();
            try {
                // One execution removes all three levels together; the affected-row count it
                // returns is dropped, so the caller learns nothing about how many rows went.
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteByInspection.release(_stmt);
        }
    }

    /**
     * The id is matched against the parentId of iType 0 rows, not against _id;
     * getInspectionableByRef looks up by key. With no ORDER BY, SQLite picks which row comes back
     * when several match. Returns null when none match.
     */
    @Override
    public InspectionLocation getInspectionableById(final long id) {
        InspectionLocation _result;
        // The argument is matched against the parentId of an iType 0 row, so the caller passes the
        // same kind of id that deleteByInspection and countByInspection receive as inspectionId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM inspectionable WHERE iType = 0 AND parentId = ?", 1);
        _statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name once per call. getColumnIndexOrThrow throws
            // IllegalArgumentException when a column is absent, so a table missing any of these
            // nineteen columns fails here before a row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "iType");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            int _cursorIndexOfObservation = CursorUtil.getColumnIndexOrThrow(_cursor, "observation");
            int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            int _cursorIndexOfSecondsSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "secondsSpent");
            int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "id_normalized");
            int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
            int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluation");
            int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
            int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
            int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluationValue");
            int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "previousEvaluation");
            if (_cursor.moveToFirst()) {
                InspectionLocation inspectionLocation = new InspectionLocation();
                // Each nullable column is checked first so that a NULL stays null rather than
                // turning into 0.
                inspectionLocation.setId3(_cursor.getLong(_cursorIndexOfId));
                // The WHERE clause admits only iType 0 rows, so the type read here is always 0.
                inspectionLocation.setType(_cursor.isNull(_cursorIndexOfType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfType)));
                inspectionLocation.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                inspectionLocation.setLabel(_cursor.isNull(_cursorIndexOfLabel) ? null : _cursor.getString(_cursorIndexOfLabel));
                inspectionLocation.setObservation(_cursor.isNull(_cursorIndexOfObservation) ? null : _cursor.getString(_cursorIndexOfObservation));
                // parentId always equals the id argument here, since the row was chosen by that
                // value.
                inspectionLocation.setParentId(_cursor.isNull(_cursorIndexOfParentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfParentId)));
                inspectionLocation.setPosition(_cursor.isNull(_cursorIndexOfPosition) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfPosition)));
                inspectionLocation.setSecondsSpent(_cursor.isNull(_cursorIndexOfSecondsSpent) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSecondsSpent)));
                // The validation text, or null for a NULL column, goes through toValidationResult,
                // so the entity receives whatever the converter makes of it.
                String _tmp = _cursor.isNull(_cursorIndexOfValidation) ? null : _cursor.getString(_cursorIndexOfValidation);
                inspectionLocation.setValidation(this.__converters.toValidationResult(_tmp));
                // Setter names and column names differ. Description comes from id, subtitle from
                // id_normalized, code from area and reference from type. Condition comes from
                // evaluation, area from weight, score from evaluationValue and metadata from
                // previousEvaluation. The insert and update binds use the same pairs, so all of
                // them must change together.
                inspectionLocation.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
                inspectionLocation.setSubtitle(_cursor.isNull(_cursorIndexOfSubtitle) ? null : _cursor.getString(_cursorIndexOfSubtitle));
                inspectionLocation.setCode(_cursor.isNull(_cursorIndexOfCode) ? null : _cursor.getString(_cursorIndexOfCode));
                inspectionLocation.setReference(_cursor.isNull(_cursorIndexOfReference) ? null : _cursor.getString(_cursorIndexOfReference));
                inspectionLocation.setCondition(_cursor.isNull(_cursorIndexOfCondition) ? null : _cursor.getString(_cursorIndexOfCondition));
                String _tmp_1 = _cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags);
                inspectionLocation.setTags(this.__converters.toStringSet(_tmp_1));
                inspectionLocation.setColorCode(_cursor.isNull(_cursorIndexOfColorCode) ? null : _cursor.getString(_cursorIndexOfColorCode));
                inspectionLocation.setArea(_cursor.isNull(_cursorIndexOfArea) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfArea)));
                inspectionLocation.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfScore)));
                String _tmp_2 = _cursor.isNull(_cursorIndexOfMetadata) ? null : _cursor.getString(_cursorIndexOfMetadata);
                inspectionLocation.setMetadata(this.__converters.toEvaluation(_tmp_2));
                _result = inspectionLocation;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before release, because release returns the query object to
            // Room's shared pool, where a later call may rebind and reuse it.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Uses the same parentId match as getInspectionableById but yields only the validation column.
     * Emits null when no row matches.
     */
    @Override
    public LiveData<ValidationResult> getInspectionableValidationLiveData(final long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT validation FROM inspectionable WHERE iType = 0 AND parentId = ?", 1);
        // Bound once here and reused by every re-run, so the LiveData keeps following the id
        // passed on this call.
        _statement.bindLong(1, id);
        // The false argument makes each re-run query outside a transaction. Any change to the
        // inspectionable table triggers a re-run, even for unrelated rows.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"inspectionable"}, false, new Callable<ValidationResult>() {
            // The query has to outlive this method because each invalidation re-runs it, so it is
            // released in finalize, which runs when the garbage collector reclaims the callable
            // rather than when observers leave.
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public ValidationResult call() {
                ValidationResult _result = null;
                String _tmp = null;
                Cursor _cursor = DBUtil.query(InspectionableDao_Impl.this.__db, _statement, false, null);
                try {
                    // A matching row whose validation is NULL still reaches the converter, with
                    // null as input.
                    if (_cursor.moveToFirst()) {
                        String _tmp2 = _cursor.isNull(0) ? null : _cursor.getString(0);
                        if (_tmp2 != null) {
                            _tmp = _tmp2;
                        }
                        // The converter runs only when a row matched; with no row the callable
                        // returns the null it started with.
                        _result = InspectionableDao_Impl.this.__converters.toValidationResult(_tmp);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed on each run; releasing the query here would leave
                    // the next re-run without its bound statement.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Looks up by primary key; returns null if the row does not exist.
     */
    @Override
    public InspectionLocation getInspectionableByRef(final long _id) {
        InspectionLocation _result;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM inspectionable WHERE _id = ?", 1);
        _statement.bindLong(1, _id);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "iType");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            int _cursorIndexOfObservation = CursorUtil.getColumnIndexOrThrow(_cursor, "observation");
            int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            int _cursorIndexOfSecondsSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "secondsSpent");
            int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "id_normalized");
            int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
            int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluation");
            int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
            int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
            int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluationValue");
            int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "previousEvaluation");
            // The mapping below repeats getInspectionableById line for line, as do the other
            // full-row readers of this class, so a new column needs the same setter added in each
            // of them.
            if (_cursor.moveToFirst()) {
                InspectionLocation inspectionLocation = new InspectionLocation();
                // _id is read without a null check; the row was found by _id = ?, so the column
                // holds the matched value.
                inspectionLocation.setId3(_cursor.getLong(_cursorIndexOfId));
                inspectionLocation.setType(_cursor.isNull(_cursorIndexOfType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfType)));
                inspectionLocation.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                inspectionLocation.setLabel(_cursor.isNull(_cursorIndexOfLabel) ? null : _cursor.getString(_cursorIndexOfLabel));
                inspectionLocation.setObservation(_cursor.isNull(_cursorIndexOfObservation) ? null : _cursor.getString(_cursorIndexOfObservation));
                inspectionLocation.setParentId(_cursor.isNull(_cursorIndexOfParentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfParentId)));
                inspectionLocation.setPosition(_cursor.isNull(_cursorIndexOfPosition) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfPosition)));
                inspectionLocation.setSecondsSpent(_cursor.isNull(_cursorIndexOfSecondsSpent) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSecondsSpent)));
                String _tmp = _cursor.isNull(_cursorIndexOfValidation) ? null : _cursor.getString(_cursorIndexOfValidation);
                inspectionLocation.setValidation(this.__converters.toValidationResult(_tmp));
                inspectionLocation.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
                inspectionLocation.setSubtitle(_cursor.isNull(_cursorIndexOfSubtitle) ? null : _cursor.getString(_cursorIndexOfSubtitle));
                inspectionLocation.setCode(_cursor.isNull(_cursorIndexOfCode) ? null : _cursor.getString(_cursorIndexOfCode));
                inspectionLocation.setReference(_cursor.isNull(_cursorIndexOfReference) ? null : _cursor.getString(_cursorIndexOfReference));
                inspectionLocation.setCondition(_cursor.isNull(_cursorIndexOfCondition) ? null : _cursor.getString(_cursorIndexOfCondition));
                String _tmp_1 = _cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags);
                inspectionLocation.setTags(this.__converters.toStringSet(_tmp_1));
                inspectionLocation.setColorCode(_cursor.isNull(_cursorIndexOfColorCode) ? null : _cursor.getString(_cursorIndexOfColorCode));
                inspectionLocation.setArea(_cursor.isNull(_cursorIndexOfArea) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfArea)));
                inspectionLocation.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfScore)));
                String _tmp_2 = _cursor.isNull(_cursorIndexOfMetadata) ? null : _cursor.getString(_cursorIndexOfMetadata);
                inspectionLocation.setMetadata(this.__converters.toEvaluation(_tmp_2));
                _result = inspectionLocation;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits the row for this _id again after each change to the table, and null once the row is
     * gone.
     */
    @Override
    public LiveData<InspectionLocation> getInspectionableLiveData(final long _id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM inspectionable WHERE _id = ?", 1);
        _statement.bindLong(1, _id);
        // Room re-runs the callable only after changes to the inspectionable table; the single
        // entry in the table array decides which writes lead to a new emission.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"inspectionable"}, false, new Callable<InspectionLocation>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public InspectionLocation call() {
                InspectionLocation _result;
                // Room's LiveData runs this callable itself, on its query executor, not on the
                // thread that called getInspectionableLiveData.
                Cursor _cursor = DBUtil.query(InspectionableDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "iType");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                    int _cursorIndexOfObservation = CursorUtil.getColumnIndexOrThrow(_cursor, "observation");
                    int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
                    int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
                    int _cursorIndexOfSecondsSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "secondsSpent");
                    int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "id_normalized");
                    int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
                    int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluation");
                    int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
                    int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
                    int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluationValue");
                    int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "previousEvaluation");
                    if (_cursor.moveToFirst()) {
                        InspectionLocation inspectionLocation = new InspectionLocation();
                        // A new InspectionLocation is built on every run, so observers get a fresh
                        // object after each invalidation even when this row did not change.
                        inspectionLocation.setId3(_cursor.getLong(_cursorIndexOfId));
                        inspectionLocation.setType(_cursor.isNull(_cursorIndexOfType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfType)));
                        inspectionLocation.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                        inspectionLocation.setLabel(_cursor.isNull(_cursorIndexOfLabel) ? null : _cursor.getString(_cursorIndexOfLabel));
                        inspectionLocation.setObservation(_cursor.isNull(_cursorIndexOfObservation) ? null : _cursor.getString(_cursorIndexOfObservation));
                        inspectionLocation.setParentId(_cursor.isNull(_cursorIndexOfParentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfParentId)));
                        inspectionLocation.setPosition(_cursor.isNull(_cursorIndexOfPosition) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfPosition)));
                        inspectionLocation.setSecondsSpent(_cursor.isNull(_cursorIndexOfSecondsSpent) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSecondsSpent)));
                        String _tmp = _cursor.isNull(_cursorIndexOfValidation) ? null : _cursor.getString(_cursorIndexOfValidation);
                        inspectionLocation.setValidation(InspectionableDao_Impl.this.__converters.toValidationResult(_tmp));
                        inspectionLocation.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
                        inspectionLocation.setSubtitle(_cursor.isNull(_cursorIndexOfSubtitle) ? null : _cursor.getString(_cursorIndexOfSubtitle));
                        inspectionLocation.setCode(_cursor.isNull(_cursorIndexOfCode) ? null : _cursor.getString(_cursorIndexOfCode));
                        inspectionLocation.setReference(_cursor.isNull(_cursorIndexOfReference) ? null : _cursor.getString(_cursorIndexOfReference));
                        inspectionLocation.setCondition(_cursor.isNull(_cursorIndexOfCondition) ? null : _cursor.getString(_cursorIndexOfCondition));
                        String _tmp_1 = _cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags);
                        inspectionLocation.setTags(InspectionableDao_Impl.this.__converters.toStringSet(_tmp_1));
                        inspectionLocation.setColorCode(_cursor.isNull(_cursorIndexOfColorCode) ? null : _cursor.getString(_cursorIndexOfColorCode));
                        inspectionLocation.setArea(_cursor.isNull(_cursorIndexOfArea) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfArea)));
                        inspectionLocation.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfScore)));
                        String _tmp_2 = _cursor.isNull(_cursorIndexOfMetadata) ? null : _cursor.getString(_cursorIndexOfMetadata);
                        inspectionLocation.setMetadata(InspectionableDao_Impl.this.__converters.toEvaluation(_tmp_2));
                        _result = inspectionLocation;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * An empty list produces IN (), which SQLite accepts and which matches nothing. Each id is
     * unboxed for binding, so a null element throws NullPointerException. Very long lists can
     * exceed SQLite's limit on bound parameters. Rows come back in SQLite's order, not the order
     * of idsList, and a duplicated id returns its row once.
     */
    @Override
    public List<InspectionLocation> getInspectionablesByIds(final List<Long> idsList) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM inspectionable WHERE _id IN (");
        // Example: ids 4, 7 and 9 give IN (?,?,?) and a query acquired with three arguments, bound
        // at positions 1 to 3 in list order.
        int _inputSize = idsList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // The placeholder count and the number of bound arguments both come from _inputSize, so
        // they always agree.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        for (Long _item : idsList) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "iType");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            int _cursorIndexOfObservation = CursorUtil.getColumnIndexOrThrow(_cursor, "observation");
            int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            int _cursorIndexOfSecondsSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "secondsSpent");
            int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "id_normalized");
            int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
            int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluation");
            int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
            int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
            int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluationValue");
            int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "previousEvaluation");
            // The list is presized from the cursor's row count, and each loop pass adds one newly
            // built entity.
            List<InspectionLocation> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                InspectionLocation _item2 = new InspectionLocation();
                _item2.setId3(_cursor.getLong(_cursorIndexOfId));
                _item2.setType(_cursor.isNull(_cursorIndexOfType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfType)));
                _item2.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _item2.setLabel(_cursor.isNull(_cursorIndexOfLabel) ? null : _cursor.getString(_cursorIndexOfLabel));
                _item2.setObservation(_cursor.isNull(_cursorIndexOfObservation) ? null : _cursor.getString(_cursorIndexOfObservation));
                _item2.setParentId(_cursor.isNull(_cursorIndexOfParentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfParentId)));
                _item2.setPosition(_cursor.isNull(_cursorIndexOfPosition) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfPosition)));
                _item2.setSecondsSpent(_cursor.isNull(_cursorIndexOfSecondsSpent) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSecondsSpent)));
                String _tmp = _cursor.isNull(_cursorIndexOfValidation) ? null : _cursor.getString(_cursorIndexOfValidation);
                _item2.setValidation(this.__converters.toValidationResult(_tmp));
                _item2.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
                _item2.setSubtitle(_cursor.isNull(_cursorIndexOfSubtitle) ? null : _cursor.getString(_cursorIndexOfSubtitle));
                _item2.setCode(_cursor.isNull(_cursorIndexOfCode) ? null : _cursor.getString(_cursorIndexOfCode));
                _item2.setReference(_cursor.isNull(_cursorIndexOfReference) ? null : _cursor.getString(_cursorIndexOfReference));
                _item2.setCondition(_cursor.isNull(_cursorIndexOfCondition) ? null : _cursor.getString(_cursorIndexOfCondition));
                String _tmp_1 = _cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags);
                _item2.setTags(this.__converters.toStringSet(_tmp_1));
                _item2.setColorCode(_cursor.isNull(_cursorIndexOfColorCode) ? null : _cursor.getString(_cursorIndexOfColorCode));
                _item2.setArea(_cursor.isNull(_cursorIndexOfArea) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfArea)));
                _item2.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfScore)));
                String _tmp_2 = _cursor.isNull(_cursorIndexOfMetadata) ? null : _cursor.getString(_cursorIndexOfMetadata);
                _item2.setMetadata(this.__converters.toEvaluation(_tmp_2));
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the non-iType-0 children of one parent. Rows with an ordering come first, ascending,
     * then those without, with _id breaking ties. Example: rows 5 (ordering 2), 6 (NULL) and 7
     * (ordering 1) come back as 7, 5, 6.
     */
    @Override
    public List<InspectionLocation> getInspectionablesByParent(final long parentId) {
        // The CASE term is needed because SQLite sorts NULL first in an ascending order. Ranking
        // NULL as 1 pushes rows without an ordering to the end.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM inspectionable WHERE parentId = ? AND iType != 0 ORDER BY CASE WHEN ordering is null THEN 1 else 0 END ASC, ordering ASC, _id ASC", 1);
        // The bound value is the direct parent's _id; iType 0 rows pointing at it are filtered
        // out, so the top level never appears in this listing.
        _statement.bindLong(1, parentId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "iType");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            int _cursorIndexOfObservation = CursorUtil.getColumnIndexOrThrow(_cursor, "observation");
            int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            int _cursorIndexOfSecondsSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "secondsSpent");
            int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "id_normalized");
            int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
            int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluation");
            int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
            int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
            int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluationValue");
            int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "previousEvaluation");
            List<InspectionLocation> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                InspectionLocation _item = new InspectionLocation();
                _item.setId3(_cursor.getLong(_cursorIndexOfId));
                _item.setType(_cursor.isNull(_cursorIndexOfType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfType)));
                _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _item.setLabel(_cursor.isNull(_cursorIndexOfLabel) ? null : _cursor.getString(_cursorIndexOfLabel));
                _item.setObservation(_cursor.isNull(_cursorIndexOfObservation) ? null : _cursor.getString(_cursorIndexOfObservation));
                _item.setParentId(_cursor.isNull(_cursorIndexOfParentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfParentId)));
                _item.setPosition(_cursor.isNull(_cursorIndexOfPosition) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfPosition)));
                _item.setSecondsSpent(_cursor.isNull(_cursorIndexOfSecondsSpent) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSecondsSpent)));
                String _tmp = _cursor.isNull(_cursorIndexOfValidation) ? null : _cursor.getString(_cursorIndexOfValidation);
                _item.setValidation(this.__converters.toValidationResult(_tmp));
                _item.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
                _item.setSubtitle(_cursor.isNull(_cursorIndexOfSubtitle) ? null : _cursor.getString(_cursorIndexOfSubtitle));
                _item.setCode(_cursor.isNull(_cursorIndexOfCode) ? null : _cursor.getString(_cursorIndexOfCode));
                _item.setReference(_cursor.isNull(_cursorIndexOfReference) ? null : _cursor.getString(_cursorIndexOfReference));
                _item.setCondition(_cursor.isNull(_cursorIndexOfCondition) ? null : _cursor.getString(_cursorIndexOfCondition));
                String _tmp_1 = _cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags);
                _item.setTags(this.__converters.toStringSet(_tmp_1));
                _item.setColorCode(_cursor.isNull(_cursorIndexOfColorCode) ? null : _cursor.getString(_cursorIndexOfColorCode));
                _item.setArea(_cursor.isNull(_cursorIndexOfArea) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfArea)));
                _item.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfScore)));
                String _tmp_2 = _cursor.isNull(_cursorIndexOfMetadata) ? null : _cursor.getString(_cursorIndexOfMetadata);
                _item.setMetadata(this.__converters.toEvaluation(_tmp_2));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same rows and order as getInspectionablesByParent, delivered again whenever the table
     * changes.
     */
    @Override
    public LiveData<List<InspectionLocation>> getInspectionablesLiveDataByParent(final long parentId) {
        // The SQL repeats getInspectionablesByParent word for word; editing one without the other
        // makes the live and one-shot lists disagree.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM inspectionable WHERE parentId = ? AND iType != 0 ORDER BY CASE WHEN ordering is null THEN 1 else 0 END ASC, ordering ASC, _id ASC", 1);
        _statement.bindLong(1, parentId);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"inspectionable"}, false, new Callable<List<InspectionLocation>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<InspectionLocation> call() {
                // Each run opens a new cursor on the same bound query and closes it before
                // returning, so no cursor stays open between invalidations.
                Cursor _cursor = DBUtil.query(InspectionableDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "iType");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                    int _cursorIndexOfObservation = CursorUtil.getColumnIndexOrThrow(_cursor, "observation");
                    int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
                    int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
                    int _cursorIndexOfSecondsSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "secondsSpent");
                    int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "id_normalized");
                    int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
                    int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluation");
                    int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
                    int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
                    int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluationValue");
                    int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "previousEvaluation");
                    // The list is rebuilt from scratch on every run, so each emission is a new
                    // list of new entities even when none of these rows changed.
                    List<InspectionLocation> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        InspectionLocation _item = new InspectionLocation();
                        _item.setId3(_cursor.getLong(_cursorIndexOfId));
                        _item.setType(_cursor.isNull(_cursorIndexOfType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfType)));
                        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                        _item.setLabel(_cursor.isNull(_cursorIndexOfLabel) ? null : _cursor.getString(_cursorIndexOfLabel));
                        _item.setObservation(_cursor.isNull(_cursorIndexOfObservation) ? null : _cursor.getString(_cursorIndexOfObservation));
                        _item.setParentId(_cursor.isNull(_cursorIndexOfParentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfParentId)));
                        _item.setPosition(_cursor.isNull(_cursorIndexOfPosition) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfPosition)));
                        _item.setSecondsSpent(_cursor.isNull(_cursorIndexOfSecondsSpent) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSecondsSpent)));
                        String _tmp = _cursor.isNull(_cursorIndexOfValidation) ? null : _cursor.getString(_cursorIndexOfValidation);
                        _item.setValidation(InspectionableDao_Impl.this.__converters.toValidationResult(_tmp));
                        _item.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
                        _item.setSubtitle(_cursor.isNull(_cursorIndexOfSubtitle) ? null : _cursor.getString(_cursorIndexOfSubtitle));
                        _item.setCode(_cursor.isNull(_cursorIndexOfCode) ? null : _cursor.getString(_cursorIndexOfCode));
                        _item.setReference(_cursor.isNull(_cursorIndexOfReference) ? null : _cursor.getString(_cursorIndexOfReference));
                        _item.setCondition(_cursor.isNull(_cursorIndexOfCondition) ? null : _cursor.getString(_cursorIndexOfCondition));
                        String _tmp_1 = _cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags);
                        _item.setTags(InspectionableDao_Impl.this.__converters.toStringSet(_tmp_1));
                        _item.setColorCode(_cursor.isNull(_cursorIndexOfColorCode) ? null : _cursor.getString(_cursorIndexOfColorCode));
                        _item.setArea(_cursor.isNull(_cursorIndexOfArea) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfArea)));
                        _item.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfScore)));
                        String _tmp_2 = _cursor.isNull(_cursorIndexOfMetadata) ? null : _cursor.getString(_cursorIndexOfMetadata);
                        _item.setMetadata(InspectionableDao_Impl.this.__converters.toEvaluation(_tmp_2));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Returns every non-iType-0 row that shares a parent with the given row, the given row
     * included. A row whose parentId is NULL has no siblings here, because NULL never equals NULL.
     * An unknown id yields an empty list.
     */
    @Override
    public LiveData<List<InspectionLocation>> getInspectionablesLiveDataBySibling(final long inspectionableId) {
        // Example: rows 5, 6 and 7 all have parentId 2 and iType 1; passing 6 returns 5, 6 and 7.
        // If row 6 had iType 0, rows 5 and 7 would still come back but not 6, because the iType
        // filter applies to i and not to the row named by the argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM inspectionable i WHERE exists (SELECT * FROM Inspectionable sibling WHERE sibling._id = ? AND sibling.parentId = i.parentId) AND i.iType != 0 ORDER BY CASE WHEN i.ordering is null THEN 1 else 0 END ASC, i.ordering ASC, i._id ASC", 1);
        _statement.bindLong(1, inspectionableId);
        // Both spellings name the same table, since SQLite table names ignore case.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"inspectionable", "Inspectionable"}, false, new Callable<List<InspectionLocation>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<InspectionLocation> call() {
                // For each candidate row, the EXISTS subquery checks whether the row named by the
                // argument has that candidate's parentId.
                Cursor _cursor = DBUtil.query(InspectionableDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "iType");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
                    int _cursorIndexOfObservation = CursorUtil.getColumnIndexOrThrow(_cursor, "observation");
                    int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
                    int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
                    int _cursorIndexOfSecondsSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "secondsSpent");
                    int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "id_normalized");
                    int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
                    int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluation");
                    int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
                    int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
                    int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluationValue");
                    int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "previousEvaluation");
                    List<InspectionLocation> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        InspectionLocation _item = new InspectionLocation();
                        _item.setId3(_cursor.getLong(_cursorIndexOfId));
                        _item.setType(_cursor.isNull(_cursorIndexOfType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfType)));
                        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                        _item.setLabel(_cursor.isNull(_cursorIndexOfLabel) ? null : _cursor.getString(_cursorIndexOfLabel));
                        _item.setObservation(_cursor.isNull(_cursorIndexOfObservation) ? null : _cursor.getString(_cursorIndexOfObservation));
                        _item.setParentId(_cursor.isNull(_cursorIndexOfParentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfParentId)));
                        _item.setPosition(_cursor.isNull(_cursorIndexOfPosition) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfPosition)));
                        _item.setSecondsSpent(_cursor.isNull(_cursorIndexOfSecondsSpent) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSecondsSpent)));
                        String _tmp = _cursor.isNull(_cursorIndexOfValidation) ? null : _cursor.getString(_cursorIndexOfValidation);
                        _item.setValidation(InspectionableDao_Impl.this.__converters.toValidationResult(_tmp));
                        _item.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
                        _item.setSubtitle(_cursor.isNull(_cursorIndexOfSubtitle) ? null : _cursor.getString(_cursorIndexOfSubtitle));
                        _item.setCode(_cursor.isNull(_cursorIndexOfCode) ? null : _cursor.getString(_cursorIndexOfCode));
                        _item.setReference(_cursor.isNull(_cursorIndexOfReference) ? null : _cursor.getString(_cursorIndexOfReference));
                        _item.setCondition(_cursor.isNull(_cursorIndexOfCondition) ? null : _cursor.getString(_cursorIndexOfCondition));
                        String _tmp_1 = _cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags);
                        _item.setTags(InspectionableDao_Impl.this.__converters.toStringSet(_tmp_1));
                        _item.setColorCode(_cursor.isNull(_cursorIndexOfColorCode) ? null : _cursor.getString(_cursorIndexOfColorCode));
                        _item.setArea(_cursor.isNull(_cursorIndexOfArea) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfArea)));
                        _item.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfScore)));
                        String _tmp_2 = _cursor.isNull(_cursorIndexOfMetadata) ? null : _cursor.getString(_cursorIndexOfMetadata);
                        _item.setMetadata(InspectionableDao_Impl.this.__converters.toEvaluation(_tmp_2));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Uses the same filter and order as getInspectionablesByParent, so positions in the two lists
     * line up while the table is unchanged. NULL names appear as null entries.
     */
    @Override
    public List<String> getInspectionableNames(final long parentId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT name FROM inspectionable WHERE parentId = ? AND iType != 0 ORDER BY CASE WHEN ordering is null THEN 1 else 0 END ASC, ordering ASC, _id ASC", 1);
        // The single placeholder is the direct parent's _id, as in the full-row listing.
        _statement.bindLong(1, parentId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _item = _cursor.isNull(0) ? null : _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists the iType 1 rows under the iType 0 rows of one parent. Each is named by its label,
     * falling back to name when label is NULL. There is no ORDER BY, so the order is not fixed.
     */
    @Override
    public List<InspectableRow> getInspectionableSummaries(final long parentId) {
        // Example: an iType 1 row with label NULL and name Kitchen comes back named Kitchen; one
        // with label Main comes back as Main whatever its name.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT i._id, i.parentId, i.iType, COALESCE(i.label, i.name) as name FROM Inspectionable i WHERE i.iType = 1 AND i.parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)", 1);
        _statement.bindLong(1, parentId);
        this.__db.assertNotSuspendingTransaction();
        // Unlike getInspectionablesByParent, the argument here sits two levels above the returned
        // rows: it is the parentId of the iType 0 rows whose children are listed.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // These fixed indexes follow the SELECT column order; changing the SELECT means
            // changing them.
            int _cursorIndexOfId = 0;
            int _cursorIndexOfParentId = 1;
            int _cursorIndexOfType = 2;
            int _cursorIndexOfName = 3;
            List<InspectableRow> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                // Read without a null check. The IN filter passes only rows whose parentId matched
                // a key, so it is never NULL here.
                long _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                // The WHERE clause admits only iType 1 rows, so this value is always 1 even though
                // it is read as a nullable Integer.
                Integer _tmpType = _cursor.isNull(_cursorIndexOfType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfType));
                // The COALESCE result is null only when both label and name are NULL.
                String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                _result.add(new InspectableRow(_tmpId, _tmpParentId, _tmpType, _tmpName));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the whole three-level tree under one parent in one query: iType 0 rows, then iType
     * 1, then iType 2. Within each group, rows sort by ordering and then _id. Here NULL orderings
     * sort first, unlike in the parent listings.
     */
    @Override
    public List<InspectionableDataItem> getInspectionableItems(final long parentId) {
        // Three placeholders, one per level, all bound to parentId below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT \n            i._id, \n            i.iType, \n            i.parentId, \n            i.ordering, \n            i.name, \n            i.label \n        FROM inspectionable i \n        WHERE \n            (i.iType = 0 AND i.parentId = ?) OR (i.iType = 1 AND i.parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (i.iType = 2 AND i.parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)))\n        ORDER BY i.iType, i.ordering, i._id", 3);
        _statement.bindLong(1, parentId);
        _statement.bindLong(2, parentId);
        _statement.bindLong(3, parentId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = 0;
            int _cursorIndexOfType = 1;
            int _cursorIndexOfParentId = 2;
            int _cursorIndexOfPosition = 3;
            // No NULL iType can pass the WHERE clause, since each branch compares iType with 0, 1
            // or 2, so ORDER BY i.iType yields at most three groups and the nullable type read
            // never gives null.
            List<InspectionableDataItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                Integer _tmpType = _cursor.isNull(_cursorIndexOfType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfType));
                // Every row here matched a parentId condition, and NULL never matches, so this
                // value is never null even though it is read as a nullable Long.
                Long _tmpParentId = _cursor.isNull(_cursorIndexOfParentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfParentId));
                Integer _tmpPosition = _cursor.isNull(_cursorIndexOfPosition) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfPosition));
                // Name and label have no index variables but sit at positions 4 and 5 of the
                // SELECT; changing the SELECT means changing these numbers.
                String _tmpName = _cursor.isNull(4) ? null : _cursor.getString(4);
                String _tmpLabel = _cursor.isNull(5) ? null : _cursor.getString(5);
                // The constructor takes the values in SELECT order, with the ordering column
                // passed as the position.
                _result.add(new InspectionableDataItem(_tmpId, _tmpType, _tmpParentId, _tmpPosition, _tmpName, _tmpLabel));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Key lookup that returns the raw name, not the label fallback used by
     * getInspectionableSummaries. A NULL parentId reads as 0 because getLong is used without a
     * null check. Returns null when the row is missing.
     */
    @Override
    public InspectableRow getInspectionableSummary(final long id) {
        InspectableRow _result;
        // Only four columns are selected, so fixed positions 0 to 3 are read directly instead of
        // being looked up by name.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT _id, parentId, iType, name FROM Inspectionable WHERE _id = ?", 1);
        _statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                long _tmpId = _cursor.getLong(0);
                long _tmpParentId = _cursor.getLong(1);
                Integer _tmpType = _cursor.isNull(2) ? null : Integer.valueOf(_cursor.getInt(2));
                String _tmpName = _cursor.isNull(3) ? null : _cursor.getString(3);
                _result = new InspectableRow(_tmpId, _tmpParentId, _tmpType, _tmpName);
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
    public String getInspectionableEvaluation(final long inspectionableId) {
        // Returns the single selected column of the keyed row. A missing row and a NULL column
        // both give null, so callers cannot tell the two cases apart.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT label FROM inspectionable WHERE _id = ?", 1);
        _statement.bindLong(1, inspectionableId);
        this.__db.assertNotSuspendingTransaction();
        String _result = null;
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                if (!_cursor.isNull(0)) {
                    _result = _cursor.getString(0);
                }
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String getInspectionableObservation(final long inspectionableId) {
        // Same shape as getInspectionableEvaluation: one text column of the keyed row, null for a
        // missing row or a NULL value.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT name FROM inspectionable WHERE _id = ?", 1);
        _statement.bindLong(1, inspectionableId);
        this.__db.assertNotSuspendingTransaction();
        String _result = null;
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                if (!_cursor.isNull(0)) {
                    _result = _cursor.getString(0);
                }
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Integer getInspectionableOrder(final long inspectionableId) {
        // Reads one integer column of the keyed row and boxes it, so a missing row or a NULL value
        // yields null rather than 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT iType FROM inspectionable WHERE _id = ?", 1);
        _statement.bindLong(1, inspectionableId);
        this.__db.assertNotSuspendingTransaction();
        Integer _result = null;
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            if (_cursor.moveToFirst()) {
                if (!_cursor.isNull(0)) {
                    _result = Integer.valueOf(_cursor.getInt(0));
                }
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds iType 2 rows with one of the given names whose parent chain runs through an iType 1
     * row and an iType 0 row. That iType 0 row's parentId must equal parentId. The joins demand
     * both levels, so items attached any other way are never returned. Example: names [a, b] use
     * placeholders 1 and 2 for the names and 3 for parentId. An empty names list matches nothing.
     */
    @Override
    public List<InspectionLocation> getInspectionablesByNames(final long parentId, final List<String> names) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The newline and indentation pieces only shape the SQL text; SQLite ignores the
        // whitespace.
        _stringBuilder.append("\n");
        _stringBuilder.append("        SELECT item.*");
        _stringBuilder.append("\n");
        _stringBuilder.append("        FROM Inspectionable item");
        _stringBuilder.append("\n");
        _stringBuilder.append("        JOIN Inspectionable room ON item.parentId = room._id AND room.iType = 1");
        _stringBuilder.append("\n");
        _stringBuilder.append("        JOIN Inspectionable building ON room.parentId = building._id AND building.iType = 0");
        _stringBuilder.append("\n");
        _stringBuilder.append("        WHERE item.iType = 2 AND item.name IN (");
        int _inputSize = names.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND building.parentId = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("    ");
        String _sql = _stringBuilder.toString();
        // One placeholder beyond the names, reserved for parentId.
        int _inputSize_1 = _inputSize + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize_1);
        int _argIndex = 1;
        for (String _item : names) {
            // Names are bound in list order, so placeholder i holds the i-th name; a name listed
            // twice adds a placeholder but its rows come back once, because IN tests membership.
            _statement.bindString(_argIndex, _item);
            _argIndex++;
        }
        // the parent id is bound after the name placeholders
        _statement.bindLong(_inputSize_1, parentId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "iType");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            int _cursorIndexOfObservation = CursorUtil.getColumnIndexOrThrow(_cursor, "observation");
            int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            int _cursorIndexOfSecondsSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "secondsSpent");
            int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "id_normalized");
            int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
            int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluation");
            int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "colorHex");
            int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
            int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluationValue");
            int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "previousEvaluation");
            // item.* selects only the item's columns, so each column name appears once in the
            // cursor and the lookups by name cannot land on a column of the joined parent rows.
            List<InspectionLocation> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                InspectionLocation _item2 = new InspectionLocation();
                _item2.setId3(_cursor.getLong(_cursorIndexOfId));
                _item2.setType(_cursor.isNull(_cursorIndexOfType) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfType)));
                _item2.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _item2.setLabel(_cursor.isNull(_cursorIndexOfLabel) ? null : _cursor.getString(_cursorIndexOfLabel));
                _item2.setObservation(_cursor.isNull(_cursorIndexOfObservation) ? null : _cursor.getString(_cursorIndexOfObservation));
                _item2.setParentId(_cursor.isNull(_cursorIndexOfParentId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfParentId)));
                _item2.setPosition(_cursor.isNull(_cursorIndexOfPosition) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfPosition)));
                _item2.setSecondsSpent(_cursor.isNull(_cursorIndexOfSecondsSpent) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfSecondsSpent)));
                String _tmp = _cursor.isNull(_cursorIndexOfValidation) ? null : _cursor.getString(_cursorIndexOfValidation);
                _item2.setValidation(this.__converters.toValidationResult(_tmp));
                _item2.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
                _item2.setSubtitle(_cursor.isNull(_cursorIndexOfSubtitle) ? null : _cursor.getString(_cursorIndexOfSubtitle));
                _item2.setCode(_cursor.isNull(_cursorIndexOfCode) ? null : _cursor.getString(_cursorIndexOfCode));
                _item2.setReference(_cursor.isNull(_cursorIndexOfReference) ? null : _cursor.getString(_cursorIndexOfReference));
                _item2.setCondition(_cursor.isNull(_cursorIndexOfCondition) ? null : _cursor.getString(_cursorIndexOfCondition));
                String _tmp_1 = _cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags);
                _item2.setTags(this.__converters.toStringSet(_tmp_1));
                _item2.setColorCode(_cursor.isNull(_cursorIndexOfColorCode) ? null : _cursor.getString(_cursorIndexOfColorCode));
                _item2.setArea(_cursor.isNull(_cursorIndexOfArea) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfArea)));
                _item2.setScore(_cursor.isNull(_cursorIndexOfScore) ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfScore)));
                String _tmp_2 = _cursor.isNull(_cursorIndexOfMetadata) ? null : _cursor.getString(_cursorIndexOfMetadata);
                _item2.setMetadata(this.__converters.toEvaluation(_tmp_2));
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the iType 1 children of one parent per distinct name, most frequent first.
     * count(name) skips NULLs, so rows without a name form one group with v = 0. Ties come back in
     * no fixed order.
     */
    @Override
    public List<KeyValue> getInspectionKeyValues(final long id) {
        // Example: iType 1 children named a, a and b give (a, 2) then (b, 1).
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT name as k, count(name) AS v FROM Inspectionable WHERE parentId = ? AND iType = 1 GROUP BY name ORDER BY v DESC", 1);
        _statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfK = 0;
            int _cursorIndexOfV = 1;
            List<KeyValue> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // No null check is made, so the NULL-name group yields a null key.
                String _tmpK = _cursor.getString(_cursorIndexOfK);
                int _tmpV = _cursor.getInt(_cursorIndexOfV);
                _result.add(new KeyValue(_tmpK, _tmpV));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the total secondsSpent over the three-level tree under one inspection, not a row
     * count. SUM skips NULL values, and over no rows it yields NULL, which getInt reads as 0.
     * Example: rows holding 30, NULL and 45 give 75.
     */
    @Override
    public int countByInspection(final long inspectionId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT sum(secondsSpent) FROM Inspectionable WHERE (iType = 0 AND parentId = ?) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)))", 3);
        // All three placeholders take the same id, one per level. Example: with inspection id 1,
        // row 10 (iType 0, parentId 1), row 20 (iType 1, parentId 10) and row 30 (iType 2,
        // parentId 20) are all summed, the same rows deleteByInspection would remove.
        _statement.bindLong(1, inspectionId);
        _statement.bindLong(2, inspectionId);
        _statement.bindLong(3, inspectionId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _result = 0;
            // An aggregate without GROUP BY returns one row even when nothing matches, so
            // moveToFirst succeeds and the 0 above is only a fallback.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<KeyValue> getAllKeyValues() {
        // Returns one entry per inspection with status 0. k is the inspection's id text and v the
        // summed secondsSpent of its tree; coalesce turns an empty tree into 0. The tree is found
        // through inspection._id, while the key returned is inspection.id. The type is compared
        // upper-cased, so letter case does not matter. One inspection id is excluded by literal.
        // cloudStatus must be non-NULL and outside the four listed states.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT inspection.id AS k, \n                coalesce((SELECT sum(secondsSpent) FROM Inspectionable WHERE (iType = 0 AND parentId = inspection._id) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = inspection._id)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = inspection._id)))),0) as v\n        FROM Inspection\n        WHERE status = 0\n            AND upper(inspection_type)  != 'MODELO'\n            AND inspection.id != '3E0E48E6-7ECC-4BDB-9DDA-4E06D2D665B5'\n            AND cloudStatus IS NOT null AND cloudStatus NOT IN ('PREVIEW', 'DOWNLOAD_PREPARING', 'DOWNLOAD_ERROR', 'DOWNLOADING')\n    ", 0);
        // The query was acquired with zero arguments because every value in its SQL is a literal
        // or a correlated reference to inspection._id.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfK = 0;
            int _cursorIndexOfV = 1;
            List<KeyValue> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // getString yields null for an inspection whose id is NULL.
                String _tmpK = _cursor.getString(_cursorIndexOfK);
                int _tmpV = _cursor.getInt(_cursorIndexOfV);
                _result.add(new KeyValue(_tmpK, _tmpV));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns null when the row is missing. When the row exists with a NULL validation, the
     * converter decides the result from a null input.
     */
    @Override
    public ValidationResult getInspectionableValidation(final long id) {
        ValidationResult _result;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT validation FROM Inspectionable WHERE _id = ?", 1);
        _statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Unlike getInspectionableValidationLiveData, this matches _id directly rather than
            // the parentId of an iType 0 row.
            if (_cursor.moveToFirst()) {
                String _tmp = _cursor.isNull(0) ? null : _cursor.getString(0);
                _result = this.__converters.toValidationResult(_tmp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same lookup as getInspectionableValidation, run again after every change to the table.
     */
    @Override
    public LiveData<ValidationResult> getInspectionableValidationLive(final long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT validation FROM Inspectionable WHERE _id = ?", 1);
        _statement.bindLong(1, id);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"Inspectionable"}, false, new Callable<ValidationResult>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public ValidationResult call() {
                // With no row the callable returns null without calling the converter, matching
                // the one-shot getInspectionableValidation.
                ValidationResult _result = null;
                String _tmp = null;
                Cursor _cursor = DBUtil.query(InspectionableDao_Impl.this.__db, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        String _tmp2 = _cursor.isNull(0) ? null : _cursor.getString(0);
                        if (_tmp2 != null) {
                            _tmp = _tmp2;
                        }
                        _result = InspectionableDao_Impl.this.__converters.toValidationResult(_tmp);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Returns the new row's id. With a getId3() of 0, SQLite picks the id. An id already in use
     * throws under OR ABORT, and the transaction rolls back.
     */
    @Override
    public long insertInspectionable(final InspectionLocation _entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long result = this.__insertionAdapterOfInspectionLocation.insertAndReturnId(_entity);
            // Success is marked only after the id came back, so a key clash under OR ABORT throws
            // before this line.
            this.__db.setTransactionSuccessful();
            return result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Stores the converter's text form of validation for one row; a null result clears the column.
     * Live queries on the same table re-run after this write.
     */
    @Override
    public void updateInspectionableValidation(final long id, final ValidationResult validation) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateInspectionableValidation.acquire();
        // The converter runs once, before the transaction opens, and its text is bound at position
        // 1.
        String _tmp = this.__converters.validationResultToString(validation);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        // The key fills the WHERE placeholder after the single SET value.
        _stmt.bindLong(2, id);
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateInspectionableValidation.release(_stmt);
        }
    }
}
