/*
 * Reads and writes rows of the inspection table through Room, turning them into Inspection
 * objects, into ten-column LocalInspectionListItem rows, into counts and into file-key strings.
 * Whole-row writes use an insertion adapter and an update adapter that bind the same 35 columns;
 * single-column writes acquire a shared statement, bind it, run it in a transaction and release
 * it. Blocking reads take a pooled query, copy each cursor row through the one Converters
 * instance, then close the cursor and release the query. LiveData reads bind once and let the
 * invalidation tracker re-run their callable whenever a watched table changes.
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
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.model.inspection.InspectionType;
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem;
import br.com.cylerel.vistorias.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every full-row reader looks up the same 35 column names that the insertion adapter writes, and
 * copies them one setter at a time. A column added to Inspection therefore has to be added to both
 * adapter bind methods, both adapter queries, the name lookups of each full-row reader and each
 * copy block, or it will silently stay at its default on reads. The annotation only silences
 * compiler warnings for the whole class and changes no behaviour.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InspectionDaoImpl extends InspectionDao {
  // The database every method runs against. Blocking methods check it for a suspending transaction
  // before they run, write methods open and close transactions on it, and LiveData readers
  // register with its invalidation tracker. It is set once by the constructor and never replaced,
  // and every adapter and shared statement below is bound to this same instance.
  private final RoomDatabase __db;

  // One converter instance shared by both adapters and by all readers, so a value written through
  // dateToString, cloudStatusToString, inspectionTypeToString or validationResultToString is read
  // back through fromTimestamp, toCloudStatus, toInspectionType or toValidationResult of the same
  // object. The text those methods produce is also what the literal filters in the SQL, such as
  // 'PREVIEW' and 'MODELO', are compared against.
  private final Converters __converters = new Converters();

  // Runs the INSERT for insertInspection. Its bind method sets all 35 placeholders in the column
  // order of its createQuery, so the column list and the bind positions have to change together; a
  // column inserted into the middle of one but not the other shifts every later value into the
  // wrong column.
  private final EntityInsertionAdapter<Inspection> __insertionAdapterOfInspection;

  // Drives updateInspection. It binds the same 35 values as the insert and then the entity's _id a
  // second time for the WHERE clause, so it rewrites every column of the one row whose _id equals
  // the entity's id, including columns the caller did not touch.
  private final EntityDeletionOrUpdateAdapter<Inspection> __updateAdapterOfInspection;

  // Single-row DELETE keyed by the local _id. Both deleteInspection and markInspectionDeleted
  // acquire this same field, so both remove the row rather than changing any column of it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteInspection;

  // UPDATE of the validation text alone, used by updateInspectionValidation so a new
  // ValidationResult can be saved without rewriting the other 34 columns through the update
  // adapter.
  private final SharedSQLiteStatement __preparedStmtOfUpdateValidation;

  // UPDATE of size alone, used by updateSize; a null size is bound as NULL and clears the stored
  // value rather than leaving it as it was.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSize;

  // UPDATE of displayDate alone for one _id. The date has to be turned into text with dateToString
  // before binding, the same way updateLastAccess prepares its own date column.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDisplayDate;

  // UPDATE of cloudStatus alone, used by updateCloudStatus. The text written decides which list
  // queries a row appears in, since they filter on literals such as 'NOT_UPLOADED', 'UPLOADING',
  // 'DELETED_FROM_CLOUD' and 'PREVIEW'.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCloudStatus;

  // Sets isMigratedToUseStorage to the literal 1 for one _id, binding only that id. 1 is exactly
  // the value getInspectionItems and getInspectionsList require, and it reads back as true through
  // the != 0 test in the readers.
  private final SharedSQLiteStatement __preparedStmtOfMarkAsMigrated;

  // UPDATE of lastAccess alone, used by updateLastAccess; the date arrives already converted to
  // text by dateToString.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastAccess;

  // DELETE that removes a row only when its uuid, its device and a 'PREVIEW' cloud status all
  // match, so a regular copy of the same uuid, or a preview held under another device, is left in
  // place.
  private final SharedSQLiteStatement __preparedStmtOfDeletePreview;

  // Clears deviceUUID for one _id. The IS NOT null guard makes a row that already has no device
  // match nothing, so running it a second time changes no row.
  private final SharedSQLiteStatement __preparedStmtOfClearDeviceUuid;

  // Device update keyed by the uuid column id, not by the local _id; updateDeviceUuid runs it, and
  // every row sharing that uuid receives the new device value.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceUuid;

  // Builds all adapters and shared statements up front without compiling any SQL: each createQuery
  // runs only when Room first acquires that statement. Each one captures the same __db, so the DAO
  // is tied to the database passed in here for its whole life.
  public InspectionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous insertion adapter. Its bind maps one Inspection to the placeholders of createQuery
    // by position, with column 1 being _id and column 35 being validation.
    this.__insertionAdapterOfInspection = new EntityInsertionAdapter<Inspection>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, Inspection entity) {
        // The local id is bound as it is; the nullif(?, 0) around the first placeholder in the SQL
        // turns 0 into NULL. An entity still holding id 0 therefore gets a key chosen by SQLite,
        // while one holding 42 is inserted with _id 42.
        statement.bindLong(1, entity.getId());
        // uuid is bound with bindString and no bindNull branch, unlike the optional columns that
        // follow, so callers must set it before inserting. The readers likewise take the id column
        // without an isNull check.
        statement.bindString(2, entity.getUuid());
        // Each nullable text column uses this pattern: bindNull when the getter returns null,
        // bindString otherwise, so an absent value is stored as SQL NULL rather than handed to
        // bindString.
        if (entity.getNotes() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNotes());
        }
        // Dates are first turned into text by the shared converter and only the converted value is
        // null-checked, so whatever dateToString returns for a null Date decides whether column 4
        // becomes NULL. The same holds for columns 5, 6, 9 and 12.
        final String _tmp = __converters.dateToString(entity.getStartDate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = __converters.dateToString(entity.getEndDate());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final String _tmp_2 = __converters.dateToString(entity.getDisplayDate());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        // status is an Integer. The null test has to come first because bindLong takes a primitive
        // long, and unboxing a null Integer would throw a NullPointerException in the middle of
        // binding.
        if (entity.getStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getStatus());
        }
        if (entity.getUsage() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUsage());
        }
        final String _tmp_3 = __converters.dateToString(entity.getCloudStartDate());
        if (_tmp_3 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_3);
        }
        // Cloud status is stored as the converter's text. The SQL filters in this class compare
        // that text with literals like 'PREVIEW', 'NOT_UPLOADED' and 'DOWNLOADING', so any change
        // to cloudStatusToString has to keep those exact spellings or rows drop out of the lists.
        final String _tmp_4 = __converters.cloudStatusToString(entity.getCloudStatus());
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_4);
        }
        // size is a nullable Long bound as an integer; the guard keeps a missing size as NULL
        // instead of unboxing it.
        if (entity.getSize() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getSize());
        }
        final String _tmp_5 = __converters.dateToString(entity.getLastAccess());
        if (_tmp_5 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_5);
        }
        // Columns 13 to 28, the costs, the meter readings, guaranteed, bail and the three key
        // fields, are all nullable text with no conversion, so a number typed into one of them is
        // stored exactly as the string given, including any formatting.
        if (entity.getCondominiumCost() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getCondominiumCost());
        }
        if (entity.getRentCost() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getRentCost());
        }
        if (entity.getIptuCost() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getIptuCost());
        }
        if (entity.getGasReading1() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getGasReading1());
        }
        if (entity.getLightReading1() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getLightReading1());
        }
        if (entity.getLightReading2() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getLightReading2());
        }
        if (entity.getLightReading3() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getLightReading3());
        }
        if (entity.getWaterReading1() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getWaterReading1());
        }
        if (entity.getWaterReading2() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getWaterReading2());
        }
        if (entity.getHotWaterReading1() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getHotWaterReading1());
        }
        if (entity.getHotWaterReading2() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getHotWaterReading2());
        }
        if (entity.getGuaranteed() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getGuaranteed());
        }
        if (entity.getBail() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getBail());
        }
        if (entity.getKeySimple() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getKeySimple());
        }
        if (entity.getKeyTetra() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getKeyTetra());
        }
        if (entity.getKeyOthers() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getKeyOthers());
        }
        if (entity.getTemplateId() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getTemplateId());
        }
        // Inspection type goes through the converter. Several queries test upper(inspection_type)
        // against 'MODELO', so the stored text decides whether a row is treated as that type in
        // lists, counts and uuid lookups.
        final String _tmp_6 = __converters.inspectionTypeToString(entity.getInspectionType());
        if (_tmp_6 == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _tmp_6);
        }
        if (entity.getPreviousInspection() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getPreviousInspection());
        }
        // deviceUUID stays NULL for rows without a device. getInspectionByUuid and
        // getInspectionsList select only such rows, while getInspectionByUuidAndDevice and
        // getInspectionByUuidAndDeviceOnly need it set to a given value.
        if (entity.getDeviceUuid() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getDeviceUuid());
        }
        if (entity.getEtagS3() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getEtagS3());
        }
        // The tri-state Boolean becomes an Integer first: true gives 1, false gives 0 and null
        // stays null, which then binds as NULL. Readers reverse this with != 0, so a stored 1, or
        // any other nonzero value, reads back as true.
        final Integer _tmp_7 = entity.isMigratedToUseStorage() == null ? null : (entity.isMigratedToUseStorage() ? 1 : 0);
        if (_tmp_7 == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, _tmp_7);
        }
        // The ValidationResult is serialized to text by the converter into the validation column,
        // the same column that getInspectionValidation reads and updateInspectionValidation writes
        // alone.
        final String _tmp_8 = __converters.validationResultToString(entity.getValidationResult());
        if (_tmp_8 == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, _tmp_8);
        }
      }

      @Override
      protected String createQuery() {
        // Column list and placeholder order must match bind exactly: 35 columns, 35 placeholders,
        // the first wrapped in nullif. OR ABORT makes a constraint violation throw and undo this
        // statement, after which insertInspection ends its transaction without marking it
        // successful, so nothing is written.
        return "INSERT OR ABORT INTO `Inspection` (`_id`,`id`,`notes`,`startDate`,`endDate`,`displayDate`,`status`,`usage`,`cloudStartDate`,`cloudStatus`,`size`,`lastAccess`,`condominiumCost`,`rentCost`,`iptuCost`,`gasReading1`,`lightReading1`,`lightReading2`,`lightReading3`,`waterReading1`,`waterReading2`,`hotWaterReading1`,`hotWaterReading2`,`guaranteed`,`bail`,`key_simple`,`key_tetra`,`key_others`,`template_id`,`inspection_type`,`previousInspection`,`deviceUUID`,`etagS3`,`isMigratedToUseStorage`,`validation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Update adapter with the same 35-column mapping as the insert, plus a 36th parameter for the
    // WHERE clause that picks the row.
    this.__updateAdapterOfInspection = new EntityDeletionOrUpdateAdapter<Inspection>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, Inspection entity) {
        // Positions 1 to 35 mirror the insertion bind one for one. A change made to one bind and
        // not the other makes the UPDATE write values into the wrong columns while inserts still
        // look correct.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getUuid());
        if (entity.getNotes() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNotes());
        }
        final String _tmp = __converters.dateToString(entity.getStartDate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = __converters.dateToString(entity.getEndDate());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final String _tmp_2 = __converters.dateToString(entity.getDisplayDate());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        if (entity.getStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getStatus());
        }
        if (entity.getUsage() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUsage());
        }
        final String _tmp_3 = __converters.dateToString(entity.getCloudStartDate());
        if (_tmp_3 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_3);
        }
        final String _tmp_4 = __converters.cloudStatusToString(entity.getCloudStatus());
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_4);
        }
        if (entity.getSize() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getSize());
        }
        final String _tmp_5 = __converters.dateToString(entity.getLastAccess());
        if (_tmp_5 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_5);
        }
        if (entity.getCondominiumCost() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getCondominiumCost());
        }
        if (entity.getRentCost() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getRentCost());
        }
        if (entity.getIptuCost() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getIptuCost());
        }
        if (entity.getGasReading1() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getGasReading1());
        }
        if (entity.getLightReading1() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getLightReading1());
        }
        if (entity.getLightReading2() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getLightReading2());
        }
        if (entity.getLightReading3() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getLightReading3());
        }
        if (entity.getWaterReading1() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getWaterReading1());
        }
        if (entity.getWaterReading2() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getWaterReading2());
        }
        if (entity.getHotWaterReading1() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getHotWaterReading1());
        }
        if (entity.getHotWaterReading2() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getHotWaterReading2());
        }
        if (entity.getGuaranteed() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getGuaranteed());
        }
        if (entity.getBail() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getBail());
        }
        if (entity.getKeySimple() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getKeySimple());
        }
        if (entity.getKeyTetra() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getKeyTetra());
        }
        if (entity.getKeyOthers() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getKeyOthers());
        }
        if (entity.getTemplateId() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getTemplateId());
        }
        final String _tmp_6 = __converters.inspectionTypeToString(entity.getInspectionType());
        if (_tmp_6 == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _tmp_6);
        }
        if (entity.getPreviousInspection() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getPreviousInspection());
        }
        if (entity.getDeviceUuid() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getDeviceUuid());
        }
        if (entity.getEtagS3() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getEtagS3());
        }
        final Integer _tmp_7 = entity.isMigratedToUseStorage() == null ? null : (entity.isMigratedToUseStorage() ? 1 : 0);
        if (_tmp_7 == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, _tmp_7);
        }
        final String _tmp_8 = __converters.validationResultToString(entity.getValidationResult());
        if (_tmp_8 == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, _tmp_8);
        }
        // Parameter 36 feeds WHERE `_id` = ?, so the row chosen is the one with the entity's own
        // id, and the SET at position 1 rewrites the key with that same value. An entity whose id
        // matches no row updates nothing and raises no error.
        statement.bindLong(36, entity.getId());
      }

      @Override
      protected String createQuery() {
        // UPDATE OR ABORT: a constraint failure throws and leaves the row as it was;
        // updateInspection then ends its transaction without marking it successful.
        return "UPDATE OR ABORT `Inspection` SET `_id` = ?,`id` = ?,`notes` = ?,`startDate` = ?,`endDate` = ?,`displayDate` = ?,`status` = ?,`usage` = ?,`cloudStartDate` = ?,`cloudStatus` = ?,`size` = ?,`lastAccess` = ?,`condominiumCost` = ?,`rentCost` = ?,`iptuCost` = ?,`gasReading1` = ?,`lightReading1` = ?,`lightReading2` = ?,`lightReading3` = ?,`waterReading1` = ?,`waterReading2` = ?,`hotWaterReading1` = ?,`hotWaterReading2` = ?,`guaranteed` = ?,`bail` = ?,`key_simple` = ?,`key_tetra` = ?,`key_others` = ?,`template_id` = ?,`inspection_type` = ?,`previousInspection` = ?,`deviceUUID` = ?,`etagS3` = ?,`isMigratedToUseStorage` = ?,`validation` = ? WHERE `_id` = ?";
      }
    };
    // Each shared statement hands out one cached compiled statement on acquire; if that one is
    // still in use, a second acquire gets a freshly compiled statement instead, and release
    // returns the cached one for reuse.
    this.__preparedStmtOfDeleteInspection = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so the lowercase inspection used here and the
        // Inspection used elsewhere name the same table.
        final String _query = "DELETE FROM inspection WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateValidation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two placeholders: the validation text first, then the _id, which is the order
        // updateInspectionValidation binds them in.
        final String _query = "UPDATE Inspection SET validation = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Size goes in position 1 and the _id in position 2, the order updateSize binds them.
        final String _query = "UPDATE inspection SET size = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDisplayDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Converted date text at position 1, _id at position 2; the statement changes at most the
        // one row with that _id.
        final String _query = "UPDATE inspection SET displayDate = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCloudStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Cloud status text at position 1 and _id at position 2, matching the order in
        // updateCloudStatus.
        final String _query = "UPDATE inspection SET cloudStatus = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAsMigrated = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The value 1 is written into the SQL itself, so only the _id is bound and no converter is
        // involved.
        final String _query = "UPDATE Inspection SET isMigratedToUseStorage = 1 WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastAccess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Converted lastAccess text at position 1 and _id at position 2, matching
        // updateLastAccess.
        final String _query = "UPDATE Inspection SET lastAccess = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePreview = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The uuid is matched against the id column and the device against deviceUUID; 'PREVIEW'
        // is a fixed literal, so a row with any other cloud status is never deleted by this
        // statement.
        final String _query = "DELETE FROM Inspection WHERE id = ? AND deviceUUID = ? AND cloudStatus = 'PREVIEW'";
        return _query;
      }
    };
    this.__preparedStmtOfClearDeviceUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matching on both _id and a non-null deviceUUID means the statement touches at most one
        // row and only when there is a device value to clear.
        final String _query = "UPDATE Inspection SET deviceUUID = null WHERE _id = ? AND deviceUUID IS NOT null";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeviceUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Device first and uuid second; because the WHERE is on id rather than _id, more than one
        // row can change in a single run.
        final String _query = "UPDATE Inspection SET deviceUUID = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Converters is created in this class with new, so no converter instance has to be supplied
  // from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Returns every row whose cloud status text is exactly 'PREVIEW', with no ordering, so the list
  // comes in whatever order SQLite scans the table. An empty list, never null, means there are no
  // previews.
  @Override
  public List<Inspection> getPreviewInspections() {
    // The IN list holds one literal, so this behaves like cloudStatus = 'PREVIEW'; a stored value
    // with other spelling or case does not match.
    final String _sql = "SELECT * FROM Inspection WHERE cloudStatus in ('PREVIEW')";
    // Takes a query object from Room's pool with room for 0 arguments; it must be given back with
    // release, which the finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if called inside a suspending transaction from a thread that does not own it, since
    // this method blocks while it reads.
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied into memory and no cancellation signal is passed, so the cursor
    // stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * returns columns in table order, so each index is looked up by name; a missing
      // column throws here before any row is read rather than reading a wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
      final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
      final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
      final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
      final int _cursorIndexOfIptuCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
      final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
      final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
      final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
      final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
      final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
      final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
      final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
      final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
      final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
      final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
      final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
      final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
      final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
      final int _cursorIndexOfPreviousInspection = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
      final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
      final int _cursorIndexOfEtagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
      final int _cursorIndexOfIsMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      // The list is sized from the cursor's row count, so no resizing happens while the rows are
      // copied.
      final List<Inspection> _result = new ArrayList<Inspection>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty result skips the loop and returns the
      // empty list.
      while (_cursor.moveToNext()) {
        final Inspection _item;
        _item = new Inspection();
        final long _tmpI_id;
        // The local key is read as a primitive long with no null check, since every row is
        // expected to have one.
        _tmpI_id = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpI_id);
        final String _tmpId;
        // The id column holds the uuid, which is why it feeds setUuid; the local key comes from
        // _id.
        _tmpId = _cursor.getString(_cursorIndexOfId_1);
        _item.setUuid(_tmpId);
        final String _tmpNotes;
        // Each nullable column is checked with isNull before it is read, so SQL NULL becomes a
        // Java null instead of whatever default the cursor would hand back.
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        _item.setNotes(_tmpNotes);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        final Date _tmpStartDate;
        // The date text goes through fromTimestamp; a NULL column reaches the converter as null,
        // and the converter decides what an absent date becomes.
        _tmpStartDate = __converters.fromTimestamp(_tmp);
        _item.setStartDate(_tmpStartDate);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        final Date _tmpEndDate;
        _tmpEndDate = __converters.fromTimestamp(_tmp_1);
        _item.setEndDate(_tmpEndDate);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        final Date _tmpDisplayDate;
        _tmpDisplayDate = __converters.fromTimestamp(_tmp_2);
        _item.setDisplayDate(_tmpDisplayDate);
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          // status is read with getInt only when not NULL, keeping the Integer null for rows that
          // never had a status.
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpUsage;
        if (_cursor.isNull(_cursorIndexOfUsage)) {
          _tmpUsage = null;
        } else {
          _tmpUsage = _cursor.getString(_cursorIndexOfUsage);
        }
        _item.setUsage(_tmpUsage);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfCloudStartDate);
        }
        final Date _tmpCloudStartDate;
        _tmpCloudStartDate = __converters.fromTimestamp(_tmp_3);
        _item.setCloudStartDate(_tmpCloudStartDate);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        final Inspection.CloudStatus _tmpCloudStatus;
        // toCloudStatus maps the stored text back to the enum; for this query every row holds
        // 'PREVIEW'.
        _tmpCloudStatus = __converters.toCloudStatus(_tmp_4);
        _item.setCloudStatus(_tmpCloudStatus);
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          // size is read as long, so values written by updateSize or the adapters come back at
          // full range.
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        _item.setSize(_tmpSize);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastAccess)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfLastAccess);
        }
        final Date _tmpLastAccess;
        _tmpLastAccess = __converters.fromTimestamp(_tmp_5);
        _item.setLastAccess(_tmpLastAccess);
        final String _tmpCondominiumCost;
        if (_cursor.isNull(_cursorIndexOfCondominiumCost)) {
          _tmpCondominiumCost = null;
        } else {
          _tmpCondominiumCost = _cursor.getString(_cursorIndexOfCondominiumCost);
        }
        _item.setCondominiumCost(_tmpCondominiumCost);
        final String _tmpRentCost;
        if (_cursor.isNull(_cursorIndexOfRentCost)) {
          _tmpRentCost = null;
        } else {
          _tmpRentCost = _cursor.getString(_cursorIndexOfRentCost);
        }
        _item.setRentCost(_tmpRentCost);
        final String _tmpIptuCost;
        if (_cursor.isNull(_cursorIndexOfIptuCost)) {
          _tmpIptuCost = null;
        } else {
          _tmpIptuCost = _cursor.getString(_cursorIndexOfIptuCost);
        }
        _item.setIptuCost(_tmpIptuCost);
        final String _tmpGasReading1;
        if (_cursor.isNull(_cursorIndexOfGasReading1)) {
          _tmpGasReading1 = null;
        } else {
          _tmpGasReading1 = _cursor.getString(_cursorIndexOfGasReading1);
        }
        _item.setGasReading1(_tmpGasReading1);
        final String _tmpLightReading1;
        if (_cursor.isNull(_cursorIndexOfLightReading1)) {
          _tmpLightReading1 = null;
        } else {
          _tmpLightReading1 = _cursor.getString(_cursorIndexOfLightReading1);
        }
        _item.setLightReading1(_tmpLightReading1);
        final String _tmpLightReading2;
        if (_cursor.isNull(_cursorIndexOfLightReading2)) {
          _tmpLightReading2 = null;
        } else {
          _tmpLightReading2 = _cursor.getString(_cursorIndexOfLightReading2);
        }
        _item.setLightReading2(_tmpLightReading2);
        final String _tmpLightReading3;
        if (_cursor.isNull(_cursorIndexOfLightReading3)) {
          _tmpLightReading3 = null;
        } else {
          _tmpLightReading3 = _cursor.getString(_cursorIndexOfLightReading3);
        }
        _item.setLightReading3(_tmpLightReading3);
        final String _tmpWaterReading1;
        if (_cursor.isNull(_cursorIndexOfWaterReading1)) {
          _tmpWaterReading1 = null;
        } else {
          _tmpWaterReading1 = _cursor.getString(_cursorIndexOfWaterReading1);
        }
        _item.setWaterReading1(_tmpWaterReading1);
        final String _tmpWaterReading2;
        if (_cursor.isNull(_cursorIndexOfWaterReading2)) {
          _tmpWaterReading2 = null;
        } else {
          _tmpWaterReading2 = _cursor.getString(_cursorIndexOfWaterReading2);
        }
        _item.setWaterReading2(_tmpWaterReading2);
        final String _tmpHotWaterReading1;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading1)) {
          _tmpHotWaterReading1 = null;
        } else {
          _tmpHotWaterReading1 = _cursor.getString(_cursorIndexOfHotWaterReading1);
        }
        _item.setHotWaterReading1(_tmpHotWaterReading1);
        final String _tmpHotWaterReading2;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading2)) {
          _tmpHotWaterReading2 = null;
        } else {
          _tmpHotWaterReading2 = _cursor.getString(_cursorIndexOfHotWaterReading2);
        }
        _item.setHotWaterReading2(_tmpHotWaterReading2);
        final String _tmpGuaranteed;
        if (_cursor.isNull(_cursorIndexOfGuaranteed)) {
          _tmpGuaranteed = null;
        } else {
          _tmpGuaranteed = _cursor.getString(_cursorIndexOfGuaranteed);
        }
        _item.setGuaranteed(_tmpGuaranteed);
        final String _tmpBail;
        if (_cursor.isNull(_cursorIndexOfBail)) {
          _tmpBail = null;
        } else {
          _tmpBail = _cursor.getString(_cursorIndexOfBail);
        }
        _item.setBail(_tmpBail);
        final String _tmpKeysSimple;
        if (_cursor.isNull(_cursorIndexOfKeySimple)) {
          _tmpKeysSimple = null;
        } else {
          _tmpKeysSimple = _cursor.getString(_cursorIndexOfKeySimple);
        }
        _item.setKeySimple(_tmpKeysSimple);
        final String _tmpKeysTetra;
        if (_cursor.isNull(_cursorIndexOfKeyTetra)) {
          _tmpKeysTetra = null;
        } else {
          _tmpKeysTetra = _cursor.getString(_cursorIndexOfKeyTetra);
        }
        _item.setKeyTetra(_tmpKeysTetra);
        final String _tmpKeysOthers;
        if (_cursor.isNull(_cursorIndexOfKeyOthers)) {
          _tmpKeysOthers = null;
        } else {
          _tmpKeysOthers = _cursor.getString(_cursorIndexOfKeyOthers);
        }
        _item.setKeyOthers(_tmpKeysOthers);
        final String _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        }
        _item.setTemplateId(_tmpTemplateId);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfInspectionType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfInspectionType);
        }
        // The type text is converted inline and handed straight to the setter, with no separate
        // local for the enum.
        _item.setInspectionType(__converters.toInspectionType(_tmp_6));
        final String _tmpPreviousInspection;
        if (_cursor.isNull(_cursorIndexOfPreviousInspection)) {
          _tmpPreviousInspection = null;
        } else {
          _tmpPreviousInspection = _cursor.getString(_cursorIndexOfPreviousInspection);
        }
        _item.setPreviousInspection(_tmpPreviousInspection);
        final String _tmpDeviceUUID;
        if (_cursor.isNull(_cursorIndexOfDeviceUuid)) {
          _tmpDeviceUUID = null;
        } else {
          _tmpDeviceUUID = _cursor.getString(_cursorIndexOfDeviceUuid);
        }
        _item.setDeviceUuid(_tmpDeviceUUID);
        final String _tmpEtagS3;
        if (_cursor.isNull(_cursorIndexOfEtagS3)) {
          _tmpEtagS3 = null;
        } else {
          _tmpEtagS3 = _cursor.getString(_cursorIndexOfEtagS3);
        }
        _item.setEtagS3(_tmpEtagS3);
        final Boolean _tmpIsMigratedToUseStorage;
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
        }
        if (_tmp_7 == null) {
          _tmpIsMigratedToUseStorage = null;
        } else {
          // A non-NULL flag of 0 reads as false and any other integer as true, matching the 1 and
          // 0 the adapters write.
          _tmpIsMigratedToUseStorage = _tmp_7 != 0;
        }
        _item.setMigratedToUseStorage(_tmpIsMigratedToUseStorage);
        final String _tmpValidation;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmpValidation = null;
        } else {
          _tmpValidation = _cursor.getString(_cursorIndexOfValidation);
        }
        // The validation text is decoded by the converter; a NULL column is passed as null and the
        // converter decides the result.
        _item.setValidationResult(__converters.toValidationResult(_tmpValidation));
        _result.add(_item);
      }
      // Returned only after every row is copied, so the caller gets a detached list that no longer
      // depends on the cursor.
      return _result;
    } finally {
      // Closing the cursor comes first, then the pooled query goes back; both run even when a
      // column lookup or converter throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists local inspections for the main screen: one row per inspection and building pair, limited
  // to finished, migrated, non-template inspections with a local or uploading cloud status, newest
  // start first.
  @Override
  public List<LocalInspectionListItem> getInspectionItems() {
    // status = 1, isMigratedToUseStorage = 1 and the three cloud statuses must all hold, and one
    // fixed uuid is always left out. The LEFT JOIN keeps inspections without an iType 0 child,
    // giving them NULL name and area, and an inspection with two such children appears twice.
    final String _sql = "SELECT i._id, i.id AS uuid, i.deviceUUID, b.id AS name, i.displayDate, i.inspection_type AS type, i.cloudStatus, i.status, i.size, b.area FROM inspection i LEFT JOIN inspectionable b ON i._id = b.parentId AND b.iType = 0 WHERE upper(i.inspection_type) != 'MODELO' AND status = 1 AND i.cloudStatus IN ('NOT_UPLOADED', 'UPLOADING', 'DELETED_FROM_CLOUD') AND i.isMigratedToUseStorage = 1 AND i.id != '3E0E48E6-7ECC-4BDB-9DDA-4E06D2D665B5' ORDER BY i.startDate DESC";
    // No parameters: every condition is written into the SQL, so the pooled query is acquired with
    // 0 argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The SELECT lists its ten columns explicitly, so fixed positions 0 to 9 replace name
      // lookups; reordering the SELECT list without changing these indexes puts values into the
      // wrong fields.
      final int _cursorIndexOfLocalId = 0;
      final int _cursorIndexOfUuid = 1;
      final int _cursorIndexOfDeviceUuid = 2;
      final int _cursorIndexOfName = 3;
      final int _cursorIndexOfDisplayDate = 4;
      final int _cursorIndexOfType = 5;
      final int _cursorIndexOfCloudStatus = 6;
      final int _cursorIndexOfStatus = 7;
      final int _cursorIndexOfSize = 8;
      final int _cursorIndexOfArea = 9;
      // Sized from the cursor count, one entry per joined row.
      final List<LocalInspectionListItem> _result = new ArrayList<LocalInspectionListItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalInspectionListItem _item;
        final long _tmpLocalId;
        // Position 0 is i._id, the local key, read without a null check.
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        final String _tmpUuid;
        // Position 1 is i.id renamed uuid, read without a null check like the id column in the
        // full-row readers.
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpDeviceUuid;
        // deviceUUID can be NULL for inspections kept without a device, so it is checked before
        // reading.
        if (_cursor.isNull(_cursorIndexOfDeviceUuid)) {
          _tmpDeviceUuid = null;
        } else {
          _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        }
        final String _tmpName;
        // The name is the building's id from the joined table; it is NULL whenever the LEFT JOIN
        // found no iType 0 child for this inspection.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final Date _tmpDisplayDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        // displayDate goes through the same converter as the full-row readers, so a list item and
        // the Inspection loaded by getInspectionById show the same date.
        _tmpDisplayDate = __converters.fromTimestamp(_tmp);
        final InspectionType _tmpType;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfType);
        }
        // Position 5 is the inspection_type text under the alias type, converted to the enum.
        _tmpType = __converters.toInspectionType(_tmp_1);
        final Inspection.CloudStatus _tmpCloudStatus;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        // The cloud status read here is always one of the three values in the WHERE clause, each
        // converted back to the enum.
        _tmpCloudStatus = __converters.toCloudStatus(_tmp_2);
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          // status reads back as 1 for every row, since the query filters on status = 1.
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          // size is whatever updateSize or the adapters last stored, or null.
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        final String _tmpArea;
        if (_cursor.isNull(_cursorIndexOfArea)) {
          _tmpArea = null;
        } else {
          // area comes from the building row and, like the name, is NULL when no building matched.
          _tmpArea = _cursor.getString(_cursorIndexOfArea);
        }
        // Constructor arguments follow the SELECT order: local id, uuid, device, name, display
        // date, type, cloud status, status, size, area.
        _item = new LocalInspectionListItem(_tmpLocalId,_tmpUuid,_tmpDeviceUuid,_tmpName,_tmpDisplayDate,_tmpType,_tmpCloudStatus,_tmpStatus,_tmpSize,_tmpArea);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads only the validation column of one row. Returns null when no row has that _id, and throws
  // when the row exists but the converter gives null, so a null result always means the row is
  // missing.
  @Override
  public ValidationResult getInspectionValidation(final long id) {
    // Selects only one column, so the value is read at index 0 without a name lookup.
    final String _sql = "SELECT validation FROM Inspection WHERE _id = ?";
    // One argument slot for the _id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The only parameter is the local _id, bound as a long.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ValidationResult _result;
      // moveToFirst is false on an empty cursor, which takes the branch that returns null.
      if (_cursor.moveToFirst()) {
        final String _tmp;
        // A NULL column is passed to the converter as null rather than skipped.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        // The decoded result is what the method returns when a row exists.
        _result = __converters.toValidationResult(_tmp);
        // A row that exists but decodes to null is treated as broken state and raises
        // IllegalStateException, unlike the LiveData variant, which lets the null through.
        if (_result == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.validation.ValidationResult', but it was NULL.");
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

  // LiveData form of getInspectionValidation: it re-reads the column each time the Inspection
  // table changes and emits null both for a missing row and for a value that decodes to null.
  @Override
  public LiveData<ValidationResult> getInspectionValidationLiveData(final long id) {
    // Same single-column query as getInspectionValidation.
    final String _sql = "SELECT validation FROM Inspection WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here; every later re-run of the LiveData reuses this binding, so
    // observers see only this one row.
    _statement.bindLong(_argIndex, id);
    // Watches the Inspection table only; the false argument means the callable is not wrapped in a
    // transaction when it runs.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Inspection"}, false, new Callable<ValidationResult>() {
      @Override
      public ValidationResult call() {
        // No suspending-transaction check here: Room runs the callable on its own query executor
        // when the LiveData is active, not on the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ValidationResult _result;
          if (_cursor.moveToFirst()) {
            final String _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            // No non-null check: a stored value that decodes to null is emitted as null instead of
            // throwing.
            _result = __converters.toValidationResult(_tmp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the query stays bound for the next
          // invalidation.
          _cursor.close();
        }
      }

      // The bound query is given back to the pool only when the callable is garbage-collected,
      // since the LiveData may re-run it at any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Inserts one Inspection inside its own transaction and returns the new row id; when the
  // entity's id is 0, that is the key SQLite chose.
  @Override
  public long insertInspection(final Inspection inspection) {
    // Blocking write, guarded against running inside a suspending transaction from another thread.
    __db.assertNotSuspendingTransaction();
    // The insert runs inside a transaction so that a thrown OR ABORT failure ends in a rollback
    // instead of a partial write.
    __db.beginTransaction();
    try {
      // Binds all 35 columns, executes the INSERT and returns its row id; with a non-zero entity
      // id that row id is the entity's own id.
      final long _result = __insertionAdapterOfInspection.insertAndReturnId(inspection);
      // Marked successful only after the insert returns, so an exception skips this line and the
      // transaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Commits when marked successful, otherwise rolls back; it runs even when the insert threw.
      __db.endTransaction();
    }
  }

  // Live search over building ids: lists inspection and building rows whose building id contains
  // the given text, leaving out downloading, failed and preview inspections.
  @Override
  public LiveData<List<LocalInspectionListItem>> getInspectionItemsBySearch(final String id) {
    // The parameter is wrapped as '%' || ? || '%', a substring match, and SQLite's LIKE ignores
    // case for ASCII letters. Rows whose building id is NULL fail the LIKE, so inspections without
    // a building never appear. Order: non-'MODELO' types first, then status ascending, then newest
    // start.
    final String _sql = "SELECT i._id, i.id AS uuid, i.deviceUUID, b.id AS name, i.displayDate, i.inspection_type AS type, i.cloudStatus, i.status, i.size, b.area FROM inspection i LEFT JOIN inspectionable b ON i._id = b.parentId AND b.iType = 0 WHERE i.cloudStatus not IN ('DOWNLOADING', 'DOWNLOAD_ERROR', 'PREVIEW') AND b.id like '%' || ? || '%' ORDER BY CASE WHEN upper(i.inspection_type) = 'MODELO' THEN 1 ELSE 0 END ASC, i.status ASC, i.startDate DESC";
    // One argument slot for the search text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The search text is bound as given, so a % or _ inside it acts as a LIKE wildcard rather than
    // a literal character.
    _statement.bindString(_argIndex, id);
    // Watches both inspection and inspectionable, because the query reads status and dates from
    // one and names and areas from the other.
    return __db.getInvalidationTracker().createLiveData(new String[]{"inspection","inspectionable"}, false, new Callable<List<LocalInspectionListItem>>() {
      @Override
      public List<LocalInspectionListItem> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Fixed indexes match the ten-column SELECT list, the same layout as getInspectionItems.
          final int _cursorIndexOfLocalId = 0;
          final int _cursorIndexOfUuid = 1;
          final int _cursorIndexOfDeviceUuid = 2;
          final int _cursorIndexOfName = 3;
          final int _cursorIndexOfDisplayDate = 4;
          final int _cursorIndexOfType = 5;
          final int _cursorIndexOfCloudStatus = 6;
          final int _cursorIndexOfStatus = 7;
          final int _cursorIndexOfSize = 8;
          final int _cursorIndexOfArea = 9;
          // Sized from the cursor count, one entry per matching inspection and building pair.
          final List<LocalInspectionListItem> _result = new ArrayList<LocalInspectionListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocalInspectionListItem _item;
            final long _tmpLocalId;
            _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpDeviceUuid;
            if (_cursor.isNull(_cursorIndexOfDeviceUuid)) {
              _tmpDeviceUuid = null;
            } else {
              _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            }
            final String _tmpName;
            // The name here is never NULL in practice, since the LIKE only passes rows with a
            // building id.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Date _tmpDisplayDate;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDisplayDate);
            }
            _tmpDisplayDate = __converters.fromTimestamp(_tmp);
            final InspectionType _tmpType;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfType);
            }
            _tmpType = __converters.toInspectionType(_tmp_1);
            final Inspection.CloudStatus _tmpCloudStatus;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCloudStatus);
            }
            _tmpCloudStatus = __converters.toCloudStatus(_tmp_2);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            final Long _tmpSize;
            if (_cursor.isNull(_cursorIndexOfSize)) {
              _tmpSize = null;
            } else {
              _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            }
            final String _tmpArea;
            if (_cursor.isNull(_cursorIndexOfArea)) {
              _tmpArea = null;
            } else {
              _tmpArea = _cursor.getString(_cursorIndexOfArea);
            }
            // Built in the same argument order as the other list readers, so all of them produce
            // identical item shapes.
            _item = new LocalInspectionListItem(_tmpLocalId,_tmpUuid,_tmpDeviceUuid,_tmpName,_tmpDisplayDate,_tmpType,_tmpCloudStatus,_tmpStatus,_tmpSize,_tmpArea);
            _result.add(_item);
          }
          // Each run returns a fresh list that the LiveData emits to its observers.
          return _result;
        } finally {
          // The cursor is closed after each run while the bound query is kept for the next one.
          _cursor.close();
        }
      }

      // Releases the bound query when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Rewrites the validation column of one row; the other columns are left untouched.
  @Override
  public void updateInspectionValidation(final long id, final ValidationResult v) {
    // Blocking write; throws if run inside a suspending transaction from another thread.
    __db.assertNotSuspendingTransaction();
    // Acquires the shared compiled statement; it must be released in the outer finally so later
    // calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateValidation.acquire();
    int _argIndex = 1;
    // The ValidationResult is serialized by the same converter the adapters use, so
    // getInspectionValidation can decode what is stored here.
    final String _tmp = __converters.validationResultToString(v);
    // A null conversion binds NULL, which clears the stored validation.
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // Position 2 is the _id of the row to change.
    _stmt.bindLong(_argIndex, id);
    // The outer try guarantees release; the inner try guarantees endTransaction, so the statement
    // is returned even when the transaction fails.
    try {
      __db.beginTransaction();
      try {
        // The returned count of changed rows is not used, so an _id that matches no row passes
        // silently.
        _stmt.executeUpdateDelete();
        // Reached only when the update did not throw, so a failure rolls back.
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Gives the statement back to its SharedSQLiteStatement for reuse by later calls.
      __preparedStmtOfUpdateValidation.release(_stmt);
    }
  }

  // Writes every column of an Inspection over the row with the same _id, inside a transaction.
  @Override
  public void updateInspection(final Inspection inspection) {
    __db.assertNotSuspendingTransaction();
    // The transaction makes an OR ABORT failure end in a rollback.
    __db.beginTransaction();
    try {
      // Binds all 36 parameters and runs the UPDATE; the changed-row count is not used, so a
      // missing row is not reported.
      __updateAdapterOfInspection.handle(inspection);
      // Marked successful only after the update returns.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites only the cloud status of one row. The new status decides which list queries include
  // the row afterwards.
  @Override
  public void updateCloudStatus(final long id, final Inspection.CloudStatus cloudStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCloudStatus.acquire();
    int _argIndex = 1;
    // The enum becomes its stored text through the converter, the same text the SQL filters
    // compare with literals.
    final String _tmp = __converters.cloudStatusToString(cloudStatus);
    // A null conversion stores NULL, and a NULL status matches none of the IN and NOT IN filters,
    // so such a row drops out of every list that filters on cloud status.
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // The _id of the row goes in position 2.
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // The changed-row count is not used.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The statement is released even when the transaction throws.
      __preparedStmtOfUpdateCloudStatus.release(_stmt);
    }
  }

  // Rewrites only lastAccess of one row, using the same date conversion as the adapters.
  @Override
  public void updateLastAccess(final long id, final Date lastAccess) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastAccess.acquire();
    int _argIndex = 1;
    // dateToString turns the Date into stored text; a null result binds NULL.
    final String _tmp = __converters.dateToString(lastAccess);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // The local _id picks the row.
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // Runs inside the transaction opened just above; the changed-row count is not used.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Always returns the shared statement, whether or not the update succeeded.
      __preparedStmtOfUpdateLastAccess.release(_stmt);
    }
  }

  // Rewrites only the size column of one row.
  @Override
  public void updateSize(final long id, final Long size) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSize.acquire();
    int _argIndex = 1;
    // The null check comes first because bindLong takes a primitive long; a null size stores NULL.
    if (size == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, size);
    }
    _argIndex = 2;
    // The local _id picks the row.
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // The changed-row count is not used, so an unknown _id passes silently.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Returns the statement for reuse.
      __preparedStmtOfUpdateSize.release(_stmt);
    }
  }

  // Removes the inspection row with the given local _id, inside a transaction.
  @Override
  public void deleteInspection(final long localId) {
    __db.assertNotSuspendingTransaction();
    // Acquires the shared DELETE statement, the same one markInspectionDeleted uses.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInspection.acquire();
    int _argIndex = 1;
    // The only parameter is the local _id.
    _stmt.bindLong(_argIndex, localId);
    try {
      __db.beginTransaction();
      try {
        // Deletes at most one row; an unknown _id deletes nothing and raises no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Release runs even when the delete throws.
      __preparedStmtOfDeleteInspection.release(_stmt);
    }
  }

  // Counts how many of the given uuids belong to rows that are not 'MODELO' type and are not
  // downloading, failed or previews. The count is of joined rows, so an inspection with two iType
  // 0 children adds 2.
  @Override
  public int countByUuids(final String... ids) {
    // The SQL is built per call because the number of placeholders depends on how many ids are
    // passed.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The LEFT JOIN adds nothing to the filter, since no condition uses the building columns; it
    // only multiplies rows when an inspection has several iType 0 children.
    _stringBuilder.append("SELECT count(*) FROM inspection i LEFT JOIN inspectionable b ON i._id = b.parentId AND b.iType = 0 WHERE upper(i.inspection_type) != 'MODELO' AND i.cloudStatus not IN ('DOWNLOADING', 'DOWNLOAD_ERROR', 'PREVIEW') AND i.id IN (");
    // With no ids the list is empty; SQLite accepts an empty IN list and matches nothing, so the
    // count is 0. Very long arrays run into SQLite's limit on bound parameters.
    final int _inputSize = ids.length;
    // One placeholder per id in the IN list
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument slot per id; for three ids the query has three placeholders and needs three
    // slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in array order at positions 1, 2, 3 and so on, matching the placeholder order.
    for (String _item : ids) {
      // bindString with no null branch, so every id in the array must be non-null.
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row, so the else branch is only a fallback.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released after the cursor closes.
      _statement.release();
    }
  }

  // Counts the distinct file keys of the inspection's photos and damage photos across its whole
  // building, room and item tree.
  @Override
  public int countByInspection(final long localId) {
    // Inspectionable rows form a three-level tree: iType 0 rows hang off the inspection, iType 1
    // rows off an iType 0 row and iType 2 rows off an iType 1 row, each linked by parentId. Each
    // branch walks that tree, and UNION removes duplicate keys between the two tables before
    // counting.
    final String _sql = "SELECT count(*) FROM (SELECT fileKey FROM Photo WHERE inspectionableId IN (SELECT _id FROM Inspectionable WHERE (iType = 0 AND parentId = ?) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?))))\n            UNION \n            SELECT fileKey FROM DamagePhoto WHERE damage__id IN (SELECT _id FROM Damage WHERE inspectionable__id IN (SELECT _id FROM Inspectionable WHERE (iType = 0 AND parentId = ?) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?))))))";
    // Six placeholders, three per UNION branch, all standing for the same inspection key.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // The same local id is bound at each of positions 1 to 6; the SQL repeats the parameter
    // instead of naming it once.
    _statement.bindLong(_argIndex, localId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, localId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, localId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, localId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, localId);
    _argIndex = 6;
    _statement.bindLong(_argIndex, localId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always returns one row; 0 is only a fallback for an empty cursor.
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

  // Runs the same shared DELETE statement as deleteInspection, so the row with that _id is removed
  // from the table.
  @Override
  public void markInspectionDeleted(final long localId) {
    __db.assertNotSuspendingTransaction();
    // Acquires the statement held for deleteInspection.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInspection.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, localId);
    try {
      __db.beginTransaction();
      try {
        // Deletes at most one row; the count is not used.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteInspection.release(_stmt);
    }
  }

  /**
   * deviceUUID is bound first and the inspection uuid second to the statement held in
   * __preparedStmtOfUpdateDeviceUuid. Swapping the arguments swaps which value fills each placeholder.
   */
  @Override
  public void updateDeviceUuid(final String uuid, final String deviceUUID) {
    // Blocking write, guarded against suspending transactions like the other write methods.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceUuid.acquire();
    int _argIndex = 1;
    // bindString without a null branch, so deviceUUID must be non-null; clearing a device goes
    // through the statement whose SQL sets it to null.
    _stmt.bindString(_argIndex, deviceUUID);
    _argIndex = 2;
    _stmt.bindString(_argIndex, uuid);
    try {
      __db.beginTransaction();
      try {
        // Can change several rows at once, since it matches the id column shared by every copy of
        // the uuid.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Returns the shared statement even when the update throws.
      __preparedStmtOfUpdateDeviceUuid.release(_stmt);
    }
  }

  // Watches all non-template inspections with a given status that are not downloading, failed or
  // previews, newest start first, re-reading the full rows whenever the inspection table changes.
  @Override
  public LiveData<List<Inspection>> getInspectionsByStatusLiveData(final int status) {
    // Unlike getInspectionItems, this has no join and no migration or fixed-uuid filter, so it
    // returns Inspection objects with every column.
    final String _sql = "SELECT * FROM inspection WHERE status = ? AND upper(inspection_type) != 'MODELO' AND cloudStatus not IN ('DOWNLOADING', 'DOWNLOAD_ERROR', 'PREVIEW') ORDER BY startDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The status is bound once; the LiveData keeps this value for every re-run.
    _statement.bindLong(_argIndex, status);
    // Watches only inspection, because the query reads no other table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"inspection"}, false, new Callable<List<Inspection>>() {
      @Override
      public List<Inspection> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Names are looked up on each run, since SELECT * column order follows the table.
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
          final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
          final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
          final int _cursorIndexOfInspectionSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
          final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
          final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
          final int _cursorIndexOfIptuCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
          final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
          final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
          final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
          final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
          final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
          final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
          final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
          final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
          final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
          final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
          final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
          final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
          final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
          final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
          final int _cursorIndexOfPreviousInspection = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
          final int _cursorIndexOfDeviceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
          final int _cursorIndexOfEtagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
          final int _cursorIndexOfIsMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
          final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
          // A new list is built on each run, so each emission is separate from the last.
          final List<Inspection> _result = new ArrayList<Inspection>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Inspection _item;
            _item = new Inspection();
            final long _tmpLocalId;
            _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
            _item.setId(_tmpLocalId);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setUuid(_tmpId);
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            _item.setNotes(_tmpNotes);
            final Date _tmpStartDate;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStartDate);
            }
            // Date conversions match those in getInspectionById, so both paths give the same Date
            // for the same stored text.
            _tmpStartDate = __converters.fromTimestamp(_tmp);
            _item.setStartDate(_tmpStartDate);
            final Date _tmpEndDate;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
            }
            _tmpEndDate = __converters.fromTimestamp(_tmp_1);
            _item.setEndDate(_tmpEndDate);
            final Date _tmpDisplayDate;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
            }
            _tmpDisplayDate = __converters.fromTimestamp(_tmp_2);
            _item.setDisplayDate(_tmpDisplayDate);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item.setStatus(_tmpStatus);
            final String _tmpUsage;
            if (_cursor.isNull(_cursorIndexOfUsage)) {
              _tmpUsage = null;
            } else {
              _tmpUsage = _cursor.getString(_cursorIndexOfUsage);
            }
            _item.setUsage(_tmpUsage);
            final Date _tmpCloudStartDate;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfCloudStartDate);
            }
            _tmpCloudStartDate = __converters.fromTimestamp(_tmp_3);
            _item.setCloudStartDate(_tmpCloudStartDate);
            final Inspection.CloudStatus _tmpCloudStatus;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfCloudStatus);
            }
            // The cloud status read here is never DOWNLOADING, DOWNLOAD_ERROR or PREVIEW, because
            // the WHERE clause leaves those out.
            _tmpCloudStatus = __converters.toCloudStatus(_tmp_4);
            _item.setCloudStatus(_tmpCloudStatus);
            final Long _tmpInspectionSize;
            if (_cursor.isNull(_cursorIndexOfInspectionSize)) {
              _tmpInspectionSize = null;
            } else {
              _tmpInspectionSize = _cursor.getLong(_cursorIndexOfInspectionSize);
            }
            _item.setSize(_tmpInspectionSize);
            final Date _tmpLastAccess;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLastAccess)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfLastAccess);
            }
            _tmpLastAccess = __converters.fromTimestamp(_tmp_5);
            _item.setLastAccess(_tmpLastAccess);
            final String _tmpCondominiumCost;
            if (_cursor.isNull(_cursorIndexOfCondominiumCost)) {
              _tmpCondominiumCost = null;
            } else {
              _tmpCondominiumCost = _cursor.getString(_cursorIndexOfCondominiumCost);
            }
            _item.setCondominiumCost(_tmpCondominiumCost);
            final String _tmpRentCost;
            if (_cursor.isNull(_cursorIndexOfRentCost)) {
              _tmpRentCost = null;
            } else {
              _tmpRentCost = _cursor.getString(_cursorIndexOfRentCost);
            }
            _item.setRentCost(_tmpRentCost);
            final String _tmpIptuCost;
            if (_cursor.isNull(_cursorIndexOfIptuCost)) {
              _tmpIptuCost = null;
            } else {
              _tmpIptuCost = _cursor.getString(_cursorIndexOfIptuCost);
            }
            _item.setIptuCost(_tmpIptuCost);
            final String _tmpGasReading1;
            if (_cursor.isNull(_cursorIndexOfGasReading1)) {
              _tmpGasReading1 = null;
            } else {
              _tmpGasReading1 = _cursor.getString(_cursorIndexOfGasReading1);
            }
            _item.setGasReading1(_tmpGasReading1);
            final String _tmpLightReading1;
            if (_cursor.isNull(_cursorIndexOfLightReading1)) {
              _tmpLightReading1 = null;
            } else {
              _tmpLightReading1 = _cursor.getString(_cursorIndexOfLightReading1);
            }
            _item.setLightReading1(_tmpLightReading1);
            final String _tmpLightReading2;
            if (_cursor.isNull(_cursorIndexOfLightReading2)) {
              _tmpLightReading2 = null;
            } else {
              _tmpLightReading2 = _cursor.getString(_cursorIndexOfLightReading2);
            }
            _item.setLightReading2(_tmpLightReading2);
            final String _tmpLightReading3;
            if (_cursor.isNull(_cursorIndexOfLightReading3)) {
              _tmpLightReading3 = null;
            } else {
              _tmpLightReading3 = _cursor.getString(_cursorIndexOfLightReading3);
            }
            _item.setLightReading3(_tmpLightReading3);
            final String _tmpWaterReading1;
            if (_cursor.isNull(_cursorIndexOfWaterReading1)) {
              _tmpWaterReading1 = null;
            } else {
              _tmpWaterReading1 = _cursor.getString(_cursorIndexOfWaterReading1);
            }
            _item.setWaterReading1(_tmpWaterReading1);
            final String _tmpWaterReading2;
            if (_cursor.isNull(_cursorIndexOfWaterReading2)) {
              _tmpWaterReading2 = null;
            } else {
              _tmpWaterReading2 = _cursor.getString(_cursorIndexOfWaterReading2);
            }
            _item.setWaterReading2(_tmpWaterReading2);
            final String _tmpHotWaterReading1;
            if (_cursor.isNull(_cursorIndexOfHotWaterReading1)) {
              _tmpHotWaterReading1 = null;
            } else {
              _tmpHotWaterReading1 = _cursor.getString(_cursorIndexOfHotWaterReading1);
            }
            _item.setHotWaterReading1(_tmpHotWaterReading1);
            final String _tmpHotWaterReading2;
            if (_cursor.isNull(_cursorIndexOfHotWaterReading2)) {
              _tmpHotWaterReading2 = null;
            } else {
              _tmpHotWaterReading2 = _cursor.getString(_cursorIndexOfHotWaterReading2);
            }
            _item.setHotWaterReading2(_tmpHotWaterReading2);
            final String _tmpGuaranteed;
            if (_cursor.isNull(_cursorIndexOfGuaranteed)) {
              _tmpGuaranteed = null;
            } else {
              _tmpGuaranteed = _cursor.getString(_cursorIndexOfGuaranteed);
            }
            _item.setGuaranteed(_tmpGuaranteed);
            final String _tmpBail;
            if (_cursor.isNull(_cursorIndexOfBail)) {
              _tmpBail = null;
            } else {
              _tmpBail = _cursor.getString(_cursorIndexOfBail);
            }
            _item.setBail(_tmpBail);
            final String _tmpKeySimple;
            if (_cursor.isNull(_cursorIndexOfKeySimple)) {
              _tmpKeySimple = null;
            } else {
              _tmpKeySimple = _cursor.getString(_cursorIndexOfKeySimple);
            }
            _item.setKeySimple(_tmpKeySimple);
            final String _tmpKeyTetra;
            if (_cursor.isNull(_cursorIndexOfKeyTetra)) {
              _tmpKeyTetra = null;
            } else {
              _tmpKeyTetra = _cursor.getString(_cursorIndexOfKeyTetra);
            }
            _item.setKeyTetra(_tmpKeyTetra);
            final String _tmpKeyOthers;
            if (_cursor.isNull(_cursorIndexOfKeyOthers)) {
              _tmpKeyOthers = null;
            } else {
              _tmpKeyOthers = _cursor.getString(_cursorIndexOfKeyOthers);
            }
            _item.setKeyOthers(_tmpKeyOthers);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            _item.setTemplateId(_tmpTemplateId);
            final InspectionType _tmpInspectionType;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfInspectionType)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfInspectionType);
            }
            _tmpInspectionType = __converters.toInspectionType(_tmp_6);
            _item.setInspectionType(_tmpInspectionType);
            final String _tmpPreviousInspection;
            if (_cursor.isNull(_cursorIndexOfPreviousInspection)) {
              _tmpPreviousInspection = null;
            } else {
              _tmpPreviousInspection = _cursor.getString(_cursorIndexOfPreviousInspection);
            }
            _item.setPreviousInspection(_tmpPreviousInspection);
            final String _tmpDeviceUUID;
            if (_cursor.isNull(_cursorIndexOfDeviceUUID)) {
              _tmpDeviceUUID = null;
            } else {
              _tmpDeviceUUID = _cursor.getString(_cursorIndexOfDeviceUUID);
            }
            _item.setDeviceUuid(_tmpDeviceUUID);
            final String _tmpEtagS3;
            if (_cursor.isNull(_cursorIndexOfEtagS3)) {
              _tmpEtagS3 = null;
            } else {
              _tmpEtagS3 = _cursor.getString(_cursorIndexOfEtagS3);
            }
            _item.setEtagS3(_tmpEtagS3);
            final Boolean _tmpIsMigratedToUseStorage;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
            }
            if (_tmp_7 == null) {
              _tmpIsMigratedToUseStorage = null;
            } else {
              _tmpIsMigratedToUseStorage = _tmp_7 != 0;
            }
            _item.setMigratedToUseStorage(_tmpIsMigratedToUseStorage);
            final String _tmpValidation;
            if (_cursor.isNull(_cursorIndexOfValidation)) {
              _tmpValidation = null;
            } else {
              _tmpValidation = _cursor.getString(_cursorIndexOfValidation);
            }
            final ValidationResult _tmpValidation_1;
            // The validation text is decoded on every run, so a change written by
            // updateInspectionValidation appears on the next emission.
            _tmpValidation_1 = __converters.toValidationResult(_tmpValidation);
            _item.setValidationResult(_tmpValidation_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query goes back to the pool only when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Finds the inspection row for a uuid under one device. With several matches the first row the
  // cursor returns is used; with none, the result is null.
  @Override
  public Inspection getInspectionByUuidAndDevice(String uuid, String device) {
    // Both the uuid and the device must match exactly; a row with NULL deviceUUID never matches,
    // since = NULL is never true in SQL.
    final String _sql = "SELECT * FROM inspection WHERE id = ? AND deviceUUID = ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The uuid and then the device are bound in parameter order, neither with a null branch.
    _statement.bindString(_argIndex, uuid);
    _argIndex = 2;
    _statement.bindString(_argIndex, device);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
      final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
      final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
      final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
      final int _cursorIndexOfIptuCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
      final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
      final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
      final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
      final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
      final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
      final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
      final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
      final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
      final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
      final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
      final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
      final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
      final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
      final int _cursorIndexOfPreviousInspectionUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
      final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
      final int _cursorIndexOfEtagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
      final int _cursorIndexOfIsMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
      final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final Inspection _result;
      // Only the first row is copied; any further matching rows are ignored.
      if (_cursor.moveToFirst()) {
        _result = new Inspection();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUuid(_cursor.getString(_cursorIndexOfIdUuid));
        // The same isNull check as the list readers, written inline as a conditional.
        _result.setNotes(_cursor.isNull(_cursorIndexOfNotes) ? null : _cursor.getString(_cursorIndexOfNotes));
        final String _tmp;
        _tmp = _cursor.isNull(_cursorIndexOfStartDate) ? null : _cursor.getString(_cursorIndexOfStartDate);
        _result.setStartDate(__converters.fromTimestamp(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.isNull(_cursorIndexOfEndDate) ? null : _cursor.getString(_cursorIndexOfEndDate);
        _result.setEndDate(__converters.fromTimestamp(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.isNull(_cursorIndexOfDisplayDate) ? null : _cursor.getString(_cursorIndexOfDisplayDate);
        _result.setDisplayDate(__converters.fromTimestamp(_tmp_2));
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        _result.setUsage(_cursor.isNull(_cursorIndexOfUsage) ? null : _cursor.getString(_cursorIndexOfUsage));
        final String _tmp_3;
        _tmp_3 = _cursor.isNull(_cursorIndexOfCloudStartDate) ? null : _cursor.getString(_cursorIndexOfCloudStartDate);
        _result.setCloudStartDate(__converters.fromTimestamp(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.isNull(_cursorIndexOfCloudStatus) ? null : _cursor.getString(_cursorIndexOfCloudStatus);
        // toCloudStatus turns stored text back into the enum, for any status, since this query has
        // no status filter.
        _result.setCloudStatus(__converters.toCloudStatus(_tmp_4));
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        _result.setSize(_tmpSize);
        final String _tmp_5;
        _tmp_5 = _cursor.isNull(_cursorIndexOfLastAccess) ? null : _cursor.getString(_cursorIndexOfLastAccess);
        _result.setLastAccess(__converters.fromTimestamp(_tmp_5));
        _result.setCondominiumCost(_cursor.isNull(_cursorIndexOfCondominiumCost) ? null : _cursor.getString(_cursorIndexOfCondominiumCost));
        _result.setRentCost(_cursor.isNull(_cursorIndexOfRentCost) ? null : _cursor.getString(_cursorIndexOfRentCost));
        _result.setIptuCost(_cursor.isNull(_cursorIndexOfIptuCost) ? null : _cursor.getString(_cursorIndexOfIptuCost));
        _result.setGasReading1(_cursor.isNull(_cursorIndexOfGasReading1) ? null : _cursor.getString(_cursorIndexOfGasReading1));
        _result.setLightReading1(_cursor.isNull(_cursorIndexOfLightReading1) ? null : _cursor.getString(_cursorIndexOfLightReading1));
        _result.setLightReading2(_cursor.isNull(_cursorIndexOfLightReading2) ? null : _cursor.getString(_cursorIndexOfLightReading2));
        _result.setLightReading3(_cursor.isNull(_cursorIndexOfLightReading3) ? null : _cursor.getString(_cursorIndexOfLightReading3));
        _result.setWaterReading1(_cursor.isNull(_cursorIndexOfWaterReading1) ? null : _cursor.getString(_cursorIndexOfWaterReading1));
        _result.setWaterReading2(_cursor.isNull(_cursorIndexOfWaterReading2) ? null : _cursor.getString(_cursorIndexOfWaterReading2));
        _result.setHotWaterReading1(_cursor.isNull(_cursorIndexOfHotWaterReading1) ? null : _cursor.getString(_cursorIndexOfHotWaterReading1));
        _result.setHotWaterReading2(_cursor.isNull(_cursorIndexOfHotWaterReading2) ? null : _cursor.getString(_cursorIndexOfHotWaterReading2));
        _result.setGuaranteed(_cursor.isNull(_cursorIndexOfGuaranteed) ? null : _cursor.getString(_cursorIndexOfGuaranteed));
        _result.setBail(_cursor.isNull(_cursorIndexOfBail) ? null : _cursor.getString(_cursorIndexOfBail));
        _result.setKeySimple(_cursor.isNull(_cursorIndexOfKeySimple) ? null : _cursor.getString(_cursorIndexOfKeySimple));
        _result.setKeyTetra(_cursor.isNull(_cursorIndexOfKeyTetra) ? null : _cursor.getString(_cursorIndexOfKeyTetra));
        _result.setKeyOthers(_cursor.isNull(_cursorIndexOfKeyOthers) ? null : _cursor.getString(_cursorIndexOfKeyOthers));
        _result.setTemplateId(_cursor.isNull(_cursorIndexOfTemplateId) ? null : _cursor.getString(_cursorIndexOfTemplateId));
        final String _tmp_6;
        _tmp_6 = _cursor.isNull(_cursorIndexOfInspectionType) ? null : _cursor.getString(_cursorIndexOfInspectionType);
        _result.setInspectionType(__converters.toInspectionType(_tmp_6));
        _result.setPreviousInspection(_cursor.isNull(_cursorIndexOfPreviousInspectionUuid) ? null : _cursor.getString(_cursorIndexOfPreviousInspectionUuid));
        _result.setDeviceUuid(_cursor.isNull(_cursorIndexOfDeviceUuid) ? null : _cursor.getString(_cursorIndexOfDeviceUuid));
        _result.setEtagS3(_cursor.isNull(_cursorIndexOfEtagS3) ? null : _cursor.getString(_cursorIndexOfEtagS3));
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
        }
        // A NULL flag stays null and a non-NULL one becomes true when nonzero.
        _result.setMigratedToUseStorage(_tmp_7 == null ? null : _tmp_7 != 0);
        final String _tmp_8;
        _tmp_8 = _cursor.isNull(_cursorIndexOfValidationResult) ? null : _cursor.getString(_cursorIndexOfValidationResult);
        _result.setValidationResult(__converters.toValidationResult(_tmp_8));
      } else {
        // No matching row gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads one inspection by its local _id, or null when no row has it.
  @Override
  public Inspection getInspectionById(long id) {
    // The key is unique, so at most one row comes back.
    final String _sql = "SELECT * FROM inspection WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The local id is bound as a long.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
      final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
      final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
      final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
      final int _cursorIndexOfIptuCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
      final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
      final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
      final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
      final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
      final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
      final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
      final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
      final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
      final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
      final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
      final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
      final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
      final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
      final int _cursorIndexOfPreviousInspectionUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
      final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
      final int _cursorIndexOfEtagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
      final int _cursorIndexOfIsMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
      final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final Inspection _result;
      // moveToFirst is false for an unknown id, which returns null.
      if (_cursor.moveToFirst()) {
        _result = new Inspection();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUuid(_cursor.getString(_cursorIndexOfIdUuid));
        _result.setNotes(_cursor.isNull(_cursorIndexOfNotes) ? null : _cursor.getString(_cursorIndexOfNotes));
        final String _tmp;
        _tmp = _cursor.isNull(_cursorIndexOfStartDate) ? null : _cursor.getString(_cursorIndexOfStartDate);
        _result.setStartDate(__converters.fromTimestamp(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.isNull(_cursorIndexOfEndDate) ? null : _cursor.getString(_cursorIndexOfEndDate);
        _result.setEndDate(__converters.fromTimestamp(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.isNull(_cursorIndexOfDisplayDate) ? null : _cursor.getString(_cursorIndexOfDisplayDate);
        _result.setDisplayDate(__converters.fromTimestamp(_tmp_2));
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        _result.setUsage(_cursor.isNull(_cursorIndexOfUsage) ? null : _cursor.getString(_cursorIndexOfUsage));
        final String _tmp_3;
        _tmp_3 = _cursor.isNull(_cursorIndexOfCloudStartDate) ? null : _cursor.getString(_cursorIndexOfCloudStartDate);
        _result.setCloudStartDate(__converters.fromTimestamp(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.isNull(_cursorIndexOfCloudStatus) ? null : _cursor.getString(_cursorIndexOfCloudStatus);
        _result.setCloudStatus(__converters.toCloudStatus(_tmp_4));
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        _result.setSize(_tmpSize);
        final String _tmp_5;
        _tmp_5 = _cursor.isNull(_cursorIndexOfLastAccess) ? null : _cursor.getString(_cursorIndexOfLastAccess);
        _result.setLastAccess(__converters.fromTimestamp(_tmp_5));
        _result.setCondominiumCost(_cursor.isNull(_cursorIndexOfCondominiumCost) ? null : _cursor.getString(_cursorIndexOfCondominiumCost));
        _result.setRentCost(_cursor.isNull(_cursorIndexOfRentCost) ? null : _cursor.getString(_cursorIndexOfRentCost));
        _result.setIptuCost(_cursor.isNull(_cursorIndexOfIptuCost) ? null : _cursor.getString(_cursorIndexOfIptuCost));
        _result.setGasReading1(_cursor.isNull(_cursorIndexOfGasReading1) ? null : _cursor.getString(_cursorIndexOfGasReading1));
        _result.setLightReading1(_cursor.isNull(_cursorIndexOfLightReading1) ? null : _cursor.getString(_cursorIndexOfLightReading1));
        _result.setLightReading2(_cursor.isNull(_cursorIndexOfLightReading2) ? null : _cursor.getString(_cursorIndexOfLightReading2));
        _result.setLightReading3(_cursor.isNull(_cursorIndexOfLightReading3) ? null : _cursor.getString(_cursorIndexOfLightReading3));
        _result.setWaterReading1(_cursor.isNull(_cursorIndexOfWaterReading1) ? null : _cursor.getString(_cursorIndexOfWaterReading1));
        _result.setWaterReading2(_cursor.isNull(_cursorIndexOfWaterReading2) ? null : _cursor.getString(_cursorIndexOfWaterReading2));
        _result.setHotWaterReading1(_cursor.isNull(_cursorIndexOfHotWaterReading1) ? null : _cursor.getString(_cursorIndexOfHotWaterReading1));
        _result.setHotWaterReading2(_cursor.isNull(_cursorIndexOfHotWaterReading2) ? null : _cursor.getString(_cursorIndexOfHotWaterReading2));
        _result.setGuaranteed(_cursor.isNull(_cursorIndexOfGuaranteed) ? null : _cursor.getString(_cursorIndexOfGuaranteed));
        _result.setBail(_cursor.isNull(_cursorIndexOfBail) ? null : _cursor.getString(_cursorIndexOfBail));
        _result.setKeySimple(_cursor.isNull(_cursorIndexOfKeySimple) ? null : _cursor.getString(_cursorIndexOfKeySimple));
        _result.setKeyTetra(_cursor.isNull(_cursorIndexOfKeyTetra) ? null : _cursor.getString(_cursorIndexOfKeyTetra));
        _result.setKeyOthers(_cursor.isNull(_cursorIndexOfKeyOthers) ? null : _cursor.getString(_cursorIndexOfKeyOthers));
        _result.setTemplateId(_cursor.isNull(_cursorIndexOfTemplateId) ? null : _cursor.getString(_cursorIndexOfTemplateId));
        final String _tmp_6;
        _tmp_6 = _cursor.isNull(_cursorIndexOfInspectionType) ? null : _cursor.getString(_cursorIndexOfInspectionType);
        _result.setInspectionType(__converters.toInspectionType(_tmp_6));
        _result.setPreviousInspection(_cursor.isNull(_cursorIndexOfPreviousInspectionUuid) ? null : _cursor.getString(_cursorIndexOfPreviousInspectionUuid));
        _result.setDeviceUuid(_cursor.isNull(_cursorIndexOfDeviceUuid) ? null : _cursor.getString(_cursorIndexOfDeviceUuid));
        _result.setEtagS3(_cursor.isNull(_cursorIndexOfEtagS3) ? null : _cursor.getString(_cursorIndexOfEtagS3));
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
        }
        // The same tri-state flag decoding as the other readers: NULL stays null, nonzero is true.
        _result.setMigratedToUseStorage(_tmp_7 == null ? null : _tmp_7 != 0);
        final String _tmp_8;
        _tmp_8 = _cursor.isNull(_cursorIndexOfValidationResult) ? null : _cursor.getString(_cursorIndexOfValidationResult);
        _result.setValidationResult(__converters.toValidationResult(_tmp_8));
      } else {
        // An unknown _id yields null, which callers must handle.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Watches one inspection by local _id, emitting a fresh Inspection after every change to the
  // inspection table, or null once the row is gone.
  @Override
  public LiveData<Inspection> getInspectionLiveData(long id) {
    final String _sql = "SELECT * FROM inspection WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once and reused on every re-run.
    _statement.bindLong(_argIndex, id);
    // Any write to the inspection table re-runs the query, including writes to other rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"inspection"}, false, new Callable<Inspection>() {
      @Override
      public Inspection call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfIdUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
          final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
          final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
          final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
          final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
          final int _cursorIndexOfIptuCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
          final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
          final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
          final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
          final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
          final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
          final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
          final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
          final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
          final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
          final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
          final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
          final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
          final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
          final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
          final int _cursorIndexOfPreviousInspectionUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
          final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
          final int _cursorIndexOfEtagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
          final int _cursorIndexOfIsMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
          final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
          final Inspection _result;
          // An empty cursor, such as after deleteInspection removed the row, emits null.
          if (_cursor.moveToFirst()) {
            _result = new Inspection();
            _result.setId(_cursor.getLong(_cursorIndexOfId));
            _result.setUuid(_cursor.getString(_cursorIndexOfIdUuid));
            _result.setNotes(_cursor.isNull(_cursorIndexOfNotes) ? null : _cursor.getString(_cursorIndexOfNotes));
            final String _tmp;
            _tmp = _cursor.isNull(_cursorIndexOfStartDate) ? null : _cursor.getString(_cursorIndexOfStartDate);
            _result.setStartDate(__converters.fromTimestamp(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.isNull(_cursorIndexOfEndDate) ? null : _cursor.getString(_cursorIndexOfEndDate);
            _result.setEndDate(__converters.fromTimestamp(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.isNull(_cursorIndexOfDisplayDate) ? null : _cursor.getString(_cursorIndexOfDisplayDate);
            _result.setDisplayDate(__converters.fromTimestamp(_tmp_2));
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _result.setStatus(_tmpStatus);
            _result.setUsage(_cursor.isNull(_cursorIndexOfUsage) ? null : _cursor.getString(_cursorIndexOfUsage));
            final String _tmp_3;
            _tmp_3 = _cursor.isNull(_cursorIndexOfCloudStartDate) ? null : _cursor.getString(_cursorIndexOfCloudStartDate);
            _result.setCloudStartDate(__converters.fromTimestamp(_tmp_3));
            final String _tmp_4;
            _tmp_4 = _cursor.isNull(_cursorIndexOfCloudStatus) ? null : _cursor.getString(_cursorIndexOfCloudStatus);
            _result.setCloudStatus(__converters.toCloudStatus(_tmp_4));
            final Long _tmpSize;
            if (_cursor.isNull(_cursorIndexOfSize)) {
              _tmpSize = null;
            } else {
              _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            }
            _result.setSize(_tmpSize);
            final String _tmp_5;
            _tmp_5 = _cursor.isNull(_cursorIndexOfLastAccess) ? null : _cursor.getString(_cursorIndexOfLastAccess);
            _result.setLastAccess(__converters.fromTimestamp(_tmp_5));
            _result.setCondominiumCost(_cursor.isNull(_cursorIndexOfCondominiumCost) ? null : _cursor.getString(_cursorIndexOfCondominiumCost));
            _result.setRentCost(_cursor.isNull(_cursorIndexOfRentCost) ? null : _cursor.getString(_cursorIndexOfRentCost));
            _result.setIptuCost(_cursor.isNull(_cursorIndexOfIptuCost) ? null : _cursor.getString(_cursorIndexOfIptuCost));
            _result.setGasReading1(_cursor.isNull(_cursorIndexOfGasReading1) ? null : _cursor.getString(_cursorIndexOfGasReading1));
            _result.setLightReading1(_cursor.isNull(_cursorIndexOfLightReading1) ? null : _cursor.getString(_cursorIndexOfLightReading1));
            _result.setLightReading2(_cursor.isNull(_cursorIndexOfLightReading2) ? null : _cursor.getString(_cursorIndexOfLightReading2));
            _result.setLightReading3(_cursor.isNull(_cursorIndexOfLightReading3) ? null : _cursor.getString(_cursorIndexOfLightReading3));
            _result.setWaterReading1(_cursor.isNull(_cursorIndexOfWaterReading1) ? null : _cursor.getString(_cursorIndexOfWaterReading1));
            _result.setWaterReading2(_cursor.isNull(_cursorIndexOfWaterReading2) ? null : _cursor.getString(_cursorIndexOfWaterReading2));
            _result.setHotWaterReading1(_cursor.isNull(_cursorIndexOfHotWaterReading1) ? null : _cursor.getString(_cursorIndexOfHotWaterReading1));
            _result.setHotWaterReading2(_cursor.isNull(_cursorIndexOfHotWaterReading2) ? null : _cursor.getString(_cursorIndexOfHotWaterReading2));
            _result.setGuaranteed(_cursor.isNull(_cursorIndexOfGuaranteed) ? null : _cursor.getString(_cursorIndexOfGuaranteed));
            _result.setBail(_cursor.isNull(_cursorIndexOfBail) ? null : _cursor.getString(_cursorIndexOfBail));
            _result.setKeySimple(_cursor.isNull(_cursorIndexOfKeySimple) ? null : _cursor.getString(_cursorIndexOfKeySimple));
            _result.setKeyTetra(_cursor.isNull(_cursorIndexOfKeyTetra) ? null : _cursor.getString(_cursorIndexOfKeyTetra));
            _result.setKeyOthers(_cursor.isNull(_cursorIndexOfKeyOthers) ? null : _cursor.getString(_cursorIndexOfKeyOthers));
            _result.setTemplateId(_cursor.isNull(_cursorIndexOfTemplateId) ? null : _cursor.getString(_cursorIndexOfTemplateId));
            final String _tmp_6;
            _tmp_6 = _cursor.isNull(_cursorIndexOfInspectionType) ? null : _cursor.getString(_cursorIndexOfInspectionType);
            _result.setInspectionType(__converters.toInspectionType(_tmp_6));
            _result.setPreviousInspection(_cursor.isNull(_cursorIndexOfPreviousInspectionUuid) ? null : _cursor.getString(_cursorIndexOfPreviousInspectionUuid));
            _result.setDeviceUuid(_cursor.isNull(_cursorIndexOfDeviceUuid) ? null : _cursor.getString(_cursorIndexOfDeviceUuid));
            _result.setEtagS3(_cursor.isNull(_cursorIndexOfEtagS3) ? null : _cursor.getString(_cursorIndexOfEtagS3));
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
            }
            _result.setMigratedToUseStorage(_tmp_7 == null ? null : _tmp_7 != 0);
            final String _tmp_8;
            _tmp_8 = _cursor.isNull(_cursorIndexOfValidationResult) ? null : _cursor.getString(_cursorIndexOfValidationResult);
            _result.setValidationResult(__converters.toValidationResult(_tmp_8));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query stays bound for every re-run of the LiveData and is released only when this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Loads the full rows for a set of local ids; unknown ids are skipped, and the order is whatever
  // SQLite returns, not the order of the array.
  @Override
  public List<Inspection> getInspectionsByIds(final long[] ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Built per call because the number of placeholders follows the array length.
    _stringBuilder.append("SELECT * FROM inspection WHERE _id IN (");
    // An empty array gives an empty IN list, which SQLite accepts and which matches no row, so the
    // result is an empty list.
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One slot per id; for ids {3, 7} the query ends in IN (?,?) with two slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each id is bound in array order starting at position 1; a duplicate id still yields its row
    // once, since IN matches each row at most once.
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory. It stays backed by the __db and must
    // be closed, which the finally block does. null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
      final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
      final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
      final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
      final int _cursorIndexOfIptuCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
      final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
      final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
      final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
      final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
      final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
      final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
      final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
      final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
      final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
      final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
      final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
      final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
      final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
      final int _cursorIndexOfPreviousInspection = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
      final int _cursorIndexOfDeviceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
      final int _cursorIndexOfEtagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
      final int _cursorIndexOfIsMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      // Sized from the cursor count, which never exceeds the number of distinct ids passed.
      final List<Inspection> _result = new ArrayList<Inspection>(_cursor.getCount());
      // Each row becomes its own Inspection; nothing is shared between items.
      while (_cursor.moveToNext()) {
        final Inspection _item_1;
        _item_1 = new Inspection();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfId_1);
        _item_1.setUuid(_tmpUuid);
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        _item_1.setNotes(_tmpNotes);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        _item_1.setStartDate(__converters.fromTimestamp(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _item_1.setEndDate(__converters.fromTimestamp(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _item_1.setDisplayDate(__converters.fromTimestamp(_tmp_2));
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _item_1.setStatus(_tmpStatus);
        final String _tmpUsage;
        if (_cursor.isNull(_cursorIndexOfUsage)) {
          _tmpUsage = null;
        } else {
          _tmpUsage = _cursor.getString(_cursorIndexOfUsage);
        }
        _item_1.setUsage(_tmpUsage);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfCloudStartDate);
        }
        _item_1.setCloudStartDate(__converters.fromTimestamp(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        _item_1.setCloudStatus(__converters.toCloudStatus(_tmp_4));
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        _item_1.setSize(_tmpSize);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastAccess)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfLastAccess);
        }
        _item_1.setLastAccess(__converters.fromTimestamp(_tmp_5));
        final String _tmpCondominiumCost;
        if (_cursor.isNull(_cursorIndexOfCondominiumCost)) {
          _tmpCondominiumCost = null;
        } else {
          _tmpCondominiumCost = _cursor.getString(_cursorIndexOfCondominiumCost);
        }
        _item_1.setCondominiumCost(_tmpCondominiumCost);
        final String _tmpRentCost;
        if (_cursor.isNull(_cursorIndexOfRentCost)) {
          _tmpRentCost = null;
        } else {
          _tmpRentCost = _cursor.getString(_cursorIndexOfRentCost);
        }
        _item_1.setRentCost(_tmpRentCost);
        final String _tmpIptuCost;
        if (_cursor.isNull(_cursorIndexOfIptuCost)) {
          _tmpIptuCost = null;
        } else {
          _tmpIptuCost = _cursor.getString(_cursorIndexOfIptuCost);
        }
        _item_1.setIptuCost(_tmpIptuCost);
        final String _tmpGasReading1;
        if (_cursor.isNull(_cursorIndexOfGasReading1)) {
          _tmpGasReading1 = null;
        } else {
          _tmpGasReading1 = _cursor.getString(_cursorIndexOfGasReading1);
        }
        _item_1.setGasReading1(_tmpGasReading1);
        final String _tmpLightReading1;
        if (_cursor.isNull(_cursorIndexOfLightReading1)) {
          _tmpLightReading1 = null;
        } else {
          _tmpLightReading1 = _cursor.getString(_cursorIndexOfLightReading1);
        }
        _item_1.setLightReading1(_tmpLightReading1);
        final String _tmpLightReading2;
        if (_cursor.isNull(_cursorIndexOfLightReading2)) {
          _tmpLightReading2 = null;
        } else {
          _tmpLightReading2 = _cursor.getString(_cursorIndexOfLightReading2);
        }
        _item_1.setLightReading2(_tmpLightReading2);
        final String _tmpLightReading3;
        if (_cursor.isNull(_cursorIndexOfLightReading3)) {
          _tmpLightReading3 = null;
        } else {
          _tmpLightReading3 = _cursor.getString(_cursorIndexOfLightReading3);
        }
        _item_1.setLightReading3(_tmpLightReading3);
        final String _tmpWaterReading1;
        if (_cursor.isNull(_cursorIndexOfWaterReading1)) {
          _tmpWaterReading1 = null;
        } else {
          _tmpWaterReading1 = _cursor.getString(_cursorIndexOfWaterReading1);
        }
        _item_1.setWaterReading1(_tmpWaterReading1);
        final String _tmpWaterReading2;
        if (_cursor.isNull(_cursorIndexOfWaterReading2)) {
          _tmpWaterReading2 = null;
        } else {
          _tmpWaterReading2 = _cursor.getString(_cursorIndexOfWaterReading2);
        }
        _item_1.setWaterReading2(_tmpWaterReading2);
        final String _tmpHotWaterReading1;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading1)) {
          _tmpHotWaterReading1 = null;
        } else {
          _tmpHotWaterReading1 = _cursor.getString(_cursorIndexOfHotWaterReading1);
        }
        _item_1.setHotWaterReading1(_tmpHotWaterReading1);
        final String _tmpHotWaterReading2;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading2)) {
          _tmpHotWaterReading2 = null;
        } else {
          _tmpHotWaterReading2 = _cursor.getString(_cursorIndexOfHotWaterReading2);
        }
        _item_1.setHotWaterReading2(_tmpHotWaterReading2);
        final String _tmpGuaranteed;
        if (_cursor.isNull(_cursorIndexOfGuaranteed)) {
          _tmpGuaranteed = null;
        } else {
          _tmpGuaranteed = _cursor.getString(_cursorIndexOfGuaranteed);
        }
        _item_1.setGuaranteed(_tmpGuaranteed);
        final String _tmpBail;
        if (_cursor.isNull(_cursorIndexOfBail)) {
          _tmpBail = null;
        } else {
          _tmpBail = _cursor.getString(_cursorIndexOfBail);
        }
        _item_1.setBail(_tmpBail);
        final String _tmpKeySimple;
        if (_cursor.isNull(_cursorIndexOfKeySimple)) {
          _tmpKeySimple = null;
        } else {
          _tmpKeySimple = _cursor.getString(_cursorIndexOfKeySimple);
        }
        _item_1.setKeySimple(_tmpKeySimple);
        final String _tmpKeyTetra;
        if (_cursor.isNull(_cursorIndexOfKeyTetra)) {
          _tmpKeyTetra = null;
        } else {
          _tmpKeyTetra = _cursor.getString(_cursorIndexOfKeyTetra);
        }
        _item_1.setKeyTetra(_tmpKeyTetra);
        final String _tmpKeyOthers;
        if (_cursor.isNull(_cursorIndexOfKeyOthers)) {
          _tmpKeyOthers = null;
        } else {
          _tmpKeyOthers = _cursor.getString(_cursorIndexOfKeyOthers);
        }
        _item_1.setKeyOthers(_tmpKeyOthers);
        final String _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        }
        _item_1.setTemplateId(_tmpTemplateId);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfType);
        }
        final InspectionType _tmpType;
        _tmpType = __converters.toInspectionType(_tmp_6);
        _item_1.setInspectionType(_tmpType);
        final String _tmpPreviousInspection;
        if (_cursor.isNull(_cursorIndexOfPreviousInspection)) {
          _tmpPreviousInspection = null;
        } else {
          _tmpPreviousInspection = _cursor.getString(_cursorIndexOfPreviousInspection);
        }
        _item_1.setPreviousInspection(_tmpPreviousInspection);
        final String _tmpDeviceUUID;
        if (_cursor.isNull(_cursorIndexOfDeviceUUID)) {
          _tmpDeviceUUID = null;
        } else {
          _tmpDeviceUUID = _cursor.getString(_cursorIndexOfDeviceUUID);
        }
        _item_1.setDeviceUuid(_tmpDeviceUUID);
        final String _tmpEtagS3;
        if (_cursor.isNull(_cursorIndexOfEtagS3)) {
          _tmpEtagS3 = null;
        } else {
          _tmpEtagS3 = _cursor.getString(_cursorIndexOfEtagS3);
        }
        _item_1.setEtagS3(_tmpEtagS3);
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
        }
        final Boolean _tmpIsMigratedToUseStorage;
        if (_tmp_7 == null) {
          _tmpIsMigratedToUseStorage = null;
        } else {
          _tmpIsMigratedToUseStorage = _tmp_7 != 0;
        }
        _item_1.setMigratedToUseStorage(_tmpIsMigratedToUseStorage);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfValidation);
        }
        // The validation text is decoded for every row, so a large result decodes every stored
        // validation.
        _item_1.setValidationResult(__converters.toValidationResult(_tmp_8));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads every row whose inspection_type text equals the converted type exactly, with no
  // ordering.
  @Override
  public List<Inspection> getInspectionsByType(final InspectionType type) {
    // An exact, case-sensitive comparison, unlike the upper() comparisons used elsewhere for
    // 'MODELO'.
    final String _sql = "SELECT * FROM inspection WHERE inspection_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The type is converted with the same converter the adapters write with, so stored and bound
    // text match.
    String _tmp = __converters.inspectionTypeToString(type);
    // A null conversion binds NULL, and = NULL is never true in SQL, so the list comes back empty.
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
      final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
      final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
      final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
      final int _cursorIndexOfIptuCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
      final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
      final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
      final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
      final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
      final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
      final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
      final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
      final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
      final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
      final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
      final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
      final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
      final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
      final int _cursorIndexOfPreviousInspection = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
      final int _cursorIndexOfDeviceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
      final int _cursorIndexOfEtagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
      final int _cursorIndexOfIsMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      // Sized from the cursor count, one Inspection per row.
      final List<Inspection> _result = new ArrayList<Inspection>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Inspection _item;
        _item = new Inspection();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfId_1);
        _item.setUuid(_tmpUuid);
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        _item.setNotes(_tmpNotes);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStartDate);
        }
        _item.setStartDate(__converters.fromTimestamp(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _item.setEndDate(__converters.fromTimestamp(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _item.setDisplayDate(__converters.fromTimestamp(_tmp_3));
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpUsage;
        if (_cursor.isNull(_cursorIndexOfUsage)) {
          _tmpUsage = null;
        } else {
          _tmpUsage = _cursor.getString(_cursorIndexOfUsage);
        }
        _item.setUsage(_tmpUsage);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCloudStartDate);
        }
        _item.setCloudStartDate(__converters.fromTimestamp(_tmp_4));
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        _item.setCloudStatus(__converters.toCloudStatus(_tmp_5));
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        _item.setSize(_tmpSize);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfLastAccess)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfLastAccess);
        }
        _item.setLastAccess(__converters.fromTimestamp(_tmp_6));
        final String _tmpCondominiumCost;
        if (_cursor.isNull(_cursorIndexOfCondominiumCost)) {
          _tmpCondominiumCost = null;
        } else {
          _tmpCondominiumCost = _cursor.getString(_cursorIndexOfCondominiumCost);
        }
        _item.setCondominiumCost(_tmpCondominiumCost);
        final String _tmpRentCost;
        if (_cursor.isNull(_cursorIndexOfRentCost)) {
          _tmpRentCost = null;
        } else {
          _tmpRentCost = _cursor.getString(_cursorIndexOfRentCost);
        }
        _item.setRentCost(_tmpRentCost);
        final String _tmpIptuCost;
        if (_cursor.isNull(_cursorIndexOfIptuCost)) {
          _tmpIptuCost = null;
        } else {
          _tmpIptuCost = _cursor.getString(_cursorIndexOfIptuCost);
        }
        _item.setIptuCost(_tmpIptuCost);
        final String _tmpGasReading1;
        if (_cursor.isNull(_cursorIndexOfGasReading1)) {
          _tmpGasReading1 = null;
        } else {
          _tmpGasReading1 = _cursor.getString(_cursorIndexOfGasReading1);
        }
        _item.setGasReading1(_tmpGasReading1);
        final String _tmpLightReading1;
        if (_cursor.isNull(_cursorIndexOfLightReading1)) {
          _tmpLightReading1 = null;
        } else {
          _tmpLightReading1 = _cursor.getString(_cursorIndexOfLightReading1);
        }
        _item.setLightReading1(_tmpLightReading1);
        final String _tmpLightReading2;
        if (_cursor.isNull(_cursorIndexOfLightReading2)) {
          _tmpLightReading2 = null;
        } else {
          _tmpLightReading2 = _cursor.getString(_cursorIndexOfLightReading2);
        }
        _item.setLightReading2(_tmpLightReading2);
        final String _tmpLightReading3;
        if (_cursor.isNull(_cursorIndexOfLightReading3)) {
          _tmpLightReading3 = null;
        } else {
          _tmpLightReading3 = _cursor.getString(_cursorIndexOfLightReading3);
        }
        _item.setLightReading3(_tmpLightReading3);
        final String _tmpWaterReading1;
        if (_cursor.isNull(_cursorIndexOfWaterReading1)) {
          _tmpWaterReading1 = null;
        } else {
          _tmpWaterReading1 = _cursor.getString(_cursorIndexOfWaterReading1);
        }
        _item.setWaterReading1(_tmpWaterReading1);
        final String _tmpWaterReading2;
        if (_cursor.isNull(_cursorIndexOfWaterReading2)) {
          _tmpWaterReading2 = null;
        } else {
          _tmpWaterReading2 = _cursor.getString(_cursorIndexOfWaterReading2);
        }
        _item.setWaterReading2(_tmpWaterReading2);
        final String _tmpHotWaterReading1;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading1)) {
          _tmpHotWaterReading1 = null;
        } else {
          _tmpHotWaterReading1 = _cursor.getString(_cursorIndexOfHotWaterReading1);
        }
        _item.setHotWaterReading1(_tmpHotWaterReading1);
        final String _tmpHotWaterReading2;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading2)) {
          _tmpHotWaterReading2 = null;
        } else {
          _tmpHotWaterReading2 = _cursor.getString(_cursorIndexOfHotWaterReading2);
        }
        _item.setHotWaterReading2(_tmpHotWaterReading2);
        final String _tmpGuaranteed;
        if (_cursor.isNull(_cursorIndexOfGuaranteed)) {
          _tmpGuaranteed = null;
        } else {
          _tmpGuaranteed = _cursor.getString(_cursorIndexOfGuaranteed);
        }
        _item.setGuaranteed(_tmpGuaranteed);
        final String _tmpBail;
        if (_cursor.isNull(_cursorIndexOfBail)) {
          _tmpBail = null;
        } else {
          _tmpBail = _cursor.getString(_cursorIndexOfBail);
        }
        _item.setBail(_tmpBail);
        final String _tmpKeySimple;
        if (_cursor.isNull(_cursorIndexOfKeySimple)) {
          _tmpKeySimple = null;
        } else {
          _tmpKeySimple = _cursor.getString(_cursorIndexOfKeySimple);
        }
        _item.setKeySimple(_tmpKeySimple);
        final String _tmpKeyTetra;
        if (_cursor.isNull(_cursorIndexOfKeyTetra)) {
          _tmpKeyTetra = null;
        } else {
          _tmpKeyTetra = _cursor.getString(_cursorIndexOfKeyTetra);
        }
        _item.setKeyTetra(_tmpKeyTetra);
        final String _tmpKeyOthers;
        if (_cursor.isNull(_cursorIndexOfKeyOthers)) {
          _tmpKeyOthers = null;
        } else {
          _tmpKeyOthers = _cursor.getString(_cursorIndexOfKeyOthers);
        }
        _item.setKeyOthers(_tmpKeyOthers);
        final String _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        }
        _item.setTemplateId(_tmpTemplateId);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfType);
        }
        final InspectionType _tmpType;
        // The type read back equals the one asked for, since it passed the equality test.
        _tmpType = __converters.toInspectionType(_tmp_7);
        _item.setInspectionType(_tmpType);
        final String _tmpPreviousInspection;
        if (_cursor.isNull(_cursorIndexOfPreviousInspection)) {
          _tmpPreviousInspection = null;
        } else {
          _tmpPreviousInspection = _cursor.getString(_cursorIndexOfPreviousInspection);
        }
        _item.setPreviousInspection(_tmpPreviousInspection);
        final String _tmpDeviceUUID;
        if (_cursor.isNull(_cursorIndexOfDeviceUUID)) {
          _tmpDeviceUUID = null;
        } else {
          _tmpDeviceUUID = _cursor.getString(_cursorIndexOfDeviceUUID);
        }
        _item.setDeviceUuid(_tmpDeviceUUID);
        final String _tmpEtagS3;
        if (_cursor.isNull(_cursorIndexOfEtagS3)) {
          _tmpEtagS3 = null;
        } else {
          _tmpEtagS3 = _cursor.getString(_cursorIndexOfEtagS3);
        }
        _item.setEtagS3(_tmpEtagS3);
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
        }
        final Boolean _tmpIsMigratedToUseStorage;
        if (_tmp_8 == null) {
          _tmpIsMigratedToUseStorage = null;
        } else {
          _tmpIsMigratedToUseStorage = _tmp_8 != 0;
        }
        _item.setMigratedToUseStorage(_tmpIsMigratedToUseStorage);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfValidation);
        }
        _item.setValidationResult(__converters.toValidationResult(_tmp_9));
        _result.add(_item);
      }
      // Returns a detached list once the cursor has been fully read.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData form of getInspectionsByType: same exact-match query, re-run whenever the inspection
  // table changes.
  @Override
  public LiveData<List<Inspection>> getInspectionsByTypeLiveData(final InspectionType inspectionType) {
    final String _sql = "SELECT * FROM inspection WHERE inspection_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Converted and bound once, so the LiveData keeps serving this one type.
    final String _tmp = __converters.inspectionTypeToString(inspectionType);
    // A null conversion binds NULL and every emission is an empty list.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Watches only the inspection table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"inspection"}, false, new Callable<List<Inspection>>() {
      @Override
      public List<Inspection> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
          final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
          final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
          final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
          final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
          final int _cursorIndexOfIPTUCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
          final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
          final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
          final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
          final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
          final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
          final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
          final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
          final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
          final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
          final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
          final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
          final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
          final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
          final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
          final int _cursorIndexOfPreviousInspection = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
          final int _cursorIndexOfDeviceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
          final int _cursorIndexOfETagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
          final int _cursorIndexOfIsMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
          final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
          // A fresh list is built on each run.
          final List<Inspection> _result = new ArrayList<Inspection>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Inspection _item;
            _item = new Inspection();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            _item.setUuid(_tmpUuid);
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            _item.setNotes(_tmpNotes);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfStartDate);
            }
            _item.setStartDate(__converters.fromTimestamp(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfEndDate);
            }
            _item.setEndDate(__converters.fromTimestamp(_tmp_2));
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfDisplayDate);
            }
            _item.setDisplayDate(__converters.fromTimestamp(_tmp_3));
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item.setStatus(_tmpStatus);
            final String _tmpUsage;
            if (_cursor.isNull(_cursorIndexOfUsage)) {
              _tmpUsage = null;
            } else {
              _tmpUsage = _cursor.getString(_cursorIndexOfUsage);
            }
            _item.setUsage(_tmpUsage);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfCloudStartDate);
            }
            _item.setCloudStartDate(__converters.fromTimestamp(_tmp_4));
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfCloudStatus);
            }
            _item.setCloudStatus(__converters.toCloudStatus(_tmp_5));
            final Long _tmpSize;
            if (_cursor.isNull(_cursorIndexOfSize)) {
              _tmpSize = null;
            } else {
              _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            }
            _item.setSize(_tmpSize);
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfLastAccess)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfLastAccess);
            }
            _item.setLastAccess(__converters.fromTimestamp(_tmp_6));
            final String _tmpCondominiumCost;
            if (_cursor.isNull(_cursorIndexOfCondominiumCost)) {
              _tmpCondominiumCost = null;
            } else {
              _tmpCondominiumCost = _cursor.getString(_cursorIndexOfCondominiumCost);
            }
            _item.setCondominiumCost(_tmpCondominiumCost);
            final String _tmpRentCost;
            if (_cursor.isNull(_cursorIndexOfRentCost)) {
              _tmpRentCost = null;
            } else {
              _tmpRentCost = _cursor.getString(_cursorIndexOfRentCost);
            }
            _item.setRentCost(_tmpRentCost);
            final String _tmpIPTUCost;
            if (_cursor.isNull(_cursorIndexOfIPTUCost)) {
              _tmpIPTUCost = null;
            } else {
              _tmpIPTUCost = _cursor.getString(_cursorIndexOfIPTUCost);
            }
            _item.setIptuCost(_tmpIPTUCost);
            final String _tmpGasReading1;
            if (_cursor.isNull(_cursorIndexOfGasReading1)) {
              _tmpGasReading1 = null;
            } else {
              _tmpGasReading1 = _cursor.getString(_cursorIndexOfGasReading1);
            }
            _item.setGasReading1(_tmpGasReading1);
            final String _tmpLightReading1;
            if (_cursor.isNull(_cursorIndexOfLightReading1)) {
              _tmpLightReading1 = null;
            } else {
              _tmpLightReading1 = _cursor.getString(_cursorIndexOfLightReading1);
            }
            _item.setLightReading1(_tmpLightReading1);
            final String _tmpLightReading2;
            if (_cursor.isNull(_cursorIndexOfLightReading2)) {
              _tmpLightReading2 = null;
            } else {
              _tmpLightReading2 = _cursor.getString(_cursorIndexOfLightReading2);
            }
            _item.setLightReading2(_tmpLightReading2);
            final String _tmpLightReading3;
            if (_cursor.isNull(_cursorIndexOfLightReading3)) {
              _tmpLightReading3 = null;
            } else {
              _tmpLightReading3 = _cursor.getString(_cursorIndexOfLightReading3);
            }
            _item.setLightReading3(_tmpLightReading3);
            final String _tmpWaterReading1;
            if (_cursor.isNull(_cursorIndexOfWaterReading1)) {
              _tmpWaterReading1 = null;
            } else {
              _tmpWaterReading1 = _cursor.getString(_cursorIndexOfWaterReading1);
            }
            _item.setWaterReading1(_tmpWaterReading1);
            final String _tmpWaterReading2;
            if (_cursor.isNull(_cursorIndexOfWaterReading2)) {
              _tmpWaterReading2 = null;
            } else {
              _tmpWaterReading2 = _cursor.getString(_cursorIndexOfWaterReading2);
            }
            _item.setWaterReading2(_tmpWaterReading2);
            final String _tmpHotWaterReading1;
            if (_cursor.isNull(_cursorIndexOfHotWaterReading1)) {
              _tmpHotWaterReading1 = null;
            } else {
              _tmpHotWaterReading1 = _cursor.getString(_cursorIndexOfHotWaterReading1);
            }
            _item.setHotWaterReading1(_tmpHotWaterReading1);
            final String _tmpHotWaterReading2;
            if (_cursor.isNull(_cursorIndexOfHotWaterReading2)) {
              _tmpHotWaterReading2 = null;
            } else {
              _tmpHotWaterReading2 = _cursor.getString(_cursorIndexOfHotWaterReading2);
            }
            _item.setHotWaterReading2(_tmpHotWaterReading2);
            final String _tmpGuaranteed;
            if (_cursor.isNull(_cursorIndexOfGuaranteed)) {
              _tmpGuaranteed = null;
            } else {
              _tmpGuaranteed = _cursor.getString(_cursorIndexOfGuaranteed);
            }
            _item.setGuaranteed(_tmpGuaranteed);
            final String _tmpBail;
            if (_cursor.isNull(_cursorIndexOfBail)) {
              _tmpBail = null;
            } else {
              _tmpBail = _cursor.getString(_cursorIndexOfBail);
            }
            _item.setBail(_tmpBail);
            final String _tmpKeySimple;
            if (_cursor.isNull(_cursorIndexOfKeySimple)) {
              _tmpKeySimple = null;
            } else {
              _tmpKeySimple = _cursor.getString(_cursorIndexOfKeySimple);
            }
            _item.setKeySimple(_tmpKeySimple);
            final String _tmpKeyTetra;
            if (_cursor.isNull(_cursorIndexOfKeyTetra)) {
              _tmpKeyTetra = null;
            } else {
              _tmpKeyTetra = _cursor.getString(_cursorIndexOfKeyTetra);
            }
            _item.setKeyTetra(_tmpKeyTetra);
            final String _tmpKeyOthers;
            if (_cursor.isNull(_cursorIndexOfKeyOthers)) {
              _tmpKeyOthers = null;
            } else {
              _tmpKeyOthers = _cursor.getString(_cursorIndexOfKeyOthers);
            }
            _item.setKeyOthers(_tmpKeyOthers);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            _item.setTemplateId(_tmpTemplateId);
            final InspectionType _tmpInspectionType;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfInspectionType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfInspectionType);
            }
            _tmpInspectionType = __converters.toInspectionType(_tmp_7);
            _item.setInspectionType(_tmpInspectionType);
            final String _tmpPreviousInspection;
            if (_cursor.isNull(_cursorIndexOfPreviousInspection)) {
              _tmpPreviousInspection = null;
            } else {
              _tmpPreviousInspection = _cursor.getString(_cursorIndexOfPreviousInspection);
            }
            _item.setPreviousInspection(_tmpPreviousInspection);
            final String _tmpDeviceUUID;
            if (_cursor.isNull(_cursorIndexOfDeviceUUID)) {
              _tmpDeviceUUID = null;
            } else {
              _tmpDeviceUUID = _cursor.getString(_cursorIndexOfDeviceUUID);
            }
            _item.setDeviceUuid(_tmpDeviceUUID);
            final String _tmpETagS3;
            if (_cursor.isNull(_cursorIndexOfETagS3)) {
              _tmpETagS3 = null;
            } else {
              _tmpETagS3 = _cursor.getString(_cursorIndexOfETagS3);
            }
            _item.setEtagS3(_tmpETagS3);
            final Boolean _tmpIsMigratedToUseStorage;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
            }
            if (_tmp_8 == null) {
              _tmpIsMigratedToUseStorage = null;
            } else {
              _tmpIsMigratedToUseStorage = _tmp_8 != 0;
            }
            _item.setMigratedToUseStorage(_tmpIsMigratedToUseStorage);
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfValidation)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfValidation);
            }
            _item.setValidationResult(__converters.toValidationResult(_tmp_9));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the bound query when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Loads every inspection whose template_id equals the given id exactly, with no ordering.
  @Override
  public List<Inspection> getInspectionsByTemplate(final String templateId) {
    // An exact match on template_id; rows with NULL template_id never match.
    final String _sql = "SELECT * FROM inspection WHERE template_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bindString without a null branch, so templateId must be non-null.
    _statement.bindString(_argIndex, templateId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
      final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
      final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
      final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
      final int _cursorIndexOfIPTUCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
      final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
      final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
      final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
      final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
      final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
      final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
      final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
      final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
      final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
      final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
      final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
      final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
      final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
      final int _cursorIndexOfPreviousInspection = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
      final int _cursorIndexOfDeviceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
      final int _cursorIndexOfETagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
      final int _cursorIndexOfIsMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      // Sized from the cursor count.
      final List<Inspection> _result = new ArrayList<Inspection>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Inspection _item;
        _item = new Inspection();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _item.setUuid(_tmpUuid);
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        _item.setNotes(_tmpNotes);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        _item.setStartDate(__converters.fromTimestamp(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _item.setEndDate(__converters.fromTimestamp(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _item.setDisplayDate(__converters.fromTimestamp(_tmp_2));
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpUsage;
        if (_cursor.isNull(_cursorIndexOfUsage)) {
          _tmpUsage = null;
        } else {
          _tmpUsage = _cursor.getString(_cursorIndexOfUsage);
        }
        _item.setUsage(_tmpUsage);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfCloudStartDate);
        }
        _item.setCloudStartDate(__converters.fromTimestamp(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        _item.setCloudStatus(__converters.toCloudStatus(_tmp_4));
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        _item.setSize(_tmpSize);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastAccess)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfLastAccess);
        }
        _item.setLastAccess(__converters.fromTimestamp(_tmp_5));
        final String _tmpCondominiumCost;
        if (_cursor.isNull(_cursorIndexOfCondominiumCost)) {
          _tmpCondominiumCost = null;
        } else {
          _tmpCondominiumCost = _cursor.getString(_cursorIndexOfCondominiumCost);
        }
        _item.setCondominiumCost(_tmpCondominiumCost);
        final String _tmpRentCost;
        if (_cursor.isNull(_cursorIndexOfRentCost)) {
          _tmpRentCost = null;
        } else {
          _tmpRentCost = _cursor.getString(_cursorIndexOfRentCost);
        }
        _item.setRentCost(_tmpRentCost);
        final String _tmpIPTUCost;
        if (_cursor.isNull(_cursorIndexOfIPTUCost)) {
          _tmpIPTUCost = null;
        } else {
          _tmpIPTUCost = _cursor.getString(_cursorIndexOfIPTUCost);
        }
        _item.setIptuCost(_tmpIPTUCost);
        final String _tmpGasReading1;
        if (_cursor.isNull(_cursorIndexOfGasReading1)) {
          _tmpGasReading1 = null;
        } else {
          _tmpGasReading1 = _cursor.getString(_cursorIndexOfGasReading1);
        }
        _item.setGasReading1(_tmpGasReading1);
        final String _tmpLightReading1;
        if (_cursor.isNull(_cursorIndexOfLightReading1)) {
          _tmpLightReading1 = null;
        } else {
          _tmpLightReading1 = _cursor.getString(_cursorIndexOfLightReading1);
        }
        _item.setLightReading1(_tmpLightReading1);
        final String _tmpLightReading2;
        if (_cursor.isNull(_cursorIndexOfLightReading2)) {
          _tmpLightReading2 = null;
        } else {
          _tmpLightReading2 = _cursor.getString(_cursorIndexOfLightReading2);
        }
        _item.setLightReading2(_tmpLightReading2);
        final String _tmpLightReading3;
        if (_cursor.isNull(_cursorIndexOfLightReading3)) {
          _tmpLightReading3 = null;
        } else {
          _tmpLightReading3 = _cursor.getString(_cursorIndexOfLightReading3);
        }
        _item.setLightReading3(_tmpLightReading3);
        final String _tmpWaterReading1;
        if (_cursor.isNull(_cursorIndexOfWaterReading1)) {
          _tmpWaterReading1 = null;
        } else {
          _tmpWaterReading1 = _cursor.getString(_cursorIndexOfWaterReading1);
        }
        _item.setWaterReading1(_tmpWaterReading1);
        final String _tmpWaterReading2;
        if (_cursor.isNull(_cursorIndexOfWaterReading2)) {
          _tmpWaterReading2 = null;
        } else {
          _tmpWaterReading2 = _cursor.getString(_cursorIndexOfWaterReading2);
        }
        _item.setWaterReading2(_tmpWaterReading2);
        final String _tmpHotWaterReading1;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading1)) {
          _tmpHotWaterReading1 = null;
        } else {
          _tmpHotWaterReading1 = _cursor.getString(_cursorIndexOfHotWaterReading1);
        }
        _item.setHotWaterReading1(_tmpHotWaterReading1);
        final String _tmpHotWaterReading2;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading2)) {
          _tmpHotWaterReading2 = null;
        } else {
          _tmpHotWaterReading2 = _cursor.getString(_cursorIndexOfHotWaterReading2);
        }
        _item.setHotWaterReading2(_tmpHotWaterReading2);
        final String _tmpGuaranteed;
        if (_cursor.isNull(_cursorIndexOfGuaranteed)) {
          _tmpGuaranteed = null;
        } else {
          _tmpGuaranteed = _cursor.getString(_cursorIndexOfGuaranteed);
        }
        _item.setGuaranteed(_tmpGuaranteed);
        final String _tmpBail;
        if (_cursor.isNull(_cursorIndexOfBail)) {
          _tmpBail = null;
        } else {
          _tmpBail = _cursor.getString(_cursorIndexOfBail);
        }
        _item.setBail(_tmpBail);
        final String _tmpKeySimple;
        if (_cursor.isNull(_cursorIndexOfKeySimple)) {
          _tmpKeySimple = null;
        } else {
          _tmpKeySimple = _cursor.getString(_cursorIndexOfKeySimple);
        }
        _item.setKeySimple(_tmpKeySimple);
        final String _tmpKeyTetra;
        if (_cursor.isNull(_cursorIndexOfKeyTetra)) {
          _tmpKeyTetra = null;
        } else {
          _tmpKeyTetra = _cursor.getString(_cursorIndexOfKeyTetra);
        }
        _item.setKeyTetra(_tmpKeyTetra);
        final String _tmpKeyOthers;
        if (_cursor.isNull(_cursorIndexOfKeyOthers)) {
          _tmpKeyOthers = null;
        } else {
          _tmpKeyOthers = _cursor.getString(_cursorIndexOfKeyOthers);
        }
        _item.setKeyOthers(_tmpKeyOthers);
        final String _tmpTemplateId_1;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId_1 = null;
        } else {
          _tmpTemplateId_1 = _cursor.getString(_cursorIndexOfTemplateId);
        }
        // template_id reads back equal to the parameter for every row returned.
        _item.setTemplateId(_tmpTemplateId_1);
        final InspectionType _tmpInspectionType;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfInspectionType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfInspectionType);
        }
        _tmpInspectionType = __converters.toInspectionType(_tmp_6);
        _item.setInspectionType(_tmpInspectionType);
        final String _tmpPreviousInspection;
        if (_cursor.isNull(_cursorIndexOfPreviousInspection)) {
          _tmpPreviousInspection = null;
        } else {
          _tmpPreviousInspection = _cursor.getString(_cursorIndexOfPreviousInspection);
        }
        _item.setPreviousInspection(_tmpPreviousInspection);
        final String _tmpDeviceUUID;
        if (_cursor.isNull(_cursorIndexOfDeviceUUID)) {
          _tmpDeviceUUID = null;
        } else {
          _tmpDeviceUUID = _cursor.getString(_cursorIndexOfDeviceUUID);
        }
        _item.setDeviceUuid(_tmpDeviceUUID);
        final String _tmpETagS3;
        if (_cursor.isNull(_cursorIndexOfETagS3)) {
          _tmpETagS3 = null;
        } else {
          _tmpETagS3 = _cursor.getString(_cursorIndexOfETagS3);
        }
        _item.setEtagS3(_tmpETagS3);
        final Boolean _tmpIsMigratedToUseStorage;
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
        }
        if (_tmp_7 == null) {
          _tmpIsMigratedToUseStorage = null;
        } else {
          _tmpIsMigratedToUseStorage = _tmp_7 != 0;
        }
        _item.setMigratedToUseStorage(_tmpIsMigratedToUseStorage);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfValidation);
        }
        _item.setValidationResult(__converters.toValidationResult(_tmp_8));
        _result.add(_item);
      }
      // Returns the detached list after the loop.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts rows whose uuid column equals the given uuid, across every device and cloud status.
  @Override
  public int countByUuid(final String uuid) {
    // No status or device filter, so previews and device copies of the same uuid are all counted;
    // two such rows give 2.
    final String _sql = "SELECT count(*) FROM Inspection WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bindString without a null branch, so the uuid must be non-null.
    _statement.bindString(_argIndex, uuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row.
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

  // Collects the stored file keys of every photo, video, attachment and map image of the inspection.
  @Override
  public List<String> getInspectionNames(final long inspectionId) {
    // Eight branches joined by UNION, which also removes duplicate keys between branches. Photo,
    // DamagePhoto, Video and DamageVideo each walk the iType 0, 1 and 2 tree of Inspectionable
    // rows; the GeneralInfo tables and Attachment use the inspection id directly; Address is
    // reached through the inspection's iType 0 rows. The Address branch also leaves out empty
    // keys.
    final String _sql = "SELECT fileKey FROM Photo WHERE inspectionableId IN (SELECT _id FROM Inspectionable WHERE (iType = 0 AND parentId = ?) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)))) AND fileKey IS NOT null\n"
            + "             UNION \n"
            + "            SELECT fileKey FROM DamagePhoto WHERE damage__id IN (SELECT _id FROM Damage WHERE inspectionable__id IN (SELECT _id FROM Inspectionable WHERE (iType = 0 AND parentId = ?) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?))))) AND fileKey IS NOT null\n"
            + "             UNION\n"
            + "            SELECT fileKey FROM GeneralInfoPhoto WHERE general_info_id IN (SELECT _id FROM GeneralInfo WHERE inspectionId = ?) AND fileKey IS NOT null\n"
            + "             UNION\n"
            + "            SELECT fileKey FROM Video WHERE inspectionableId IN (SELECT _id FROM Inspectionable WHERE (iType = 0 AND parentId = ?) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)))) AND fileKey IS NOT null\n"
            + "             UNION \n"
            + "            SELECT fileKey FROM DamageVideo WHERE damage_id IN (SELECT _id FROM Damage WHERE inspectionable__id IN (SELECT _id FROM Inspectionable WHERE (iType = 0 AND parentId = ?) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?))))) AND fileKey IS NOT null\n"
            + "             UNION  \n"
            + "            SELECT fileKey FROM GeneralInfoVideo WHERE general_info_id IN (SELECT _id FROM GeneralInfo WHERE inspectionId = ?) AND fileKey IS NOT null\n"
            + "             UNION\n"
            + "            SELECT fileKey FROM Attachment WHERE inspectionId = ? AND fileKey IS NOT null\n"
            + "             UNION \n"
            + "            SELECT mapFileKey FROM Address WHERE exists (SELECT * FROM Inspectionable i WHERE i.iType = 0 AND i.parentId = ? AND Address.buildingId = i._id) AND mapFileKey IS NOT null AND length(mapFileKey) > 0";
    // Sixteen slots: three for each of the four tree-walking branches, one for each GeneralInfo
    // branch, one for Attachment and one for Address, 3 × 4 + 1 + 1 + 1 + 1 = 16.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 16);
    int _argIndex = 1;
    // Every one of the sixteen placeholders stands for the same inspection key, so the same value
    // is bound at each position.
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 6;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 7;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 8;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 9;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 10;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 11;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 12;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 13;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 14;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 15;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 16;
    _statement.bindLong(_argIndex, inspectionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from the cursor count, one string per distinct key.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Only column 0 is selected, so each row gives one key string.
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor is closed, as in the other blocking readers.
      _statement.release();
    }
  }

  // Returns the inspection found through the join with a building row, or null when the join finds
  // none.
  @Override
  public Inspection getInspectionByBuilding(final long buildingId) {
    final String _sql = "\n"
            + "        SELECT\n"
            + "            inspection.*\n"
            + "        FROM inspection\n"
            + "        JOIN inspectionable building ON inspection.id = building.parentId AND building.iType = 0\n"
            + "        WHERE building.id = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The building id is bound as a long into the WHERE clause.
    _statement.bindLong(_argIndex, buildingId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
      final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
      final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
      final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
      final int _cursorIndexOfIptuCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
      final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
      final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
      final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
      final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
      final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
      final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
      final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
      final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
      final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
      final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
      final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
      final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
      final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
      final int _cursorIndexOfPreviousInspection = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
      final int _cursorIndexOfDeviceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
      final int _cursorIndexOfEtagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
      final int _cursorIndexOfIsMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final Inspection _result;
      // Only the first joined row is copied.
      if (_cursor.moveToFirst()) {
        _result = new Inspection();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUuid(_cursor.getString(_cursorIndexOfId_1));
        _result.setNotes(_cursor.isNull(_cursorIndexOfNotes) ? null : _cursor.getString(_cursorIndexOfNotes));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        // Date columns are stored as text and go through the shared converter. The converter
        // receives null for a NULL column, so what a missing date becomes is decided by
        // fromTimestamp.
        _result.setStartDate(__converters.fromTimestamp(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _result.setEndDate(__converters.fromTimestamp(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _result.setDisplayDate(__converters.fromTimestamp(_tmp_2));
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUsage)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfUsage);
        }
        _result.setUsage(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCloudStartDate);
        }
        _result.setCloudStartDate(__converters.fromTimestamp(_tmp_5));
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        _result.setCloudStatus(__converters.toCloudStatus(_tmp_6));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfSize);
        }
        _result.setSize(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLastAccess)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfLastAccess);
        }
        _result.setLastAccess(__converters.fromTimestamp(_tmp_8));
        _result.setCondominiumCost(_cursor.isNull(_cursorIndexOfCondominiumCost) ? null : _cursor.getString(_cursorIndexOfCondominiumCost));
        _result.setRentCost(_cursor.isNull(_cursorIndexOfRentCost) ? null : _cursor.getString(_cursorIndexOfRentCost));
        _result.setIptuCost(_cursor.isNull(_cursorIndexOfIptuCost) ? null : _cursor.getString(_cursorIndexOfIptuCost));
        _result.setGasReading1(_cursor.isNull(_cursorIndexOfGasReading1) ? null : _cursor.getString(_cursorIndexOfGasReading1));
        _result.setLightReading1(_cursor.isNull(_cursorIndexOfLightReading1) ? null : _cursor.getString(_cursorIndexOfLightReading1));
        _result.setLightReading2(_cursor.isNull(_cursorIndexOfLightReading2) ? null : _cursor.getString(_cursorIndexOfLightReading2));
        _result.setLightReading3(_cursor.isNull(_cursorIndexOfLightReading3) ? null : _cursor.getString(_cursorIndexOfLightReading3));
        _result.setWaterReading1(_cursor.isNull(_cursorIndexOfWaterReading1) ? null : _cursor.getString(_cursorIndexOfWaterReading1));
        _result.setWaterReading2(_cursor.isNull(_cursorIndexOfWaterReading2) ? null : _cursor.getString(_cursorIndexOfWaterReading2));
        _result.setHotWaterReading1(_cursor.isNull(_cursorIndexOfHotWaterReading1) ? null : _cursor.getString(_cursorIndexOfHotWaterReading1));
        _result.setHotWaterReading2(_cursor.isNull(_cursorIndexOfHotWaterReading2) ? null : _cursor.getString(_cursorIndexOfHotWaterReading2));
        _result.setGuaranteed(_cursor.isNull(_cursorIndexOfGuaranteed) ? null : _cursor.getString(_cursorIndexOfGuaranteed));
        _result.setBail(_cursor.isNull(_cursorIndexOfBail) ? null : _cursor.getString(_cursorIndexOfBail));
        _result.setKeySimple(_cursor.isNull(_cursorIndexOfKeySimple) ? null : _cursor.getString(_cursorIndexOfKeySimple));
        _result.setKeyTetra(_cursor.isNull(_cursorIndexOfKeyTetra) ? null : _cursor.getString(_cursorIndexOfKeyTetra));
        _result.setKeyOthers(_cursor.isNull(_cursorIndexOfKeyOthers) ? null : _cursor.getString(_cursorIndexOfKeyOthers));
        _result.setTemplateId(_cursor.isNull(_cursorIndexOfTemplateId) ? null : _cursor.getString(_cursorIndexOfTemplateId));
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfType);
        }
        _result.setInspectionType(__converters.toInspectionType(_tmp_9));
        _result.setPreviousInspection(_cursor.isNull(_cursorIndexOfPreviousInspection) ? null : _cursor.getString(_cursorIndexOfPreviousInspection));
        _result.setDeviceUuid(_cursor.isNull(_cursorIndexOfDeviceUUID) ? null : _cursor.getString(_cursorIndexOfDeviceUUID));
        _result.setEtagS3(_cursor.isNull(_cursorIndexOfEtagS3) ? null : _cursor.getString(_cursorIndexOfEtagS3));
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
        }
        _result.setMigratedToUseStorage(_tmp_10 == null ? null : _tmp_10 != 0);
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfValidation);
        }
        _result.setValidationResult(__converters.toValidationResult(_tmp_11));
      } else {
        // No joined row gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the inspection reached by walking from an item row up through its room and its
  // building, or null when any link is missing.
  @Override
  public Inspection getInspectionByItem(final long itemId) {
    // Three joins: the item (iType 2) must belong to a room (iType 1), which must belong to a
    // building (iType 0), which must belong to the inspection; if any link is missing, no row is
    // returned.
    final String _sql = "\n"
            + "        SELECT\n"
            + "            inspection.*\n"
            + "        FROM inspection\n"
            + "        JOIN inspectionable building ON inspection.id = building.parentId AND building.iType = 0\n"
            + "        JOIN inspectionable room ON building.id = room.parentId AND room.iType = 1\n"
            + "        JOIN inspectionable item ON room.id = item.parentId AND item.iType = 2\n"
            + "        WHERE item.id = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The item id is bound once and compared with item.id.
    _statement.bindLong(_argIndex, itemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
      final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
      final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
      final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
      final int _cursorIndexOfIptuCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
      final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
      final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
      final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
      final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
      final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
      final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
      final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
      final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
      final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
      final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
      final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
      final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
      final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
      final int _cursorIndexOfPreviousInspection = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
      final int _cursorIndexOfDeviceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
      final int _cursorIndexOfEtagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
      final int _cursorIndexOfIsMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final Inspection _result;
      // The first joined row is copied; several buildings or rooms matching the same chain would
      // produce several rows, and only the first is used.
      if (_cursor.moveToFirst()) {
        _result = new Inspection();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUuid(_cursor.getString(_cursorIndexOfId_1));
        _result.setNotes(_cursor.isNull(_cursorIndexOfNotes) ? null : _cursor.getString(_cursorIndexOfNotes));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        _result.setStartDate(__converters.fromTimestamp(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _result.setEndDate(__converters.fromTimestamp(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _result.setDisplayDate(__converters.fromTimestamp(_tmp_2));
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUsage)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfUsage);
        }
        _result.setUsage(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCloudStartDate);
        }
        _result.setCloudStartDate(__converters.fromTimestamp(_tmp_5));
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        _result.setCloudStatus(__converters.toCloudStatus(_tmp_6));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfSize);
        }
        _result.setSize(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLastAccess)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfLastAccess);
        }
        _result.setLastAccess(__converters.fromTimestamp(_tmp_8));
        _result.setCondominiumCost(_cursor.isNull(_cursorIndexOfCondominiumCost) ? null : _cursor.getString(_cursorIndexOfCondominiumCost));
        _result.setRentCost(_cursor.isNull(_cursorIndexOfRentCost) ? null : _cursor.getString(_cursorIndexOfRentCost));
        _result.setIptuCost(_cursor.isNull(_cursorIndexOfIptuCost) ? null : _cursor.getString(_cursorIndexOfIptuCost));
        _result.setGasReading1(_cursor.isNull(_cursorIndexOfGasReading1) ? null : _cursor.getString(_cursorIndexOfGasReading1));
        _result.setLightReading1(_cursor.isNull(_cursorIndexOfLightReading1) ? null : _cursor.getString(_cursorIndexOfLightReading1));
        _result.setLightReading2(_cursor.isNull(_cursorIndexOfLightReading2) ? null : _cursor.getString(_cursorIndexOfLightReading2));
        _result.setLightReading3(_cursor.isNull(_cursorIndexOfLightReading3) ? null : _cursor.getString(_cursorIndexOfLightReading3));
        _result.setWaterReading1(_cursor.isNull(_cursorIndexOfWaterReading1) ? null : _cursor.getString(_cursorIndexOfWaterReading1));
        _result.setWaterReading2(_cursor.isNull(_cursorIndexOfWaterReading2) ? null : _cursor.getString(_cursorIndexOfWaterReading2));
        _result.setHotWaterReading1(_cursor.isNull(_cursorIndexOfHotWaterReading1) ? null : _cursor.getString(_cursorIndexOfHotWaterReading1));
        _result.setHotWaterReading2(_cursor.isNull(_cursorIndexOfHotWaterReading2) ? null : _cursor.getString(_cursorIndexOfHotWaterReading2));
        _result.setGuaranteed(_cursor.isNull(_cursorIndexOfGuaranteed) ? null : _cursor.getString(_cursorIndexOfGuaranteed));
        _result.setBail(_cursor.isNull(_cursorIndexOfBail) ? null : _cursor.getString(_cursorIndexOfBail));
        _result.setKeySimple(_cursor.isNull(_cursorIndexOfKeySimple) ? null : _cursor.getString(_cursorIndexOfKeySimple));
        _result.setKeyTetra(_cursor.isNull(_cursorIndexOfKeyTetra) ? null : _cursor.getString(_cursorIndexOfKeyTetra));
        _result.setKeyOthers(_cursor.isNull(_cursorIndexOfKeyOthers) ? null : _cursor.getString(_cursorIndexOfKeyOthers));
        _result.setTemplateId(_cursor.isNull(_cursorIndexOfTemplateId) ? null : _cursor.getString(_cursorIndexOfTemplateId));
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfType);
        }
        _result.setInspectionType(__converters.toInspectionType(_tmp_9));
        _result.setPreviousInspection(_cursor.isNull(_cursorIndexOfPreviousInspection) ? null : _cursor.getString(_cursorIndexOfPreviousInspection));
        _result.setDeviceUuid(_cursor.isNull(_cursorIndexOfDeviceUUID) ? null : _cursor.getString(_cursorIndexOfDeviceUUID));
        _result.setEtagS3(_cursor.isNull(_cursorIndexOfEtagS3) ? null : _cursor.getString(_cursorIndexOfEtagS3));
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
        }
        _result.setMigratedToUseStorage(_tmp_10 == null ? null : _tmp_10 != 0);
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfValidation);
        }
        _result.setValidationResult(__converters.toValidationResult(_tmp_11));
      } else {
        // Null when the chain from item to inspection is broken.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the inspection reached from a room through its building, or null.
  @Override
  public Inspection getInspectionByRoom(final long roomId) {
    // Two joins: the room (iType 1) must belong to a building (iType 0), which must belong to the
    // inspection.
    final String _sql = "\n"
            + "        SELECT\n"
            + "            inspection.*\n"
            + "        FROM inspection\n"
            + "        JOIN inspectionable building ON inspection.id = building.parentId AND building.iType = 0\n"
            + "        JOIN inspectionable room ON building.id = room.parentId AND room.iType = 1\n"
            + "        WHERE room.id = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The room id is bound as a long.
    _statement.bindLong(_argIndex, roomId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
      final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
      final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
      final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
      final int _cursorIndexOfIptuCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
      final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
      final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
      final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
      final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
      final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
      final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
      final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
      final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
      final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
      final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
      final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
      final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
      final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
      final int _cursorIndexOfPreviousInspection = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
      final int _cursorIndexOfDeviceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
      final int _cursorIndexOfEtagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
      final int _cursorIndexOfIsMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final Inspection _result;
      // Only the first joined row is copied.
      if (_cursor.moveToFirst()) {
        _result = new Inspection();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUuid(_cursor.getString(_cursorIndexOfId_1));
        _result.setNotes(_cursor.isNull(_cursorIndexOfNotes) ? null : _cursor.getString(_cursorIndexOfNotes));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        _result.setStartDate(__converters.fromTimestamp(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _result.setEndDate(__converters.fromTimestamp(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _result.setDisplayDate(__converters.fromTimestamp(_tmp_2));
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmp_3);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUsage)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfUsage);
        }
        _result.setUsage(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCloudStartDate);
        }
        _result.setCloudStartDate(__converters.fromTimestamp(_tmp_5));
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        _result.setCloudStatus(__converters.toCloudStatus(_tmp_6));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfSize);
        }
        _result.setSize(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLastAccess)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfLastAccess);
        }
        _result.setLastAccess(__converters.fromTimestamp(_tmp_8));
        _result.setCondominiumCost(_cursor.isNull(_cursorIndexOfCondominiumCost) ? null : _cursor.getString(_cursorIndexOfCondominiumCost));
        _result.setRentCost(_cursor.isNull(_cursorIndexOfRentCost) ? null : _cursor.getString(_cursorIndexOfRentCost));
        _result.setIptuCost(_cursor.isNull(_cursorIndexOfIptuCost) ? null : _cursor.getString(_cursorIndexOfIptuCost));
        _result.setGasReading1(_cursor.isNull(_cursorIndexOfGasReading1) ? null : _cursor.getString(_cursorIndexOfGasReading1));
        _result.setLightReading1(_cursor.isNull(_cursorIndexOfLightReading1) ? null : _cursor.getString(_cursorIndexOfLightReading1));
        _result.setLightReading2(_cursor.isNull(_cursorIndexOfLightReading2) ? null : _cursor.getString(_cursorIndexOfLightReading2));
        _result.setLightReading3(_cursor.isNull(_cursorIndexOfLightReading3) ? null : _cursor.getString(_cursorIndexOfLightReading3));
        _result.setWaterReading1(_cursor.isNull(_cursorIndexOfWaterReading1) ? null : _cursor.getString(_cursorIndexOfWaterReading1));
        _result.setWaterReading2(_cursor.isNull(_cursorIndexOfWaterReading2) ? null : _cursor.getString(_cursorIndexOfWaterReading2));
        _result.setHotWaterReading1(_cursor.isNull(_cursorIndexOfHotWaterReading1) ? null : _cursor.getString(_cursorIndexOfHotWaterReading1));
        _result.setHotWaterReading2(_cursor.isNull(_cursorIndexOfHotWaterReading2) ? null : _cursor.getString(_cursorIndexOfHotWaterReading2));
        _result.setGuaranteed(_cursor.isNull(_cursorIndexOfGuaranteed) ? null : _cursor.getString(_cursorIndexOfGuaranteed));
        _result.setBail(_cursor.isNull(_cursorIndexOfBail) ? null : _cursor.getString(_cursorIndexOfBail));
        _result.setKeySimple(_cursor.isNull(_cursorIndexOfKeySimple) ? null : _cursor.getString(_cursorIndexOfKeySimple));
        _result.setKeyTetra(_cursor.isNull(_cursorIndexOfKeyTetra) ? null : _cursor.getString(_cursorIndexOfKeyTetra));
        _result.setKeyOthers(_cursor.isNull(_cursorIndexOfKeyOthers) ? null : _cursor.getString(_cursorIndexOfKeyOthers));
        _result.setTemplateId(_cursor.isNull(_cursorIndexOfTemplateId) ? null : _cursor.getString(_cursorIndexOfTemplateId));
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfType);
        }
        _result.setInspectionType(__converters.toInspectionType(_tmp_9));
        _result.setPreviousInspection(_cursor.isNull(_cursorIndexOfPreviousInspection) ? null : _cursor.getString(_cursorIndexOfPreviousInspection));
        _result.setDeviceUuid(_cursor.isNull(_cursorIndexOfDeviceUUID) ? null : _cursor.getString(_cursorIndexOfDeviceUUID));
        _result.setEtagS3(_cursor.isNull(_cursorIndexOfEtagS3) ? null : _cursor.getString(_cursorIndexOfEtagS3));
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
        }
        _result.setMigratedToUseStorage(_tmp_10 == null ? null : _tmp_10 != 0);
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfValidation);
        }
        _result.setValidationResult(__converters.toValidationResult(_tmp_11));
      } else {
        // Null when the room has no matching building or inspection.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Watches the id of the building (iType 0) whose parent is the given inspection.
  @Override
  public LiveData<String> getInspectionNameLiveData(final long inspectionId) {
    // Selects the building's id under the alias name, the same value the list readers show as the
    // inspection name.
    final String _sql = "SELECT b.id AS name FROM inspectionable b WHERE b.parentId = ? AND b.iType = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The inspection key is bound once and kept for every re-run.
    _statement.bindLong(_argIndex, inspectionId);
    // Watches only inspectionable, so a change that touches only the inspection table does not
    // re-run this query.
    return __db.getInvalidationTracker().createLiveData(new String[] {"inspectionable"}, false, new Callable<String>() {
      @Override
      public String call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // Only the first iType 0 child is used; with several, which one comes first is up to
          // SQLite.
          if (_cursor.moveToFirst()) {
            // A building with a NULL id and a missing building both emit null.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the bound query when the callable is collected.
        _statement.release();
      }
    });
  }

  // Finds the inspection for a uuid that has no device assigned, or null when every row for that
  // uuid has a device or none exists.
  @Override
  public Inspection getInspectionByUuid(final String uuid) {
    // deviceUUID is null keeps only rows without a device, so preview copies stored under a device
    // are skipped.
    final String _sql = "SELECT * FROM inspection WHERE id = ? AND deviceUUID is null ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bindString without a null branch, so the uuid must be non-null.
    _statement.bindString(_argIndex, uuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
      final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
      final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
      final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
      final int _cursorIndexOfIptuCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
      final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
      final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
      final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
      final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
      final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
      final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
      final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
      final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
      final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
      final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
      final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
      final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
      final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
      final int _cursorIndexOfPreviousInspection = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
      final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
      final int _cursorIndexOfEtagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
      final int _cursorIndexOfMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final Inspection _result;
      // Only the first matching row is copied.
      if (_cursor.moveToFirst()) {
        _result = new Inspection();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _result.setUuid(_tmpUuid);
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        _result.setNotes(_tmpNotes);
        final Date _tmpStartDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        _tmpStartDate = __converters.fromTimestamp(_tmp);
        _result.setStartDate(_tmpStartDate);
        final Date _tmpEndDate;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _tmpEndDate = __converters.fromTimestamp(_tmp_1);
        _result.setEndDate(_tmpEndDate);
        final Date _tmpDisplayDate;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _tmpDisplayDate = __converters.fromTimestamp(_tmp_2);
        _result.setDisplayDate(_tmpDisplayDate);
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final String _tmpUsage;
        if (_cursor.isNull(_cursorIndexOfUsage)) {
          _tmpUsage = null;
        } else {
          _tmpUsage = _cursor.getString(_cursorIndexOfUsage);
        }
        _result.setUsage(_tmpUsage);
        final Date _tmpCloudStartDate;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfCloudStartDate);
        }
        _tmpCloudStartDate = __converters.fromTimestamp(_tmp_3);
        _result.setCloudStartDate(_tmpCloudStartDate);
        final Inspection.CloudStatus _tmpCloudStatus;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        _tmpCloudStatus = __converters.toCloudStatus(_tmp_4);
        _result.setCloudStatus(_tmpCloudStatus);
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        _result.setSize(_tmpSize);
        final Date _tmpLastAccess;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastAccess)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfLastAccess);
        }
        _tmpLastAccess = __converters.fromTimestamp(_tmp_5);
        _result.setLastAccess(_tmpLastAccess);
        final String _tmpCondominiumCost;
        if (_cursor.isNull(_cursorIndexOfCondominiumCost)) {
          _tmpCondominiumCost = null;
        } else {
          _tmpCondominiumCost = _cursor.getString(_cursorIndexOfCondominiumCost);
        }
        _result.setCondominiumCost(_tmpCondominiumCost);
        final String _tmpRentCost;
        if (_cursor.isNull(_cursorIndexOfRentCost)) {
          _tmpRentCost = null;
        } else {
          _tmpRentCost = _cursor.getString(_cursorIndexOfRentCost);
        }
        _result.setRentCost(_tmpRentCost);
        final String _tmpIptuCost;
        if (_cursor.isNull(_cursorIndexOfIptuCost)) {
          _tmpIptuCost = null;
        } else {
          _tmpIptuCost = _cursor.getString(_cursorIndexOfIptuCost);
        }
        _result.setIptuCost(_tmpIptuCost);
        final String _tmpGasReading1;
        if (_cursor.isNull(_cursorIndexOfGasReading1)) {
          _tmpGasReading1 = null;
        } else {
          _tmpGasReading1 = _cursor.getString(_cursorIndexOfGasReading1);
        }
        _result.setGasReading1(_tmpGasReading1);
        final String _tmpLightReading1;
        if (_cursor.isNull(_cursorIndexOfLightReading1)) {
          _tmpLightReading1 = null;
        } else {
          _tmpLightReading1 = _cursor.getString(_cursorIndexOfLightReading1);
        }
        _result.setLightReading1(_tmpLightReading1);
        final String _tmpLightReading2;
        if (_cursor.isNull(_cursorIndexOfLightReading2)) {
          _tmpLightReading2 = null;
        } else {
          _tmpLightReading2 = _cursor.getString(_cursorIndexOfLightReading2);
        }
        _result.setLightReading2(_tmpLightReading2);
        final String _tmpLightReading3;
        if (_cursor.isNull(_cursorIndexOfLightReading3)) {
          _tmpLightReading3 = null;
        } else {
          _tmpLightReading3 = _cursor.getString(_cursorIndexOfLightReading3);
        }
        _result.setLightReading3(_tmpLightReading3);
        final String _tmpWaterReading1;
        if (_cursor.isNull(_cursorIndexOfWaterReading1)) {
          _tmpWaterReading1 = null;
        } else {
          _tmpWaterReading1 = _cursor.getString(_cursorIndexOfWaterReading1);
        }
        _result.setWaterReading1(_tmpWaterReading1);
        final String _tmpWaterReading2;
        if (_cursor.isNull(_cursorIndexOfWaterReading2)) {
          _tmpWaterReading2 = null;
        } else {
          _tmpWaterReading2 = _cursor.getString(_cursorIndexOfWaterReading2);
        }
        _result.setWaterReading2(_tmpWaterReading2);
        final String _tmpHotWaterReading1;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading1)) {
          _tmpHotWaterReading1 = null;
        } else {
          _tmpHotWaterReading1 = _cursor.getString(_cursorIndexOfHotWaterReading1);
        }
        _result.setHotWaterReading1(_tmpHotWaterReading1);
        final String _tmpHotWaterReading2;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading2)) {
          _tmpHotWaterReading2 = null;
        } else {
          _tmpHotWaterReading2 = _cursor.getString(_cursorIndexOfHotWaterReading2);
        }
        _result.setHotWaterReading2(_tmpHotWaterReading2);
        final String _tmpGuaranteed;
        if (_cursor.isNull(_cursorIndexOfGuaranteed)) {
          _tmpGuaranteed = null;
        } else {
          _tmpGuaranteed = _cursor.getString(_cursorIndexOfGuaranteed);
        }
        _result.setGuaranteed(_tmpGuaranteed);
        final String _tmpBail;
        if (_cursor.isNull(_cursorIndexOfBail)) {
          _tmpBail = null;
        } else {
          _tmpBail = _cursor.getString(_cursorIndexOfBail);
        }
        _result.setBail(_tmpBail);
        final String _tmpKeySimple;
        if (_cursor.isNull(_cursorIndexOfKeySimple)) {
          _tmpKeySimple = null;
        } else {
          _tmpKeySimple = _cursor.getString(_cursorIndexOfKeySimple);
        }
        _result.setKeySimple(_tmpKeySimple);
        final String _tmpKeyTetra;
        if (_cursor.isNull(_cursorIndexOfKeyTetra)) {
          _tmpKeyTetra = null;
        } else {
          _tmpKeyTetra = _cursor.getString(_cursorIndexOfKeyTetra);
        }
        _result.setKeyTetra(_tmpKeyTetra);
        final String _tmpKeyOthers;
        if (_cursor.isNull(_cursorIndexOfKeyOthers)) {
          _tmpKeyOthers = null;
        } else {
          _tmpKeyOthers = _cursor.getString(_cursorIndexOfKeyOthers);
        }
        _result.setKeyOthers(_tmpKeyOthers);
        final String _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        }
        _result.setTemplateId(_tmpTemplateId);
        final InspectionType _tmpInspectionType;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfInspectionType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfInspectionType);
        }
        _tmpInspectionType = __converters.toInspectionType(_tmp_6);
        _result.setInspectionType(_tmpInspectionType);
        final String _tmpPreviousInspection;
        if (_cursor.isNull(_cursorIndexOfPreviousInspection)) {
          _tmpPreviousInspection = null;
        } else {
          _tmpPreviousInspection = _cursor.getString(_cursorIndexOfPreviousInspection);
        }
        _result.setPreviousInspection(_tmpPreviousInspection);
        final String _tmpDeviceUuid;
        if (_cursor.isNull(_cursorIndexOfDeviceUuid)) {
          _tmpDeviceUuid = null;
        } else {
          _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        }
        _result.setDeviceUuid(_tmpDeviceUuid);
        final String _tmpEtagS3;
        if (_cursor.isNull(_cursorIndexOfEtagS3)) {
          _tmpEtagS3 = null;
        } else {
          _tmpEtagS3 = _cursor.getString(_cursorIndexOfEtagS3);
        }
        _result.setEtagS3(_tmpEtagS3);
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfMigratedToUseStorage)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfMigratedToUseStorage);
        }
        // Stored as an integer flag; null stays null
        final Boolean _tmpMigratedToUseStorage;
        if (_tmp_7 == null) {
          _tmpMigratedToUseStorage = null;
        } else {
          _tmpMigratedToUseStorage = _tmp_7 != 0;
        }
        _result.setMigratedToUseStorage(_tmpMigratedToUseStorage);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfValidation);
        }
        _result.setValidationResult(__converters.toValidationResult(_tmp_8));
      } else {
        // Null when no device-free row has this uuid.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns finished, migrated, device-free, non-template inspections that are local or uploading,
  // newest start first, as full Inspection rows.
  @Override
  public List<Inspection> getInspectionsList() {
    // Stricter than getInspectionItems: DELETED_FROM_CLOUD is left out and deviceUUID must be
    // NULL. The same fixed uuid is always excluded, and isMigratedToUseStorage must be exactly 1.
    final String _sql = "SELECT * FROM inspection WHERE status = 1 AND upper(inspection_type) != 'MODELO' AND cloudStatus IN ('NOT_UPLOADED', 'UPLOADING') AND isMigratedToUseStorage = 1 AND id != '3E0E48E6-7ECC-4BDB-9DDA-4E06D2D665B5' AND deviceUUID IS null ORDER BY startDate DESC";
    // No parameters, so the pooled query has 0 slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
      final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
      final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
      final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
      final int _cursorIndexOfIptuCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
      final int _cursorIndexOfGasReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
      final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
      final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
      final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
      final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
      final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
      final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
      final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
      final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
      final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
      final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
      final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
      final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
      final int _cursorIndexOfPreviousInspection = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
      final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
      final int _cursorIndexOfEtagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
      final int _cursorIndexOfMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      // Sized from the cursor count.
      final List<Inspection> _result = new ArrayList<Inspection>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Inspection _item;
        _item = new Inspection();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _item.setUuid(_tmpUuid);
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        _item.setNotes(_tmpNotes);
        final Date _tmpStartDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        _tmpStartDate = __converters.fromTimestamp(_tmp);
        _item.setStartDate(_tmpStartDate);
        final Date _tmpEndDate;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _tmpEndDate = __converters.fromTimestamp(_tmp_1);
        _item.setEndDate(_tmpEndDate);
        final Date _tmpDisplayDate;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _tmpDisplayDate = __converters.fromTimestamp(_tmp_2);
        _item.setDisplayDate(_tmpDisplayDate);
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final String _tmpUsage;
        if (_cursor.isNull(_cursorIndexOfUsage)) {
          _tmpUsage = null;
        } else {
          _tmpUsage = _cursor.getString(_cursorIndexOfUsage);
        }
        _item.setUsage(_tmpUsage);
        final Date _tmpCloudStartDate;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfCloudStartDate);
        }
        _tmpCloudStartDate = __converters.fromTimestamp(_tmp_3);
        _item.setCloudStartDate(_tmpCloudStartDate);
        final Inspection.CloudStatus _tmpCloudStatus;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        _tmpCloudStatus = __converters.toCloudStatus(_tmp_4);
        _item.setCloudStatus(_tmpCloudStatus);
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        _item.setSize(_tmpSize);
        final Date _tmpLastAccess;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastAccess)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfLastAccess);
        }
        _tmpLastAccess = __converters.fromTimestamp(_tmp_5);
        _item.setLastAccess(_tmpLastAccess);
        final String _tmpCondominiumCost;
        if (_cursor.isNull(_cursorIndexOfCondominiumCost)) {
          _tmpCondominiumCost = null;
        } else {
          _tmpCondominiumCost = _cursor.getString(_cursorIndexOfCondominiumCost);
        }
        _item.setCondominiumCost(_tmpCondominiumCost);
        final String _tmpRentCost;
        if (_cursor.isNull(_cursorIndexOfRentCost)) {
          _tmpRentCost = null;
        } else {
          _tmpRentCost = _cursor.getString(_cursorIndexOfRentCost);
        }
        _item.setRentCost(_tmpRentCost);
        final String _tmpIptuCost;
        if (_cursor.isNull(_cursorIndexOfIptuCost)) {
          _tmpIptuCost = null;
        } else {
          _tmpIptuCost = _cursor.getString(_cursorIndexOfIptuCost);
        }
        _item.setIptuCost(_tmpIptuCost);
        final String _tmpGasReading1;
        if (_cursor.isNull(_cursorIndexOfGasReading1)) {
          _tmpGasReading1 = null;
        } else {
          _tmpGasReading1 = _cursor.getString(_cursorIndexOfGasReading1);
        }
        _item.setGasReading1(_tmpGasReading1);
        final String _tmpLightReading1;
        if (_cursor.isNull(_cursorIndexOfLightReading1)) {
          _tmpLightReading1 = null;
        } else {
          _tmpLightReading1 = _cursor.getString(_cursorIndexOfLightReading1);
        }
        _item.setLightReading1(_tmpLightReading1);
        final String _tmpLightReading2;
        if (_cursor.isNull(_cursorIndexOfLightReading2)) {
          _tmpLightReading2 = null;
        } else {
          _tmpLightReading2 = _cursor.getString(_cursorIndexOfLightReading2);
        }
        _item.setLightReading2(_tmpLightReading2);
        final String _tmpLightReading3;
        if (_cursor.isNull(_cursorIndexOfLightReading3)) {
          _tmpLightReading3 = null;
        } else {
          _tmpLightReading3 = _cursor.getString(_cursorIndexOfLightReading3);
        }
        _item.setLightReading3(_tmpLightReading3);
        final String _tmpWaterReading1;
        if (_cursor.isNull(_cursorIndexOfWaterReading1)) {
          _tmpWaterReading1 = null;
        } else {
          _tmpWaterReading1 = _cursor.getString(_cursorIndexOfWaterReading1);
        }
        _item.setWaterReading1(_tmpWaterReading1);
        final String _tmpWaterReading2;
        if (_cursor.isNull(_cursorIndexOfWaterReading2)) {
          _tmpWaterReading2 = null;
        } else {
          _tmpWaterReading2 = _cursor.getString(_cursorIndexOfWaterReading2);
        }
        _item.setWaterReading2(_tmpWaterReading2);
        final String _tmpHotWaterReading1;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading1)) {
          _tmpHotWaterReading1 = null;
        } else {
          _tmpHotWaterReading1 = _cursor.getString(_cursorIndexOfHotWaterReading1);
        }
        _item.setHotWaterReading1(_tmpHotWaterReading1);
        final String _tmpHotWaterReading2;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading2)) {
          _tmpHotWaterReading2 = null;
        } else {
          _tmpHotWaterReading2 = _cursor.getString(_cursorIndexOfHotWaterReading2);
        }
        _item.setHotWaterReading2(_tmpHotWaterReading2);
        final String _tmpGuaranteed;
        if (_cursor.isNull(_cursorIndexOfGuaranteed)) {
          _tmpGuaranteed = null;
        } else {
          _tmpGuaranteed = _cursor.getString(_cursorIndexOfGuaranteed);
        }
        _item.setGuaranteed(_tmpGuaranteed);
        final String _tmpBail;
        if (_cursor.isNull(_cursorIndexOfBail)) {
          _tmpBail = null;
        } else {
          _tmpBail = _cursor.getString(_cursorIndexOfBail);
        }
        _item.setBail(_tmpBail);
        final String _tmpKeySimple;
        if (_cursor.isNull(_cursorIndexOfKeySimple)) {
          _tmpKeySimple = null;
        } else {
          _tmpKeySimple = _cursor.getString(_cursorIndexOfKeySimple);
        }
        _item.setKeySimple(_tmpKeySimple);
        final String _tmpKeyTetra;
        if (_cursor.isNull(_cursorIndexOfKeyTetra)) {
          _tmpKeyTetra = null;
        } else {
          _tmpKeyTetra = _cursor.getString(_cursorIndexOfKeyTetra);
        }
        _item.setKeyTetra(_tmpKeyTetra);
        final String _tmpKeyOthers;
        if (_cursor.isNull(_cursorIndexOfKeyOthers)) {
          _tmpKeyOthers = null;
        } else {
          _tmpKeyOthers = _cursor.getString(_cursorIndexOfKeyOthers);
        }
        _item.setKeyOthers(_tmpKeyOthers);
        final String _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        }
        _item.setTemplateId(_tmpTemplateId);
        final InspectionType _tmpInspectionType;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfInspectionType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfInspectionType);
        }
        _tmpInspectionType = __converters.toInspectionType(_tmp_6);
        _item.setInspectionType(_tmpInspectionType);
        final String _tmpPreviousInspection;
        if (_cursor.isNull(_cursorIndexOfPreviousInspection)) {
          _tmpPreviousInspection = null;
        } else {
          _tmpPreviousInspection = _cursor.getString(_cursorIndexOfPreviousInspection);
        }
        _item.setPreviousInspection(_tmpPreviousInspection);
        final String _tmpDeviceUuid;
        if (_cursor.isNull(_cursorIndexOfDeviceUuid)) {
          _tmpDeviceUuid = null;
        } else {
          _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        }
        _item.setDeviceUuid(_tmpDeviceUuid);
        final String _tmpEtagS3;
        if (_cursor.isNull(_cursorIndexOfEtagS3)) {
          _tmpEtagS3 = null;
        } else {
          _tmpEtagS3 = _cursor.getString(_cursorIndexOfEtagS3);
        }
        _item.setEtagS3(_tmpEtagS3);
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfMigratedToUseStorage)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfMigratedToUseStorage);
        }
        // Stored as an integer flag; null stays null
        final Boolean _tmpMigratedToUseStorage;
        if (_tmp_7 == null) {
          _tmpMigratedToUseStorage = null;
        } else {
          _tmpMigratedToUseStorage = _tmp_7 != 0;
        }
        _item.setMigratedToUseStorage(_tmpMigratedToUseStorage);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfValidation);
        }
        _item.setValidationResult(__converters.toValidationResult(_tmp_8));
        // Each copied row is added in query order, so the list stays newest first.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Watches the full inspection list: every inspection and building pair except downloading,
  // failed and preview rows, with 'MODELO' types last, then status ascending, then newest start.
  @Override
  public LiveData<List<LocalInspectionListItem>> getInspectionItemsLiveData() {
    // No status, migration or fixed-uuid filter here, unlike getInspectionItems, so this list can
    // include unfinished and unmigrated inspections.
    final String _sql = "SELECT i._id, i.id AS uuid, i.deviceUUID, b.id AS name, i.displayDate, i.inspection_type AS type, i.cloudStatus, i.status, i.size, b.area FROM inspection i LEFT JOIN inspectionable b ON i._id = b.parentId AND b.iType = 0 WHERE i.cloudStatus not IN ('DOWNLOADING', 'DOWNLOAD_ERROR', 'PREVIEW') ORDER BY CASE WHEN upper(i.inspection_type) = 'MODELO' THEN 1 ELSE 0 END ASC, i.status ASC, i.startDate DESC";
    // No parameters; the query is acquired once and kept for the life of the LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches both tables because the result mixes inspection columns with building name and area.
    return __db.getInvalidationTracker().createLiveData(new String[]{"inspection","inspectionable"}, false, new Callable<List<LocalInspectionListItem>>() {
      @Override
      public List<LocalInspectionListItem> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<LocalInspectionListItem> _result = new ArrayList<LocalInspectionListItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalInspectionListItem _item;
            final long _tmpLocalId;
            // Fixed positions 0 to 9 follow the SELECT list, the same layout as the other list
            // readers.
            _tmpLocalId = _cursor.getLong(0);
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(1);
            final String _tmpDeviceUuid;
            if (_cursor.isNull(2)) {
              _tmpDeviceUuid = null;
            } else {
              _tmpDeviceUuid = _cursor.getString(2);
            }
            final String _tmpName;
            if (_cursor.isNull(3)) {
              _tmpName = null;
            } else {
              // A NULL name means the LEFT JOIN found no building for that inspection.
              _tmpName = _cursor.getString(3);
            }
            final Date _tmpDisplayDate;
            final String _tmp;
            if (_cursor.isNull(4)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(4);
            }
            _tmpDisplayDate = __converters.fromTimestamp(_tmp);
            final InspectionType _tmpType;
            final String _tmp_1;
            if (_cursor.isNull(5)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(5);
            }
            _tmpType = __converters.toInspectionType(_tmp_1);
            final Inspection.CloudStatus _tmpCloudStatus;
            final String _tmp_2;
            if (_cursor.isNull(6)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(6);
            }
            _tmpCloudStatus = __converters.toCloudStatus(_tmp_2);
            final Integer _tmpStatus;
            if (_cursor.isNull(7)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(7);
            }
            final Long _tmpSize;
            if (_cursor.isNull(8)) {
              _tmpSize = null;
            } else {
              _tmpSize = _cursor.getLong(8);
            }
            final String _tmpArea;
            if (_cursor.isNull(9)) {
              _tmpArea = null;
            } else {
              _tmpArea = _cursor.getString(9);
            }
            // Argument order matches the SELECT list.
            _item = new LocalInspectionListItem(_tmpLocalId,_tmpUuid,_tmpDeviceUuid,_tmpName,_tmpDisplayDate,_tmpType,_tmpCloudStatus,_tmpStatus,_tmpSize,_tmpArea);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the query when the callable is collected.
        _statement.release();
      }
    });
  }

  // Lists inspection and building pairs for the given uuids, skipping 'MODELO' types, with
  // previews last and newest local key first among the rest.
  @Override
  public List<LocalInspectionListItem> getInspectionItemsByUuids(final List<String> uuids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // No cloud status filter, so previews are included and only sorted after other rows.
    _stringBuilder.append("SELECT i._id, i.id AS uuid, i.deviceUUID, b.id AS name, i.displayDate, i.inspection_type AS type, i.cloudStatus, i.status, i.size, b.area FROM inspection i LEFT JOIN inspectionable b ON i._id = b.parentId AND b.iType = 0 WHERE upper(i.inspection_type) != 'MODELO' AND i.id IN (");
    // An empty list produces an empty IN list, which matches nothing, so the result is empty.
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // CASE gives previews 1 and all others 0, so sorting ascending puts previews last; within each
    // group the highest _id, the most recently inserted, comes first.
    _stringBuilder.append(") ORDER BY CASE WHEN i.cloudStatus = 'PREVIEW' THEN 1 ELSE 0 END ASC, i._id DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Uuids are bound in list order at positions 1 onward.
    for (String _item : uuids) {
      // bindString without a null branch, so no uuid in the list may be null.
      _statement.bindString(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from the cursor count, which can exceed the number of uuids when an inspection has
      // several buildings or copies.
      final List<LocalInspectionListItem> _result = new ArrayList<LocalInspectionListItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocalInspectionListItem _item_1;
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(0);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(1);
        final String _tmpDeviceUuid;
        if (_cursor.isNull(2)) {
          _tmpDeviceUuid = null;
        } else {
          _tmpDeviceUuid = _cursor.getString(2);
        }
        final String _tmpName;
        if (_cursor.isNull(3)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(3);
        }
        final Date _tmpDisplayDate;
        final String _tmp;
        if (_cursor.isNull(4)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(4);
        }
        _tmpDisplayDate = __converters.fromTimestamp(_tmp);
        final InspectionType _tmpType;
        final String _tmp_1;
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(5);
        }
        _tmpType = __converters.toInspectionType(_tmp_1);
        final Inspection.CloudStatus _tmpCloudStatus;
        final String _tmp_2;
        if (_cursor.isNull(6)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(6);
        }
        _tmpCloudStatus = __converters.toCloudStatus(_tmp_2);
        final Integer _tmpStatus;
        if (_cursor.isNull(7)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(7);
        }
        final Long _tmpSize;
        if (_cursor.isNull(8)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(8);
        }
        final String _tmpArea;
        if (_cursor.isNull(9)) {
          _tmpArea = null;
        } else {
          _tmpArea = _cursor.getString(9);
        }
        // Built in the same argument order as the other list readers.
        _item_1 = new LocalInspectionListItem(_tmpLocalId,_tmpUuid,_tmpDeviceUuid,_tmpName,_tmpDisplayDate,_tmpType,_tmpCloudStatus,_tmpStatus,_tmpSize,_tmpArea);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData form of getInspectionItemsByUuids: same SQL and ordering, re-run whenever inspection
  // or inspectionable changes.
  @Override
  public LiveData<List<LocalInspectionListItem>> getInspectionItemsLiveDataByUuids(
      final List<String> uuids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT i._id, i.id AS uuid, i.deviceUUID, b.id AS name, i.displayDate, i.inspection_type AS type, i.cloudStatus, i.status, i.size, b.area FROM inspection i LEFT JOIN inspectionable b ON i._id = b.parentId AND b.iType = 0 WHERE upper(i.inspection_type) != 'MODELO' AND i.id IN (");
    // The placeholder count is fixed from the list size at this moment; later changes to the
    // caller's list do not change the query.
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY CASE WHEN i.cloudStatus = 'PREVIEW' THEN 1 ELSE 0 END ASC, i._id DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Values are bound now and reused on every re-run, so the LiveData always filters on these
    // uuids.
    for (String _item : uuids) {
      _statement.bindString(_argIndex, _item);
      _argIndex ++;
    }
    // Watches both tables used by the join.
    return __db.getInvalidationTracker().createLiveData(new String[]{"inspection","inspectionable"}, false, new Callable<List<LocalInspectionListItem>>() {
      @Override
      public List<LocalInspectionListItem> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A fresh list is built on each run.
          final List<LocalInspectionListItem> _result = new ArrayList<LocalInspectionListItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalInspectionListItem _item_1;
            final long _tmpLocalId;
            _tmpLocalId = _cursor.getLong(0);
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(1);
            final String _tmpDeviceUuid;
            if (_cursor.isNull(2)) {
              _tmpDeviceUuid = null;
            } else {
              _tmpDeviceUuid = _cursor.getString(2);
            }
            final String _tmpName;
            if (_cursor.isNull(3)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(3);
            }
            final Date _tmpDisplayDate;
            final String _tmp;
            if (_cursor.isNull(4)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(4);
            }
            _tmpDisplayDate = __converters.fromTimestamp(_tmp);
            final InspectionType _tmpType;
            final String _tmp_1;
            if (_cursor.isNull(5)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(5);
            }
            _tmpType = __converters.toInspectionType(_tmp_1);
            final Inspection.CloudStatus _tmpCloudStatus;
            final String _tmp_2;
            if (_cursor.isNull(6)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(6);
            }
            _tmpCloudStatus = __converters.toCloudStatus(_tmp_2);
            final Integer _tmpStatus;
            if (_cursor.isNull(7)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(7);
            }
            final Long _tmpSize;
            if (_cursor.isNull(8)) {
              _tmpSize = null;
            } else {
              _tmpSize = _cursor.getLong(8);
            }
            final String _tmpArea;
            if (_cursor.isNull(9)) {
              _tmpArea = null;
            } else {
              _tmpArea = _cursor.getString(9);
            }
            // Built in the same argument order as the other list readers.
            _item_1 = new LocalInspectionListItem(_tmpLocalId,_tmpUuid,_tmpDeviceUuid,_tmpName,_tmpDisplayDate,_tmpType,_tmpCloudStatus,_tmpStatus,_tmpSize,_tmpArea);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the bound query when the callable is collected.
        _statement.release();
      }
    });
  }

    // Uuids of all inspections that are not templates and are neither downloading, failed to download nor previews.
    @Override
    public List<String> getInspectionUuids() {
        // Shares its WHERE conditions with countByUuids, minus the join and the uuid list, so one
        // uuid appears once per matching row, for example twice when two device copies qualify.
        String sql = "SELECT i.id AS uuid FROM inspection i WHERE upper(i.inspection_type) != 'MODELO' AND i.cloudStatus not IN ('DOWNLOADING', 'DOWNLOAD_ERROR', 'PREVIEW')";
        // No parameters, so the pooled query has 0 slots.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        // Blocking read, guarded against running inside a suspending transaction from another
        // thread.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Position 0 is the aliased uuid, read without a null check.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released after the cursor closes, even when reading throws.
            _statement.release();
        }
    }

    // Returns the preview inspection with the given id and device, or null when there is none.
    @Override
    public Inspection getInspectionByUuidAndDeviceOnly(String inspectionId, String secondDeviceUuid) {
        // All three conditions must hold; a row with the same uuid and device but any other cloud
        // status is not returned.
        final String _sql = "SELECT * FROM Inspection WHERE id = ? AND deviceUUID = ? AND cloudStatus = 'PREVIEW'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // The uuid and device are bound at fixed positions 1 and 2, neither with a null branch.
        _statement.bindString(1, inspectionId);
        _statement.bindString(2, secondDeviceUuid);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfDisplayDate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayDate");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "usage");
            final int _cursorIndexOfCloudStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStartDate");
            final int _cursorIndexOfCloudStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudStatus");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
            final int _cursorIndexOfCondominiumCost = CursorUtil.getColumnIndexOrThrow(_cursor, "condominiumCost");
            final int _cursorIndexOfRentCost = CursorUtil.getColumnIndexOrThrow(_cursor, "rentCost");
            final int _cursorIndexOfIptuCost = CursorUtil.getColumnIndexOrThrow(_cursor, "iptuCost");
            final int _cursorIndexOfGasReading = CursorUtil.getColumnIndexOrThrow(_cursor, "gasReading1");
            final int _cursorIndexOfLightReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading1");
            final int _cursorIndexOfLightReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading2");
            final int _cursorIndexOfLightReading3 = CursorUtil.getColumnIndexOrThrow(_cursor, "lightReading3");
            final int _cursorIndexOfWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading1");
            final int _cursorIndexOfWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "waterReading2");
            final int _cursorIndexOfHotWaterReading1 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading1");
            final int _cursorIndexOfHotWaterReading2 = CursorUtil.getColumnIndexOrThrow(_cursor, "hotWaterReading2");
            final int _cursorIndexOfGuaranteed = CursorUtil.getColumnIndexOrThrow(_cursor, "guaranteed");
            final int _cursorIndexOfBail = CursorUtil.getColumnIndexOrThrow(_cursor, "bail");
            final int _cursorIndexOfKeySimple = CursorUtil.getColumnIndexOrThrow(_cursor, "key_simple");
            final int _cursorIndexOfKeyTetra = CursorUtil.getColumnIndexOrThrow(_cursor, "key_tetra");
            final int _cursorIndexOfKeyOthers = CursorUtil.getColumnIndexOrThrow(_cursor, "key_others");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
            final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspection_type");
            final int _cursorIndexOfPreviousInspection = CursorUtil.getColumnIndexOrThrow(_cursor, "previousInspection");
            final int _cursorIndexOfDeviceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUUID");
            final int _cursorIndexOfEtagS3 = CursorUtil.getColumnIndexOrThrow(_cursor, "etagS3");
            final int _cursorIndexOfIsMigratedToUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "isMigratedToUseStorage");
            final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
            final Inspection _result;
            // With several matching rows only the first is copied; with none the result is null.
            if (_cursor.moveToFirst()) {
                _result = new Inspection();
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOf_id);
                _result.setId(_tmp);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setUuid(_tmpId);
                final String _tmpNotes;
                if (_cursor.isNull(_cursorIndexOfNotes)) {
                    _tmpNotes = null;
                } else {
                    _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                }
                _result.setNotes(_tmpNotes);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfStartDate);
                }
                _result.setStartDate(__converters.fromTimestamp(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfEndDate);
                }
                _result.setEndDate(__converters.fromTimestamp(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfDisplayDate);
                }
                _result.setDisplayDate(__converters.fromTimestamp(_tmp_3));
                final Integer _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                }
                _result.setStatus(_tmpStatus);
                final String _tmpUsage;
                if (_cursor.isNull(_cursorIndexOfUsage)) {
                    _tmpUsage = null;
                } else {
                    _tmpUsage = _cursor.getString(_cursorIndexOfUsage);
                }
                _result.setUsage(_tmpUsage);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfCloudStartDate);
                }
                _result.setCloudStartDate(__converters.fromTimestamp(_tmp_4));
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfCloudStatus);
                }
                _result.setCloudStatus(__converters.toCloudStatus(_tmp_5));
                final Long _tmpSize;
                if (_cursor.isNull(_cursorIndexOfSize)) {
                    _tmpSize = null;
                } else {
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                }
                _result.setSize(_tmpSize);
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfLastAccess)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfLastAccess);
                }
                _result.setLastAccess(__converters.fromTimestamp(_tmp_6));
                final String _tmpCondominiumCost;
                if (_cursor.isNull(_cursorIndexOfCondominiumCost)) {
                    _tmpCondominiumCost = null;
                } else {
                    _tmpCondominiumCost = _cursor.getString(_cursorIndexOfCondominiumCost);
                }
                _result.setCondominiumCost(_tmpCondominiumCost);
                final String _tmpRentCost;
                if (_cursor.isNull(_cursorIndexOfRentCost)) {
                    _tmpRentCost = null;
                } else {
                    _tmpRentCost = _cursor.getString(_cursorIndexOfRentCost);
                }
                _result.setRentCost(_tmpRentCost);
                final String _tmpIptuCost;
                if (_cursor.isNull(_cursorIndexOfIptuCost)) {
                    _tmpIptuCost = null;
                } else {
                    _tmpIptuCost = _cursor.getString(_cursorIndexOfIptuCost);
                }
                _result.setIptuCost(_tmpIptuCost);
                final String _tmpGasReading;
                if (_cursor.isNull(_cursorIndexOfGasReading)) {
                    _tmpGasReading = null;
                } else {
                    _tmpGasReading = _cursor.getString(_cursorIndexOfGasReading);
                }
                _result.setGasReading1(_tmpGasReading);
                final String _tmpLightReading1;
                if (_cursor.isNull(_cursorIndexOfLightReading1)) {
                    _tmpLightReading1 = null;
                } else {
                    _tmpLightReading1 = _cursor.getString(_cursorIndexOfLightReading1);
                }
                _result.setLightReading1(_tmpLightReading1);
                final String _tmpLightReading2;
                if (_cursor.isNull(_cursorIndexOfLightReading2)) {
                    _tmpLightReading2 = null;
                } else {
                    _tmpLightReading2 = _cursor.getString(_cursorIndexOfLightReading2);
                }
                _result.setLightReading2(_tmpLightReading2);
                final String _tmpLightReading3;
                if (_cursor.isNull(_cursorIndexOfLightReading3)) {
                    _tmpLightReading3 = null;
                } else {
                    _tmpLightReading3 = _cursor.getString(_cursorIndexOfLightReading3);
                }
                _result.setLightReading3(_tmpLightReading3);
                final String _tmpWaterReading1;
                if (_cursor.isNull(_cursorIndexOfWaterReading1)) {
                    _tmpWaterReading1 = null;
                } else {
                    _tmpWaterReading1 = _cursor.getString(_cursorIndexOfWaterReading1);
                }
                _result.setWaterReading1(_tmpWaterReading1);
                final String _tmpWaterReading2;
                if (_cursor.isNull(_cursorIndexOfWaterReading2)) {
                    _tmpWaterReading2 = null;
                } else {
                    _tmpWaterReading2 = _cursor.getString(_cursorIndexOfWaterReading2);
                }
                _result.setWaterReading2(_tmpWaterReading2);
                final String _tmpHotWaterReading1;
                if (_cursor.isNull(_cursorIndexOfHotWaterReading1)) {
                    _tmpHotWaterReading1 = null;
                } else {
                    _tmpHotWaterReading1 = _cursor.getString(_cursorIndexOfHotWaterReading1);
                }
                _result.setHotWaterReading1(_tmpHotWaterReading1);
                final String _tmpHotWaterReading2;
                if (_cursor.isNull(_cursorIndexOfHotWaterReading2)) {
                    _tmpHotWaterReading2 = null;
                } else {
                    _tmpHotWaterReading2 = _cursor.getString(_cursorIndexOfHotWaterReading2);
                }
                _result.setHotWaterReading2(_tmpHotWaterReading2);
                final String _tmpGuaranteed;
                if (_cursor.isNull(_cursorIndexOfGuaranteed)) {
                    _tmpGuaranteed = null;
                } else {
                    _tmpGuaranteed = _cursor.getString(_cursorIndexOfGuaranteed);
                }
                _result.setGuaranteed(_tmpGuaranteed);
                final String _tmpBail;
                if (_cursor.isNull(_cursorIndexOfBail)) {
                    _tmpBail = null;
                } else {
                    _tmpBail = _cursor.getString(_cursorIndexOfBail);
                }
                _result.setBail(_tmpBail);
                final String _tmpKey_simple;
                if (_cursor.isNull(_cursorIndexOfKeySimple)) {
                    _tmpKey_simple = null;
                } else {
                    _tmpKey_simple = _cursor.getString(_cursorIndexOfKeySimple);
                }
                _result.setKeySimple(_tmpKey_simple);
                final String _tmpKey_tetra;
                if (_cursor.isNull(_cursorIndexOfKeyTetra)) {
                    _tmpKey_tetra = null;
                } else {
                    _tmpKey_tetra = _cursor.getString(_cursorIndexOfKeyTetra);
                }
                _result.setKeyTetra(_tmpKey_tetra);
                final String _tmpKey_others;
                if (_cursor.isNull(_cursorIndexOfKeyOthers)) {
                    _tmpKey_others = null;
                } else {
                    _tmpKey_others = _cursor.getString(_cursorIndexOfKeyOthers);
                }
                _result.setKeyOthers(_tmpKey_others);
                final String _tmpTemplateId;
                if (_cursor.isNull(_cursorIndexOfTemplateId)) {
                    _tmpTemplateId = null;
                } else {
                    _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
                }
                _result.setTemplateId(_tmpTemplateId);
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfInspectionType)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfInspectionType);
                }
                _result.setInspectionType(__converters.toInspectionType(_tmp_7));
                final String _tmpPreviousInspection;
                if (_cursor.isNull(_cursorIndexOfPreviousInspection)) {
                    _tmpPreviousInspection = null;
                } else {
                    _tmpPreviousInspection = _cursor.getString(_cursorIndexOfPreviousInspection);
                }
                _result.setPreviousInspection(_tmpPreviousInspection);
                final String _tmpDeviceUuid;
                if (_cursor.isNull(_cursorIndexOfDeviceUUID)) {
                    _tmpDeviceUuid = null;
                } else {
                    _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUUID);
                }
                _result.setDeviceUuid(_tmpDeviceUuid);
                final String _tmpEtagS3;
                if (_cursor.isNull(_cursorIndexOfEtagS3)) {
                    _tmpEtagS3 = null;
                } else {
                    _tmpEtagS3 = _cursor.getString(_cursorIndexOfEtagS3);
                }
                _result.setEtagS3(_tmpEtagS3);
                final Integer _tmpIsMigratedToUseStorage;
                if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
                    _tmpIsMigratedToUseStorage = null;
                } else {
                    _tmpIsMigratedToUseStorage = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
                }
                final Boolean _tmpIsMigratedToUseStorage_1;
                if (_tmpIsMigratedToUseStorage == null) {
                    _tmpIsMigratedToUseStorage_1 = null;
                } else {
                    // Any nonzero stored flag reads back as true.
                    _tmpIsMigratedToUseStorage_1 = _tmpIsMigratedToUseStorage != 0;
                }
                _result.setMigratedToUseStorage(_tmpIsMigratedToUseStorage_1);
                final String _tmp_8;
                if (_cursor.isNull(_cursorIndexOfValidation)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getString(_cursorIndexOfValidation);
                }
                _result.setValidationResult(__converters.toValidationResult(_tmp_8));
            } else {
                // Null when no preview row matches both the uuid and the device.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
