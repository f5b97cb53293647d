/*
 * Writes and reads the validation rules of a template. These are validations with their functions
 * and targets, plus key paths tied to validations through path_validations rows that hold two ids.
 * Each insert runs in its own transaction through a per-table adapter, and deleteAllValidations
 * clears one template's validations through a shared statement. A path_validations row needs ids
 * that already exist, so the validation and the key path are inserted or looked up first, and
 * their ids are then used in the link. Reads follow path_validations in both directions: from a
 * validation to its key paths, or from a path and template to its validations.
 */
package br.com.cylerel.vistorias.template.data.dao;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import br.com.cylerel.vistorias.template.data.entity.PathValidation;
import br.com.cylerel.vistorias.template.data.entity.Validation;
import br.com.cylerel.vistorias.template.data.entity.ValidationFunction;
import br.com.cylerel.vistorias.template.data.entity.ValidationKeyPath;
import br.com.cylerel.vistorias.template.data.entity.ValidationTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ValidationDao_Impl extends ValidationDao {
  private final RoomDatabase __db;

  /**
   * Used for validations; id 0 gets a new rowid, and a clashing id replaces the stored row.
   */
  private final EntityInsertionAdapter<Validation> __insertionAdapterOfValidation;

  private final EntityInsertionAdapter<ValidationFunction> __insertionAdapterOfValidationFunction;

  /**
   * The only adapter that ignores conflicts instead of replacing.
   */
  private final EntityInsertionAdapter<ValidationKeyPath> __insertionAdapterOfValidationKeyPath;

  /**
   * Writes link rows between key paths and validations.
   */
  private final EntityInsertionAdapter<PathValidation> __insertionAdapterOfPathValidation;

  private final EntityInsertionAdapter<ValidationTarget> __insertionAdapterOfValidationTarget;

  /**
   * Shared across deleteAllValidations calls; acquired and released per call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllValidations;

  public ValidationDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfValidation = new EntityInsertionAdapter<Validation>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns id 0 into NULL, so SQLite assigns the rowid. A non-zero id is kept, and a
        // clash with an existing id replaces that row.
        return "INSERT OR REPLACE INTO `validations` (`id`,`name`,`severityLevel`,`targetKey`,`templateId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Validation entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getSeverityLevel());
        // A missing target key is stored as SQL NULL. getValidations reads it back with isNull, so
        // null goes in and comes out as null.
        if (entity.getTargetKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTargetKey());
        }
        statement.bindLong(5, entity.getTemplateId());
      }
    };
    this.__insertionAdapterOfValidationFunction = new EntityInsertionAdapter<ValidationFunction>(__db) {
      @Override
      protected String createQuery() {
        // Each function row points at its validation through validationId, so the validation must
        // be inserted first to have an id to bind here.
        return "INSERT OR REPLACE INTO `validation_functions` (`id`,`name`,`params`,`validationId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ValidationFunction entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getParams());
        statement.bindLong(4, entity.getValidationId());
      }
    };
    this.__insertionAdapterOfValidationKeyPath = new EntityInsertionAdapter<ValidationKeyPath>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE keeps the stored row and drops the new one on a conflict, unlike the other
        // adapters here, which replace. getValidationKeyPath is the way to read back a path that
        // is already stored.
        return "INSERT OR IGNORE INTO `validation_keypaths` (`id`,`path`) VALUES (nullif(?, 0),?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ValidationKeyPath entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getPath());
      }
    };
    this.__insertionAdapterOfPathValidation = new EntityInsertionAdapter<PathValidation>(__db) {
      @Override
      protected String createQuery() {
        // No nullif here: both values are ids of existing rows and are bound as given. Inserting a
        // link that conflicts with a stored one replaces it.
        return "INSERT OR REPLACE INTO `path_validations` (`keyPathId`,`validationId`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final PathValidation entity) {
        // keyPathId is the id of an inserted or fetched ValidationKeyPath, and validationId comes
        // from insert(Validation).
        statement.bindLong(1, entity.getKeyPathId());
        statement.bindLong(2, entity.getValidationId());
      }
    };
    this.__insertionAdapterOfValidationTarget = new EntityInsertionAdapter<ValidationTarget>(__db) {
      @Override
      protected String createQuery() {
        // Same id handling as the other tables: 0 gets a new rowid, and a clashing id replaces.
        return "INSERT OR REPLACE INTO `validation_targets` (`id`,`value`,`validationId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ValidationTarget entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getValue());
        statement.bindLong(3, entity.getValidationId());
      }
    };
    this.__preparedStmtOfDeleteAllValidations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches only the validations table. Whether functions, targets and links of the removed
        // validations also go depends on how those tables are declared, not on this statement.
        final String _query = "DELETE FROM validations WHERE templateId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Validation validation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned rowid is the value to pass as validationId when inserting functions, targets
      // and links. For example, a validation with id 0 may come back as 3.
      final long _result = __insertionAdapterOfValidation.insertAndReturnId(validation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<ValidationFunction> validationFunctions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if one row fails, every row of that call
      // is rolled back. An empty list commits nothing.
      __insertionAdapterOfValidationFunction.insert(validationFunctions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final ValidationKeyPath keyPath) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid reported for this insert. Because of OR IGNORE, a caller that needs the
      // id of a path already stored can look it up through getValidationKeyPath.
      final long _result = __insertionAdapterOfValidationKeyPath.insertAndReturnId(keyPath);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final PathValidation pathValidation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned value is the rowid reported for the new link row, not keyPathId or
      // validationId.
      final long _result = __insertionAdapterOfPathValidation.insertAndReturnId(pathValidation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final ValidationTarget validationTarget) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfValidationTarget.insertAndReturnId(validationTarget);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllValidations(final long templateId) {
    __db.assertNotSuspendingTransaction();
    // Same order as the other delete: acquire and bind, run in a transaction, release in the outer
    // finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllValidations.acquire();
    _stmt.bindLong(1, templateId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllValidations.release(_stmt);
    }
  }

  @Override
  public List<ValidationKeyPath> getValidationKeyPaths(final long validationId) {
    // The unqualified id and path can only come from validation_keypaths, since path_validations
    // holds just keyPathId and validationId. The join keeps only the paths linked to the given
    // validation.
    final String _sql = "\n"
            + "        SELECT id, path FROM validation_keypaths \n"
            + "        INNER JOIN path_validations ON id = keyPathId WHERE validationId = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, validationId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ValidationKeyPath> _result = new ArrayList<ValidationKeyPath>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ValidationKeyPath _item;
        final long _tmpId;
        // Read by position because the SELECT lists id then path explicitly; changing that list
        // means changing these indexes.
        _tmpId = _cursor.getLong(0);
        final String _tmpPath;
        _tmpPath = _cursor.getString(1);
        _item = new ValidationKeyPath(_tmpId,_tmpPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ValidationFunction> getValidationFunctions(final long validationId) {
    // Returns every function of one validation with no ORDER BY, so their order is not fixed.
    final String _sql = "SELECT * FROM validation_functions WHERE validationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, validationId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
      final int _cursorIndexOfValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "validationId");
      final List<ValidationFunction> _result = new ArrayList<ValidationFunction>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ValidationFunction _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpParams;
        _tmpParams = _cursor.getString(_cursorIndexOfParams);
        final long _tmpValidationId;
        _tmpValidationId = _cursor.getLong(_cursorIndexOfValidationId);
        _item = new ValidationFunction(_tmpId,_tmpName,_tmpParams,_tmpValidationId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ValidationTarget> getValidationTargets(final long entityId) {
    // The entityId parameter is matched against the validationId column, so callers pass a
    // validation's id.
    final String _sql = "SELECT * FROM validation_targets WHERE validationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, entityId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfValidationId = CursorUtil.getColumnIndexOrThrow(_cursor, "validationId");
      final List<ValidationTarget> _result = new ArrayList<ValidationTarget>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ValidationTarget _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final long _tmpValidationId;
        _tmpValidationId = _cursor.getLong(_cursorIndexOfValidationId);
        _item = new ValidationTarget(_tmpId,_tmpValue,_tmpValidationId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ValidationKeyPath getValidationKeyPath(final String path) {
    // Exact match on path text. Without ORDER BY or LIMIT, the first row SQLite returns is used if
    // several share the path.
    final String _sql = "SELECT * FROM validation_keypaths WHERE path = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, path);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final ValidationKeyPath _result;
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _result = new ValidationKeyPath(_tmpId,_tmpPath);
      } else {
        // Null means no key path with this text is stored yet, so the caller needs to insert one
        // before linking it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Validation> getValidations(final long templateId) {
    // Every validation of the template, in no fixed order; an unknown template gives an empty
    // list.
    final String _sql = "SELECT * FROM validations WHERE templateId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, templateId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSeverityLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "severityLevel");
      final int _cursorIndexOfTargetKey = CursorUtil.getColumnIndexOrThrow(_cursor, "targetKey");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final List<Validation> _result = new ArrayList<Validation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Validation _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpSeverityLevel;
        _tmpSeverityLevel = _cursor.getString(_cursorIndexOfSeverityLevel);
        final String _tmpTargetKey;
        // Mirrors the null binding in the insert adapter, so a validation stored without a target
        // key comes back with null.
        if (_cursor.isNull(_cursorIndexOfTargetKey)) {
          _tmpTargetKey = null;
        } else {
          _tmpTargetKey = _cursor.getString(_cursorIndexOfTargetKey);
        }
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        _item = new Validation(_tmpId,_tmpName,_tmpSeverityLevel,_tmpTargetKey,_tmpTemplateId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Validation> getValidations(final long templateId, final String keyPath) {
    // Follows path text to the key path row, then to its links, then to the linked validations,
    // and keeps only those of the given template. The path placeholder comes first, so
    // getValidations(5, "a") binds "a" to 1 and 5 to 2, the reverse of the parameter order. A
    // validation linked to the path twice would appear twice.
    final String _sql = "\n"
            + "        SELECT v.id, v.name, v.severityLevel, v.targetKey, v.templateId FROM validations as v\n"
            + "            INNER JOIN path_validations as pv on pv.validationId = v.id\n"
            + "            INNER JOIN validation_keypaths as vk on pv.keyPathId = vk.id\n"
            + "            WHERE path = ? AND v.templateId = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, keyPath);
    _statement.bindLong(2, templateId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Validation> _result = new ArrayList<Validation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Validation _item;
        final long _tmpId;
        // Indexes 0 to 4 follow the explicit v.id, v.name, v.severityLevel, v.targetKey,
        // v.templateId select list.
        _tmpId = _cursor.getLong(0);
        final String _tmpName;
        _tmpName = _cursor.getString(1);
        final String _tmpSeverityLevel;
        _tmpSeverityLevel = _cursor.getString(2);
        final String _tmpTargetKey;
        if (_cursor.isNull(3)) {
          _tmpTargetKey = null;
        } else {
          _tmpTargetKey = _cursor.getString(3);
        }
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(4);
        _item = new Validation(_tmpId,_tmpName,_tmpSeverityLevel,_tmpTargetKey,_tmpTemplateId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty, as in SectionDao_Impl; this class uses no Converters at all.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
