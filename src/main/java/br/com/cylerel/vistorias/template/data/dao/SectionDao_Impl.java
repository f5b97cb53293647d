/*
 * Stores and reads the sections of a template, kept as rows of the sections table. The constructor
 * builds an insert-or-replace adapter and a shared delete statement on the RoomDatabase passed in.
 * insert and deleteAll each run in their own transaction. The three reads run a one-off query,
 * turn each cursor row into a Section, and close the cursor and release the query in finally. Tab
 * and evaluation lists are stored as single string columns, so the Converters writer and reader
 * methods must agree on one format.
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

import br.com.cylerel.vistorias.template.data.Converters;
import br.com.cylerel.vistorias.template.data.entity.Section;
import br.com.cylerel.vistorias.template.data.model.EvaluationItem;
import br.com.cylerel.vistorias.template.data.model.Tab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SectionDao_Impl extends SectionDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert, so the INSERT text is not rebuilt
   * per call.
   */
  private final EntityInsertionAdapter<Section> __insertionAdapterOfSection;

  /**
   * One instance serves both the bind step of inserts and the parsing step of all three reads.
   */
  private final Converters __converters = new Converters();

  /**
   * Acquired and released around each deleteAll call so the compiled DELETE can be reused instead
   * of compiled per call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SectionDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSection = new EntityInsertionAdapter<Section>(__db) {
      @Override
      protected String createQuery() {
        // nullif binds an id of 0 as NULL, so SQLite assigns the next rowid. Any other id is
        // stored as given, and OR REPLACE makes a clash with an existing id replace that row.
        // Example: id 0 may become rowid 12, while id 7 stays 7.
        return "INSERT OR REPLACE INTO `sections` (`id`,`name`,`label`,`order`,`tabs`,`evaluations`,`templateId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Section entity) {
        // An id of 0 bound here reaches nullif in the query above and becomes NULL.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getLabel());
        statement.bindLong(4, entity.getOrder());
        // The whole tab list becomes one string column; getSections and both getSection methods
        // parse it back with fromStringToTabConfigList.
        final String _tmp = __converters.fromTabConfigListToString(entity.getTabs());
        statement.bindString(5, _tmp);
        // Evaluations are flattened the same way and read back with fromStringToEvaluationList.
        final String _tmp_1 = __converters.fromEvaluationItemListToString(entity.getEvaluations());
        statement.bindString(6, _tmp_1);
        statement.bindLong(7, entity.getTemplateId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every section of the given template, whatever its name or order; sections of
        // other templates stay.
        final String _query = "DELETE FROM sections WHERE templateId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Section section) {
    // Refuses a blocking call made from inside a suspending transaction, before any transaction is
    // opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row's rowid. A section with id 0 gets the new rowid, for example 12. A section
      // with id 7 returns 7, whether it was inserted fresh or replaced an existing row.
      final long _result = __insertionAdapterOfSection.insertAndReturnId(section);
      // Marked successful only after the insert returns; if insertAndReturnId throws,
      // endTransaction in finally rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final long templateId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction. The outer finally releases it
    // even when beginTransaction or the delete throws.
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
  public List<Section> getSections(final long templateId) {
    // Sections come back sorted by their order column, lowest first. Rows with equal order have no
    // guaranteed order between them.
    final String _sql = "SELECT * FROM sections WHERE templateId = ? ORDER BY `order` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, templateId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name so the loop reads by index. A missing column
      // throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfTabs = CursorUtil.getColumnIndexOrThrow(_cursor, "tabs");
      final int _cursorIndexOfEvaluations = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluations");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      // Presized from the row count; an unknown template yields an empty list, never null.
      final List<Section> _result = new ArrayList<Section>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Section _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final List<Tab> _tmpTabs;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTabs);
        _tmpTabs = __converters.fromStringToTabConfigList(_tmp);
        final List<EvaluationItem> _tmpEvaluations;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEvaluations);
        _tmpEvaluations = __converters.fromStringToEvaluationList(_tmp_1);
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        // Arguments follow the Section constructor order: id, name, label, order, tabs,
        // evaluations, templateId.
        _item = new Section(_tmpId,_tmpName,_tmpLabel,_tmpOrder,_tmpTabs,_tmpEvaluations,_tmpTemplateId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every path, including when a converter throws during parsing, so neither the
      // cursor nor the pooled query leaks.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Section getSection(final long templateId, final String name) {
    // No ORDER BY and no LIMIT, so if two sections of one template share a name, the row SQLite
    // returns first wins.
    final String _sql = "SELECT * FROM sections WHERE templateId = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, templateId);
    _statement.bindString(2, name);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfTabs = CursorUtil.getColumnIndexOrThrow(_cursor, "tabs");
      final int _cursorIndexOfEvaluations = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluations");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final Section _result;
      // moveToFirst is false when nothing matched, which leads to the null branch below.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final List<Tab> _tmpTabs;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTabs);
        _tmpTabs = __converters.fromStringToTabConfigList(_tmp);
        final List<EvaluationItem> _tmpEvaluations;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEvaluations);
        _tmpEvaluations = __converters.fromStringToEvaluationList(_tmp_1);
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        _result = new Section(_tmpId,_tmpName,_tmpLabel,_tmpOrder,_tmpTabs,_tmpEvaluations,_tmpTemplateId);
      } else {
        // Callers get null, not an exception, when the template has no section with that name.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Section getSection(final long templateId, final int order) {
    // Looks a section up by its position; order is a keyword, so the column is quoted. Duplicate
    // positions resolve to whichever row comes first.
    final String _sql = "SELECT * FROM sections WHERE templateId = ? AND `order` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, templateId);
    _statement.bindLong(2, order);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfTabs = CursorUtil.getColumnIndexOrThrow(_cursor, "tabs");
      final int _cursorIndexOfEvaluations = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluations");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final Section _result;
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final List<Tab> _tmpTabs;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTabs);
        _tmpTabs = __converters.fromStringToTabConfigList(_tmp);
        final List<EvaluationItem> _tmpEvaluations;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEvaluations);
        _tmpEvaluations = __converters.fromStringToEvaluationList(_tmp_1);
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        _result = new Section(_tmpId,_tmpName,_tmpLabel,_tmpOrder,_tmpTabs,_tmpEvaluations,_tmpTemplateId);
      } else {
        // Null when no section of the template has that order value.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list. The Converters this class uses come from its own field initializer, not
   * from outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
