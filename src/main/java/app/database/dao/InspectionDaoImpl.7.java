package app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.i_2;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import br.com.cylerel.vistorias.database.Converters2;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.model.inspection.InspectionType;
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for the inspection table. It maps full rows to Inspection and a joined summary to
 * LocalInspectionListItem. Dates, cloud status, inspection type and validation all pass through
 * the one converters instance.
 */
public final class InspectionDaoImpl extends InspectionDao {
  private final Converters2 converters = new Converters2();

  private final RoomDatabase database;

  private final i_2<Inspection> inspectionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  private final SharedSQLiteStatement cloudStatusStatement;

  /**
   * Looks up by the string uuid held in column "id", not by the numeric local key "_id". Only rows
   * whose deviceUUID is null can match. Returns null when no row matches.
   */
  @Override
  public Inspection getInspectionByUuid(final String uuid) {
    final String _sql = "SELECT * FROM inspection WHERE id = ? AND deviceUUID is null ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uuid);
    // Fails fast if this blocking read is issued from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are resolved by name once, before any row is read. A renamed or dropped
      // column throws here rather than yielding wrong fields.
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
      // Only the first matching row is mapped; any others are ignored.
      if (_cursor.moveToFirst()) {
        _result = new Inspection();
        final long _tmpId;
        // The local key and uuid are read without a NULL check. A NULL key would come back as 0
        // and a NULL uuid as null.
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
        // Dates are read as text and handed to the converter. A NULL column passes null to the
        // converter rather than skipping it.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartDate);
        }
        _tmpStartDate = converters.fromTimestamp(_tmp);
        _result.setStartDate(_tmpStartDate);
        final Date _tmpEndDate;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _tmpEndDate = converters.fromTimestamp(_tmp_1);
        _result.setEndDate(_tmpEndDate);
        final Date _tmpDisplayDate;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _tmpDisplayDate = converters.fromTimestamp(_tmp_2);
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
        _tmpCloudStartDate = converters.fromTimestamp(_tmp_3);
        _result.setCloudStartDate(_tmpCloudStartDate);
        final Inspection.CloudStatus _tmpCloudStatus;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        // A NULL cloudStatus is passed to the converter as null, as with the dates.
        _tmpCloudStatus = converters.toCloudStatus(_tmp_4);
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
        _tmpLastAccess = converters.fromTimestamp(_tmp_5);
        _result.setLastAccess(_tmpLastAccess);
        // Costs, meter readings and key fields are kept as strings, so any text the column holds
        // comes back unchanged.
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
        _tmpInspectionType = converters.toInspectionType(_tmp_6);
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
        // The flag is read as an integer first, so that a NULL column can be told apart from 0.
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
        // Validation is stored as a single text column and rebuilt by the converter. A NULL column
        // reaches the converter as null.
        _result.setValidation(converters.toValidationResult(_tmp_8));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor must be closed and the pooled statement released on every path, including when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the in-progress, non-template inspections still to upload that have been moved to
   * storage and carry no deviceUUID, newest startDate first.
   */
  @Override
  public List<Inspection> getInspectionsList() {
    // Every condition must hold, and a NULL in any tested column drops the row. That applies to
    // status, cloudStatus and isMigratedToUseStorage. It also applies to inspection_type, because
    // upper(NULL) != 'MODELO' is NULL, not true. One fixed id is always left out.
    final String _sql = "SELECT * FROM inspection WHERE status = 1 AND upper(inspection_type) != 'MODELO' AND cloudStatus IN ('NOT_UPLOADED', 'UPLOADING') AND isMigratedToUseStorage = 1 AND id != '3E0E48E6-7ECC-4BDB-9DDA-4E06D2D665B5' AND deviceUUID IS null ORDER BY startDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
      // The list is sized from the row count before reading. No matching rows gives an empty list,
      // never null.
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
        _tmpStartDate = converters.fromTimestamp(_tmp);
        _item.setStartDate(_tmpStartDate);
        final Date _tmpEndDate;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _tmpEndDate = converters.fromTimestamp(_tmp_1);
        _item.setEndDate(_tmpEndDate);
        final Date _tmpDisplayDate;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _tmpDisplayDate = converters.fromTimestamp(_tmp_2);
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
        _tmpCloudStartDate = converters.fromTimestamp(_tmp_3);
        _item.setCloudStartDate(_tmpCloudStartDate);
        final Inspection.CloudStatus _tmpCloudStatus;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        _tmpCloudStatus = converters.toCloudStatus(_tmp_4);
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
        _tmpLastAccess = converters.fromTimestamp(_tmp_5);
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
        _tmpInspectionType = converters.toInspectionType(_tmp_6);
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
        _item.setValidation(converters.toValidationResult(_tmp_8));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable summary list. Non-template rows come first, then status ascending, then newest
   * startDate. Rows that are downloading, failed to download or only previews are left out.
   */
  @Override
  public LiveData<List<LocalInspectionListItem>> getInspectionItemsLiveData() {
    // Inspections without an inspectionable row of iType 0 still appear, with null name and area.
    // An inspection with several such rows appears once per row. A NULL cloudStatus fails the NOT
    // IN test, so that row is dropped.
    final String _sql = "SELECT i._id, i.id AS uuid, i.deviceUUID, b.id AS name, i.displayDate, i.inspection_type AS type, i.cloudStatus, i.status, i.size, b.area FROM inspection i LEFT JOIN inspectionable b ON i._id = b.parentId AND b.iType = 0 WHERE i.cloudStatus not IN ('DOWNLOADING', 'DOWNLOAD_ERROR', 'PREVIEW') ORDER BY CASE WHEN upper(i.inspection_type) = 'MODELO' THEN 1 ELSE 0 END ASC, i.status ASC, i.startDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs again whenever the inspection or inspectionable table changes. Both tables
    // must stay listed here, or edits to one of them will not refresh observers.
    return database.getInvalidationTracker().createLiveData(new String[]{"inspection","inspectionable"}, false, new Callable<List<LocalInspectionListItem>>() {
      @Override
      public List<LocalInspectionListItem> call() {
        // Each run opens its own cursor on the shared statement.
        final Cursor _cursor = DBUtil.query(getDatabase(InspectionDaoImpl.this), _statement, false, null);
        try {
          final List<LocalInspectionListItem> _result = new ArrayList<LocalInspectionListItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalInspectionListItem _item;
            final long _tmpLocalId;
            // Columns are read by position, 0 to 9, in the exact order of the SELECT list.
            // Reordering or inserting a selected column shifts every index below it.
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
            // Name and area come from the LEFT JOIN and are null when no matching inspectionable
            // row exists.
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
            _tmpDisplayDate = getConverters(InspectionDaoImpl.this).fromTimestamp(_tmp);
            final InspectionType _tmpType;
            final String _tmp_1;
            if (_cursor.isNull(5)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(5);
            }
            _tmpType = getConverters(InspectionDaoImpl.this).toInspectionType(_tmp_1);
            final Inspection.CloudStatus _tmpCloudStatus;
            final String _tmp_2;
            if (_cursor.isNull(6)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(6);
            }
            _tmpCloudStatus = getConverters(InspectionDaoImpl.this).toCloudStatus(_tmp_2);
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
            _item = new LocalInspectionListItem(_tmpLocalId,_tmpUuid,_tmpDeviceUuid,_tmpName,_tmpDisplayDate,_tmpType,_tmpCloudStatus,_tmpStatus,_tmpSize,_tmpArea);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement outlives it.
          _cursor.close();
        }
      }

      // The statement is reused for every re-run of the query, so it is released only when this
      // callable is collected, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * One-shot read of summary items for the given uuids, with the same columns and positional
   * mapping as the observable list.
   */
  @Override
  public List<LocalInspectionListItem> getInspectionItemsByUuids(final List<String> uuids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Templates are excluded by a case-insensitive match on 'MODELO'. Rows with a NULL
    // inspection_type are excluded as well.
    _stringBuilder.append("SELECT i._id, i.id AS uuid, i.deviceUUID, b.id AS name, i.displayDate, i.inspection_type AS type, i.cloudStatus, i.status, i.size, b.area FROM inspection i LEFT JOIN inspectionable b ON i._id = b.parentId AND b.iType = 0 WHERE upper(i.inspection_type) != 'MODELO' AND i.id IN (");
    final int _inputSize = uuids.size();
    // One placeholder per uuid, e.g. three uuids give "IN (?,?,?)" bound at indexes 1 to 3. An
    // empty list gives "IN ()", which SQLite accepts and which matches nothing. Duplicate uuids
    // add placeholders but match each row only once.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // PREVIEW rows sort after all others, and within each group the newest local _id comes first.
    _stringBuilder.append(") ORDER BY CASE WHEN i.cloudStatus = 'PREVIEW' THEN 1 ELSE 0 END ASC, i._id DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding order must follow the placeholder order. A list longer than SQLite's limit on bound
    // parameters makes the query fail.
    for (String _item : uuids) {
      _statement.bindString(_argIndex, _item);
      _argIndex ++;
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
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
        _tmpDisplayDate = converters.fromTimestamp(_tmp);
        final InspectionType _tmpType;
        final String _tmp_1;
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(5);
        }
        _tmpType = converters.toInspectionType(_tmp_1);
        final Inspection.CloudStatus _tmpCloudStatus;
        final String _tmp_2;
        if (_cursor.isNull(6)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(6);
        }
        _tmpCloudStatus = converters.toCloudStatus(_tmp_2);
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
        _item_1 = new LocalInspectionListItem(_tmpLocalId,_tmpUuid,_tmpDeviceUuid,_tmpName,_tmpDisplayDate,_tmpType,_tmpCloudStatus,_tmpStatus,_tmpSize,_tmpArea);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable version of the uuid lookup. It refreshes on changes to either table, for the uuids
   * given at call time.
   */
  @Override
  public LiveData<List<LocalInspectionListItem>> getInspectionItemsLiveDataByUuids(
      final List<String> uuids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT i._id, i.id AS uuid, i.deviceUUID, b.id AS name, i.displayDate, i.inspection_type AS type, i.cloudStatus, i.status, i.size, b.area FROM inspection i LEFT JOIN inspectionable b ON i._id = b.parentId AND b.iType = 0 WHERE upper(i.inspection_type) != 'MODELO' AND i.id IN (");
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY CASE WHEN i.cloudStatus = 'PREVIEW' THEN 1 ELSE 0 END ASC, i._id DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The uuids are bound once, here. Later changes to the caller's list do not change what the
    // LiveData queries.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : uuids) {
      _statement.bindString(_argIndex, _item);
      _argIndex ++;
    }
    return database.getInvalidationTracker().createLiveData(new String[]{"inspection","inspectionable"}, false, new Callable<List<LocalInspectionListItem>>() {
      @Override
      public List<LocalInspectionListItem> call() {
        final Cursor _cursor = DBUtil.query(getDatabase(InspectionDaoImpl.this), _statement, false, null);
        try {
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
            _tmpDisplayDate = getConverters(InspectionDaoImpl.this).fromTimestamp(_tmp);
            final InspectionType _tmpType;
            final String _tmp_1;
            if (_cursor.isNull(5)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(5);
            }
            _tmpType = getConverters(InspectionDaoImpl.this).toInspectionType(_tmp_1);
            final Inspection.CloudStatus _tmpCloudStatus;
            final String _tmp_2;
            if (_cursor.isNull(6)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(6);
            }
            _tmpCloudStatus = getConverters(InspectionDaoImpl.this).toCloudStatus(_tmp_2);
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
            _item_1 = new LocalInspectionListItem(_tmpLocalId,_tmpUuid,_tmpDeviceUuid,_tmpName,_tmpDisplayDate,_tmpType,_tmpCloudStatus,_tmpStatus,_tmpSize,_tmpArea);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement stays bound for the life of the LiveData and is released only when this
      // callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

}
