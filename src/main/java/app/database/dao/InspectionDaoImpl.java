package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.cylerel.vistorias.database.Converters2;
import br.com.cylerel.vistorias.database.model.Inspection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Room-backed implementation of InspectionDao for the Inspection table. Column names, parameter
 * positions and cursor reads must stay in step across the insert, the update and the preview
 * query; a column added to one of them has to be added to all three.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InspectionDaoImpl extends InspectionDao {
  // Every statement and query below runs against this database instance.
  private final RoomDatabase __db;

  // One converter instance is shared by the insert, the update and the read path. Dates, cloud
  // status, inspection type and validation result are therefore written and read back through the
  // same conversions.
  private final Converters2 __converters = new Converters2();

  // Used for inserts. Its bind order follows the column list in its createQuery.
  private final EntityInsertionAdapter<Inspection> __insertionAdapterOfInspection;

  // Used for updates by primary key. It binds 36 parameters: 35 columns plus the key for the WHERE
  // clause.
  private final EntityDeletionOrUpdateAdapter<Inspection> __updateAdapterOfInspection;

  // Each SharedSQLiteStatement holds one compiled statement that is reused across calls, instead
  // of compiling the SQL on every call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteInspection;

  private final SharedSQLiteStatement __preparedStmtOfUpdateValidation;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSize;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDisplayDate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCloudStatus;

  private final SharedSQLiteStatement __preparedStmtOfMarkAsMigrated;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastAccess;

  private final SharedSQLiteStatement __preparedStmtOfDeletePreview;

  private final SharedSQLiteStatement __preparedStmtOfClearDeviceUuid;

  // All statements are built once per DAO instance. The SQL strings are fixed, and only parameters
  // vary per call.
  public InspectionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The insert uses INSERT OR ABORT, so a constraint violation ends the statement with an
    // exception instead of replacing or skipping the row.
    this.__insertionAdapterOfInspection = new EntityInsertionAdapter<Inspection>(__db) {
      // Positions 1 to 35 follow the column order in createQuery exactly. Moving one binding
      // without moving its column stores values in the wrong columns without any error.
      @Override
      protected void bind(SupportSQLiteStatement statement, Inspection entity) {
        statement.bindLong(1, entity.i0());
        // Position 2 has no null branch, so this value must be non-null before insert.
        statement.bindString(2, entity.e0());
        // Nullable values become SQL NULL rather than an empty string or 0, so the read path can
        // restore them as null.
        if (entity.T() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.T());
        }
        // Dates are stored as the text produced by dateToString. A null from the converter is
        // stored as NULL.
        final String _tmp = __converters.dateToString(entity.Z());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = __converters.dateToString(entity.y());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final String _tmp_2 = __converters.dateToString(entity.w());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        if (entity.a0() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.a0());
        }
        if (entity.d0() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.d0());
        }
        final String _tmp_3 = __converters.dateToString(entity.r());
        if (_tmp_3 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_3);
        }
        final String _tmp_4 = __converters.cloudStatusToString(entity.s());
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_4);
        }
        if (entity.Y() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.Y());
        }
        final String _tmp_5 = __converters.dateToString(entity.M());
        if (_tmp_5 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_5);
        }
        if (entity.t() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.t());
        }
        if (entity.X() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.X());
        }
        if (entity.I() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.I());
        }
        if (entity.B() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.B());
        }
        if (entity.N() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.N());
        }
        if (entity.O() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.O());
        }
        if (entity.P() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.P());
        }
        if (entity.g0() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.g0());
        }
        if (entity.h0() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.h0());
        }
        if (entity.D() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.D());
        }
        if (entity.E() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.E());
        }
        if (entity.C() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.C());
        }
        if (entity.o() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.o());
        }
        if (entity.K() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.K());
        }
        if (entity.L() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.L());
        }
        if (entity.J() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.J());
        }
        if (entity.c0() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.c0());
        }
        final String _tmp_6 = __converters.inspectionTypeToString(entity.F());
        if (_tmp_6 == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _tmp_6);
        }
        if (entity.V() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.V());
        }
        if (entity.v() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.v());
        }
        if (entity.A() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.A());
        }
        // A Boolean has three states in the column: true is 1, false is 0 and null is NULL. The
        // read path relies on this to restore null rather than false.
        final Integer _tmp_7 = entity.S() == null ? null : (entity.S() ? 1 : 0);
        if (_tmp_7 == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, _tmp_7);
        }
        final String _tmp_8 = __converters.validationResultToString(entity.f0());
        if (_tmp_8 == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, _tmp_8);
        }
      }

      @Override
      protected String createQuery() {
        // nullif(?, 0) sends a 0 in position 1 as NULL, so 0 acts as "no key yet" and the database
        // chooses the key. Any nonzero value is inserted as given, so a duplicate nonzero key
        // aborts.
        return "INSERT OR ABORT INTO `Inspection` (`_id`,`id`,`notes`,`startDate`,`endDate`,`displayDate`,`status`,`usage`,`cloudStartDate`,`cloudStatus`,`size`,`lastAccess`,`condominiumCost`,`rentCost`,`iptuCost`,`gasReading1`,`lightReading1`,`lightReading2`,`lightReading3`,`waterReading1`,`waterReading2`,`hotWaterReading1`,`hotWaterReading2`,`guaranteed`,`bail`,`key_simple`,`key_tetra`,`key_others`,`template_id`,`inspection_type`,`previousInspection`,`deviceUUID`,`etagS3`,`isMigratedToUseStorage`,`validation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // The update uses UPDATE OR ABORT, so a constraint violation throws instead of being ignored.
    this.__updateAdapterOfInspection = new EntityDeletionOrUpdateAdapter<Inspection>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, Inspection entity) {
        // Positions 1 to 35 follow the SET column order in createQuery. They must match it the
        // same way the insert bindings do.
        statement.bindLong(1, entity.i0());
        statement.bindString(2, entity.e0());
        if (entity.T() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.T());
        }
        final String _tmp = __converters.dateToString(entity.Z());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = __converters.dateToString(entity.y());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final String _tmp_2 = __converters.dateToString(entity.w());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        if (entity.a0() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.a0());
        }
        if (entity.d0() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.d0());
        }
        final String _tmp_3 = __converters.dateToString(entity.r());
        if (_tmp_3 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_3);
        }
        final String _tmp_4 = __converters.cloudStatusToString(entity.s());
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_4);
        }
        if (entity.Y() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.Y());
        }
        final String _tmp_5 = __converters.dateToString(entity.M());
        if (_tmp_5 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_5);
        }
        if (entity.t() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.t());
        }
        if (entity.X() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.X());
        }
        if (entity.I() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.I());
        }
        if (entity.B() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.B());
        }
        if (entity.N() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.N());
        }
        if (entity.O() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.O());
        }
        if (entity.P() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.P());
        }
        if (entity.g0() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.g0());
        }
        if (entity.h0() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.h0());
        }
        if (entity.D() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.D());
        }
        if (entity.E() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.E());
        }
        if (entity.C() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.C());
        }
        if (entity.o() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.o());
        }
        if (entity.K() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.K());
        }
        if (entity.L() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.L());
        }
        if (entity.J() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.J());
        }
        if (entity.c0() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.c0());
        }
        final String _tmp_6 = __converters.inspectionTypeToString(entity.F());
        if (_tmp_6 == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _tmp_6);
        }
        if (entity.V() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.V());
        }
        if (entity.v() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.v());
        }
        if (entity.A() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.A());
        }
        final Integer _tmp_7 = entity.S() == null ? null : (entity.S() ? 1 : 0);
        if (_tmp_7 == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, _tmp_7);
        }
        final String _tmp_8 = __converters.validationResultToString(entity.f0());
        if (_tmp_8 == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, _tmp_8);
        }
        // Position 36 repeats the value bound at position 1, so the row is matched by its own key.
        // For example, a row with key 7 runs SET `_id` = 7 ... WHERE `_id` = 7, so an update never
        // changes a row's key. If no row has that key, nothing changes and no exception is thrown.
        statement.bindLong(36, entity.i0());
      }

      @Override
      protected String createQuery() {
        // `_id` appears in the SET list too, but it always receives the same value as the WHERE
        // clause.
        return "UPDATE OR ABORT `Inspection` SET `_id` = ?,`id` = ?,`notes` = ?,`startDate` = ?,`endDate` = ?,`displayDate` = ?,`status` = ?,`usage` = ?,`cloudStartDate` = ?,`cloudStatus` = ?,`size` = ?,`lastAccess` = ?,`condominiumCost` = ?,`rentCost` = ?,`iptuCost` = ?,`gasReading1` = ?,`lightReading1` = ?,`lightReading2` = ?,`lightReading3` = ?,`waterReading1` = ?,`waterReading2` = ?,`hotWaterReading1` = ?,`hotWaterReading2` = ?,`guaranteed` = ?,`bail` = ?,`key_simple` = ?,`key_tetra` = ?,`key_others` = ?,`template_id` = ?,`inspection_type` = ?,`previousInspection` = ?,`deviceUUID` = ?,`etagS3` = ?,`isMigratedToUseStorage` = ?,`validation` = ? WHERE `_id` = ?";
      }
    };
    this.__preparedStmtOfDeleteInspection = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key, so at most one row is removed. A key with no row deletes
        // nothing.
        final String _query = "DELETE FROM inspection WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateValidation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 must hold the same text form of the validation value that the insert and
        // update write, or reads through toValidationResult will not restore it.
        final String _query = "UPDATE Inspection SET validation = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE inspection SET size = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDisplayDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The date parameter must use the same text form that dateToString writes, because reads
        // go through fromTimestamp.
        final String _query = "UPDATE inspection SET displayDate = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCloudStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The cloud status parameter must use the same text form that cloudStatusToString writes.
        // Otherwise toCloudStatus, and the 'PREVIEW' filters below, will not match it.
        final String _query = "UPDATE inspection SET cloudStatus = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAsMigrated = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes 1 directly, which is the true value in the 1/0/NULL Boolean encoding used by the
        // insert, the update and the read path.
        final String _query = "UPDATE Inspection SET isMigratedToUseStorage = 1 WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastAccess = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // lastAccess is stored in the same date text form as the other date columns.
        final String _query = "UPDATE Inspection SET lastAccess = ? WHERE _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePreview = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // All three conditions must hold, so a row with the given id but another deviceUUID, or a
        // status other than 'PREVIEW', is kept. A NULL deviceUUID never equals the parameter, so
        // such rows are never deleted here. The 'PREVIEW' literal must equal the text stored in
        // cloudStatus for that status.
        final String _query = "DELETE FROM Inspection WHERE id = ? AND deviceUUID = ? AND cloudStatus = 'PREVIEW'";
        return _query;
      }
    };
    this.__preparedStmtOfClearDeviceUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The IS NOT null condition leaves rows that already have NULL untouched. The number of
        // changed rows therefore counts only rows that actually had a value.
        final String _query = "UPDATE Inspection SET deviceUUID = null WHERE _id = ? AND deviceUUID IS NOT null";
        return _query;
      }
    };
  }

  // Converters2 is created in this class with new, so no converter instance has to be supplied
  // from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Returns every row whose cloudStatus text is exactly 'PREVIEW'. With no match it returns an
  // empty list, never null. Rows with NULL cloudStatus are not included.
  @Override
  public List<Inspection> getPreviewInspections() {
    final String _sql = "SELECT * FROM Inspection WHERE cloudStatus in ('PREVIEW')";
    // The query has no parameters, so the acquired statement has 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This is a blocking read. It must not be called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so once started the query runs to completion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. Because of that, SELECT *
      // does not depend on the table's column order. A missing column throws here, before any row
      // is read.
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
      // The list is sized to the row count to avoid growing it while filling.
      final List<Inspection> _result = new ArrayList<Inspection>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Inspection _item;
        _item = new Inspection();
        final long _tmpI_id;
        // `_id` is read without a null check. A NULL here would come back as 0, the same value the
        // insert treats as "no key yet".
        _tmpI_id = _cursor.getLong(_cursorIndexOfId);
        _item.d1(_tmpI_id);
        final String _tmpId;
        // getString returns null for a NULL column, so this needs no isNull branch.
        _tmpId = _cursor.getString(_cursorIndexOfId_1);
        _item.Z0(_tmpId);
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        _item.R0(_tmpNotes);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        final Date _tmpStartDate;
        // NULL columns become a null date. Any non-null text is parsed by fromTimestamp, which has
        // to accept the format dateToString writes.
        _tmpStartDate = __converters.fromTimestamp(_tmp);
        _item.V0(_tmpStartDate);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        final Date _tmpEndDate;
        _tmpEndDate = __converters.fromTimestamp(_tmp_1);
        _item.B0(_tmpEndDate);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        final Date _tmpDisplayDate;
        _tmpDisplayDate = __converters.fromTimestamp(_tmp_2);
        _item.A0(_tmpDisplayDate);
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          // status is read as an int, so a stored value is limited to the 32-bit range.
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _item.W0(_tmpStatus);
        final String _tmpUsage;
        if (_cursor.isNull(_cursorIndexOfUsage)) {
          _tmpUsage = null;
        } else {
          _tmpUsage = _cursor.getString(_cursorIndexOfUsage);
        }
        _item.Y0(_tmpUsage);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfCloudStartDate);
        }
        final Date _tmpCloudStartDate;
        _tmpCloudStartDate = __converters.fromTimestamp(_tmp_3);
        _item.w0(_tmpCloudStartDate);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        final Inspection.CloudStatus _tmpCloudStatus;
        // The converter is called even when the column is NULL, so null handling for cloud status
        // is left to toCloudStatus.
        _tmpCloudStatus = __converters.toCloudStatus(_tmp_4);
        _item.x0(_tmpCloudStatus);
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        _item.U0(_tmpSize);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLastAccess)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfLastAccess);
        }
        final Date _tmpLastAccess;
        _tmpLastAccess = __converters.fromTimestamp(_tmp_5);
        _item.M0(_tmpLastAccess);
        final String _tmpCondominiumCost;
        if (_cursor.isNull(_cursorIndexOfCondominiumCost)) {
          _tmpCondominiumCost = null;
        } else {
          _tmpCondominiumCost = _cursor.getString(_cursorIndexOfCondominiumCost);
        }
        _item.y0(_tmpCondominiumCost);
        final String _tmpRentCost;
        if (_cursor.isNull(_cursorIndexOfRentCost)) {
          _tmpRentCost = null;
        } else {
          _tmpRentCost = _cursor.getString(_cursorIndexOfRentCost);
        }
        _item.T0(_tmpRentCost);
        final String _tmpIptuCost;
        if (_cursor.isNull(_cursorIndexOfIptuCost)) {
          _tmpIptuCost = null;
        } else {
          _tmpIptuCost = _cursor.getString(_cursorIndexOfIptuCost);
        }
        _item.I0(_tmpIptuCost);
        final String _tmpGasReading1;
        if (_cursor.isNull(_cursorIndexOfGasReading1)) {
          _tmpGasReading1 = null;
        } else {
          _tmpGasReading1 = _cursor.getString(_cursorIndexOfGasReading1);
        }
        _item.D0(_tmpGasReading1);
        final String _tmpLightReading1;
        if (_cursor.isNull(_cursorIndexOfLightReading1)) {
          _tmpLightReading1 = null;
        } else {
          _tmpLightReading1 = _cursor.getString(_cursorIndexOfLightReading1);
        }
        _item.N0(_tmpLightReading1);
        final String _tmpLightReading2;
        if (_cursor.isNull(_cursorIndexOfLightReading2)) {
          _tmpLightReading2 = null;
        } else {
          _tmpLightReading2 = _cursor.getString(_cursorIndexOfLightReading2);
        }
        _item.O0(_tmpLightReading2);
        final String _tmpLightReading3;
        if (_cursor.isNull(_cursorIndexOfLightReading3)) {
          _tmpLightReading3 = null;
        } else {
          _tmpLightReading3 = _cursor.getString(_cursorIndexOfLightReading3);
        }
        _item.P0(_tmpLightReading3);
        final String _tmpWaterReading1;
        if (_cursor.isNull(_cursorIndexOfWaterReading1)) {
          _tmpWaterReading1 = null;
        } else {
          _tmpWaterReading1 = _cursor.getString(_cursorIndexOfWaterReading1);
        }
        _item.b1(_tmpWaterReading1);
        final String _tmpWaterReading2;
        if (_cursor.isNull(_cursorIndexOfWaterReading2)) {
          _tmpWaterReading2 = null;
        } else {
          _tmpWaterReading2 = _cursor.getString(_cursorIndexOfWaterReading2);
        }
        _item.c1(_tmpWaterReading2);
        final String _tmpHotWaterReading1;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading1)) {
          _tmpHotWaterReading1 = null;
        } else {
          _tmpHotWaterReading1 = _cursor.getString(_cursorIndexOfHotWaterReading1);
        }
        _item.F0(_tmpHotWaterReading1);
        final String _tmpHotWaterReading2;
        if (_cursor.isNull(_cursorIndexOfHotWaterReading2)) {
          _tmpHotWaterReading2 = null;
        } else {
          _tmpHotWaterReading2 = _cursor.getString(_cursorIndexOfHotWaterReading2);
        }
        _item.G0(_tmpHotWaterReading2);
        final String _tmpGuaranteed;
        if (_cursor.isNull(_cursorIndexOfGuaranteed)) {
          _tmpGuaranteed = null;
        } else {
          _tmpGuaranteed = _cursor.getString(_cursorIndexOfGuaranteed);
        }
        _item.E0(_tmpGuaranteed);
        final String _tmpBail;
        if (_cursor.isNull(_cursorIndexOfBail)) {
          _tmpBail = null;
        } else {
          _tmpBail = _cursor.getString(_cursorIndexOfBail);
        }
        _item.u0(_tmpBail);
        final String _tmpKeysSimple;
        if (_cursor.isNull(_cursorIndexOfKeySimple)) {
          _tmpKeysSimple = null;
        } else {
          _tmpKeysSimple = _cursor.getString(_cursorIndexOfKeySimple);
        }
        _item.K0(_tmpKeysSimple);
        final String _tmpKeysTetra;
        if (_cursor.isNull(_cursorIndexOfKeyTetra)) {
          _tmpKeysTetra = null;
        } else {
          _tmpKeysTetra = _cursor.getString(_cursorIndexOfKeyTetra);
        }
        _item.L0(_tmpKeysTetra);
        final String _tmpKeysOthers;
        if (_cursor.isNull(_cursorIndexOfKeyOthers)) {
          _tmpKeysOthers = null;
        } else {
          _tmpKeysOthers = _cursor.getString(_cursorIndexOfKeyOthers);
        }
        _item.J0(_tmpKeysOthers);
        final String _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        }
        _item.X0(_tmpTemplateId);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfInspectionType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfInspectionType);
        }
        // As with cloud status, a NULL inspection_type string is passed straight to the converter.
        _item.H0(__converters.toInspectionType(_tmp_6));
        final String _tmpPreviousInspection;
        if (_cursor.isNull(_cursorIndexOfPreviousInspection)) {
          _tmpPreviousInspection = null;
        } else {
          _tmpPreviousInspection = _cursor.getString(_cursorIndexOfPreviousInspection);
        }
        _item.S0(_tmpPreviousInspection);
        final String _tmpDeviceUUID;
        if (_cursor.isNull(_cursorIndexOfDeviceUuid)) {
          _tmpDeviceUUID = null;
        } else {
          _tmpDeviceUUID = _cursor.getString(_cursorIndexOfDeviceUuid);
        }
        _item.z0(_tmpDeviceUUID);
        final String _tmpEtagS3;
        if (_cursor.isNull(_cursorIndexOfEtagS3)) {
          _tmpEtagS3 = null;
        } else {
          _tmpEtagS3 = _cursor.getString(_cursorIndexOfEtagS3);
        }
        _item.C0(_tmpEtagS3);
        final Boolean _tmpIsMigratedToUseStorage;
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
        }
        // Any nonzero stored value reads back as true, not only 1. NULL stays null instead of
        // being turned into false.
        if (_tmp_7 == null) {
          _tmpIsMigratedToUseStorage = null;
        } else {
          _tmpIsMigratedToUseStorage = _tmp_7 != 0;
        }
        _item.Q0(_tmpIsMigratedToUseStorage);
        final String _tmpValidation;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmpValidation = null;
        } else {
          _tmpValidation = _cursor.getString(_cursorIndexOfValidation);
        }
        // A NULL validation column reaches toValidationResult as null. The converter decides the
        // resulting value.
        _item.a1(__converters.toValidationResult(_tmpValidation));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are released even if reading a row throws, so a
      // failure while reading rows leaks neither.
      _cursor.close();
      _statement.release();
    }
  }

}
