package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import br.com.cylerel.vistorias.database.Converters2;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.model.inspection.InspectionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads rows of the inspection table into Inspection objects. Text and integer columns are turned
 * into dates, enums, statuses and flags through Converters2.
 */
public final class InspectionDaoImpl extends InspectionDao {

  /**
   * One converter instance serves every row of both queries.
   */
  private final Converters2 converters = new Converters2();

  private final RoomDatabase __db;

  private final SharedSQLiteStatement firstSharedStatement;

  private final SharedSQLiteStatement secondSharedStatement;

  @Override
  public List<Inspection> getInspectionsByIds(final long[] ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM inspection WHERE _id IN (");
    final int _inputSize = ids.length;
    // One "?" is added per id. For three ids the SQL becomes "... WHERE _id IN (?,?,?)" and
    // _argCount is 3. With an empty array no placeholders are added and nothing is bound.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // This takes a pooled statement that holds _argCount bindings. It is paired with release() in
    // the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind indexes start at 1, so the first id goes to index 1 and the last to index
    // ids.length.
    int _argIndex = 1;
    // Ids are bound in array order, but the query has no ORDER BY, so the list need not follow
    // that order. A repeated id still matches its row only once, and an id with no row is simply
    // absent.
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // This throws IllegalStateException when the call comes from a coroutine context that carries
    // a suspending transaction but is not on that transaction's thread. The check runs before any
    // query is issued.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory. It stays backed by the database and must
    // be closed, which the finally block does. null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * does not matter. A column missing from the table throws IllegalArgumentException
      // before any row is read.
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
      // The capacity is the row count, so the list never grows while rows are added.
      final List<Inspection> _result = new ArrayList<Inspection>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Inspection _item_1;
        _item_1 = new Inspection();
        final long _tmpId;
        // _id is read as a primitive long without an isNull check, so every row is expected to
        // have one.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setLocalId(_tmpId);
        final String _tmpUuid;
        // The "id" column, not "_id", fills uuid. Unlike the nullable columns it gets no isNull
        // check.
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
        // Dates are stored as text. A NULL column reaches the converter as null, so the
        // converter's null handling decides what setStartDate receives.
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        _item_1.setStartDate(converters.fromTimestamp(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _item_1.setEndDate(converters.fromTimestamp(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _item_1.setDisplayDate(converters.fromTimestamp(_tmp_2));
        final Integer _tmpStatus;
        // isNull is checked first so that a NULL status stays null instead of being read as a
        // number.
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
        _item_1.setCloudStartDate(converters.fromTimestamp(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        // cloudStatus is stored as text and decoded by the converter. A NULL column is passed on
        // as null.
        _item_1.setCloudStatus(converters.toCloudStatus(_tmp_4));
        final Long _tmpSize;
        // size is a nullable Long, and a NULL column stays null rather than 0.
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
        _item_1.setLastAccess(converters.fromTimestamp(_tmp_5));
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
        // The type converter is called even when the column is NULL, so whatever it returns for
        // null is what the inspection gets.
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfType);
        }
        final InspectionType _tmpType;
        _tmpType = converters.toInspectionType(_tmp_6);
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
        _item_1.setDeviceUUID(_tmpDeviceUUID);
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
        // The flag keeps three states. A NULL column stays null instead of becoming false, and any
        // nonzero integer counts as true, so 1 and 2 both read as true and only 0 reads as false.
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
        // validation is stored as text and decoded by the converter. A NULL column is passed on as
        // null.
        _item_1.setValidation(converters.toValidationResult(_tmp_8));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released on every path, including a throw from a
      // column lookup or a converter. Release hands the statement back to Room's shared pool, so
      // it must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Inspection> getInspectionsByType(final InspectionType type) {
    // The query has exactly one placeholder, so acquire is asked for one binding.
    final String _sql = "SELECT * FROM inspection WHERE inspection_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The enum is compared in its converter string form, so this must match how inspection_type
    // was written.
    String _tmp = converters.inspectionTypeToString(type);
    // A null type binds SQL NULL, and "inspection_type = NULL" is never true in SQL, so a null
    // type gives an empty list, not the rows whose type column is NULL.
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
      // The capacity is the row count; the loop below maps each row exactly as getInspectionsByIds
      // does.
      final List<Inspection> _result = new ArrayList<Inspection>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Inspection _item;
        _item = new Inspection();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setLocalId(_tmpId);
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
        _item.setStartDate(converters.fromTimestamp(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _item.setEndDate(converters.fromTimestamp(_tmp_2));
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _item.setDisplayDate(converters.fromTimestamp(_tmp_3));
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
        _item.setCloudStartDate(converters.fromTimestamp(_tmp_4));
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        _item.setCloudStatus(converters.toCloudStatus(_tmp_5));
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
        _item.setLastAccess(converters.fromTimestamp(_tmp_6));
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
        // As above, the converter also receives null for a NULL type column.
        _tmpType = converters.toInspectionType(_tmp_7);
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
        _item.setDeviceUUID(_tmpDeviceUUID);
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
        // The same three-state rule applies: NULL stays null, nonzero is true, and 0 is false.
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
        _item.setValidation(converters.toValidationResult(_tmp_9));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, on success and on failure
      // alike.
      _cursor.close();
      _statement.release();
    }
  }
}
