package app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import br.com.cylerel.vistorias.database.Converters2;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.model.inspection.InspectionType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads inspection rows into Inspection objects, using Converters2 for dates, cloud status,
 * inspection type and validation.
 */
public final class InspectionDaoImpl extends InspectionDao {
  /**
   * One converter instance is shared by every query of this DAO, including refreshes of the
   * LiveData query.
   */
  private final Converters2 __converters = new Converters2();

  private final RoomDatabase __db;

  private final androidx.room.SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  private final androidx.room.SharedSQLiteStatement __preparedStmtOfUpdateCloudStatus;

  private final androidx.room.SharedSQLiteStatement __preparedStmtOfClearInspectionantes;

  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteInspection2;

  private final androidx.room.SharedSQLiteStatement __preparedStmtOfClearDeviceUUID;

  @Override
  public LiveData<List<Inspection>> getInspectionsByTypeLiveData(final InspectionType inspectionType) {
    final String _sql = "SELECT * FROM inspection WHERE inspection_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // If the type converts to null, NULL is bound. In SQL, inspection_type = NULL is never true,
    // so the list is then always empty.
    final String _tmp = __converters.inspectionTypeToString(inspectionType);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Only the "inspection" table is watched, so changes to other tables do not refresh this list.
    // The false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"inspection"}, false, new Callable<List<Inspection>>() {
      @Override
      public List<Inspection> call() throws Exception {
        // Every refresh reuses the one statement bound above, so this method's finally closes only
        // the cursor and leaves the statement alone.
        final Cursor _cursor = G1.b_2.c(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, not once per row. "_id" is the
          // numeric row id, and "id" holds the uuid string.
          final int _cursorIndexOfId = G1.a_2.e(_cursor, "_id");
          final int _cursorIndexOfUuid = G1.a_2.e(_cursor, "id");
          final int _cursorIndexOfNotes = G1.a_2.e(_cursor, "notes");
          final int _cursorIndexOfStartDate = G1.a_2.e(_cursor, "startDate");
          final int _cursorIndexOfEndDate = G1.a_2.e(_cursor, "endDate");
          final int _cursorIndexOfDisplayDate = G1.a_2.e(_cursor, "displayDate");
          final int _cursorIndexOfStatus = G1.a_2.e(_cursor, "status");
          final int _cursorIndexOfUsage = G1.a_2.e(_cursor, "usage");
          final int _cursorIndexOfCloudStartDate = G1.a_2.e(_cursor, "cloudStartDate");
          final int _cursorIndexOfCloudStatus = G1.a_2.e(_cursor, "cloudStatus");
          final int _cursorIndexOfSize = G1.a_2.e(_cursor, "size");
          final int _cursorIndexOfLastAccess = G1.a_2.e(_cursor, "lastAccess");
          final int _cursorIndexOfCondominiumCost = G1.a_2.e(_cursor, "condominiumCost");
          final int _cursorIndexOfRentCost = G1.a_2.e(_cursor, "rentCost");
          final int _cursorIndexOfIPTUCost = G1.a_2.e(_cursor, "iptuCost");
          final int _cursorIndexOfGasReading1 = G1.a_2.e(_cursor, "gasReading1");
          final int _cursorIndexOfLightReading1 = G1.a_2.e(_cursor, "lightReading1");
          final int _cursorIndexOfLightReading2 = G1.a_2.e(_cursor, "lightReading2");
          final int _cursorIndexOfLightReading3 = G1.a_2.e(_cursor, "lightReading3");
          final int _cursorIndexOfWaterReading1 = G1.a_2.e(_cursor, "waterReading1");
          final int _cursorIndexOfWaterReading2 = G1.a_2.e(_cursor, "waterReading2");
          final int _cursorIndexOfHotWaterReading1 = G1.a_2.e(_cursor, "hotWaterReading1");
          final int _cursorIndexOfHotWaterReading2 = G1.a_2.e(_cursor, "hotWaterReading2");
          final int _cursorIndexOfGuaranteed = G1.a_2.e(_cursor, "guaranteed");
          final int _cursorIndexOfBail = G1.a_2.e(_cursor, "bail");
          final int _cursorIndexOfKeySimple = G1.a_2.e(_cursor, "key_simple");
          final int _cursorIndexOfKeyTetra = G1.a_2.e(_cursor, "key_tetra");
          final int _cursorIndexOfKeyOthers = G1.a_2.e(_cursor, "key_others");
          final int _cursorIndexOfTemplateId = G1.a_2.e(_cursor, "template_id");
          final int _cursorIndexOfInspectionType = G1.a_2.e(_cursor, "inspection_type");
          final int _cursorIndexOfPreviousInspection = G1.a_2.e(_cursor, "previousInspection");
          final int _cursorIndexOfDeviceUUID = G1.a_2.e(_cursor, "deviceUUID");
          final int _cursorIndexOfETagS3 = G1.a_2.e(_cursor, "etagS3");
          final int _cursorIndexOfIsMigratedToUseStorage = G1.a_2.e(_cursor, "isMigratedToUseStorage");
          final int _cursorIndexOfValidation = G1.a_2.e(_cursor, "validation");
          // With no matching rows the observer receives an empty list, not null.
          final List<Inspection> _result = new ArrayList<Inspection>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Inspection _item;
            _item = new Inspection();
            final long _tmpId;
            // The _id and id columns are read without the null check that every other column gets.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.d1(_tmpId);
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            _item.Z0(_tmpUuid);
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            _item.R0(_tmpNotes);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfStartDate);
            }
            // Dates are stored as text, and the converter gets null for a NULL column.
            _item.V0(__converters.fromTimestamp(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEndDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfEndDate);
            }
            _item.B0(__converters.fromTimestamp(_tmp_2));
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfDisplayDate);
            }
            _item.A0(__converters.fromTimestamp(_tmp_3));
            // The status is an Integer rather than an int, so a NULL status stays null instead of
            // becoming 0.
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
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
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCloudStartDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfCloudStartDate);
            }
            _item.w0(__converters.fromTimestamp(_tmp_4));
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfCloudStatus);
            }
            // The cloud status is stored as text and mapped by the converter. A NULL column passes
            // null to it.
            _item.x0(__converters.toCloudStatus(_tmp_5));
            final Long _tmpSize;
            if (_cursor.isNull(_cursorIndexOfSize)) {
              _tmpSize = null;
            } else {
              _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            }
            _item.U0(_tmpSize);
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfLastAccess)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfLastAccess);
            }
            _item.M0(__converters.fromTimestamp(_tmp_6));
            // Cost, reading, key and guarantee fields are kept as the stored text. Nothing here
            // parses them as numbers.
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
            final String _tmpIPTUCost;
            if (_cursor.isNull(_cursorIndexOfIPTUCost)) {
              _tmpIPTUCost = null;
            } else {
              _tmpIPTUCost = _cursor.getString(_cursorIndexOfIPTUCost);
            }
            _item.I0(_tmpIPTUCost);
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
            final String _tmpKeySimple;
            if (_cursor.isNull(_cursorIndexOfKeySimple)) {
              _tmpKeySimple = null;
            } else {
              _tmpKeySimple = _cursor.getString(_cursorIndexOfKeySimple);
            }
            _item.K0(_tmpKeySimple);
            final String _tmpKeyTetra;
            if (_cursor.isNull(_cursorIndexOfKeyTetra)) {
              _tmpKeyTetra = null;
            } else {
              _tmpKeyTetra = _cursor.getString(_cursorIndexOfKeyTetra);
            }
            _item.L0(_tmpKeyTetra);
            final String _tmpKeyOthers;
            if (_cursor.isNull(_cursorIndexOfKeyOthers)) {
              _tmpKeyOthers = null;
            } else {
              _tmpKeyOthers = _cursor.getString(_cursorIndexOfKeyOthers);
            }
            _item.J0(_tmpKeyOthers);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            _item.X0(_tmpTemplateId);
            final InspectionType _tmpInspectionType;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfInspectionType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfInspectionType);
            }
            // The type is read back through the same converter family used to bind it in the WHERE
            // clause.
            _tmpInspectionType = __converters.toInspectionType(_tmp_7);
            _item.H0(_tmpInspectionType);
            final String _tmpPreviousInspection;
            if (_cursor.isNull(_cursorIndexOfPreviousInspection)) {
              _tmpPreviousInspection = null;
            } else {
              _tmpPreviousInspection = _cursor.getString(_cursorIndexOfPreviousInspection);
            }
            _item.S0(_tmpPreviousInspection);
            final String _tmpDeviceUUID;
            if (_cursor.isNull(_cursorIndexOfDeviceUUID)) {
              _tmpDeviceUUID = null;
            } else {
              _tmpDeviceUUID = _cursor.getString(_cursorIndexOfDeviceUUID);
            }
            _item.z0(_tmpDeviceUUID);
            final String _tmpETagS3;
            if (_cursor.isNull(_cursorIndexOfETagS3)) {
              _tmpETagS3 = null;
            } else {
              _tmpETagS3 = _cursor.getString(_cursorIndexOfETagS3);
            }
            _item.C0(_tmpETagS3);
            final Boolean _tmpIsMigratedToUseStorage;
            // The flag is stored as an integer. NULL stays null, 0 becomes false, and any other
            // value becomes true, so 1 and 2 both give true.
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
            _item.Q0(_tmpIsMigratedToUseStorage);
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfValidation)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfValidation);
            }
            // The validation result is rebuilt from stored text by the converter. A NULL column
            // passes null to it.
            _item.a1(__converters.toValidationResult(_tmp_9));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even if a converter throws partway through a
          // row. In that case the partly built list is discarded.
          _cursor.close();
        }
      }

      // The statement is shared by every refresh, so it is handled here, once the callable itself
      // is collected, rather than after each call.
      @Override
      protected void finalize() {
        _statement.v();
      }
    });
  }

  @Override
  public List<Inspection> getInspectionsByTemplate(final String templateId) {
    final String _sql = "SELECT * FROM inspection WHERE template_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The template id is bound as given. Unlike the type query, there is no separate null branch.
    _statement.bindString(_argIndex, templateId);
    // Room's guard against running this blocking query inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = G1.b_2.c(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = G1.a_2.e(_cursor, "_id");
      final int _cursorIndexOfUuid = G1.a_2.e(_cursor, "id");
      final int _cursorIndexOfNotes = G1.a_2.e(_cursor, "notes");
      final int _cursorIndexOfStartDate = G1.a_2.e(_cursor, "startDate");
      final int _cursorIndexOfEndDate = G1.a_2.e(_cursor, "endDate");
      final int _cursorIndexOfDisplayDate = G1.a_2.e(_cursor, "displayDate");
      final int _cursorIndexOfStatus = G1.a_2.e(_cursor, "status");
      final int _cursorIndexOfUsage = G1.a_2.e(_cursor, "usage");
      final int _cursorIndexOfCloudStartDate = G1.a_2.e(_cursor, "cloudStartDate");
      final int _cursorIndexOfCloudStatus = G1.a_2.e(_cursor, "cloudStatus");
      final int _cursorIndexOfSize = G1.a_2.e(_cursor, "size");
      final int _cursorIndexOfLastAccess = G1.a_2.e(_cursor, "lastAccess");
      final int _cursorIndexOfCondominiumCost = G1.a_2.e(_cursor, "condominiumCost");
      final int _cursorIndexOfRentCost = G1.a_2.e(_cursor, "rentCost");
      final int _cursorIndexOfIPTUCost = G1.a_2.e(_cursor, "iptuCost");
      final int _cursorIndexOfGasReading1 = G1.a_2.e(_cursor, "gasReading1");
      final int _cursorIndexOfLightReading1 = G1.a_2.e(_cursor, "lightReading1");
      final int _cursorIndexOfLightReading2 = G1.a_2.e(_cursor, "lightReading2");
      final int _cursorIndexOfLightReading3 = G1.a_2.e(_cursor, "lightReading3");
      final int _cursorIndexOfWaterReading1 = G1.a_2.e(_cursor, "waterReading1");
      final int _cursorIndexOfWaterReading2 = G1.a_2.e(_cursor, "waterReading2");
      final int _cursorIndexOfHotWaterReading1 = G1.a_2.e(_cursor, "hotWaterReading1");
      final int _cursorIndexOfHotWaterReading2 = G1.a_2.e(_cursor, "hotWaterReading2");
      final int _cursorIndexOfGuaranteed = G1.a_2.e(_cursor, "guaranteed");
      final int _cursorIndexOfBail = G1.a_2.e(_cursor, "bail");
      final int _cursorIndexOfKeySimple = G1.a_2.e(_cursor, "key_simple");
      final int _cursorIndexOfKeyTetra = G1.a_2.e(_cursor, "key_tetra");
      final int _cursorIndexOfKeyOthers = G1.a_2.e(_cursor, "key_others");
      final int _cursorIndexOfTemplateId = G1.a_2.e(_cursor, "template_id");
      final int _cursorIndexOfInspectionType = G1.a_2.e(_cursor, "inspection_type");
      final int _cursorIndexOfPreviousInspection = G1.a_2.e(_cursor, "previousInspection");
      final int _cursorIndexOfDeviceUUID = G1.a_2.e(_cursor, "deviceUUID");
      final int _cursorIndexOfETagS3 = G1.a_2.e(_cursor, "etagS3");
      final int _cursorIndexOfIsMigratedToUseStorage = G1.a_2.e(_cursor, "isMigratedToUseStorage");
      final int _cursorIndexOfValidation = G1.a_2.e(_cursor, "validation");
      // With no rows for the template, the result is an empty list, not null.
      final List<Inspection> _result = new ArrayList<Inspection>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Inspection _item;
        _item = new Inspection();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.d1(_tmpId);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _item.Z0(_tmpUuid);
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
        _item.V0(__converters.fromTimestamp(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _item.B0(__converters.fromTimestamp(_tmp_1));
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDisplayDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfDisplayDate);
        }
        _item.A0(__converters.fromTimestamp(_tmp_2));
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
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
        _item.w0(__converters.fromTimestamp(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCloudStatus)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCloudStatus);
        }
        _item.x0(__converters.toCloudStatus(_tmp_4));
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
        _item.M0(__converters.fromTimestamp(_tmp_5));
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
        final String _tmpIPTUCost;
        if (_cursor.isNull(_cursorIndexOfIPTUCost)) {
          _tmpIPTUCost = null;
        } else {
          _tmpIPTUCost = _cursor.getString(_cursorIndexOfIPTUCost);
        }
        _item.I0(_tmpIPTUCost);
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
        final String _tmpKeySimple;
        if (_cursor.isNull(_cursorIndexOfKeySimple)) {
          _tmpKeySimple = null;
        } else {
          _tmpKeySimple = _cursor.getString(_cursorIndexOfKeySimple);
        }
        _item.K0(_tmpKeySimple);
        final String _tmpKeyTetra;
        if (_cursor.isNull(_cursorIndexOfKeyTetra)) {
          _tmpKeyTetra = null;
        } else {
          _tmpKeyTetra = _cursor.getString(_cursorIndexOfKeyTetra);
        }
        _item.L0(_tmpKeyTetra);
        final String _tmpKeyOthers;
        if (_cursor.isNull(_cursorIndexOfKeyOthers)) {
          _tmpKeyOthers = null;
        } else {
          _tmpKeyOthers = _cursor.getString(_cursorIndexOfKeyOthers);
        }
        _item.J0(_tmpKeyOthers);
        final String _tmpTemplateId_1;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId_1 = null;
        } else {
          _tmpTemplateId_1 = _cursor.getString(_cursorIndexOfTemplateId);
        }
        // Every returned row matched the bound id, so this value equals the argument unless the
        // column is NULL.
        _item.X0(_tmpTemplateId_1);
        final InspectionType _tmpInspectionType;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfInspectionType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfInspectionType);
        }
        _tmpInspectionType = __converters.toInspectionType(_tmp_6);
        _item.H0(_tmpInspectionType);
        final String _tmpPreviousInspection;
        if (_cursor.isNull(_cursorIndexOfPreviousInspection)) {
          _tmpPreviousInspection = null;
        } else {
          _tmpPreviousInspection = _cursor.getString(_cursorIndexOfPreviousInspection);
        }
        _item.S0(_tmpPreviousInspection);
        final String _tmpDeviceUUID;
        if (_cursor.isNull(_cursorIndexOfDeviceUUID)) {
          _tmpDeviceUUID = null;
        } else {
          _tmpDeviceUUID = _cursor.getString(_cursorIndexOfDeviceUUID);
        }
        _item.z0(_tmpDeviceUUID);
        final String _tmpETagS3;
        if (_cursor.isNull(_cursorIndexOfETagS3)) {
          _tmpETagS3 = null;
        } else {
          _tmpETagS3 = _cursor.getString(_cursorIndexOfETagS3);
        }
        _item.C0(_tmpETagS3);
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
        _item.Q0(_tmpIsMigratedToUseStorage);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfValidation);
        }
        _item.a1(__converters.toValidationResult(_tmp_8));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement. Both are in finally, so they run whether
      // mapping succeeds or throws.
      _cursor.close();
      _statement.v();
    }
  }

  @Override
  public int countByUuid(final String uuid) {
    // SQLite table names ignore case, so "Inspection" here is the same table as "inspection" in
    // the other queries.
    final String _sql = "SELECT count(*) FROM Inspection WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uuid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = G1.b_2.c(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) without GROUP BY always yields exactly one row. The else branch only keeps the
      // result at 0 if the cursor is empty.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.v();
    }
  }

  // Collects the stored file keys of every photo, video, attachment and map image of the inspection.
  @Override
  public List<String> getInspectionNames(final long inspectionId) {
    // Each Inspectionable subquery walks exactly three levels: iType 0 rows hang directly off the
    // inspection, iType 1 rows off an iType 0 row, and iType 2 rows off an iType 1 row. Rows
    // nested deeper, or with any other iType, are not reached. UNION rather than UNION ALL drops
    // duplicate keys, whether they repeat within one table or across tables. Null keys are dropped
    // in every branch, but only the Address map keys also drop empty strings. The damage tables
    // link through differently named columns, damage__id for photos and damage_id for videos, and
    // each must match its own table. Placeholders per branch: 3 + 3 + 1 + 3 + 3 + 1 + 1 + 1 = 16.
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
    // This 16 must equal the number of ? in the SQL above. Adding or removing a branch means
    // changing this count and the bindings below together.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 16);
    int _argIndex = 1;
    // Every placeholder gets the same inspectionId, so only the number of bindings matters, not
    // their order.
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
    // Runs the query synchronously on the calling thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = G1.b_2.c(__db, _statement, false, null);
    try {
      // The list is sized to the row count. An inspection with no files yields an empty list,
      // never null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The union has a single column. Map keys from Address arrive in the same column as
        // fileKey values, so index 0 covers every branch.
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      // The cursor is closed before the statement. Both are in finally, so they run even when
      // reading a row throws.
      _cursor.close();
      _statement.v();
    }
  }
}
