package app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import br.com.cylerel.vistorias.database.DatabaseConverters;
import br.com.cylerel.vistorias.database.model.Inspection;
import java.util.concurrent.Callable;

// Room queries that load one inspection through the id of one of its buildings, rooms or items,
// and that watch the building id of an inspection.
public final class InspectionDaoImpl extends InspectionDao {
  /**
   * One converter instance is reused for every read in this class.
   */
  private final DatabaseConverters __converters = new DatabaseConverters();
  private final RoomDatabase __db;
  private final SharedSQLiteStatement __preparedStmt;

  /**
   * Returns the inspection that owns the given building (iType 0), or null when no building row
   * with that id points to an inspection.
   */
  @Override
  public Inspection getInspectionByBuilding(final long buildingId) {
    // Only inspection.* is selected, so inspectionable columns with the same names, such as id,
    // never reach the cursor. This makes the lookups by name below resolve to the inspection's own
    // columns. Putting iType 0 in the join condition means a row whose parentId matches but whose
    // type is different is not treated as a building.
    final String _sql = "\n"
            + "        SELECT\n"
            + "            inspection.*\n"
            + "        FROM inspection\n"
            + "        JOIN inspectionable building ON inspection.id = building.parentId AND building.iType = 0\n"
            + "        WHERE building.id = ?\n"
            + "    ";
    // The statement comes from a shared pool and has one bind slot for the id. It must be
    // released, and the finally block below does that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, buildingId);
    // Room throws here if the method is called from inside a suspending transaction, because this
    // query blocks the calling thread.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null means no cancellation signal. The cursor
    // stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws IllegalArgumentException when the column is absent. Renaming an
      // inspection column without updating these names therefore fails on the first call, before
      // any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // Two different columns are read here: "_id" is the local long key, and "id" is the text id
      // that the joins compare with parentId.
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
      // Only the first row is mapped, and any further rows produced by the joins are ignored. An
      // empty result returns null instead of throwing, so callers must handle null.
      if (_cursor.moveToFirst()) {
        _result = new Inspection();
        // _id and id are read without an isNull check. A NULL _id would come back as 0.
        _result.setLocalId(_cursor.getLong(_cursorIndexOfId));
        _result.setId(_cursor.getString(_cursorIndexOfId_1));
        _result.setNotes(_cursor.isNull(_cursorIndexOfNotes) ? null : _cursor.getString(_cursorIndexOfNotes));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        // Date columns are stored as text and go through the shared converter. The converter
        // receives null for a NULL column, so what a missing date becomes is decided by
        // stringToDate.
        _result.setStartDate(__converters.stringToDate(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _result.setEndDate(__converters.stringToDate(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _result.setDisplayDate(__converters.stringToDate(_tmp_2));
        final Integer _tmp_3;
        // The isNull check keeps a NULL status as null. Calling getInt alone would turn NULL into
        // 0, and that could not be told apart from a stored 0.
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
        // usage is stored as a plain string and is set with no converter.
        _result.setUsage(_tmp_4);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCloudStartDate);
        }
        _result.setCloudStartDate(__converters.stringToDate(_tmp_5));
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        // cloudStatus is stored as text and mapped by the converter. The same pattern is used for
        // inspection_type and validation below.
        _result.setCloudStatus(__converters.stringToCloudStatus(_tmp_6));
        final Long _tmp_7;
        // The same rule applies to size: a NULL size stays null instead of becoming 0L.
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
        _result.setLastAccess(__converters.stringToDate(_tmp_8));
        // The cost, reading, key, template and id columns from here on are kept as text and are
        // not parsed into numbers.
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
        _result.setInspectionType(__converters.stringToInspectionType(_tmp_9));
        _result.setPreviousInspection(_cursor.isNull(_cursorIndexOfPreviousInspection) ? null : _cursor.getString(_cursorIndexOfPreviousInspection));
        _result.setDeviceUUID(_cursor.isNull(_cursorIndexOfDeviceUUID) ? null : _cursor.getString(_cursorIndexOfDeviceUUID));
        _result.setEtagS3(_cursor.isNull(_cursorIndexOfEtagS3) ? null : _cursor.getString(_cursorIndexOfEtagS3));
        final Integer _tmp_10;
        // This flag is stored as an integer. NULL maps to null, 0 maps to false, and any other
        // value, such as 1 or 2, maps to true.
        if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
        }
        _result.setIsMigratedToUseStorage(_tmp_10 == null ? null : _tmp_10 != 0);
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfValidation);
        }
        _result.setValidation(__converters.stringToValidation(_tmp_11));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both calls sit in the finally block, so a column lookup that throws still closes the
      // cursor and returns the statement to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the inspection that sits above the given item through its room and building, or null
   * when the chain is broken.
   */
  @Override
  public Inspection getInspectionByItem(final long itemId) {
    // This query walks up three levels: the item (iType 2) to its room (iType 1), the room to its
    // building (iType 0), and the building to the inspection. Example: item 42 has parentId 7,
    // room 7 has parentId 3, and building 3's parentId equals some inspection.id; that inspection
    // row is returned. If any link is missing or has the wrong iType, no row matches and the
    // method returns null.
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
      if (_cursor.moveToFirst()) {
        _result = new Inspection();
        _result.setLocalId(_cursor.getLong(_cursorIndexOfId));
        _result.setId(_cursor.getString(_cursorIndexOfId_1));
        _result.setNotes(_cursor.isNull(_cursorIndexOfNotes) ? null : _cursor.getString(_cursorIndexOfNotes));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        _result.setStartDate(__converters.stringToDate(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _result.setEndDate(__converters.stringToDate(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _result.setDisplayDate(__converters.stringToDate(_tmp_2));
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
        _result.setCloudStartDate(__converters.stringToDate(_tmp_5));
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        _result.setCloudStatus(__converters.stringToCloudStatus(_tmp_6));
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
        _result.setLastAccess(__converters.stringToDate(_tmp_8));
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
        _result.setInspectionType(__converters.stringToInspectionType(_tmp_9));
        _result.setPreviousInspection(_cursor.isNull(_cursorIndexOfPreviousInspection) ? null : _cursor.getString(_cursorIndexOfPreviousInspection));
        _result.setDeviceUUID(_cursor.isNull(_cursorIndexOfDeviceUUID) ? null : _cursor.getString(_cursorIndexOfDeviceUUID));
        _result.setEtagS3(_cursor.isNull(_cursorIndexOfEtagS3) ? null : _cursor.getString(_cursorIndexOfEtagS3));
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
        }
        _result.setIsMigratedToUseStorage(_tmp_10 == null ? null : _tmp_10 != 0);
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfValidation);
        }
        _result.setValidation(__converters.stringToValidation(_tmp_11));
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
   * Returns the inspection that sits above the given room through its building, or null when the
   * chain is broken.
   */
  @Override
  public Inspection getInspectionByRoom(final long roomId) {
    // This is the same chain as the item query, starting at the room level: room (iType 1) to
    // building (iType 0) to inspection. A room id whose parent is not an iType 0 row gives null.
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
      if (_cursor.moveToFirst()) {
        _result = new Inspection();
        _result.setLocalId(_cursor.getLong(_cursorIndexOfId));
        _result.setId(_cursor.getString(_cursorIndexOfId_1));
        _result.setNotes(_cursor.isNull(_cursorIndexOfNotes) ? null : _cursor.getString(_cursorIndexOfNotes));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        _result.setStartDate(__converters.stringToDate(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _result.setEndDate(__converters.stringToDate(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _result.setDisplayDate(__converters.stringToDate(_tmp_2));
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
        _result.setCloudStartDate(__converters.stringToDate(_tmp_5));
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        _result.setCloudStatus(__converters.stringToCloudStatus(_tmp_6));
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
        _result.setLastAccess(__converters.stringToDate(_tmp_8));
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
        _result.setInspectionType(__converters.stringToInspectionType(_tmp_9));
        _result.setPreviousInspection(_cursor.isNull(_cursorIndexOfPreviousInspection) ? null : _cursor.getString(_cursorIndexOfPreviousInspection));
        _result.setDeviceUUID(_cursor.isNull(_cursorIndexOfDeviceUUID) ? null : _cursor.getString(_cursorIndexOfDeviceUUID));
        _result.setEtagS3(_cursor.isNull(_cursorIndexOfEtagS3) ? null : _cursor.getString(_cursorIndexOfEtagS3));
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfIsMigratedToUseStorage)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
        }
        _result.setIsMigratedToUseStorage(_tmp_10 == null ? null : _tmp_10 != 0);
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfValidation);
        }
        _result.setValidation(__converters.stringToValidation(_tmp_11));
      } else {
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
    final String _sql = "SELECT b.id AS name FROM inspectionable b WHERE b.parentId = ? AND b.iType = 0";
    // The statement is acquired and bound once for each LiveData, outside the Callable, so every
    // later run uses the same inspectionId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionId);
    // The LiveData re-runs the Callable each time the inspectionable table is invalidated, so a
    // building that is added, re-parented or deleted for this inspection reaches observers without
    // a new call. A change to the inspection table alone does not trigger a re-run, because that
    // table is not listed here. The false flag means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"inspectionable"}, false, new Callable<String>() {
      @Override
      public String call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // The query has no ORDER BY. If an inspection has more than one iType 0 row, the query
          // does not fix which of them is emitted.
          if (_cursor.moveToFirst()) {
            // Column 0 is the b.id alias. A missing building and a NULL id both come out as null,
            // so observers see the same value in either case.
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
          // Only the cursor is closed here; the statement has to stay acquired and bound for the
          // next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released here, when the Callable is finalized, and not after each run.
        // The same bound statement is queried again on every invalidation for as long as the
        // LiveData is alive, so releasing it sooner would break the later runs.
        _statement.release();
      }
    });
  }
}
