/*
 * Implements HintDao on Room for the item_hints table. Each write (insert, insert many, update,
 * delete by template) runs in its own database transaction. The two reads share query(), which
 * turns cursor rows into ItemHint objects and closes the cursor and the statement. The insert and
 * update adapters both fill parameters 1 to 5 through bindHint in the same column order, and
 * update adds the old id as parameter 6.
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

import br.com.cylerel.vistorias.template.data.entity.ItemHint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for the item_hints table, in the shape of the other DAO implementations of this
 * database.
 */
public final class HintDao_Impl extends HintDao {
  /**
   * The database that every statement, cursor and transaction here runs on.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemHint> __insertionAdapterOfItemHint;

  private final EntityDeletionOrUpdateAdapter<ItemHint> __updateAdapterOfItemHint;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HintDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemHint = new EntityInsertionAdapter<ItemHint>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) binds NULL when the id is 0, so a new hint gets its key from the database.
        // OR REPLACE means a hint whose id conflicts with a stored row replaces that row instead
        // of failing.
        return "INSERT OR REPLACE INTO `item_hints` (`id`,`name`,`parentItemName`,`content`,`templateId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ItemHint entity) {
        bindHint(statement, entity);
      }
    };
    this.__updateAdapterOfItemHint = new EntityDeletionOrUpdateAdapter<ItemHint>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE also covers the SET: moving a row to an id held by another row replaces that
        // other row instead of raising a conflict.
        return "UPDATE OR REPLACE `item_hints` SET `id` = ?,`name` = ?,`parentItemName` = ?,`content` = ?,`templateId` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ItemHint entity) {
        bindHint(statement, entity);
        // Parameter 6 is the WHERE key. bindHint writes the same id to parameter 1, so the updated
        // row keeps its id.
        statement.bindLong(6, entity.getId());
      }
    };
    // One compiled DELETE is pooled and reused across calls; deleteAll acquires it and must
    // release it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM item_hints WHERE templateId = ?";
      }
    };
  }

  /**
   * Parameter order matches the column lists of both adapter queries. Only parentItemName is
   * checked for null; the other strings are bound as read.
   */
  private static void bindHint(final SupportSQLiteStatement statement, final ItemHint entity) {
    statement.bindLong(1, entity.getId());
    statement.bindString(2, entity.getName());
    if (entity.getParentItemName() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getParentItemName());
    }
    statement.bindString(4, entity.getContent());
    statement.bindLong(5, entity.getTemplateId());
  }

  @Override
  public long insert(final ItemHint itemHint) {
    // Throws if called inside a suspending transaction on this thread, so blocking writes cannot
    // run there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id the insert produced. A hint with id 0 gets a new id here.
      final long _result = __insertionAdapterOfItemHint.insertAndReturnId(itemHint);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<ItemHint> itemHints) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction. If any row throws, setTransactionSuccessful
      // is never reached and none of the rows are kept.
      __insertionAdapterOfItemHint.insert(itemHints);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ItemHint itemHint) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are matched by id. An entity whose id is not stored changes nothing, and the
      // affected-row count is discarded.
      __updateAdapterOfItemHint.handle(itemHint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final long templateId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it
    // returns to the pool even when the delete throws.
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
  public List<ItemHint> getAll(final long templateId) {
    // There is no ORDER BY, so the list comes back in whatever order SQLite returns. An unknown
    // templateId gives an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM item_hints WHERE templateId = ?", 1);
    _statement.bindLong(1, templateId);
    return query(_statement);
  }

  /**
   * A null parentName matches the hints stored without a parent item.
   */
  @Override
  public ItemHint getItemHint(final long templateId, final String name, final String parentName) {
    // IS treats NULL as equal to NULL, which = does not, so parentItemName IS NULL matches rows
    // with no parent.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM item_hints WHERE templateId = ? AND name = ? AND parentItemName IS ?", 3);
    _statement.bindLong(1, templateId);
    _statement.bindString(2, name);
    if (parentName == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, parentName);
    }
    final List<ItemHint> _result = query(_statement);
    // Without LIMIT, several matching rows can return. The first cursor row wins, and no match
    // gives null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * Runs the query without a transaction. The statement is released in finally, so callers must
   * not reuse it after this returns.
   */
  private List<ItemHint> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * is expected to return all five columns. A missing column throws instead of
      // reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfParentItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "parentItemName");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final List<ItemHint> _result = new ArrayList<ItemHint>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Only parentItemName is read as nullable. The other columns are passed to ItemHint as
        // read.
        _result.add(new ItemHint(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName),
            _cursor.isNull(_cursorIndexOfParentItemName) ? null : _cursor.getString(_cursorIndexOfParentItemName),
            _cursor.getString(_cursorIndexOfContent), _cursor.getLong(_cursorIndexOfTemplateId)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * ItemHint needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
