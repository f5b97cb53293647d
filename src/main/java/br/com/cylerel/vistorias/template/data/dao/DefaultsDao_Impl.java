/*
 * Runs SQL against item_defaults. The insert and the per-template delete use statements built once
 * in the constructor, and both reads go through query, which maps each row to an ItemDefaults.
 * Each write runs in its own transaction. Inserts, deletes and reads all assert that they are not
 * inside a suspending transaction.
 */
package br.com.cylerel.vistorias.template.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.cylerel.vistorias.template.data.entity.ItemDefaults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for the item_defaults table, in the shape of the other DAO implementations of this
 * database.
 */
public final class DefaultsDao_Impl extends DefaultsDao {
  private final RoomDatabase __db;

  /**
   * Its INSERT OR REPLACE replaces a conflicting row instead of failing.
   */
  private final EntityInsertionAdapter<ItemDefaults> __insertionAdapterOfItemDefaults;

  /**
   * One compiled DELETE is shared across calls, so each acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DefaultsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemDefaults = new EntityInsertionAdapter<ItemDefaults>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, leaving the id for SQLite to choose. Any other
        // id, e.g. 7, is written as given and replaces a row it conflicts with.
        return "INSERT OR REPLACE INTO `item_defaults` (`id`,`name`,`section`,`items`,`details`,`templateId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ItemDefaults entity) {
        statement.bindLong(1, entity.getId());
        // name and section are bound without a null check, so callers must pass non-null values.
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getSection());
        // items and details are optional and are stored as SQL NULL when null.
        if (entity.getItems() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getItems());
        }
        if (entity.getDetails() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDetails());
        }
        statement.bindLong(6, entity.getTemplateId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM item_defaults WHERE templateId = ?";
      }
    };
  }

  @Override
  public long insert(final ItemDefaults itemDefaults) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfItemDefaults.insertAndReturnId(itemDefaults);
      // Without this call, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final long templateId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, even
    // when the delete throws, so later calls can reuse it.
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
  public List<ItemDefaults> getAllItemDefaults(final long templateId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM item_defaults WHERE templateId = ?", 1);
    _statement.bindLong(1, templateId);
    return query(_statement);
  }

  @Override
  public ItemDefaults getItemDefaults(final long templateId, final String section, final String name) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM item_defaults WHERE templateId = ? AND section = ? AND name = ?", 3);
    _statement.bindLong(1, templateId);
    _statement.bindString(2, section);
    _statement.bindString(3, name);
    final List<ItemDefaults> _result = query(_statement);
    // No match gives null, and with several matches the first row the cursor returns is used.
    return _result.isEmpty() ? null : _result.get(0);
  }

  private List<ItemDefaults> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly rather than copied first, and no cancellation signal
    // is given.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once, before the loop, and a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
      final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final List<ItemDefaults> _result = new ArrayList<ItemDefaults>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new ItemDefaults(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfSection),
            _cursor.isNull(_cursorIndexOfItems) ? null : _cursor.getString(_cursorIndexOfItems),
            _cursor.isNull(_cursorIndexOfDetails) ? null : _cursor.getString(_cursorIndexOfDetails),
            _cursor.getLong(_cursorIndexOfTemplateId)));
      }
      return _result;
    } finally {
      // This runs even if mapping throws, so the pooled query is always released.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because every column is a long or a string and needs no converter.
    return Collections.emptyList();
  }
}
