/*
 * Maps three video tables, Video, DamageVideo and GeneralInfoVideo, to the Video, DamageVideo and
 * InspectionVideo entities for VideoDao, using Room's adapter, shared-statement and pooled-query
 * helpers. The constructor builds an insert, delete and update adapter for each table, plus three
 * single-column update statements. Each write method runs its adapter or statement inside its own
 * transaction, commits only after the call returns, and rolls back when the SQL throws. Read
 * methods bind a pooled RoomSQLiteQuery, copy each cursor row column by column into a new entity,
 * and close the cursor and release the query in finally. LiveData variants keep their bound query
 * for as long as the observer's callable lives and rerun it whenever Room reports a change to the
 * watched table, while one Converters instance turns dates and validation results into stored text
 * and back on every path.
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

import app.inspection.InspectionVideo;
import app.inspection.Video;

import br.com.cylerel.vistorias.database.Converters;
import br.com.cylerel.vistorias.database.model.DamageVideo;
import br.com.cylerel.vistorias.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The only state kept between calls is the compiled statements owned by the adapters and shared
 * statements, which Room reuses from call to call, and the single Converters instance. Every
 * public method opens and finishes its own work, so no method depends on another having been
 * called first. Callers that need several writes to succeed or fail together must group them in an
 * outer transaction; Room nests the transactions begun here inside it.
 */
public final class RoomVideoDao extends VideoDao {
    /**
     * This one converter object serves every path. Writes call dateToString and
     * validationResultToString, and reads call fromTimestamp and toValidationResult. Wherever a
     * write converter returns null, the column is bound as SQL NULL rather than as text. A change
     * to the text form of dates therefore affects both what is stored and how the `date ASC` and
     * `date DESC` tie-breaks in the list queries sort.
     */
    private final Converters converters = new Converters();

    /**
     * Every adapter, shared statement, query and transaction in this class goes through this
     * database. The adapters and shared statements are created against it in the constructor and
     * compile their SQL through it, so all of them belong to this database instance.
     */
    private final RoomDatabase database;

    /**
     * Used by insertVideo for a single row and by insertVideos for a list. Its SQL is INSERT OR
     * ABORT, so a constraint conflict throws instead of replacing the existing row.
     */
    private final EntityInsertionAdapter<Video> videoInsertionAdapter;

    /**
     * Backs insertDamageVideo and insertDamageVideos. It writes all nine DamageVideo columns,
     * including the damage and original-video links.
     */
    private final EntityInsertionAdapter<DamageVideo> damageVideoInsertionAdapter;

    /**
     * Writes InspectionVideo entities into the GeneralInfoVideo table for insertGeneralInfoVideo
     * and insertGeneralInfoVideos. The table name and the entity name differ, so a search for one
     * does not find the other.
     */
    private final EntityInsertionAdapter<InspectionVideo> generalInfoVideoInsertionAdapter;

    /**
     * Deletes one Video row by `_id` and binds nothing but the key, so every other field of the
     * passed entity is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<Video> videoDeletionAdapter;

    /**
     * Key-only delete for DamageVideo rows, used by deleteDamageVideo.
     */
    private final EntityDeletionOrUpdateAdapter<DamageVideo> damageVideoDeletionAdapter;

    /**
     * Key-only delete for GeneralInfoVideo rows, used by deleteGeneralInfoVideo.
     */
    private final EntityDeletionOrUpdateAdapter<InspectionVideo> generalInfoVideoDeletionAdapter;

    /**
     * Rewrites every column of a Video row, matching the row on `_id`. A field left null on the
     * entity overwrites the stored value with NULL, so a partly filled entity clears the columns
     * it does not carry.
     */
    private final EntityDeletionOrUpdateAdapter<Video> videoUpdateAdapter;

    /**
     * Full-row update for DamageVideo. A null damage key or original-video id on the entity stores
     * NULL in damage_id or originalVideo_id, which takes the row out of getDamageVideosByDamage
     * and both other damage-based queries.
     */
    private final EntityDeletionOrUpdateAdapter<DamageVideo> damageVideoUpdateAdapter;

    /**
     * Full-row update for GeneralInfoVideo rows from an InspectionVideo. The isPrevious column is
     * rewritten as well, so an update can move a row between the isPrevious = 0 and isPrevious = 1
     * lists.
     */
    private final EntityDeletionOrUpdateAdapter<InspectionVideo> generalInfoVideoUpdateAdapter;

    /**
     * A single compiled statement that updateVideoOrdering acquires, binds, runs and releases on
     * each call. The acquire and release pair lets Room reuse the compiled form instead of
     * preparing the SQL every time.
     */
    private final SharedSQLiteStatement updateVideoOrderingStatement;

    /**
     * Shared statement behind updateDamageVideoValidation. It changes only the validation column
     * of one DamageVideo row.
     */
    private final SharedSQLiteStatement updateDamageVideoValidationStatement;

    /**
     * Shared statement behind updateVideoValidation. SQLite matches table names without regard to
     * case, so the lowercase `video` in its SQL names the same Video table as the rest of this
     * class.
     */
    private final SharedSQLiteStatement updateVideoValidationStatement;

    /**
     * Builds each adapter and shared statement against the given database. No SQL runs here,
     * because Room compiles a statement only when it is first acquired. Any error in the SQL text
     * therefore shows up on the first write that uses that statement, not at construction.
     */
    public RoomVideoDao(RoomDatabase database) {
        this.database = database;
        // The nine parameter positions bound below follow the column order in createQuery: `_id`,
        // `id`, `date`, `filePath`, `fileKey`, `inspectionableId`, `show_in_pdf`, `ordering`,
        // `validation`. A column added to or moved in the SQL needs a matching bind at the same
        // position here and in videoUpdateAdapter.
        this.videoInsertionAdapter = new EntityInsertionAdapter<Video>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement,
                    final Video entity) {
                // db id
                statement.bindLong(1, entity.getLocalId());
                // Each nullable field binds NULL explicitly. As a result, no value left from an
                // earlier bind on this reused compiled statement can reach the row being inserted.
                if (entity.getIdentifier() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getIdentifier());
                }

