/*
 * Runs SQL against general_info: single and batch inserts, update by id, delete by template and
 * three reads. The insert and update adapters share bindGeneralInfo for columns 1 to 11, and the
 * update adds the id again as its WHERE argument. Every read goes through query, which converts
 * fields and tags back into lists. Each write runs in its own transaction.
 */
package br.com.cylerel.vistorias.template.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.cylerel.vistorias.template.data.Converters;
import br.com.cylerel.vistorias.template.data.entity.GeneralInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for the general_info table, in the shape of the other DAO implementations of this
 * database. Fields and tags are stored as JSON text through Converters.
 */
public final class GeneralInfoDao_Impl extends GeneralInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GeneralInfo> __insertionAdapterOfGeneralInfo;

  /**
   * With UPDATE OR REPLACE, if the new values clash with another row on a unique constraint, that
   * other row is deleted instead of the update failing.
   */
  private final EntityDeletionOrUpdateAdapter<GeneralInfo> __updateAdapterOfGeneralInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * One instance serves both binding and reading, so writes and reads use the same text format.
   */
  private final Converters __converters = new Converters();

  /**
   * The three statements are built once here and reused by every call on this DAO.
   */
  public GeneralInfoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeneralInfo = new EntityInsertionAdapter<GeneralInfo>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that SQLite assigns one, while any other id
        // is written as given.
        return "INSERT OR REPLACE INTO `general_info` (`id`,`templateId`,`key`,`title`,`subtitle`,`fields`,`required`,`multiple`,`photosEnabled`,`videosEnabled`,`tags`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final GeneralInfo entity) {
        bindGeneralInfo(statement, entity);
      }
    };
    this.__updateAdapterOfGeneralInfo = new EntityDeletionOrUpdateAdapter<GeneralInfo>(__db) {
      @Override
      protected String createQuery() {
        // Positions 1 to 11 match the insert, and position 12 is the WHERE id. For example, an
        // entity with id 5 rewrites row 5 and sets its id to 5 again.
        return "UPDATE OR REPLACE `general_info` SET `id` = ?,`templateId` = ?,`key` = ?,`title` = ?,`subtitle` = ?,`fields` = ?,`required` = ?,`multiple` = ?,`photosEnabled` = ?,`videosEnabled` = ?,`tags` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final GeneralInfo entity) {
        bindGeneralInfo(statement, entity);
        statement.bindLong(12, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM general_info WHERE templateId = ?";
      }
    };
  }

  /**
   * These positions must stay in step with both column lists, since the INSERT and the SET list
   * name the columns in the same order.
   */
  private void bindGeneralInfo(final SupportSQLiteStatement statement, final GeneralInfo entity) {
    statement.bindLong(1, entity.getId());
    statement.bindLong(2, entity.getTemplateId());
    // key and title are bound without a null check, so they must be non-null.
    statement.bindString(3, entity.getKey());
    statement.bindString(4, entity.getTitle());
    if (entity.getSubtitle() == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.getSubtitle());
    }
    // fields goes through bindString without a check, so its converted text must not be null. tags
    // becomes SQL NULL when the converter returns null.
    statement.bindString(6, __converters.fromGeneralInfoFieldListToString(entity.getFields()));
    // Booleans are stored as 1 or 0, and query reads any non-zero value as true.
    statement.bindLong(7, entity.getRequired() ? 1 : 0);
    statement.bindLong(8, entity.getMultiple() ? 1 : 0);
    statement.bindLong(9, entity.getPhotosEnabled() ? 1 : 0);
    statement.bindLong(10, entity.getVideosEnabled() ? 1 : 0);
    final String _tmp = __converters.fromStringListToString(entity.getTags());
    if (_tmp == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, _tmp);
    }
  }

  @Override
  public long insert(final GeneralInfo generalInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned value is the rowid of the written row.
      final long _result = __insertionAdapterOfGeneralInfo.insertAndReturnId(generalInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<GeneralInfo> generalInfoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction, so if one fails none is kept, and an empty list changes
      // nothing.
      __insertionAdapterOfGeneralInfo.insert(generalInfoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GeneralInfo generalInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows is ignored, so if no row has the entity's id, nothing changes
      // and no error is raised.
      __updateAdapterOfGeneralInfo.handle(generalInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final long templateId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, even if
    // the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<GeneralInfo> getByTemplate(final long templateId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM general_info WHERE templateId = ?", 1);
    _statement.bindLong(1, templateId);
    return query(_statement);
  }

  /**
   * The table has no order column: rows come back in the order they were imported.
   */
  @Override
  public List<GeneralInfo> getRequiredByTemplate(final long templateId) {
    // Rows stored with required = 0 are skipped. For example, required rows with ids 9 and 4 come
    // back as 4, then 9.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM general_info WHERE templateId = ? AND required = 1 ORDER BY id ASC", 1);
    _statement.bindLong(1, templateId);
    return query(_statement);
  }

  /**
   * The keys entry is the one stored under the key "keys".
   */
  @Override
  public GeneralInfo getKeysGeneralInfoByTemplate(final long templateId) {
    // LIMIT 1 keeps a single row if several share the key within a template, and with no ORDER BY,
    // which one is returned is up to SQLite.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM general_info WHERE templateId = ? AND `key` = ? LIMIT 1", 2);
    _statement.bindLong(1, templateId);
    _statement.bindString(2, "keys");
    final List<GeneralInfo> _result = query(_statement);
    // Returns null when the template has no such entry.
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<GeneralInfo> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, not copied, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfFields = CursorUtil.getColumnIndexOrThrow(_cursor, "fields");
      final int _cursorIndexOfRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "required");
      final int _cursorIndexOfMultiple = CursorUtil.getColumnIndexOrThrow(_cursor, "multiple");
      final int _cursorIndexOfPhotosEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "photosEnabled");
      final int _cursorIndexOfVideosEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "videosEnabled");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final List<GeneralInfo> _result = new ArrayList<GeneralInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Subtitle and tags map SQL NULL to null before use, while fields is read as a string
        // without a check and converted back to a list.
        _result.add(new GeneralInfo(_cursor.getLong(_cursorIndexOfId), _cursor.getLong(_cursorIndexOfTemplateId),
            _cursor.getString(_cursorIndexOfKey), _cursor.getString(_cursorIndexOfTitle),
            _cursor.isNull(_cursorIndexOfSubtitle) ? null : _cursor.getString(_cursorIndexOfSubtitle),
            __converters.fromStringToGeneralInfoFieldList(_cursor.getString(_cursorIndexOfFields)),
            _cursor.getInt(_cursorIndexOfRequired) != 0, _cursor.getInt(_cursorIndexOfMultiple) != 0,
            _cursor.getInt(_cursorIndexOfPhotosEnabled) != 0, _cursor.getInt(_cursorIndexOfVideosEnabled) != 0,
            __converters.fromStringToStringList(_cursor.isNull(_cursorIndexOfTags) ? null : _cursor.getString(_cursorIndexOfTags))));
      }
      return _result;
    } finally {
      // Closed and released even if mapping throws, so the pooled query returns to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Room is told of no required converters, and this class makes its own Converters instance
    // instead.
    return Collections.emptyList();
  }
}
