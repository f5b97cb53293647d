package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import br.com.cylerel.vistorias.database.Converters2;
import br.com.cylerel.vistorias.database.model.Inspection;

import dbutil.CursorUtil;
import dbutil.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO for inspection rows. Every method acquires a pooled RoomSQLiteQuery and releases
 * it in a finally block, so the pool gets it back even when reading the cursor throws.
 */
public final class InspectionDaoImpl extends InspectionDao {
    /**
     * Turns the text columns for dates, cloud status, inspection type and validation into their
     * model types. Values are only read here, so only the from-database direction is used.
     */
    private final Converters2 converters = new Converters2();
    private final RoomDatabase __db;

    // Uuids of all inspections that are not templates and are neither downloading, failed to download nor previews.
    @Override
    public List<String> getInspectionUuids() {
        // Rows whose inspection_type or cloudStatus is NULL are left out too. upper(NULL) !=
        // 'MODELO' and NULL NOT IN (...) both give NULL, which WHERE treats as false. upper()
        // makes the template check case-insensitive, so 'modelo' and 'Modelo' are excluded as
        // well.
        String sql = "SELECT i.id AS uuid FROM inspection i WHERE upper(i.inspection_type) != 'MODELO' AND i.cloudStatus not IN ('DOWNLOADING', 'DOWNLOAD_ERROR', 'PREVIEW')";
        // The argument count is 0 because the SQL has no ? placeholders. It must match the
        // placeholders if filters are ever bound instead of written inline.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        // Fails fast if this blocking query is called inside a suspending (coroutine) transaction.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Sized from the row count so the list does not grow while filling. With no matching
            // rows the result is an empty list, never null.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Column 0 is the single selected column, aliased uuid.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released. Neither may be used after
            // this block.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the preview inspection with the given id and device, or null when there is none.
    @Override
    public Inspection getInspectionByUuidAndDeviceOnly(String inspectionId, String secondDeviceUuid) {
        // If more than one row matches, only the first is mapped and the rest are ignored.
        final String _sql = "SELECT * FROM Inspection WHERE id = ? AND deviceUUID = ? AND cloudStatus = 'PREVIEW'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Bind indices are 1-based and follow the order of the ? marks: index 1 is id, index 2 is
        // deviceUUID.
        _statement.bindString(1, inspectionId);
        _statement.bindString(2, secondDeviceUuid);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Every column index is resolved before moving to the first row. A column missing from
            // the table throws here even when no row matches, so the entity fields and the table
            // columns must stay in step. "_id" is the numeric row id and "id" is the uuid string.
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
            // The column is gasReading1, while the local index name drops the 1.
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
            // No matching row skips all mapping and returns null.
            if (_cursor.moveToFirst()) {
                _result = new Inspection();
                final long _tmp;
                // _id and id are the only columns read without an isNull check. The code treats
                // them as always present.
                _tmp = _cursor.getLong(_cursorIndexOf_id);
                _result.setRowId(_tmp);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setUuid(_tmpId);
                final String _tmpNotes;
                // Every nullable column is checked with isNull first, so a NULL reaches the setter
                // as null instead of a value the cursor might substitute.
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
                // Dates are stored as text and parsed by the converter. A NULL column is handed to
                // fromTimestamp as null.
                _result.setStartDate(converters.fromTimestamp(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfEndDate);
                }
                _result.setEndDate(converters.fromTimestamp(_tmp_2));
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfDisplayDate);
                }
                _result.setDisplayDate(converters.fromTimestamp(_tmp_3));
                final Integer _tmpStatus;
                // Status is a boxed Integer, so NULL stays distinct from 0.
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
                _result.setCloudStartDate(converters.fromTimestamp(_tmp_4));
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfCloudStatus);
                }
                // Cloud status is stored as text. This is the same column the filters compare
                // against 'PREVIEW', 'DOWNLOADING' and 'DOWNLOAD_ERROR'.
                _result.setCloudStatus(converters.toCloudStatus(_tmp_5));
                final Long _tmpSize;
                if (_cursor.isNull(_cursorIndexOfSize)) {
                    _tmpSize = null;
                } else {
                    // Size is a boxed Long, so a NULL size stays null rather than becoming 0.
                    _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                }
                _result.setSize(_tmpSize);
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfLastAccess)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfLastAccess);
                }
                _result.setLastAccess(converters.fromTimestamp(_tmp_6));
                final String _tmpCondominiumCost;
                if (_cursor.isNull(_cursorIndexOfCondominiumCost)) {
                    _tmpCondominiumCost = null;
                } else {
                    _tmpCondominiumCost = _cursor.getString(_cursorIndexOfCondominiumCost);
                }
                // The cost fields are stored and passed on as text, not parsed as numbers here.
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
                // Inspection type is stored as text and mapped by the converter. The uuid query
                // compares this same column against 'MODELO'.
                _result.setInspectionType(converters.toInspectionType(_tmp_7));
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
                _result.setDeviceUUID(_tmpDeviceUuid);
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
                    // The flag is stored as an integer and read into a boxed Integer first, so
                    // NULL can be told apart from 0.
                    _tmpIsMigratedToUseStorage = _cursor.getInt(_cursorIndexOfIsMigratedToUseStorage);
                }
                final Boolean _tmpIsMigratedToUseStorage_1;
                // Three states come out: NULL gives null, 0 gives false, and any other integer
                // gives true. For example, 1 and 2 both map to true.
                if (_tmpIsMigratedToUseStorage == null) {
                    _tmpIsMigratedToUseStorage_1 = null;
                } else {
                    _tmpIsMigratedToUseStorage_1 = _tmpIsMigratedToUseStorage != 0;
                }
                _result.setMigratedToUseStorage(_tmpIsMigratedToUseStorage_1);
                final String _tmp_8;
                if (_cursor.isNull(_cursorIndexOfValidation)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getString(_cursorIndexOfValidation);
                }
                // The validation result is stored as text and rebuilt by the converter. This is
                // the last column mapped.
                _result.setValidation(converters.toValidationResult(_tmp_8));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
