package app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import br.com.cylerel.vistorias.database.Converters;
import br.com.cylerel.vistorias.database.model.Inspection;
import java.util.concurrent.Callable;

/**
 * Room-backed implementation of InspectionDao. Every read maps all columns of the inspection table
 * into a new Inspection, so adding or removing a column on the entity means changing each of the
 * three mappings below.
 */
public final class InspectionDaoImpl extends InspectionDao {
  /**
   * Database every query here runs against. It also supplies the invalidation tracker that drives
   * the LiveData query.
   */
  private final RoomDatabase __db;

  /**
   * Shared statements are compiled once and reused across calls instead of being prepared on every
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearCachedInspection;

  private final SharedSQLiteStatement __preparedStmtOfRemoveCachedInspection;

  private final SharedSQLiteStatement __preparedStmtOfUpdateInspectionCloudStartDateAndCloudStatus;

  private final SharedSQLiteStatement __otherPreparedStmt;

  /**
   * One converter instance serves every row this DAO maps, including LiveData re-runs off the
   * calling thread.
   */
  private final Converters __converters = new Converters();

  @Override
  public Inspection getInspectionByUuidAndDevice(String uuid, String device) {
    final String _sql = "SELECT * FROM inspection WHERE id = ? AND deviceUUID = ? ORDER BY id DESC";
    // The statement comes from Room's shared pool, sized for two arguments. It must be released
    // exactly once, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Bind positions follow the order of the placeholders in the SQL; swapping them would match
    // uuid against deviceUUID.
    int _argIndex = 1;
    _statement.bindString(_argIndex, uuid);
    _argIndex = 2;
    _statement.bindString(_argIndex, device);
    // Fails fast when called inside a suspending transaction, where this blocking query is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved by name, so the column order in the table does not matter. A column
      // missing from the result throws here instead of silently filling the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // The "id" column carries the UUID string; "_id" above is the numeric row key.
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
      // An empty result yields null, so callers must check before use.
      if (_cursor.moveToFirst()) {
        _result = new Inspection();
        // Unlike the optional fields below, _id and id are read without a null check. The mapping
        // relies on these two columns always holding a value.
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUuid(_cursor.getString(_cursorIndexOfIdUuid));
        _result.setNotes(_cursor.isNull(_cursorIndexOfNotes) ? null : _cursor.getString(_cursorIndexOfNotes));
        final String _tmp;
        // Dates are stored as text and turned into objects by the converter. A NULL column reaches
        // fromTimestamp as null.
        _tmp = _cursor.isNull(_cursorIndexOfStartDate) ? null : _cursor.getString(_cursorIndexOfStartDate);
        _result.setStartDate(__converters.fromTimestamp(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.isNull(_cursorIndexOfEndDate) ? null : _cursor.getString(_cursorIndexOfEndDate);
        _result.setEndDate(__converters.fromTimestamp(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.isNull(_cursorIndexOfDisplayDate) ? null : _cursor.getString(_cursorIndexOfDisplayDate);
        _result.setDisplayDate(__converters.fromTimestamp(_tmp_2));
        final Integer _tmpStatus;
        // getInt cannot return null, so this isNull check is what keeps a NULL status as null
        // instead of turning it into a number such as 0.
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
        // Cloud status is stored as text and mapped by toCloudStatus. A NULL column is passed on
        // as null.
        _tmp_4 = _cursor.isNull(_cursorIndexOfCloudStatus) ? null : _cursor.getString(_cursorIndexOfCloudStatus);
        _result.setCloudStatus(__converters.toCloudStatus(_tmp_4));
        final Long _tmpSize;
        // Same rule as status: without the isNull check, a NULL size would come back as a number
        // instead of null.
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        _result.setSize(_tmpSize);
        final String _tmp_5;
        _tmp_5 = _cursor.isNull(_cursorIndexOfLastAccess) ? null : _cursor.getString(_cursorIndexOfLastAccess);
        _result.setLastAccess(__converters.fromTimestamp(_tmp_5));
        // Costs, meter readings, keys and the other text fields are kept as strings, not numbers,
        // and are passed through unchanged, with NULL kept as null.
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
        // The inspection type is stored as text and mapped by toInspectionType. NULL reaches the
        // converter as null.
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
        // Stored as an integer flag. NULL stays null, 0 becomes false, and any other value, for
        // example 1 or 2, becomes true.
        _result.setMigratedToUseStorage(_tmp_7 == null ? null : _tmp_7 != 0);
        final String _tmp_8;
        // The validation result is stored as text and rebuilt by toValidationResult. NULL reaches
        // the converter as null.
        _tmp_8 = _cursor.isNull(_cursorIndexOfValidationResult) ? null : _cursor.getString(_cursorIndexOfValidationResult);
        _result.setValidation(__converters.toValidationResult(_tmp_8));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even when mapping throws. The
      // statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Inspection getInspectionById(long id) {
    // Looks up by the numeric _id key. The row mapping is the same as in
    // getInspectionByUuidAndDevice, and the rules noted there apply here too.
    final String _sql = "SELECT * FROM inspection WHERE _id = ?";
    // Pooled statement for one argument, released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Same guard as the UUID lookup: this blocking read is refused inside a suspending
    // transaction.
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
      // Returns null when no row has this _id.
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
        // NULL stays null, 0 becomes false, and any other value becomes true.
        _result.setMigratedToUseStorage(_tmp_7 == null ? null : _tmp_7 != 0);
        final String _tmp_8;
        _tmp_8 = _cursor.isNull(_cursorIndexOfValidationResult) ? null : _cursor.getString(_cursorIndexOfValidationResult);
        _result.setValidation(__converters.toValidationResult(_tmp_8));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs on every path, including when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Inspection> getInspectionLiveData(long id) {
    final String _sql = "SELECT * FROM inspection WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once here and reused by every re-run. For that reason the statement
    // cannot be released at the end of call().
    _statement.bindLong(_argIndex, id);
    // Only "inspection" is watched, so writes to other tables do not trigger a re-run. The false
    // argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"inspection"}, false, new Callable<Inspection>() {
      @Override
      public Inspection call() throws Exception {
        // Runs on Room's query executor while the LiveData is active, not on the thread that
        // called getInspectionLiveData.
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
          // When the row is deleted, observers receive null rather than the last value they saw.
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
            // NULL stays null, 0 becomes false, and any other value becomes true, as in the
            // blocking reads.
            _result.setMigratedToUseStorage(_tmp_7 == null ? null : _tmp_7 != 0);
            final String _tmp_8;
            _tmp_8 = _cursor.isNull(_cursorIndexOfValidationResult) ? null : _cursor.getString(_cursorIndexOfValidationResult);
            _result.setValidation(__converters.toValidationResult(_tmp_8));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run; the statement stays bound for the next
          // invalidation.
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
}