                // dateToString may return null, for example when the entity has no date. That case
                // is bound as NULL. Such a row then sorts ahead of dated rows inside the same
                // `ordering` value, because SQLite puts NULLs first in ascending order.
                final String _tmp = converters.dateToString(entity.getDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                // `filePath` goes to its own column, while the absolute path is stored in the
                // `fileKey` column. The read methods map `fileKey` back through setAbsolutePath.
                if (entity.getFilePath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFilePath());
                }
                // The `fileKey` value written here is the one countByFileKey searches for,
                // together with the DamageVideo rows that hold the same key.
                if (entity.getAbsolutePath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getAbsolutePath());
                }
                // The `inspectionableId` column takes get_inspectionId(). A null id stores
                // NULL, and such a row is then reached by none of the inspectionableId queries in
                // this class.
                if (entity.get_inspectionId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.get_inspectionId());
                }
                // Turns the tri-state Boolean into SQL: true becomes 1, false becomes 0, and null
                // becomes NULL. The read side maps any nonzero value to true and NULL back to
                // null. A NULL row matches neither value in getVideosForPdf, which compares the
                // column with 1 or 0.
                final Integer _tmp_1;
                if (entity.getShowInPdf() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.getShowInPdf() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_1);
                }
                // A null ordering is stored as NULL. Every `ORDER BY ordering ASC` query then
                // lists that row before all numbered rows, and updateVideoOrdering is how a single
                // row later gets a number.
                if (entity.getOrdering() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getOrdering());
                }
                // The validation result is stored as text. A null result stores NULL, and
                // getVideoValidation later rejects such a row with an IllegalStateException
                // instead of returning null.
                final String _tmp_2 = converters.validationResultToString(entity.getValidation());
                if (_tmp_2 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp_2);
                }
            }

            // In SQL, nullif(?, 0) turns a key of 0 into NULL. A new entity whose key is still 0
            // is therefore not written under key 0, and the database supplies the key, which
            // insertAndReturnId passes back. INSERT OR ABORT makes a duplicate non-zero key throw
            // instead of overwriting the existing row.
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `Video` (`_id`,`id`,`date`,`filePath`,`fileKey`,`inspectionableId`,`show_in_pdf`,`ordering`,`validation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }
        };
        // Binds the nine DamageVideo columns in the order of createQuery. The getters do not share
        // the column names: getSourcePath goes to `fileKey`, getOrder to `ordering`, getValidation
        // to `validation` and getDamageKey to `damage_id`. The read methods fill the same columns
        // back through setSourcePath, setOrder, setValidationResult and setDamageId.
        this.damageVideoInsertionAdapter = new EntityInsertionAdapter<DamageVideo>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement,
                    final DamageVideo entity) {
                // db id
                statement.bindLong(1, entity.getId());
                if (entity.getIdentifier() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getIdentifier());
                }
                final String _tmp = converters.dateToString(entity.getDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                if (entity.getFilePath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFilePath());
                }
                // The source path lands in the `fileKey` column, the same column countByFileKey
                // reads when it looks for a key across both Video and DamageVideo.
                if (entity.getSourcePath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSourcePath());
                }
                // A null order is stored as NULL. It then sorts first in getDamageVideosByDamage,
                // which sorts in ascending order, and last in getDamageVideosByInspectionable,
                // which sorts in descending order.
                if (entity.getOrder() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getOrder());
                }
                final String _tmp_1 = converters.validationResultToString(entity.getValidation());
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_1);
                }
                // The damage link is what every damage-based read filters on. A video inserted
                // with a null damage key stores NULL in `damage_id` and is returned by none of
                // getDamageVideosByDamage, getDamageVideosByInspection or
                // getDamageVideosByInspectionable.
                if (entity.getDamageKey() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getDamageKey());
                }
                // A nullable link to another video row, stored as given and read back through
                // setOriginalVideoId. Nothing in this class follows or checks the link.
                if (entity.getOriginalVideoId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getOriginalVideoId());
                }
            }

            // Uses the same nullif key handling as the Video insert: a key of 0 becomes NULL and
            // the database picks the key. A conflicting non-zero key aborts and throws.
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `DamageVideo` (`_id`,`id`,`date`,`filePath`,`fileKey`,`ordering`,`validation`,`damage_id`,`originalVideo_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }
        };
        // Binds an InspectionVideo into the nine GeneralInfoVideo columns. getRecordId supplies
        // `_id`, getDateTaken the `date`, getFullPath the `fileKey`, getPosition the `ordering`
        // and getGeneralInfoId the `general_info_id`.
        this.generalInfoVideoInsertionAdapter = new EntityInsertionAdapter<InspectionVideo>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement,
                    final InspectionVideo entity) {
                // The key comes from getRecordId. The read methods fill it back through
                // setRecordId, so an entity read from here carries the right key for a later
                // update or delete.
                statement.bindLong(1, entity.getRecordId());
                if (entity.getIdentifier() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getIdentifier());
                }
                // The date taken is stored in the `date` column. The GeneralInfoVideo list queries
                // use it as their tie-break after `ordering`.
                final String _tmp = converters.dateToString(entity.getDateTaken());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                if (entity.getFilePath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFilePath());
                }
                // The full path is stored in `fileKey`. countByFileKey searches only Video and
                // DamageVideo, so keys stored in this table are not counted there.
                if (entity.getFullPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getFullPath());
                }
                // Position maps to the `ordering` column, which drives the ascending sort of the
                // general-info list queries. A null position stores NULL and sorts first.
                if (entity.getPosition() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getPosition());
                }
                final Integer _tmp_1;
                if (entity.getShowInPdf() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.getShowInPdf() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_1);
                }
                // A row inserted without a general info id stores NULL. It is then found by none
                // of the general-info reads, because each of them filters on `general_info_id`.
                if (entity.getGeneralInfoId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getGeneralInfoId());
                }
                // The flag is always written as 0 or 1, never NULL. The isPrevious = 0 and
                // isPrevious = 1 filters in the read methods therefore split every row written by
                // this adapter between them.
                final int _tmp_2 = entity.getPrevious() ? 1 : 0;
                statement.bindLong(9, _tmp_2);
            }

            // Same nullif key rule and abort-on-conflict behaviour as the other two insert
            // adapters.
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `GeneralInfoVideo` (`_id`,`id`,`date`,`filePath`,`fileKey`,`ordering`,`show_in_pdf`,`general_info_id`,`isPrevious`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }
        };
        // Deletes a single Video row. Only the key is bound, so the rest of the entity may hold
        // any values.
        this.videoDeletionAdapter = new EntityDeletionOrUpdateAdapter<Video>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement,
                    final Video entity) {
                // Deleting needs only getLocalId(). An entity whose key matches no row deletes
                // nothing and raises no error, and the count that handle returns is dropped by
                // deleteVideo.
                statement.bindLong(1, entity.getLocalId());
            }

            @Override
            protected String createQuery() {
                // A single-row delete by key. Rows in other tables that refer to this video are
                // not touched by this statement.
                return "DELETE FROM `Video` WHERE `_id` = ?";
            }
        };
        this.damageVideoDeletionAdapter = new EntityDeletionOrUpdateAdapter<DamageVideo>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement,
                    final DamageVideo entity) {
                // DamageVideo rows are deleted by getId(). The read queries fill that key
                // through setId.
                statement.bindLong(1, entity.getId());
            }

            @Override
            protected String createQuery() {
                // Deletes only the DamageVideo row. A row in another table that points at it keeps
                // its value.
                return "DELETE FROM `DamageVideo` WHERE `_id` = ?";
            }
        };
        // Deletes one GeneralInfoVideo row by the key from getRecordId.
        this.generalInfoVideoDeletionAdapter = new EntityDeletionOrUpdateAdapter<InspectionVideo>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement,
                    final InspectionVideo entity) {
                // The read methods fill this key through setRecordId, so an InspectionVideo
                // returned by a read can be passed straight to deleteGeneralInfoVideo.
                statement.bindLong(1, entity.getRecordId());
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `GeneralInfoVideo` WHERE `_id` = ?";
            }
        };
        // Binds ten parameters: positions 1 to 9 fill the SET list in createQuery order, and
        // position 10 is the key in the WHERE clause.
        this.videoUpdateAdapter = new EntityDeletionOrUpdateAdapter<Video>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement,
                    final Video entity) {
                // Position 1 sets `_id` to the same value that position 10 matches on, so this
                // update never changes a row's key.
                statement.bindLong(1, entity.getLocalId());
                if (entity.getIdentifier() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getIdentifier());
                }
                final String _tmp = converters.dateToString(entity.getDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                if (entity.getFilePath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFilePath());
                }
                if (entity.getAbsolutePath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getAbsolutePath());
                }
                // Rebinding `inspectionableId` can move a video to another inspectionable. After
                // that it appears in that inspectionable's getVideosByInspectionable,
                // getVideosLiveData and countByBuilding results instead of the old one's.
                if (entity.get_inspectionId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.get_inspectionId());
                }
                final Integer _tmp_1;
                if (entity.getShowInPdf() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.getShowInPdf() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_1);
                }
                if (entity.getOrdering() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getOrdering());
                }
                final String _tmp_2 = converters.validationResultToString(entity.getValidation());
                if (_tmp_2 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp_2);
                }
                // The WHERE key. An entity whose getLocalId() matches no row updates nothing, with
                // no exception.
                statement.bindLong(10, entity.getLocalId());
            }

            @Override
            protected String createQuery() {
                // UPDATE OR ABORT throws when the new values break a constraint. Inside
                // updateVideo this skips setTransactionSuccessful, so the change is rolled back.
                return "UPDATE OR ABORT `Video` SET `_id` = ?,`id` = ?,`date` = ?,`filePath` = ?,`fileKey` = ?,`inspectionableId` = ?,`show_in_pdf` = ?,`ordering` = ?,`validation` = ? WHERE `_id` = ?";
            }
        };
        // Ten bindings, like the Video update: nine SET values, then the key from getId() again
        // for the WHERE clause.
        this.damageVideoUpdateAdapter = new EntityDeletionOrUpdateAdapter<DamageVideo>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement,
                    final DamageVideo entity) {
                // db id
                statement.bindLong(1, entity.getId());
                if (entity.getIdentifier() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getIdentifier());
                }
                final String _tmp = converters.dateToString(entity.getDate());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                if (entity.getFilePath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFilePath());
                }
                if (entity.getSourcePath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSourcePath());
                }
                if (entity.getOrder() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getOrder());
                }
                final String _tmp_1 = converters.validationResultToString(entity.getValidation());
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_1);
                }
                if (entity.getDamageKey() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getDamageKey());
                }
                if (entity.getOriginalVideoId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getOriginalVideoId());
                }
                // The WHERE key comes from getId(), the same getter that supplies the `_id` SET
                // value, so the key is kept as it is.
                statement.bindLong(10, entity.getId());
            }

            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `DamageVideo` SET `_id` = ?,`id` = ?,`date` = ?,`filePath` = ?,`fileKey` = ?,`ordering` = ?,`validation` = ?,`damage_id` = ?,`originalVideo_id` = ? WHERE `_id` = ?";
            }
        };
        // Full-row update of GeneralInfoVideo. Positions 1 to 9 are the SET values, and position
        // 10 repeats getRecordId for the WHERE clause.
        this.generalInfoVideoUpdateAdapter = new EntityDeletionOrUpdateAdapter<InspectionVideo>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement,
                    final InspectionVideo entity) {
                statement.bindLong(1, entity.getRecordId());
                if (entity.getIdentifier() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getIdentifier());
                }
                final String _tmp = converters.dateToString(entity.getDateTaken());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                if (entity.getFilePath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFilePath());
                }
                if (entity.getFullPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getFullPath());
                }
                if (entity.getPosition() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getPosition());
                }
                final Integer _tmp_1;
                if (entity.getShowInPdf() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.getShowInPdf() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_1);
                }
                if (entity.getGeneralInfoId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getGeneralInfoId());
                }
                // The isPrevious flag is rewritten as 0 or 1. Flipping it on the entity moves the
                // row between the lists returned by getGeneralInfoVideos and
                // getGeneralInfoVideosByGeneralInfo.
                final int _tmp_2 = entity.getPrevious() ? 1 : 0;
                statement.bindLong(9, _tmp_2);
                // The row is matched on the same record id that was bound into the SET list, so
                // the key stays unchanged.
                statement.bindLong(10, entity.getRecordId());
            }

            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `GeneralInfoVideo` SET `_id` = ?,`id` = ?,`date` = ?,`filePath` = ?,`fileKey` = ?,`ordering` = ?,`show_in_pdf` = ?,`general_info_id` = ?,`isPrevious` = ? WHERE `_id` = ?";
            }
        };
        this.updateVideoOrderingStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Parameter 1 is the new ordering value and parameter 2 the row key, the same
                // order in which updateVideoOrdering binds them.
                return "UPDATE Video SET ordering = ? WHERE _id = ?";
            }
        };
        this.updateDamageVideoValidationStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Changes only the validation text of one DamageVideo row and leaves every other
                // column as stored.
                return "UPDATE DamageVideo SET validation = ? WHERE _id = ?";
            }
        };
        this.updateVideoValidationStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Same two-parameter layout as the DamageVideo validation update: the text first,
                // then the key.
                return "UPDATE video SET validation = ? WHERE _id = ?";
            }
        };
    }

    /**
     * Returns no converter classes. The Converters object this class uses is created directly in
     * its own field, not obtained through this list.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Inserts a single row in its own transaction and returns the new row id. If the INSERT OR
     * ABORT statement throws, control skips setTransactionSuccessful, so endTransaction in finally
     * rolls the insert back and the exception reaches the caller.
     */
    @Override
    public long insertGeneralInfoVideo(final InspectionVideo video) {
        // Fails fast when this blocking call is made from inside a suspending Room transaction.
        // Each write and blocking read in this class makes the same check before touching the
        // database.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // With a record id of 0, nullif stores NULL as the key and the database picks the key.
            // The value returned here is that chosen key, not the 0 held on the entity.
            final long result = generalInfoVideoInsertionAdapter.insertAndReturnId(video);
            // Marks the transaction for commit. This runs only once the insert has returned
            // normally, so a thrown insert never reaches it.
            database.setTransactionSuccessful();
            return result;
        } finally {
            // endTransaction in finally commits if setTransactionSuccessful ran and rolls back if
            // it did not. It runs on both the normal and the exception path.
            database.endTransaction();
        }
    }

    /**
     * Inserts one Video and returns its row id. For example, a Video whose getLocalId() is 0 is
     * stored with a database-chosen key such as 17, and 17 is returned. The entity itself is not
     * changed, so an update or delete through getLocalId() afterwards still targets key 0 unless
     * the caller stores the returned id on it.
     */
    @Override
    public long insertVideo(final Video video) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insertAndReturnId binds this entity through videoInsertionAdapter and runs the
            // insert, returning the row id SQLite reports for it.
            final long _result = videoInsertionAdapter.insertAndReturnId(video);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts the whole list inside a single transaction. If the third of five videos hits a
     * constraint conflict, the exception skips setTransactionSuccessful and the first two inserts
     * are rolled back too. An empty list inserts nothing and commits.
     */
    @Override
    public void insertDamageVideos(final List<DamageVideo> damageVideos) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insert(list) reuses one acquired statement, binding and running it once per element
            // in list order. Ids are not returned for a list insert.
            damageVideoInsertionAdapter.insert(damageVideos);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Batch insert of general-info videos with all-or-nothing behaviour: a single aborting row
     * rolls back the whole list.
     */
    @Override
    public void insertGeneralInfoVideos(final List<InspectionVideo> videos) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            generalInfoVideoInsertionAdapter.insert(videos);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Batch form of insertVideo. All rows commit together or none do, and the generated keys are
     * not reported back.
     */
    @Override
    public void insertVideos(final List<Video> videos) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            videoInsertionAdapter.insert(videos);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Replaces only the validation text of one DamageVideo row, leaving the other columns as they
     * are. An id that matches no row changes nothing, and no error is reported.
     */
    @Override
    public void updateDamageVideoValidation(final long videoId,
            final ValidationResult validationResult) {
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction starts and is returned in the
        // outer finally, so it goes back to Room even when binding or the update throws.
        final SupportSQLiteStatement _stmt = updateDamageVideoValidationStatement.acquire();
        // A null ValidationResult, or one the converter maps to null, is stored as NULL. A later
        // getDamageVideoValidation on that row throws IllegalStateException.
        final String _tmp = converters.validationResultToString(validationResult);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        // The row key is bound to parameter 2, after the validation text, matching the order in
        // the UPDATE ... SET validation = ? WHERE _id = ? text.
        _stmt.bindLong(2, videoId);
        // The nested try blocks keep two cleanups apart: the inner finally ends the transaction,
        // and the outer finally releases the shared statement. Both run even if the update throws.
        try {
            database.beginTransaction();
            try {
                // executeUpdateDelete returns how many rows changed, and that count is ignored
                // here. The caller cannot tell whether the id existed.
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // Releasing hands the compiled statement back to the shared slot. Without it, each
            // later call would have to create a fresh statement instead of reusing this one.
            updateDamageVideoValidationStatement.release(_stmt);
        }
    }

    /**
     * Sets only the `ordering` column of one Video row. For example, videoId 42 with value 3
     * stores 3 on row 42, which then sorts after rows with ordering 1 or 2 and after NULL in the
     * ascending list queries for its inspectionable.
     */
    @Override
    public void updateVideoOrdering(final long videoId, final int value) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateVideoOrderingStatement.acquire();
        // The int value is bound as a long, the only integer bind SQLite offers. Negative values
        // are stored as they are and sort ahead of 0.
        _stmt.bindLong(1, value);
        _stmt.bindLong(2, videoId);
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            updateVideoOrderingStatement.release(_stmt);
        }
    }

    /**
     * Same shape as updateDamageVideoValidation, applied to the Video table. Only `validation`
     * changes, and an unknown id updates nothing.
     */
    @Override
    public void updateVideoValidation(final long videoId,
            final ValidationResult validationResult) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateVideoValidationStatement.acquire();
        // Null conversion results are stored as NULL, which getVideoValidation treats as an error
        // when that row is read back.
        final String _tmp = converters.validationResultToString(validationResult);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        _stmt.bindLong(2, videoId);
        try {
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // Returns the shared statement even when the transaction threw, so the next call can
            // reuse the compiled form.
            updateVideoValidationStatement.release(_stmt);
        }
    }

    /**
     * Overwrites every column of the row whose `_id` equals getRecordId(). A missing row updates
     * nothing, and a constraint conflict rolls back and throws.
     */
    @Override
    public void updateGeneralInfoVideo(final InspectionVideo video) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds the entity with generalInfoVideoUpdateAdapter and runs the update. The
            // count of affected rows it returns is not passed on.
            generalInfoVideoUpdateAdapter.handle(video);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Full-row update of a Video, matched on getLocalId(). Like the other writes it runs in its
     * own transaction and leaves no change behind when the statement aborts.
     */
    @Override
    public void updateVideo(final Video video) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            videoUpdateAdapter.handle(video);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Counts rows in Video and DamageVideo whose `fileKey` equals the given key. GeneralInfoVideo
     * rows are not included.
     */
    @Override
    public int countByFileKey(final String fileKey) {
        // UNION combines the two nine-column selects by position and drops rows that are identical
        // in all nine values. For example, with two matching Video rows and one matching
        // DamageVideo row, all with different keys, the count is 3. A Video row and a DamageVideo
        // row holding the same nine values would count only once.
        final String _sql = "SELECT count(*) FROM (\nSELECT * FROM Video WHERE fileKey = ?\nUNION\nSELECT * FROM DamageVideo WHERE fileKey = ?\n)";
        // Acquires a pooled query sized for two arguments. The finally block below releases it
        // back to the pool after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // The same key is bound to both placeholders, one for each half of the UNION.
        _statement.bindString(1, fileKey);
        _statement.bindString(2, fileKey);
        database.assertNotSuspendingTransaction();
        // Runs the query without copying the cursor and without a cancellation signal. The cursor
        // stays open until the finally block.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // count(*) always yields one row, so the else branch is only a guard. A key found
            // nowhere produces 0 from the row itself.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts rows in Video and DamageVideo whose `id` column equals the given value, using the
     * same positional UNION as countByFileKey. A result above 0 means the identifier is already
     * used in at least one of the two tables.
     */
    @Override
    public int countByUuid(final String id) {
        // Both halves filter on `id`, the text identifier column, not on the `_id` key. A Video
        // and a DamageVideo that share an identifier but differ in any other column count as 2.
        final String _sql = "SELECT count(*) FROM (\nSELECT * FROM Video WHERE id = ?\nUNION\nSELECT * FROM DamageVideo WHERE id = ?\n)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, id);
        _statement.bindString(2, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes by getId() only. Related Video or damage rows are not touched here.
     */
    @Override
    public void deleteDamageVideo(final DamageVideo video) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of rows deleted, and it is dropped here. An entity whose
            // key is 0 or matches no row leaves the table unchanged without an error.
            damageVideoDeletionAdapter.handle(video);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes one GeneralInfoVideo row by record id inside its own transaction.
     */
    @Override
    public void deleteGeneralInfoVideo(final InspectionVideo video) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            generalInfoVideoDeletionAdapter.handle(video);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes one Video row by getLocalId() inside its own transaction. An entity read through
     * setId must carry its key in getLocalId() for this delete to hit the row.
     */
    @Override
    public void deleteVideo(final Video video) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            videoDeletionAdapter.handle(video);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Reads only the validation column of one DamageVideo. Three outcomes are possible: no row
     * with that key returns null; a row whose text converts to a result returns it; and a row
     * whose validation converts to null throws IllegalStateException instead of returning null.
     */
    @Override
    public ValidationResult getDamageVideoValidation(final long damageVideoId) {
        final String _sql = "SELECT validation FROM DamageVideo WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, damageVideoId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final ValidationResult _result;
            // moveToFirst is false only when no row matched the key. That is the one path that
            // gives a null return value.
            if (_cursor.moveToFirst()) {
                final String _tmp;
                // The single selected column sits at index 0, so no column lookup by name is
                // needed.
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
                }
                final ValidationResult _tmp_1 = converters.toValidationResult(_tmp);
                // A stored NULL, or text that toValidationResult maps to null, ends here. The
                // exception distinguishes an existing row without a usable result from a missing
                // row, which returns null below.
                if (_tmp_1 == null) {
                    throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.validation.ValidationResult', but it was NULL.");
                } else {
                    _result = _tmp_1;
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

    /**
     * Returns the videos of one damage, sorted by `ordering` ascending and then by stored date
     * text. NULL orderings come first, so a video never given an order appears before numbered
     * ones. An unknown damage id gives an empty list.
     */
    @Override
    public List<DamageVideo> getDamageVideosByDamage(final long damageAssociated) {
        // Rows with equal `ordering` are split by the `date` column, compared as the text
        // Converters stored rather than as time values.
        final String _sql = "SELECT * FROM DamageVideo WHERE damage_id = ? ORDER BY ordering ASC, date ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, damageAssociated);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Looks each column up by name once before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException when a column is missing from the result, so a renamed
            // table column fails here instead of reading the wrong data.
            final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            // The `fileKey` column fills the entity's source path, the reverse of the insert,
            // which writes getSourcePath into `fileKey`.
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            final int _cursorIndexOfDamageId = CursorUtil.getColumnIndexOrThrow(_cursor, "damage_id");
            final int _cursorIndexOfOriginalVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalVideo_id");
            // Sizes the list to the row count up front. The loop then adds exactly one entity per
            // row, in cursor order.
            final List<DamageVideo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DamageVideo _item = new DamageVideo();
                // The `_id` value goes through setId here, while writes read the key from
                // getId(). Both must refer to the same field, or a read-then-update will target
                // the wrong row.
                _item.setId(_cursor.getLong(_cursorIndexOfRawId));
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpIdentifier = null;
                } else {
                    _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                }
                _item.setIdentifier(_tmpIdentifier);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate;
                // fromTimestamp receives the stored text, or null for a NULL column, and its
                // result goes straight onto the entity, whether or not it is null.
                _tmpDate = converters.fromTimestamp(_tmp);
                _item.setDate(_tmpDate);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setSourcePath(_tmpSourcePath);
                final Integer _tmpOrder;
                if (_cursor.isNull(_cursorIndexOfOrder)) {
                    _tmpOrder = null;
                } else {
                    _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                }
                _item.setOrder(_tmpOrder);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfValidationResult)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfValidationResult);
                }
                final ValidationResult _tmpValidationResult;
                // Unlike getDamageVideoValidation, a null conversion result here is not rejected.
                // The entity simply gets a null validation result.
                _tmpValidationResult = converters.toValidationResult(_tmp_1);
                _item.setValidationResult(_tmpValidationResult);
                final Long _tmpDamageId;
                if (_cursor.isNull(_cursorIndexOfDamageId)) {
                    _tmpDamageId = null;
                } else {
                    _tmpDamageId = _cursor.getLong(_cursorIndexOfDamageId);
                }
                // `damage_id` is read back through setDamageId, the field the insert and update
                // adapters wrote from getDamageKey.
                _item.setDamageId(_tmpDamageId);
                final Long _tmpOriginalVideoId;
                if (_cursor.isNull(_cursorIndexOfOriginalVideoId)) {
                    _tmpOriginalVideoId = null;
                } else {
                    _tmpOriginalVideoId = _cursor.getLong(_cursorIndexOfOriginalVideoId);
                }
                _item.setOriginalVideoId(_tmpOriginalVideoId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Collects the DamageVideo rows of every damage attached to an inspectionable anywhere in the
     * three-level tree under one inspection. The query has no ORDER BY, so the row order is
     * whatever SQLite produces.
     */
    @Override
    public List<DamageVideo> getDamageVideosByInspection(final long inspectionId) {
        // Accepts three depths of Inspectionable rows. Level 0 is iType 0 with parentId equal to
        // the inspection; level 1 is iType 1 whose parent is such a level-0 row; level 2 is iType
        // 2 whose parent is such a level-1 row. For example, for inspection 5 with A (iType 0,
        // parent 5), B (iType 1, parent A) and C (iType 2, parent B), videos of damages on A, B
        // and C are all returned. An iType 1 row whose parent is not a level-0 row of inspection 5
        // is left out.
        final String _sql = "SELECT * FROM DamageVideo WHERE damage_id IN (SELECT _id FROM Damage WHERE inspectionable__id IN (SELECT _id FROM Inspectionable WHERE (iType = 0 AND parentId = ?) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)))))";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // The same inspection id fills all three placeholders, one for each depth of the tree.
        _statement.bindLong(1, inspectionId);
        _statement.bindLong(2, inspectionId);
        _statement.bindLong(3, inspectionId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            final int _cursorIndexOfDamageId = CursorUtil.getColumnIndexOrThrow(_cursor, "damage_id");
            final int _cursorIndexOfOriginalVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalVideo_id");
            final List<DamageVideo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DamageVideo _item = new DamageVideo();
                _item.setId(_cursor.getLong(_cursorIndexOfRawId));
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpIdentifier = null;
                } else {
                    _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                }
                _item.setIdentifier(_tmpIdentifier);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate;
                _tmpDate = converters.fromTimestamp(_tmp);
                _item.setDate(_tmpDate);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setSourcePath(_tmpSourcePath);
                final Integer _tmpOrder;
                if (_cursor.isNull(_cursorIndexOfOrder)) {
                    _tmpOrder = null;
                } else {
                    _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                }
                _item.setOrder(_tmpOrder);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfValidationResult)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfValidationResult);
                }
                final ValidationResult _tmpValidationResult;
                _tmpValidationResult = converters.toValidationResult(_tmp_1);
                _item.setValidationResult(_tmpValidationResult);
                final Long _tmpDamageId;
                if (_cursor.isNull(_cursorIndexOfDamageId)) {
                    _tmpDamageId = null;
                } else {
                    _tmpDamageId = _cursor.getLong(_cursorIndexOfDamageId);
                }
                _item.setDamageId(_tmpDamageId);
                final Long _tmpOriginalVideoId;
                if (_cursor.isNull(_cursorIndexOfOriginalVideoId)) {
                    _tmpOriginalVideoId = null;
                } else {
                    _tmpOriginalVideoId = _cursor.getLong(_cursorIndexOfOriginalVideoId);
                }
                _item.setOriginalVideoId(_tmpOriginalVideoId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the videos of every damage whose `inspectionable__id` equals the given id. Unlike
     * the by-damage query, this one sorts in descending order.
     */
    @Override
    public List<DamageVideo> getDamageVideosByInspectionable(final long inspectionableId) {
        // EXISTS keeps a DamageVideo row when a Damage row with the given inspectionable owns it.
        // Sorting is `ordering DESC, date DESC`, so the highest ordering comes first and NULL
        // orderings come last, the reverse of getDamageVideosByDamage.
        final String _sql = "SELECT * FROM DamageVideo WHERE exists (SELECT * FROM Damage d WHERE d.inspectionable__id = ? AND d._id = damage_id) ORDER BY ordering DESC, date DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, inspectionableId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            final int _cursorIndexOfDamageId = CursorUtil.getColumnIndexOrThrow(_cursor, "damage_id");
            final int _cursorIndexOfOriginalVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalVideo_id");
            final List<DamageVideo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DamageVideo _item = new DamageVideo();
                _item.setId(_cursor.getLong(_cursorIndexOfRawId));
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpIdentifier = null;
                } else {
                    _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                }
                _item.setIdentifier(_tmpIdentifier);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate;
                _tmpDate = converters.fromTimestamp(_tmp);
                _item.setDate(_tmpDate);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setSourcePath(_tmpSourcePath);
                final Integer _tmpOrder;
                if (_cursor.isNull(_cursorIndexOfOrder)) {
                    _tmpOrder = null;
                } else {
                    _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                }
                _item.setOrder(_tmpOrder);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfValidationResult)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfValidationResult);
                }
                final ValidationResult _tmpValidationResult;
                _tmpValidationResult = converters.toValidationResult(_tmp_1);
                _item.setValidationResult(_tmpValidationResult);
                final Long _tmpDamageId;
                if (_cursor.isNull(_cursorIndexOfDamageId)) {
                    _tmpDamageId = null;
                } else {
                    _tmpDamageId = _cursor.getLong(_cursorIndexOfDamageId);
                }
                _item.setDamageId(_tmpDamageId);
                final Long _tmpOriginalVideoId;
                if (_cursor.isNull(_cursorIndexOfOriginalVideoId)) {
                    _tmpOriginalVideoId = null;
                } else {
                    _tmpOriginalVideoId = _cursor.getLong(_cursorIndexOfOriginalVideoId);
                }
                _item.setOriginalVideoId(_tmpOriginalVideoId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the general-info videos of every GeneralInfo row that belongs to the inspection,
     * with both isPrevious values included. The query has no ORDER BY.
     */
    @Override
    public List<InspectionVideo> getGeneralInfoVideosByInspection(final long inspectionId) {
        // The subquery finds the GeneralInfo keys for the inspection, and the outer select keeps
        // videos whose `general_info_id` is one of them. A video whose general_info_id is NULL is
        // never selected.
        final String _sql = "SELECT * FROM GeneralInfoVideo WHERE general_info_id IN (SELECT _id FROM GeneralInfo WHERE inspectionId = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, inspectionId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
            final int _cursorIndexOfGeneralInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "general_info_id");
            final int _cursorIndexOfIsPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrevious");
            final List<InspectionVideo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InspectionVideo _item = new InspectionVideo();
                _item.setRecordId(_cursor.getLong(_cursorIndexOfRawId));
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpIdentifier = null;
                } else {
                    _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                }
                _item.setIdentifier(_tmpIdentifier);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate;
                _tmpDate = converters.fromTimestamp(_tmp);
                _item.setDateTaken(_tmpDate);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                // `fileKey` is read back as the full path, and `ordering` becomes the position
                // just below. These are the reverse of the mappings in the insert adapter.
                _item.setFullPath(_tmpSourcePath);
                final Integer _tmpPosition;
                if (_cursor.isNull(_cursorIndexOfOrder)) {
                    _tmpPosition = null;
                } else {
                    _tmpPosition = _cursor.getInt(_cursorIndexOfOrder);
                }
                _item.setPosition(_tmpPosition);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
                }
                final Boolean _tmpShowInPdf;
                if (_tmp_1 == null) {
                    _tmpShowInPdf = null;
                } else {
                    // Any nonzero stored value reads as true. For example, a stored 2 gives true,
                    // 0 gives false, and NULL keeps the flag null.
                    _tmpShowInPdf = _tmp_1 != 0;
                }
                _item.setShowInPdf(_tmpShowInPdf);
                final Long _tmpGeneralInfoId;
                if (_cursor.isNull(_cursorIndexOfGeneralInfoId)) {
                    _tmpGeneralInfoId = null;
                } else {
                    _tmpGeneralInfoId = _cursor.getLong(_cursorIndexOfGeneralInfoId);
                }
                _item.setGeneralInfoId(_tmpGeneralInfoId);
                final boolean _tmpIsPrevious;
                final int _tmp_2;
                // isPrevious is read without a NULL check. The adapters in this class always write
                // 0 or 1 to it.
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsPrevious);
                _tmpIsPrevious = _tmp_2 != 0;
                _item.setPrevious(_tmpIsPrevious);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns only the rows flagged isPrevious = 1 for one general info, in ascending ordering and
     * date order. getGeneralInfoVideos returns the rows flagged 0.
     */
    @Override
    public List<InspectionVideo> getGeneralInfoVideosByGeneralInfo(
            final long generalInfoId) {
        // The `isPrevious = 1` filter means a row is listed here only while its flag is set.
        // updateGeneralInfoVideo with the flag cleared moves it to the isPrevious = 0 list.
        final String _sql = "SELECT * FROM GeneralInfoVideo WHERE general_info_id = ? AND isPrevious = 1 ORDER BY ordering ASC, date ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, generalInfoId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
            final int _cursorIndexOfGeneralInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "general_info_id");
            final int _cursorIndexOfIsPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrevious");
            final List<InspectionVideo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InspectionVideo _item = new InspectionVideo();
                _item.setRecordId(_cursor.getLong(_cursorIndexOfRawId));
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpIdentifier = null;
                } else {
                    _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                }
                _item.setIdentifier(_tmpIdentifier);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate;
                _tmpDate = converters.fromTimestamp(_tmp);
                _item.setDateTaken(_tmpDate);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setFullPath(_tmpSourcePath);
                final Integer _tmpPosition;
                if (_cursor.isNull(_cursorIndexOfOrder)) {
                    _tmpPosition = null;
                } else {
                    _tmpPosition = _cursor.getInt(_cursorIndexOfOrder);
                }
                _item.setPosition(_tmpPosition);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
                }
                final Boolean _tmpShowInPdf;
                if (_tmp_1 == null) {
                    _tmpShowInPdf = null;
                } else {
                    _tmpShowInPdf = _tmp_1 != 0;
                }
                _item.setShowInPdf(_tmpShowInPdf);
                final Long _tmpGeneralInfoId;
                if (_cursor.isNull(_cursorIndexOfGeneralInfoId)) {
                    _tmpGeneralInfoId = null;
                } else {
                    _tmpGeneralInfoId = _cursor.getLong(_cursorIndexOfGeneralInfoId);
                }
                _item.setGeneralInfoId(_tmpGeneralInfoId);
                final boolean _tmpIsPrevious;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsPrevious);
                _tmpIsPrevious = _tmp_2 != 0;
                _item.setPrevious(_tmpIsPrevious);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same rows and order as getGeneralInfoVideosByGeneralInfo, delivered as LiveData. Room reruns
     * the query whenever GeneralInfoVideo changes, as long as the LiveData is observed.
     */
    @Override
    public LiveData<List<InspectionVideo>> getGeneralInfoVideosLiveData(
            final long generalInfoId) {
        // The SQL is identical to getGeneralInfoVideosByGeneralInfo, so a change to one filter or
        // sort needs the same change in the other to keep the two views in step.
        final String _sql = "SELECT * FROM GeneralInfoVideo WHERE general_info_id = ? AND isPrevious = 1 ORDER BY ordering ASC, date ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, generalInfoId);
        // Watches only the GeneralInfoVideo table. A write to GeneralInfo alone does not refresh
        // this LiveData. The false flag runs the callable outside a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"GeneralInfoVideo"}, false, new Callable<List<InspectionVideo>>() {
            @Override
            public List<InspectionVideo> call() {
                // This query runs inside call(), on the thread Room uses for LiveData refreshes,
                // so the suspending-transaction check done by the blocking reads is not made here.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
                    final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
                    final int _cursorIndexOfGeneralInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "general_info_id");
                    final int _cursorIndexOfIsPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrevious");
                    final List<InspectionVideo> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final InspectionVideo _item = new InspectionVideo();
                        _item.setRecordId(_cursor.getLong(_cursorIndexOfRawId));
                        final String _tmpIdentifier;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpIdentifier = null;
                        } else {
                            _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                        }
                        _item.setIdentifier(_tmpIdentifier);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfDate);
                        }
                        final Date _tmpDate;
                        _tmpDate = converters.fromTimestamp(_tmp);
                        _item.setDateTaken(_tmpDate);
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        _item.setFilePath(_tmpFilePath);
                        final String _tmpSourcePath;
                        if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                            _tmpSourcePath = null;
                        } else {
                            _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                        }
                        _item.setFullPath(_tmpSourcePath);
                        final Integer _tmpPosition;
                        if (_cursor.isNull(_cursorIndexOfOrder)) {
                            _tmpPosition = null;
                        } else {
                            _tmpPosition = _cursor.getInt(_cursorIndexOfOrder);
                        }
                        _item.setPosition(_tmpPosition);
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
                        }
                        final Boolean _tmpShowInPdf;
                        if (_tmp_1 == null) {
                            _tmpShowInPdf = null;
                        } else {
                            _tmpShowInPdf = _tmp_1 != 0;
                        }
                        _item.setShowInPdf(_tmpShowInPdf);
                        final Long _tmpGeneralInfoId;
                        if (_cursor.isNull(_cursorIndexOfGeneralInfoId)) {
                            _tmpGeneralInfoId = null;
                        } else {
                            _tmpGeneralInfoId = _cursor.getLong(_cursorIndexOfGeneralInfoId);
                        }
                        _item.setGeneralInfoId(_tmpGeneralInfoId);
                        final boolean _tmpIsPrevious;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPrevious);
                        _tmpIsPrevious = _tmp_2 != 0;
                        _item.setPrevious(_tmpIsPrevious);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed after each run. The bound query must stay intact
                    // because every later refresh runs the same statement with the same argument.
                    _cursor.close();
                }
            }

            // Returns the bound query to Room's pool once the callable is garbage collected.
            // Releasing it any earlier would let the pool reuse the object while later refreshes
            // still depend on its SQL and bindings.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the Video whose `_id` equals the given key, or null when there is none.
     */
    @Override
    public Video getVideoById(final long id) {
        final String _sql = "SELECT * FROM Video WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            // The `fileKey` column is read into the entity's absolute path, matching the insert
            // and update adapters, which write getAbsolutePath() to that column.
            final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
            final int _cursorIndexOfInspectionableId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
            final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
            final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            final Video _result;
            // A key lookup yields at most one row. With none, the method returns null instead of
            // an empty Video.
            if (_cursor.moveToFirst()) {
                _result = new Video();
                // The key is read back through setId, while the delete and update adapters take it
                // from getLocalId(). A Video returned here reaches its row through those writes
                // only if setId and getLocalId refer to the same value.
                _result.setId(_cursor.getLong(_cursorIndexOfRawId));
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpIdentifier = null;
                } else {
                    _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                }
                _result.setIdentifier(_tmpIdentifier);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate;
                _tmpDate = converters.fromTimestamp(_tmp);
                _result.setDate(_tmpDate);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _result.setFilePath(_tmpFilePath);
                final String _tmpAbsolutePath;
                if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
                    _tmpAbsolutePath = null;
                } else {
                    _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
                }
                _result.setAbsolutePath(_tmpAbsolutePath);
                final Long _tmpInspectionId;
                if (_cursor.isNull(_cursorIndexOfInspectionableId)) {
                    _tmpInspectionId = null;
                } else {
                    _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionableId);
                }
                // `inspectionableId` is stored on the entity through set_inspectionId, the field
                // the insert adapter read with get_inspectionId().
                _result.set_inspectionId(_tmpInspectionId);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
                }
                final Boolean _tmpShowInPdf;
                if (_tmp_1 == null) {
                    _tmpShowInPdf = null;
                } else {
                    _tmpShowInPdf = _tmp_1 != 0;
                }
                _result.setShowInPdf(_tmpShowInPdf);
                final Integer _tmpOrdering;
                if (_cursor.isNull(_cursorIndexOfOrdering)) {
                    _tmpOrdering = null;
                } else {
                    _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
                }
                _result.setOrdering(_tmpOrdering);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfValidation)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfValidation);
                }
                final ValidationResult _tmpValidation;
                _tmpValidation = converters.toValidationResult(_tmp_2);
                _result.setValidationResult(_tmpValidation);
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
     * Finds a Video by its text `id` column. When several rows share the identifier, only the
     * first row the cursor returns is used, and when none match the result is null.
     */
    @Override
    public Video getVideoByIdentifier(final String uuid) {
        final String _sql = "SELECT * FROM Video WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The identifier is bound as text, so the lookup matches only rows whose `id` text is
        // exactly equal.
        _statement.bindString(1, uuid);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
            final int _cursorIndexOfInspectionableId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
            final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
            final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            final Video _result;
            if (_cursor.moveToFirst()) {
                _result = new Video();
                _result.setId(_cursor.getLong(_cursorIndexOfRawId));
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpIdentifier = null;
                } else {
                    _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                }
                _result.setIdentifier(_tmpIdentifier);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate;
                _tmpDate = converters.fromTimestamp(_tmp);
                _result.setDate(_tmpDate);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _result.setFilePath(_tmpFilePath);
                final String _tmpAbsolutePath;
                if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
                    _tmpAbsolutePath = null;
                } else {
                    _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
                }
                _result.setAbsolutePath(_tmpAbsolutePath);
                final Long _tmpInspectionId;
                if (_cursor.isNull(_cursorIndexOfInspectionableId)) {
                    _tmpInspectionId = null;
                } else {
                    _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionableId);
                }
                _result.set_inspectionId(_tmpInspectionId);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
                }
                final Boolean _tmpShowInPdf;
                if (_tmp_1 == null) {
                    _tmpShowInPdf = null;
                } else {
                    _tmpShowInPdf = _tmp_1 != 0;
                }
                _result.setShowInPdf(_tmpShowInPdf);
                final Integer _tmpOrdering;
                if (_cursor.isNull(_cursorIndexOfOrdering)) {
                    _tmpOrdering = null;
                } else {
                    _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
                }
                _result.setOrdering(_tmpOrdering);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfValidation)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfValidation);
                }
                final ValidationResult _tmpValidation;
                _tmpValidation = converters.toValidationResult(_tmp_2);
                _result.setValidationResult(_tmpValidation);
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
     * Returns the videos of one inspectionable whose identifier is in the given array, in no
     * defined order. Identifiers that match nothing are skipped, so the list can be shorter than
     * the array.
     */
    @Override
    public List<Video> getVideosByIdentifiers(final long inspectionId,
            final String[] ids) {
        // The IN list needs one placeholder per identifier, so the SQL is assembled for each call
        // instead of being kept as a fixed string.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Video WHERE inspectionableId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND id IN (");
        final int _inputSize = ids.length;
        // For example, two identifiers append "?,?", giving "... AND id IN (?,?)". An empty array
        // leaves "IN ()", which SQLite accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One argument for the inspectionable id plus one per identifier: with ids {"a", "b"} the
        // count is 3. A very large array can go past SQLite's limit on bound parameters and make
        // the query fail.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, inspectionId);
        // Identifiers start at parameter 2 because parameter 1 holds the inspectionable id. They
        // are bound in array order, so "a" goes to 2 and "b" to 3.
        _argIndex = 2;
        for (String _item : ids) {
            _statement.bindString(_argIndex, _item);
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
            final int _cursorIndexOfInspectionableId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
            final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
            final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            final List<Video> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Video _item_1 = new Video();
                _item_1.setId(_cursor.getLong(_cursorIndexOfRawId));
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpIdentifier = null;
                } else {
                    _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                }
                _item_1.setIdentifier(_tmpIdentifier);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate;
                _tmpDate = converters.fromTimestamp(_tmp);
                _item_1.setDate(_tmpDate);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item_1.setFilePath(_tmpFilePath);
                final String _tmpAbsolutePath;
                if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
                    _tmpAbsolutePath = null;
                } else {
                    _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
                }
                _item_1.setAbsolutePath(_tmpAbsolutePath);
                final Long _tmpInspectionId;
                if (_cursor.isNull(_cursorIndexOfInspectionableId)) {
                    _tmpInspectionId = null;
                } else {
                    _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionableId);
                }
                _item_1.set_inspectionId(_tmpInspectionId);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
                }
                final Boolean _tmpShowInPdf;
                if (_tmp_1 == null) {
                    _tmpShowInPdf = null;
                } else {
                    _tmpShowInPdf = _tmp_1 != 0;
                }
                _item_1.setShowInPdf(_tmpShowInPdf);
                final Integer _tmpOrdering;
                if (_cursor.isNull(_cursorIndexOfOrdering)) {
                    _tmpOrdering = null;
                } else {
                    _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
                }
                _item_1.setOrdering(_tmpOrdering);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfValidation)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfValidation);
                }
                final ValidationResult _tmpValidation;
                _tmpValidation = converters.toValidationResult(_tmp_2);
                _item_1.setValidationResult(_tmpValidation);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one Video by inspectionable and identifier together. The arguments arrive as
     * identifier first but are bound in the SQL's order: objectRef to `inspectionableId` and uuid
     * to `id`.
     */
    @Override
    public Video getVideoByUuid(final String uuid, final long objectRef) {
        final String _sql = "SELECT * FROM Video WHERE inspectionableId = ? AND id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // objectRef fills the first placeholder, which is `inspectionableId`, even though it is
        // the second method argument.
        _statement.bindLong(1, objectRef);
        _statement.bindString(2, uuid);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
            final int _cursorIndexOfInspectionableId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
            final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
            final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            final Video _result;
            if (_cursor.moveToFirst()) {
                _result = new Video();
                _result.setId(_cursor.getLong(_cursorIndexOfRawId));
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpIdentifier = null;
                } else {
                    _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                }
                _result.setIdentifier(_tmpIdentifier);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate;
                _tmpDate = converters.fromTimestamp(_tmp);
                _result.setDate(_tmpDate);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _result.setFilePath(_tmpFilePath);
                final String _tmpAbsolutePath;
                if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
                    _tmpAbsolutePath = null;
                } else {
                    _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
                }
                _result.setAbsolutePath(_tmpAbsolutePath);
                final Long _tmpInspectionId;
                if (_cursor.isNull(_cursorIndexOfInspectionableId)) {
                    _tmpInspectionId = null;
                } else {
                    _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionableId);
                }
                _result.set_inspectionId(_tmpInspectionId);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
                }
                final Boolean _tmpShowInPdf;
                if (_tmp_1 == null) {
                    _tmpShowInPdf = null;
                } else {
                    _tmpShowInPdf = _tmp_1 != 0;
                }
                _result.setShowInPdf(_tmpShowInPdf);
                final Integer _tmpOrdering;
                if (_cursor.isNull(_cursorIndexOfOrdering)) {
                    _tmpOrdering = null;
                } else {
                    _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
                }
                _result.setOrdering(_tmpOrdering);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfValidation)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfValidation);
                }
                final ValidationResult _tmpValidation;
                _tmpValidation = converters.toValidationResult(_tmp_2);
                _result.setValidationResult(_tmpValidation);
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
     * Same three-way result as getDamageVideoValidation, for the Video table: null when no row has
     * the key, the converted result when there is one, and IllegalStateException when the row's
     * validation converts to null.
     */
    @Override
    public ValidationResult getVideoValidation(final long videoId) {
        final String _sql = "SELECT validation FROM Video WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, videoId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final ValidationResult _result;
            if (_cursor.moveToFirst()) {
                final String _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(0);
                }
                final ValidationResult _tmp_1 = converters.toValidationResult(_tmp);
                if (_tmp_1 == null) {
                    // Reached for a row whose stored validation is NULL or converts to null,
                    // including rows written by updateVideoValidation with a null result.
                    throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.validation.ValidationResult', but it was NULL.");
                } else {
                    _result = _tmp_1;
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

    /**
     * Returns the rows flagged isPrevious = 0 for one general info, in ascending ordering and date
     * order. Together with getGeneralInfoVideosByGeneralInfo it covers every row of that general
     * info.
     */
    @Override
    public List<InspectionVideo> getGeneralInfoVideos(final long generalInfoId) {
        // The only difference from getGeneralInfoVideosByGeneralInfo is the isPrevious value in
        // the WHERE clause.
        final String _sql = "SELECT * FROM GeneralInfoVideo WHERE general_info_id = ? AND isPrevious = 0 ORDER BY ordering ASC, date ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, generalInfoId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
            final int _cursorIndexOfGeneralInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "general_info_id");
            final int _cursorIndexOfIsPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrevious");
            final List<InspectionVideo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InspectionVideo _item = new InspectionVideo();
                _item.setRecordId(_cursor.getLong(_cursorIndexOfRawId));
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpIdentifier = null;
                } else {
                    _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                }
                _item.setIdentifier(_tmpIdentifier);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate;
                _tmpDate = converters.fromTimestamp(_tmp);
                _item.setDateTaken(_tmpDate);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpSourcePath;
                if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                    _tmpSourcePath = null;
                } else {
                    _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                }
                _item.setFullPath(_tmpSourcePath);
                final Integer _tmpPosition;
                if (_cursor.isNull(_cursorIndexOfOrder)) {
                    _tmpPosition = null;
                } else {
                    _tmpPosition = _cursor.getInt(_cursorIndexOfOrder);
                }
                _item.setPosition(_tmpPosition);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
                }
                final Boolean _tmpShowInPdf;
                if (_tmp_1 == null) {
                    _tmpShowInPdf = null;
                } else {
                    _tmpShowInPdf = _tmp_1 != 0;
                }
                _item.setShowInPdf(_tmpShowInPdf);
                final Long _tmpGeneralInfoId;
                if (_cursor.isNull(_cursorIndexOfGeneralInfoId)) {
                    _tmpGeneralInfoId = null;
                } else {
                    _tmpGeneralInfoId = _cursor.getLong(_cursorIndexOfGeneralInfoId);
                }
                _item.setGeneralInfoId(_tmpGeneralInfoId);
                final boolean _tmpIsPrevious;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsPrevious);
                _tmpIsPrevious = _tmp_2 != 0;
                _item.setPrevious(_tmpIsPrevious);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Observes the isPrevious = 0 rows of the general info whose key is passed. The argument is
     * bound to `general_info_id`, not to an inspection column.
     */
    @Override
    public LiveData<List<InspectionVideo>> getGeneralInfoVideosLiveDataByInspection(
            final long generalInfoId) {
        // Same SQL as getGeneralInfoVideos, so the LiveData and the blocking list always show the
        // same rows in the same order.
        final String _sql = "SELECT * FROM GeneralInfoVideo WHERE general_info_id = ? AND isPrevious = 0 ORDER BY ordering ASC, date ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, generalInfoId);
        // Reruns on any change to GeneralInfoVideo, including changes to other general infos. The
        // rows returned are still limited to the bound id.
        return database.getInvalidationTracker().createLiveData(new String[]{"GeneralInfoVideo"}, false, new Callable<List<InspectionVideo>>() {
            @Override
            public List<InspectionVideo> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
                    final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
                    final int _cursorIndexOfGeneralInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "general_info_id");
                    final int _cursorIndexOfIsPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrevious");
                    final List<InspectionVideo> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final InspectionVideo _item = new InspectionVideo();
                        _item.setRecordId(_cursor.getLong(_cursorIndexOfRawId));
                        final String _tmpIdentifier;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpIdentifier = null;
                        } else {
                            _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                        }
                        _item.setIdentifier(_tmpIdentifier);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfDate);
                        }
                        final Date _tmpDate;
                        _tmpDate = converters.fromTimestamp(_tmp);
                        _item.setDateTaken(_tmpDate);
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        _item.setFilePath(_tmpFilePath);
                        final String _tmpSourcePath;
                        if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                            _tmpSourcePath = null;
                        } else {
                            _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                        }
                        _item.setFullPath(_tmpSourcePath);
                        final Integer _tmpPosition;
                        if (_cursor.isNull(_cursorIndexOfOrder)) {
                            _tmpPosition = null;
                        } else {
                            _tmpPosition = _cursor.getInt(_cursorIndexOfOrder);
                        }
                        _item.setPosition(_tmpPosition);
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
                        }
                        final Boolean _tmpShowInPdf;
                        if (_tmp_1 == null) {
                            _tmpShowInPdf = null;
                        } else {
                            _tmpShowInPdf = _tmp_1 != 0;
                        }
                        _item.setShowInPdf(_tmpShowInPdf);
                        final Long _tmpGeneralInfoId;
                        if (_cursor.isNull(_cursorIndexOfGeneralInfoId)) {
                            _tmpGeneralInfoId = null;
                        } else {
                            _tmpGeneralInfoId = _cursor.getLong(_cursorIndexOfGeneralInfoId);
                        }
                        _item.setGeneralInfoId(_tmpGeneralInfoId);
                        final boolean _tmpIsPrevious;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPrevious);
                        _tmpIsPrevious = _tmp_2 != 0;
                        _item.setPrevious(_tmpIsPrevious);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Keeps the bound query for the lifetime of the callable and gives it back to the pool
            // only when the callable is collected, as in the other LiveData readers.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the Video rows attached to any inspectionable in the three-level tree of one
     * inspection. The query has no ORDER BY.
     */
    @Override
    public List<Video> getVideosByInspection(final long inspectionId) {
        // Same tree filter as getDamageVideosByInspection, applied directly to
        // Video.inspectionableId. For inspection 5 with A (iType 0, parent 5), B (iType 1, parent
        // A) and C (iType 2, parent B), the videos of A, B and C are returned, while a video on an
        // inspectionable outside that chain is not.
        final String _sql = "SELECT * FROM Video WHERE inspectionableId IN (SELECT _id FROM Inspectionable WHERE (iType = 0 AND parentId = ?) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?))))";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        _statement.bindLong(1, inspectionId);
        _statement.bindLong(2, inspectionId);
        _statement.bindLong(3, inspectionId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
            final int _cursorIndexOfInspectionableId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
            final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
            final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            final List<Video> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Video _item = new Video();
                _item.setId(_cursor.getLong(_cursorIndexOfRawId));
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpIdentifier = null;
                } else {
                    _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                }
                _item.setIdentifier(_tmpIdentifier);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate;
                _tmpDate = converters.fromTimestamp(_tmp);
                _item.setDate(_tmpDate);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpAbsolutePath;
                if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
                    _tmpAbsolutePath = null;
                } else {
                    _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
                }
                _item.setAbsolutePath(_tmpAbsolutePath);
                final Long _tmpInspectionId;
                if (_cursor.isNull(_cursorIndexOfInspectionableId)) {
                    _tmpInspectionId = null;
                } else {
                    _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionableId);
                }
                _item.set_inspectionId(_tmpInspectionId);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
                }
                final Boolean _tmpShowInPdf;
                if (_tmp_1 == null) {
                    _tmpShowInPdf = null;
                } else {
                    _tmpShowInPdf = _tmp_1 != 0;
                }
                _item.setShowInPdf(_tmpShowInPdf);
                final Integer _tmpOrdering;
                if (_cursor.isNull(_cursorIndexOfOrdering)) {
                    _tmpOrdering = null;
                } else {
                    _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
                }
                _item.setOrdering(_tmpOrdering);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfValidation)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfValidation);
                }
                final ValidationResult _tmpValidation;
                _tmpValidation = converters.toValidationResult(_tmp_2);
                _item.setValidationResult(_tmpValidation);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the videos of one inspectionable sorted by ordering and then by date, both
     * ascending. NULL orderings come first.
     */
    @Override
    public List<Video> getVideosByInspectionable(final long inspectionableId) {
        // Shares its SQL with getVideosLiveData, so the blocking and observed lists agree on both
        // content and order.
        final String _sql = "SELECT * FROM Video WHERE inspectionableId = ? ORDER BY ordering ASC, date ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, inspectionableId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
            final int _cursorIndexOfInspectionableId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
            final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
            final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            final List<Video> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Video _item = new Video();
                _item.setId(_cursor.getLong(_cursorIndexOfRawId));
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpIdentifier = null;
                } else {
                    _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                }
                _item.setIdentifier(_tmpIdentifier);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate;
                _tmpDate = converters.fromTimestamp(_tmp);
                _item.setDate(_tmpDate);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpAbsolutePath;
                if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
                    _tmpAbsolutePath = null;
                } else {
                    _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
                }
                _item.setAbsolutePath(_tmpAbsolutePath);
                final Long _tmpInspectionId;
                if (_cursor.isNull(_cursorIndexOfInspectionableId)) {
                    _tmpInspectionId = null;
                } else {
                    _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionableId);
                }
                _item.set_inspectionId(_tmpInspectionId);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
                }
                final Boolean _tmpShowInPdf;
                if (_tmp_1 == null) {
                    _tmpShowInPdf = null;
                } else {
                    _tmpShowInPdf = _tmp_1 != 0;
                }
                _item.setShowInPdf(_tmpShowInPdf);
                final Integer _tmpOrdering;
                if (_cursor.isNull(_cursorIndexOfOrdering)) {
                    _tmpOrdering = null;
                } else {
                    _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
                }
                _item.setOrdering(_tmpOrdering);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfValidation)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfValidation);
                }
                final ValidationResult _tmpValidation;
                _tmpValidation = converters.toValidationResult(_tmp_2);
                _item.setValidationResult(_tmpValidation);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Observable form of getVideosByInspectionable that refreshes whenever any Video row changes.
     */
    @Override
    public LiveData<List<Video>> getVideosLiveData(final long inspectionableId) {
        final String _sql = "SELECT * FROM Video WHERE inspectionableId = ? ORDER BY ordering ASC, date ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, inspectionableId);
        // Watches only the Video table. Writes through any of this class's Video methods,
        // including updateVideoOrdering and updateVideoValidation, trigger a rerun.
        return database.getInvalidationTracker().createLiveData(new String[]{"Video"}, false, new Callable<List<Video>>() {
            @Override
            public List<Video> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
                    final int _cursorIndexOfInspectionableId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
                    final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
                    final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
                    final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
                    final List<Video> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Video _item = new Video();
                        _item.setId(_cursor.getLong(_cursorIndexOfRawId));
                        final String _tmpIdentifier;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpIdentifier = null;
                        } else {
                            _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                        }
                        _item.setIdentifier(_tmpIdentifier);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfDate);
                        }
                        final Date _tmpDate;
                        _tmpDate = converters.fromTimestamp(_tmp);
                        _item.setDate(_tmpDate);
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        _item.setFilePath(_tmpFilePath);
                        final String _tmpAbsolutePath;
                        if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
                            _tmpAbsolutePath = null;
                        } else {
                            _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
                        }
                        _item.setAbsolutePath(_tmpAbsolutePath);
                        final Long _tmpInspectionId;
                        if (_cursor.isNull(_cursorIndexOfInspectionableId)) {
                            _tmpInspectionId = null;
                        } else {
                            _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionableId);
                        }
                        _item.set_inspectionId(_tmpInspectionId);
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
                        }
                        final Boolean _tmpShowInPdf;
                        if (_tmp_1 == null) {
                            _tmpShowInPdf = null;
                        } else {
                            _tmpShowInPdf = _tmp_1 != 0;
                        }
                        _item.setShowInPdf(_tmpShowInPdf);
                        final Integer _tmpOrdering;
                        if (_cursor.isNull(_cursorIndexOfOrdering)) {
                            _tmpOrdering = null;
                        } else {
                            _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
                        }
                        _item.setOrdering(_tmpOrdering);
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfValidation)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfValidation);
                        }
                        final ValidationResult _tmpValidation;
                        _tmpValidation = converters.toValidationResult(_tmp_2);
                        _item.setValidationResult(_tmpValidation);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releasing the bound query here instead of in call() keeps it valid for every refresh
            // until the callable is no longer reachable.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the videos of one inspectionable whose show_in_pdf flag equals the given boolean, in
     * ascending ordering and date order.
     */
    @Override
    public List<Video> getVideosForPdf(final long inspectionableId,
            final boolean showInPdf) {
        // The comparison `show_in_pdf = ?` is never true for NULL. A video whose flag was stored
        // as NULL is returned neither for true nor for false.
        final String _sql = "SELECT * FROM Video WHERE inspectionableId = ? AND show_in_pdf = ? ORDER BY ordering ASC, date ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, inspectionableId);
        // Converts the boolean to 1 or 0, matching the values the adapters write. A row stored
        // with some other nonzero value reads as true but does not match 1 here.
        final int _tmp = showInPdf ? 1 : 0;
        _statement.bindLong(2, _tmp);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
            final int _cursorIndexOfInspectionableId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
            final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
            final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
            final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            final List<Video> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Video _item = new Video();
                _item.setId(_cursor.getLong(_cursorIndexOfRawId));
                final String _tmpIdentifier;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpIdentifier = null;
                } else {
                    _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                }
                _item.setIdentifier(_tmpIdentifier);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfDate);
                }
                final Date _tmpDate;
                _tmpDate = converters.fromTimestamp(_tmp_1);
                _item.setDate(_tmpDate);
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                _item.setFilePath(_tmpFilePath);
                final String _tmpAbsolutePath;
                if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
                    _tmpAbsolutePath = null;
                } else {
                    _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
                }
                _item.setAbsolutePath(_tmpAbsolutePath);
                final Long _tmpInspectionId;
                if (_cursor.isNull(_cursorIndexOfInspectionableId)) {
                    _tmpInspectionId = null;
                } else {
                    _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionableId);
                }
                _item.set_inspectionId(_tmpInspectionId);
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfShowInPdf);
                }
                final Boolean _tmpShowInPdf;
                if (_tmp_2 == null) {
                    _tmpShowInPdf = null;
                } else {
                    _tmpShowInPdf = _tmp_2 != 0;
                }
                _item.setShowInPdf(_tmpShowInPdf);
                final Integer _tmpOrdering;
                if (_cursor.isNull(_cursorIndexOfOrdering)) {
                    _tmpOrdering = null;
                } else {
                    _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
                }
                _item.setOrdering(_tmpOrdering);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfValidation)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfValidation);
                }
                final ValidationResult _tmpValidation;
                _tmpValidation = converters.toValidationResult(_tmp_3);
                _item.setValidationResult(_tmpValidation);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * LiveData form of getVideosForPdf. It reruns on any Video change and returns the same subset
     * and order.
     */
    @Override
    public LiveData<List<Video>> getVideosForPdfLiveData(final long inspectionableId,
          final boolean showInPdf) {
        final String _sql = "SELECT * FROM Video WHERE inspectionableId = ? AND show_in_pdf = ? ORDER BY ordering ASC, date ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, inspectionableId);
        // The flag is fixed when the LiveData is created. Showing the other subset requires
        // another call with the opposite boolean.
        final int _tmp = showInPdf ? 1 : 0;
        _statement.bindLong(2, _tmp);
        return database.getInvalidationTracker().createLiveData(new String[]{"Video"}, false, new Callable<List<Video>>() {
            @Override
            public List<Video> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
                    final int _cursorIndexOfInspectionableId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
                    final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
                    final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
                    final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
                    final List<Video> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Video _item = new Video();
                        _item.setId(_cursor.getLong(_cursorIndexOfRawId));
                        final String _tmpIdentifier;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpIdentifier = null;
                        } else {
                            _tmpIdentifier = _cursor.getString(_cursorIndexOfId);
                        }
                        _item.setIdentifier(_tmpIdentifier);
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfDate);
                        }
                        final Date _tmpDate;
                        _tmpDate = converters.fromTimestamp(_tmp_1);
                        _item.setDate(_tmpDate);
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        _item.setFilePath(_tmpFilePath);
                        final String _tmpAbsolutePath;
                        if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
                            _tmpAbsolutePath = null;
                        } else {
                            _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
                        }
                        _item.setAbsolutePath(_tmpAbsolutePath);
                        final Long _tmpInspectionId;
                        if (_cursor.isNull(_cursorIndexOfInspectionableId)) {
                            _tmpInspectionId = null;
                        } else {
                            _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionableId);
                        }
                        _item.set_inspectionId(_tmpInspectionId);
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfShowInPdf);
                        }
                        final Boolean _tmpShowInPdf;
                        if (_tmp_2 == null) {
                            _tmpShowInPdf = null;
                        } else {
                            _tmpShowInPdf = _tmp_2 != 0;
                        }
                        _item.setShowInPdf(_tmpShowInPdf);
                        final Integer _tmpOrdering;
                        if (_cursor.isNull(_cursorIndexOfOrdering)) {
                            _tmpOrdering = null;
                        } else {
                            _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
                        }
                        _item.setOrdering(_tmpOrdering);
                        final String _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfValidation)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfValidation);
                        }
                        final ValidationResult _tmpValidation;
                        _tmpValidation = converters.toValidationResult(_tmp_3);
                        _item.setValidationResult(_tmpValidation);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Counts the Video rows attached to one inspectionable. The count comes from the aggregate
     * row, so an inspectionable without videos gives 0.
     */
    @Override
    public int countByBuilding(final long inspectionableId) {
        // The alias p only names the Video table inside this query. The filter is the same
        // `inspectionableId` column used by getVideosByInspectionable.
        final String _sql = "\n        SELECT \n            count(*)\n        FROM Video p \n        WHERE p.inspectionableId = ?\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, inspectionableId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // count(*) always returns exactly one row, so moveToFirst succeeds and the else branch
            // is only a guard.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Single-row form of insertDamageVideos that also returns the new row id. A DamageVideo with
     * getId() of 0 gets a key chosen by the database, which is returned but not written back onto
     * the entity.
     */
    @Override
    public long insertDamageVideo(final DamageVideo video) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Binds the entity with damageVideoInsertionAdapter and runs the insert. An aborting
            // conflict throws before the commit mark, so the row is rolled back.
            final long _result = damageVideoInsertionAdapter.insertAndReturnId(video);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }
}
