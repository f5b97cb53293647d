package app.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import br.com.cylerel.vistorias.database.Converters2;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.model.inspection.InspectionType;
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem;
import br.com.cylerel.vistorias.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implementation of InspectionDao over a RoomDatabase. Reads close their cursor in a finally
 * block, and one-shot reads also release their statement there. Each write runs in its own
 * transaction. If the statement throws, setTransactionSuccessful is never reached, so
 * endTransaction rolls the write back.
 */
public final class InspectionDaoImpl extends InspectionDao {
  /**
   * One converter instance serves every query here, including the LiveData callables that run off
   * the calling thread.
   */
  private final Converters2 __converters = new Converters2();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Inspection> __insertionAdapterOfInspection;

  private final EntityDeletionOrUpdateAdapter<Inspection> __updateAdapterOfInspection;

  /**
   * Shared statements are reused across calls. Each method acquires one and releases it in finally
   * so the cached statement stays available to later calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteInspection;

  private final SharedSQLiteStatement __preparedStmtOfUpdateValidation;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSize;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCloudStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastAccess;

  private final SharedSQLiteStatement __preparedStmtOfClear_1;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  @Override
  public List<LocalInspectionListItem> getInspectionItems() {
    // Lists local inspections. It excludes templates ('MODELO', compared case-insensitively
    // through upper) and keeps only status 1, the three listed cloud states and rows with
    // isMigratedToUseStorage = 1. One fixed inspection id is also left out. Newest startDate comes
    // first.
    final String _sql = "SELECT i._id, i.id AS uuid, i.deviceUUID, b.id AS name, i.displayDate, i.inspection_type AS type, i.cloudStatus, i.status, i.size, b.area FROM inspection i LEFT JOIN inspectionable b ON i._id = b.parentId AND b.iType = 0 WHERE upper(i.inspection_type) != 'MODELO' AND status = 1 AND i.cloudStatus IN ('NOT_UPLOADED', 'UPLOADING', 'DELETED_FROM_CLOUD') AND i.isMigratedToUseStorage = 1 AND i.id != '3E0E48E6-7ECC-4BDB-9DDA-4E06D2D665B5' ORDER BY i.startDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This is a blocking call, and Room throws if it is made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = G1.b_2.c(__db, _statement, false, null);
    try {
      // These indexes are fixed positions in the SELECT list above. Reordering or inserting a
      // selected column shifts every index below and misreads the row.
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
      // The LEFT JOIN yields one row per iType 0 inspectionable under the inspection. An
      // inspection with none still appears once, with name and area null.
      final List<LocalInspectionListItem> _result = new ArrayList<LocalInspectionListItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalInspectionListItem _item;
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        final String _tmpUuid;
        // uuid is read without a null check, unlike the other columns, so i.id is expected to be
        // non-null.
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpDeviceUuid;
        if (_cursor.isNull(_cursorIndexOfDeviceUuid)) {
          _tmpDeviceUuid = null;
        } else {
          _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        }
        final String _tmpName;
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
        // displayDate is stored as text and turned into a Date by the converter. A NULL column
        // passes null to it.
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
        // Argument order must match the LocalInspectionListItem constructor: localId, uuid,
        // deviceUuid, name, displayDate, type, cloudStatus, status, size, area.
        _item = new LocalInspectionListItem(_tmpLocalId,_tmpUuid,_tmpDeviceUuid,_tmpName,_tmpDisplayDate,_tmpType,_tmpCloudStatus,_tmpStatus,_tmpSize,_tmpArea);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released only after the cursor built from it is closed.
      _statement.release();
    }
  }

  /**
   * Returns null when no inspection has this _id. When the row exists, a null from the converter
   * throws IllegalStateException, so callers get either null for a missing row or a non-null
   * result.
   */
  @Override
  public ValidationResult getInspectionValidation(final long id) {
    final String _sql = "SELECT validation FROM Inspection WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = G1.b_2.c(__db, _statement, false, null);
    try {
      final ValidationResult _result;
      if (_cursor.moveToFirst()) {
        final String _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        _result = __converters.toValidationResult(_tmp);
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

  /**
   * LiveData form of getInspectionValidation. Here a null from the converter is passed through
   * instead of throwing, so observers see null both for a missing row and for a value the
   * converter maps to null.
   */
  @Override
  public LiveData<ValidationResult> getInspectionValidationLiveData(final long id) {
    final String _sql = "SELECT validation FROM Inspection WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The query reruns whenever the Inspection table is invalidated. The id is bound once at
    // creation, so a different id needs a new LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Inspection"}, false, new Callable<ValidationResult>() {
      @Override
      public ValidationResult call() {
        final Cursor _cursor = G1.b_2.c(__db, _statement, false, null);
        try {
          final ValidationResult _result;
          if (_cursor.moveToFirst()) {
            final String _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            _result = __converters.toValidationResult(_tmp);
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
        // The statement is bound once and reused for every rerun, so it is released only when the
        // callable is finalized rather than after each query.
        _statement.release();
      }
    });
  }

  /**
   * Inserts inside a transaction and returns the row id reported by the insertion adapter.
   */
  @Override
  public long insertInspection(final Inspection inspection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfInspection.insertAndReturnId(inspection);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Searches inspections whose iType 0 inspectionable id contains the given text as a substring.
   * Downloading, failed-download and preview rows are excluded.
   */
  @Override
  public LiveData<List<LocalInspectionListItem>> getInspectionItemsBySearch(final String id) {
    // When no inspectionable matches, b.id is NULL, and NULL never satisfies LIKE, so no
    // inspection without one is returned despite the LEFT JOIN. Percent and underscore in the
    // search text act as wildcards, and an empty string matches every non-null b.id. Templates
    // sort last, then status ascending, then newest startDate.
    final String _sql = "SELECT i._id, i.id AS uuid, i.deviceUUID, b.id AS name, i.displayDate, i.inspection_type AS type, i.cloudStatus, i.status, i.size, b.area FROM inspection i LEFT JOIN inspectionable b ON i._id = b.parentId AND b.iType = 0 WHERE i.cloudStatus not IN ('DOWNLOADING', 'DOWNLOAD_ERROR', 'PREVIEW') AND b.id like '%' || ? || '%' ORDER BY CASE WHEN upper(i.inspection_type) = 'MODELO' THEN 1 ELSE 0 END ASC, i.status ASC, i.startDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    // Both joined tables are observed, so a change to either one refreshes the results.
    return __db.getInvalidationTracker().createLiveData(new String[]{"inspection","inspectionable"}, false, new Callable<List<LocalInspectionListItem>>() {
      @Override
      public List<LocalInspectionListItem> call() {
        final Cursor _cursor = G1.b_2.c(__db, _statement, false, null);
        try {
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
        _statement.release();
      }
    });
  }

  /**
   * Binding order is the converted validation first and the _id second.
   */
  @Override
  public void updateInspectionValidation(final long id, final ValidationResult v) {
    __db.assertNotSuspendingTransaction();
    final I1.k_2 _stmt = __preparedStmtOfUpdateValidation.acquire();
    int _argIndex = 1;
    final String _tmp = __converters.validationResultToString(v);
    // A null from the converter takes a separate bind call from a non-null string.
    if (_tmp == null) {
      _stmt.P0(_argIndex);
    } else {
      _stmt.L(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.k0(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.R();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The statement is released even when beginTransaction or the update throws, so it is handed
      // back for the next call.
      __preparedStmtOfUpdateValidation.release(_stmt);
    }
  }

  /**
   * Room's update adapter matches the row by the entity's primary key. The transaction rolls back
   * if the update throws.
   */
  @Override
  public void updateInspection(final Inspection inspection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfInspection.handle(inspection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Follows the same pattern as updateInspectionValidation. The converted cloud status goes to the
   * first placeholder and the _id to the second. A null from the converter goes through its own
   * bind call.
   */
  @Override
  public void updateCloudStatus(final long id, final Inspection.CloudStatus cloudStatus) {
    __db.assertNotSuspendingTransaction();
    final I1.k_2 _stmt = __preparedStmtOfUpdateCloudStatus.acquire();
    int _argIndex = 1;
    final String _tmp = __converters.cloudStatusToString(cloudStatus);
    if (_tmp == null) {
      _stmt.P0(_argIndex);
    } else {
      _stmt.L(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.k0(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.R();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateCloudStatus.release(_stmt);
    }
  }

  /**
   * Stores lastAccess in the converter's text form, with the _id bound second. A null from the
   * converter takes its own bind call.
   */
  @Override
  public void updateLastAccess(final long id, final Date lastAccess) {
    __db.assertNotSuspendingTransaction();
    final I1.k_2 _stmt = __preparedStmtOfUpdateLastAccess.acquire();
    int _argIndex = 1;
    final String _tmp = __converters.dateToString(lastAccess);
    if (_tmp == null) {
      _stmt.P0(_argIndex);
    } else {
      _stmt.L(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.k0(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.R();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateLastAccess.release(_stmt);
    }
  }

  /**
   * A null size takes its own bind call, separate from the numeric one. The _id is always bound
   * second.
   */
  @Override
  public void updateSize(final long id, final Long size) {
    __db.assertNotSuspendingTransaction();
    final I1.k_2 _stmt = __preparedStmtOfUpdateSize.acquire();
    int _argIndex = 1;
    if (size == null) {
      _stmt.P0(_argIndex);
    } else {
      _stmt.k0(_argIndex, size);
    }
    _argIndex = 2;
    _stmt.k0(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.R();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateSize.release(_stmt);
    }
  }

  /**
   * Runs the statement held in __preparedStmtOfClear with localId as its only argument, in its own
   * transaction.
   */
  @Override
  public void deleteInspection(final long localId) {
    __db.assertNotSuspendingTransaction();
    final I1.k_2 _stmt = __preparedStmtOfClear.acquire();
    int _argIndex = 1;
    _stmt.k0(_argIndex, localId);
    try {
      __db.beginTransaction();
      try {
        _stmt.R();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Counts the given ids among non-template inspections that are not downloading, failed or
   * preview. Duplicate ids count once because IN only tests membership. The LEFT JOIN counts an
   * inspection once per matching iType 0 inspectionable, or once if it has none.
   */
  @Override
  public int countByIds(final String... ids) {
    final StringBuilder _stringBuilder = G1.e_2.b();
    _stringBuilder.append("SELECT count(*) FROM inspection i LEFT JOIN inspectionable b ON i._id = b.parentId AND b.iType = 0 WHERE upper(i.inspection_type) != 'MODELO' AND i.cloudStatus not IN ('DOWNLOADING', 'DOWNLOAD_ERROR', 'PREVIEW') AND i.id IN (");
    final int _inputSize = ids.length;
    // One placeholder per id in the IN list
    G1.e_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Exactly one bind argument per id, because the query has no other placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : ids) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = G1.b_2.c(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row, so the zero branch only covers an empty cursor.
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
   * Counts distinct photo file keys of one inspection across three inspectionable levels. iType 0
   * rows sit directly under the inspection, iType 1 rows under those, and iType 2 rows under the
   * iType 1 rows. Keys come from both Photo and the DamagePhoto rows of those levels' damages.
   */
  @Override
  public int countByInspection(final long localId) {
    // UNION drops duplicates. A fileKey that appears in both tables, or several times in one,
    // counts once, and all NULL keys together count as one.
    final String _sql = "SELECT count(*) FROM (SELECT fileKey FROM Photo WHERE inspectionableId IN (SELECT _id FROM Inspectionable WHERE (iType = 0 AND parentId = ?) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?))))\n            UNION \n            SELECT fileKey FROM DamagePhoto WHERE damage__id IN (SELECT _id FROM Damage WHERE inspectionable__id IN (SELECT _id FROM Inspectionable WHERE (iType = 0 AND parentId = ?) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?))))))";
    // All six placeholders stand for the same inspection _id. Changing the nesting means changing
    // this count and the binds below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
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
    final Cursor _cursor = G1.b_2.c(__db, _statement, false, null);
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
   * Runs the statement held in __preparedStmtOfDeleteInspection with localId as its only argument,
   * in its own transaction.
   */
  @Override
  public void markInspectionDeleted(final long localId) {
    __db.assertNotSuspendingTransaction();
    final I1.k_2 _stmt = __preparedStmtOfDeleteInspection.acquire();
    int _argIndex = 1;
    _stmt.k0(_argIndex, localId);
    try {
      __db.beginTransaction();
      try {
        _stmt.R();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteInspection.release(_stmt);
    }
  }

  /**
   * newDeviceUuid is bound first and oldDeviceUuid second to the statement held in
   * __preparedStmtOfClear_1. Swapping the arguments swaps which value fills each placeholder.
   */
  @Override
  public void updateDeviceUuid(final String newDeviceUuid, final String oldDeviceUuid) {
    __db.assertNotSuspendingTransaction();
    final I1.k_2 _stmt = __preparedStmtOfClear_1.acquire();
    int _argIndex = 1;
    _stmt.L(_argIndex, newDeviceUuid);
    _argIndex = 2;
    _stmt.L(_argIndex, oldDeviceUuid);
    try {
      __db.beginTransaction();
      try {
        _stmt.R();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClear_1.release(_stmt);
    }
  }

  /**
   * Observes non-template inspections with the given status, excluding downloading,
   * failed-download and preview rows, newest startDate first. It refreshes on any change to the
   * inspection table.
   */
  @Override
  public LiveData<List<Inspection>> getInspectionsByStatusLiveData(final int status) {
    final String _sql = "SELECT * FROM inspection WHERE status = ? AND upper(inspection_type) != 'MODELO' AND cloudStatus not IN ('DOWNLOADING', 'DOWNLOAD_ERROR', 'PREVIEW') ORDER BY startDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    return __db.getInvalidationTracker().createLiveData(new String[]{"inspection"}, false, new Callable<List<Inspection>>() {
      @Override
      public List<Inspection> call() {
        final Cursor _cursor = G1.b_2.c(__db, _statement, false, null);
        try {
          // SELECT * is read by column name rather than position, so the table's column order does
          // not matter here.
          final int _cursorIndexOfLocalId = G1.a_2.e(_cursor, "_id");
          final int _cursorIndexOfId = G1.a_2.e(_cursor, "id");
          final int _cursorIndexOfNotes = G1.a_2.e(_cursor, "notes");
          final int _cursorIndexOfStartDate = G1.a_2.e(_cursor, "startDate");
          final int _cursorIndexOfEndDate = G1.a_2.e(_cursor, "endDate");
          final int _cursorIndexOfDisplayDate = G1.a_2.e(_cursor, "displayDate");
          final int _cursorIndexOfStatus = G1.a_2.e(_cursor, "status");
          final int _cursorIndexOfUsage = G1.a_2.e(_cursor, "usage");
          final int _cursorIndexOfCloudStartDate = G1.a_2.e(_cursor, "cloudStartDate");
          final int _cursorIndexOfCloudStatus = G1.a_2.e(_cursor, "cloudStatus");
          final int _cursorIndexOfInspectionSize = G1.a_2.e(_cursor, "size");
          final int _cursorIndexOfLastAccess = G1.a_2.e(_cursor, "lastAccess");
          final int _cursorIndexOfCondominiumCost = G1.a_2.e(_cursor, "condominiumCost");
          final int _cursorIndexOfRentCost = G1.a_2.e(_cursor, "rentCost");
          final int _cursorIndexOfIptuCost = G1.a_2.e(_cursor, "iptuCost");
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
          final int _cursorIndexOfEtagS3 = G1.a_2.e(_cursor, "etagS3");
          final int _cursorIndexOfIsMigratedToUseStorage = G1.a_2.e(_cursor, "isMigratedToUseStorage");
          final int _cursorIndexOfValidation = G1.a_2.e(_cursor, "validation");
          final List<Inspection> _result = new ArrayList<Inspection>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Inspection _item;
            _item = new Inspection();
            final long _tmpLocalId;
            _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final String _tmpId;
            // id is read without a null check, so the column is expected to be non-null.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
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
            _item.setDeviceUUID(_tmpDeviceUUID);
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
            // Any non-zero int maps to true. A NULL column stays null rather than becoming false.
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
            // Unlike getInspectionValidation, a null validation here is stored on the entity as
            // is.
            _tmpValidation_1 = __converters.toValidationResult(_tmpValidation);
            _item.setValidation(_tmpValidation_1);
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
}
