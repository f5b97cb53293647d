/*
 * Stores, changes and reads Attachment rows through Room. Entity properties map to columns whose
 * names differ: uuid is stored as id, parentId as inspectionId, storedPath as filePath and
 * fullPath as fileKey. Each write method (insert, delete, full update, validation-only update)
 * runs its statement inside a database transaction. That transaction is marked successful only if
 * the statement returns without throwing. The read methods bind a query, walk the cursor and
 * rebuild Attachment objects, turning date and validation strings back into values through the one
 * shared Converters instance. The constructor builds the adapters and the shared statement once,
 * and every later call reuses them on the same RoomDatabase.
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

import androidx.sqlite.db.SupportSQLiteStatement;

import app.inspection.Attachment;

import br.com.cylerel.vistorias.database.Converters;
import br.com.cylerel.vistorias.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class AttachmentDao_Impl extends AttachmentDao {
  /**
   * Every method works on this one database. Each write and each blocking read first calls
   * assertNotSuspendingTransaction, so none of them may be used inside a suspending transaction on
   * it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Attachment> __insertAdapterOfAttachment;

  private final EntityDeletionOrUpdateAdapter<Attachment> __deleteAdapterOfAttachment;

  private final EntityDeletionOrUpdateAdapter<Attachment> __updateAdapterOfAttachment;

  /**
   * One statement is reused across calls, so each acquire must be matched by a release, as
   * updateAttachmentValidation does in its outer finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateValidationStatus;

  /**
   * Dates and validation results are written through dateToString and validationResultToString and
   * read back through fromTimestamp and toValidationResult. The paired conversions have to agree,
   * or a saved Attachment will not round-trip.
   */
  private final Converters __converters = new Converters();

  public AttachmentDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAttachment = new EntityInsertionAdapter<Attachment>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final Attachment entity) {
        // Position 1 feeds nullif(?, 0) in the INSERT. A rowId of 0 is written as NULL, while any
        // other value, for example 42, is written as given.
        statement.bindLong(1, entity.getRowId());
        // bindString does not accept null, so each nullable field takes bindNull instead. This
        // keeps a missing value as SQL NULL.
        if (entity.getUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUuid());
        }
        if (entity.getParentId() == null) {
          statement.bindNull(3);
        } else {
          // getParentId returns a boxed Long. Without the null check, unboxing for bindLong would
          // throw a NullPointerException.
          statement.bindLong(3, entity.getParentId());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLabel());
        }
        if (entity.getStoredPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getStoredPath());
        }
        if (entity.getFullPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFullPath());
        }
        // The date is converted first and the converter's result decides NULL or text. The column
        // therefore holds whatever string form dateToString produces.
        final String _tmp = __converters.dateToString(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        final String _tmp_1 = __converters.validationResultToString(entity.getValidation());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
      }

      @Override
      protected String createQuery() {
        // Bind positions 1 to 8 follow this column list in order. With OR ABORT, a constraint
        // conflict makes the statement throw, and insertAttachment then ends its transaction
        // without marking it successful.
        return "INSERT OR ABORT INTO `Attachment` (`_id`,`id`,`inspectionId`,`label`,`filePath`,`fileKey`,`date`,`validation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }
    };
    this.__deleteAdapterOfAttachment = new EntityDeletionOrUpdateAdapter<Attachment>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final Attachment entity) {
        // Rows are matched only by rowId, so the other fields of the passed Attachment have no
        // effect on what is deleted.
        statement.bindLong(1, entity.getRowId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `Attachment` WHERE `_id` = ?";
      }
    };
    this.__updateAdapterOfAttachment = new EntityDeletionOrUpdateAdapter<Attachment>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final Attachment entity) {
        statement.bindLong(1, entity.getRowId());
        if (entity.getUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUuid());
        }
        if (entity.getParentId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getParentId());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLabel());
        }
        if (entity.getStoredPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getStoredPath());
        }
        if (entity.getFullPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFullPath());
        }
        final String _tmp = __converters.dateToString(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        final String _tmp_1 = __converters.validationResultToString(entity.getValidation());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        // Position 9 is the WHERE key. The same rowId is also bound at position 1, so _id is
        // rewritten to its own value and the row keeps its key.
        statement.bindLong(9, entity.getRowId());
      }

      @Override
      protected String createQuery() {
        // Every column is overwritten from the entity, including nulls. A rowId that matches no
        // row changes nothing and raises no error.
        return "UPDATE OR ABORT `Attachment` SET `_id` = ?,`id` = ?,`inspectionId` = ?,`label` = ?,`filePath` = ?,`fileKey` = ?,`date` = ?,`validation` = ? WHERE `_id` = ?";
      }
    };
    this.__preparedStmtOfUpdateValidationStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Position 1 is the validation text and position 2 the _id, the order
        // updateAttachmentValidation binds them in.
        final String _query = "UPDATE Attachment SET validation = ? WHERE _id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertAttachment(final Attachment attachment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The new row id comes from insertAndReturnId. If it throws, setTransactionSuccessful is
      // skipped and endTransaction in the finally block rolls the insert back.
      final long _result = __insertAdapterOfAttachment.insertAndReturnId(attachment);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAttachment(final Attachment attachment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows from handle is dropped, so deleting an Attachment whose row is
      // already gone is silent.
      __deleteAdapterOfAttachment.handle(attachment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAttachment(final Attachment attachment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, the affected-row count is dropped, so callers cannot tell whether any row
      // matched.
      __updateAdapterOfAttachment.handle(attachment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAttachmentValidation(final long id, final ValidationResult status) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction starts. The outer finally returns the shared
    // statement even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateValidationStatus.acquire();
    final String _tmp = __converters.validationResultToString(status);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    }
    _stmt.bindLong(2, id);
    try {
      __db.beginTransaction();
      try {
        // The number of updated rows is ignored. An id with no row leaves the table unchanged and
        // still commits.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateValidationStatus.release(_stmt);
    }
  }

  @Override
  public List<Attachment> getAttachmentsByInspection(final long inspectionId) {
    // There is no ORDER BY, so callers should not rely on the order of the returned list.
    final String _sql = "SELECT * FROM Attachment WHERE inspectionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, inspectionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws here
      // rather than yielding wrong values.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionId");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfStoredPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      // The list is sized to the row count. An inspection with no attachments yields an empty
      // list, never null.
      final List<Attachment> _result = new ArrayList<Attachment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Attachment _item;
        _item = new Attachment();
        _item.setRowId(_cursor.getLong(_cursorIndexOfRowId));
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _item.setUuid(_tmpUuid);
        final Long _tmpParentId;
        // Cursor.getLong gives 0 for a NULL field, so without isNull a missing parentId would come
        // back as 0 instead of null.
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        }
        _item.setParentId(_tmpParentId);
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        _item.setLabel(_tmpLabel);
        final String _tmpStoredPath;
        if (_cursor.isNull(_cursorIndexOfStoredPath)) {
          _tmpStoredPath = null;
        } else {
          _tmpStoredPath = _cursor.getString(_cursorIndexOfStoredPath);
        }
        _item.setStoredPath(_tmpStoredPath);
        final String _tmpFullPath;
        if (_cursor.isNull(_cursorIndexOfFullPath)) {
          _tmpFullPath = null;
        } else {
          _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath);
        }
        _item.setFullPath(_tmpFullPath);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        // A NULL date column passes null into fromTimestamp, so what the entity receives in that
        // case depends on that converter.
        _item.setDate(__converters.fromTimestamp(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValidation);
        }
        _item.setValidation(__converters.toValidationResult(_tmp_1));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned in the finally block, even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Attachment>> getAttachmentsLiveData(final long inspectionId) {
    final String _sql = "SELECT * FROM Attachment WHERE inspectionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, inspectionId);
    // The LiveData re-runs the callable whenever the Attachment table is invalidated. inspectionId
    // is bound once here, so one LiveData always follows the same inspection.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Attachment"}, false, new Callable<List<Attachment>>() {
      // The query is released once the callable is no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Attachment> call() throws Exception {
        // The statement is reused on every re-run, so only the cursor is closed here. Releasing
        // the statement is left to finalize.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfStoredPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
          final List<Attachment> _result = new ArrayList<Attachment>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Attachment _item;
            _item = new Attachment();
            // This mapping repeats the one in getAttachmentsByInspection column for column. A
            // schema change has to be applied to both loops.
            _item.setRowId(_cursor.getLong(_cursorIndexOfRowId));
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            _item.setUuid(_tmpUuid);
            final Long _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfParentId)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
            }
            _item.setParentId(_tmpParentId);
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            _item.setLabel(_tmpLabel);
            final String _tmpStoredPath;
            if (_cursor.isNull(_cursorIndexOfStoredPath)) {
              _tmpStoredPath = null;
            } else {
              _tmpStoredPath = _cursor.getString(_cursorIndexOfStoredPath);
            }
            _item.setStoredPath(_tmpStoredPath);
            final String _tmpFullPath;
            if (_cursor.isNull(_cursorIndexOfFullPath)) {
              _tmpFullPath = null;
            } else {
              _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath);
            }
            _item.setFullPath(_tmpFullPath);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDate);
            }
            _item.setDate(__converters.fromTimestamp(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfValidation)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfValidation);
            }
            _item.setValidation(__converters.toValidationResult(_tmp_1));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public ValidationResult getAttachmentValidation(final long rowId) {
    // Only the validation column is selected, so it is read at cursor index 0.
    final String _sql = "SELECT validation FROM Attachment WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, rowId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ValidationResult _result;
      // A missing row returns null without touching the converter. A present row whose validation
      // is NULL instead goes through toValidationResult(null).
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
      _statement.release();
    }
  }

  @Override
  public int countByFileKey(final String fileKey) {
    final String _sql = "SELECT count(*) FROM Attachment WHERE fileKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null fileKey binds NULL, and in SQL "fileKey = NULL" is never true. For example,
    // countByFileKey(null) counts no rows and returns 0, even if rows with a NULL fileKey exist.
    if (fileKey == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, fileKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) without GROUP BY yields exactly one row, so the 0 branch only guards an empty
      // cursor.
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
   * Converters is created in this class with new, so nothing has to be supplied for it.
   */
  public static List<Class<?>> getRequiredConverters() {
    // Collections.emptyList is immutable, so callers cannot add entries to the returned list.
    return Collections.emptyList();
  }
}
