/*
 * Stores and queries inspection-template suggestions in Room: items, options, option values, tags
 * and tag actions, plus the item_children, item_option and item_tag_action link tables. Each write
 * runs through one of two paths. Entity inserts and updates go through the adapter fields, and
 * fixed deletes and increments go through the shared statements; both are wrapped in a transaction
 * on __db. Each one-shot read follows the same pattern: it acquires a RoomSQLiteQuery, binds its
 * arguments by 1-based position, maps the cursor rows into entities or flat projection objects,
 * and then closes the cursor and releases the query in a finally block. The three LiveData reads
 * instead keep their bound query until the callback is finalized, and they re-run it whenever a
 * listed table changes. The priority increments feed the priority-ordered and "with priority"
 * reads, so counts written by insert or update can be overwritten by a later write that carries an
 * older priority.
 */
package br.com.cylerel.vistorias.template.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import br.com.cylerel.vistorias.template.data.Converters;
import br.com.cylerel.vistorias.template.data.entity.ItemChildren;
import br.com.cylerel.vistorias.template.data.entity.ItemOption;
import br.com.cylerel.vistorias.template.data.entity.ItemSuggestion;
import br.com.cylerel.vistorias.template.data.entity.ItemTagAction;
import br.com.cylerel.vistorias.template.data.entity.OptionSuggestion;
import br.com.cylerel.vistorias.template.data.entity.TagAction;
import br.com.cylerel.vistorias.template.data.entity.TagSuggestion;
import br.com.cylerel.vistorias.template.data.entity.ValueSuggestion;
import br.com.cylerel.vistorias.template.data.model.CustomItemSuggestion;
import br.com.cylerel.vistorias.template.data.model.CustomOptionSuggestion;
import br.com.cylerel.vistorias.template.data.model.CustomValueSuggestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Implements every abstract query and write of SuggestionsDao against a single RoomDatabase. All
 * fields are final and are built once in the constructor, so one instance can serve repeated calls
 * without rebuilding any SQL text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SuggestionsDao_Impl extends SuggestionsDao {
  // The database that all statements, transactions and LiveData invalidation tracking in this
  // class go through. No method here opens a connection of its own.
  private final RoomDatabase __db;

  // Shared by the tag insert and the tag read. It turns the tags list into the single string
  // stored in the tags column and turns that string back into a list, so both directions must stay
  // in step for stored rows to read back.
  private final Converters __converters = new Converters();

  // Insertion adapters, one per entity or link type. Each one pairs a fixed INSERT OR REPLACE
  // statement with a bind method that writes the entity's fields in the column order of that
  // statement.
  private final EntityInsertionAdapter<OptionSuggestion> __insertionAdapterOfOptionSuggestion;

  private final EntityInsertionAdapter<ValueSuggestion> __insertionAdapterOfValueSuggestion;

  private final EntityInsertionAdapter<TagSuggestion> __insertionAdapterOfTagSuggestion;

  private final EntityInsertionAdapter<ItemSuggestion> __insertionAdapterOfItemSuggestion;

  private final EntityInsertionAdapter<TagAction> __insertionAdapterOfTagAction;

  private final EntityInsertionAdapter<ItemTagAction> __insertionAdapterOfItemTagAction;

  private final EntityInsertionAdapter<ItemChildren> __insertionAdapterOfItemChildren;

  private final EntityInsertionAdapter<ItemOption> __insertionAdapterOfItemOption;

  // Update adapters for items and options. Each rewrites every column of the row whose id equals
  // the entity's id.
  private final EntityDeletionOrUpdateAdapter<ItemSuggestion> __updateAdapterOfItemSuggestion;

  private final EntityDeletionOrUpdateAdapter<OptionSuggestion> __updateAdapterOfOptionSuggestion;

  // Reusable single-statement writes. Every use must pair acquire with release, and each method
  // below does so in a finally block so the statement is returned even when the SQL throws.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTags;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOptions;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTagActions;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllItems;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItemChildrenRelation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItemOptionRelation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteValueSuggestion;

  private final SharedSQLiteStatement __preparedStmtOfIncrementOptionSuggestionPriority;

  private final SharedSQLiteStatement __preparedStmtOfIncrementValuePriority;

  // Only builds the adapters and statements; no SQL runs here. Each createQuery string is read
  // when its adapter or statement is first acquired, so a wrong column name surfaces on the first
  // call of the method that uses it, not at construction.
  public SuggestionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOptionSuggestion = new EntityInsertionAdapter<OptionSuggestion>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so an option built with id 0 receives a fresh row id.
        // An option carrying id 7 instead lands on row 7, and any existing row 7 is removed and
        // rewritten with the new fields.
        return "INSERT OR REPLACE INTO `options` (`id`,`name`,`type`,`label`,`rule`,`isCustom`,`templateId`,`priority`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, OptionSuggestion value) {
        // Parameter indexes are 1-based and must follow the column list in createQuery; reordering
        // either side without the other writes fields into the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getType());
        stmt.bindString(4, value.getLabel());
        // rule is the only nullable text column of an option, so it alone needs the NULL branch.
        // The readers check isNull on the same column before reading a string.
        if (value.getRule() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRule());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. Every reader in this class turns the stored int back into
        // a boolean with != 0, so any nonzero value reads as true.
        _tmp = value.isCustom() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getTemplateId());
        // The priority is written exactly as the entity holds it. Re-inserting an option whose
        // object still carries priority 0 therefore replaces the count built up by
        // incrementOptionSuggestionPriority.
        stmt.bindLong(8, value.getPriority());
      }
    };
    this.__insertionAdapterOfValueSuggestion = new EntityInsertionAdapter<ValueSuggestion>(__db) {
      @Override
      protected String createQuery() {
        // Same id rule as options: an id of 0 gets a new row id, and a nonzero id replaces that
        // row. The returned row id is what insert(ValueSuggestion) hands back to its caller.
        return "INSERT OR REPLACE INTO `values` (`id`,`value`,`isCustom`,`optionId`,`priority`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ValueSuggestion value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getValue());
        final int _tmp;
        _tmp = value.isCustom() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // optionId ties the value to its option row. getCustomValueSuggestions and
        // getValueSuggestionsWithPriority reach the option's template only through this join,
        // because a value row has no templateId of its own.
        stmt.bindLong(4, value.getOptionId());
        // As with options, the stored priority is taken from the object, so inserting over an
        // existing value id replaces any increments made by incrementValuePriority.
        stmt.bindLong(5, value.getPriority());
      }
    };
    this.__insertionAdapterOfTagSuggestion = new EntityInsertionAdapter<TagSuggestion>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes a constraint conflict replace the stored row. An id of 0 becomes NULL
        // so the key assigns one.
        return "INSERT OR REPLACE INTO `tags` (`id`,`name`,`tags`,`templateId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TagSuggestion value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        final String _tmp;
        // The list is flattened to one string by Converters. If that yields null the column is
        // stored as NULL, and on the way back a null list from the converter makes
        // getTagsSuggestions throw.
        _tmp = __converters.fromStringListToString(value.getTags());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getTemplateId());
      }
    };
    this.__insertionAdapterOfItemSuggestion = new EntityInsertionAdapter<ItemSuggestion>(__db) {
      @Override
      protected String createQuery() {
        // An id of 0 becomes NULL so the table assigns the id. A conflicting row is overwritten.
        return "INSERT OR REPLACE INTO `items` (`id`,`type`,`name`,`isCustom`,`templateId`,`evaluationGroup`,`weight`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ItemSuggestion value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getType());
        stmt.bindString(3, value.getName());
        final int _tmp;
        _tmp = value.isCustom() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getTemplateId());
        // evaluationGroup and weight are both optional. The item readers mirror these NULL
        // branches, returning null for the String and null for the boxed Double.
        if (value.getEvaluationGroup() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEvaluationGroup());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(7);
        } else {
          // weight is a boxed Double, so it is unboxed only after the null check; calling
          // bindDouble on a null weight would throw a NullPointerException.
          stmt.bindDouble(7, value.getWeight());
        }
      }
    };
    this.__insertionAdapterOfTagAction = new EntityInsertionAdapter<TagAction>(__db) {
      @Override
      protected String createQuery() {
        // An id of 0 lets the table assign the id. A conflict replaces the row, as for options and
        // values.
        return "INSERT OR REPLACE INTO `tag_actions` (`id`,`name`,`value`,`autoFillText`,`templateId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TagAction value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getValue());
        // A NULL autoFillText is stored as NULL. getTagActionByValueAndAutoFillText compares this
        // column with =, and in SQL a NULL never equals anything, so such a row cannot be found by
        // that lookup.
        if (value.getAutoFillText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAutoFillText());
        }
        stmt.bindLong(5, value.getTemplateId());
      }
    };
    this.__insertionAdapterOfItemTagAction = new EntityInsertionAdapter<ItemTagAction>(__db) {
      @Override
      protected String createQuery() {
        // Re-adding an existing item/tag-action link replaces it, as item_children and
        // item_option links are.
        return "INSERT OR REPLACE INTO `item_tag_action` (`itemId`,`tagActionId`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ItemTagAction value) {
        // Only the two foreign ids are written; whether re-inserting the same pair replaces an
        // existing row or adds a second one depends on the table's key.
        stmt.bindLong(1, value.getItemId());
        stmt.bindLong(2, value.getTagActionId());
      }
    };
    this.__insertionAdapterOfItemChildren = new EntityInsertionAdapter<ItemChildren>(__db) {
      @Override
      protected String createQuery() {
        // Links one item to a child item. getItemsSuggestions, getItemsSuggestionsLive,
        // getItemSuggestionsFromParent and getCustomItemSuggestions all walk this table from child
        // to parent or from parent to child.
        return "INSERT OR REPLACE INTO `item_children` (`parentId`,`childId`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ItemChildren value) {
        stmt.bindLong(1, value.getParentId());
        stmt.bindLong(2, value.getChildId());
      }
    };
    this.__insertionAdapterOfItemOption = new EntityInsertionAdapter<ItemOption>(__db) {
      @Override
      protected String createQuery() {
        // Links an item to an option. Every option query filtered by item joins through this
        // table, so an option without a link row is invisible to those queries.
        return "INSERT OR REPLACE INTO `item_option` (`itemId`,`optionId`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ItemOption value) {
        stmt.bindLong(1, value.getItemId());
        stmt.bindLong(2, value.getOptionId());
      }
    };
    this.__updateAdapterOfItemSuggestion = new EntityDeletionOrUpdateAdapter<ItemSuggestion>(__db) {
      @Override
      protected String createQuery() {
        // Every column, id included, is set from the entity, and the WHERE clause also uses the
        // entity's id. The row therefore keeps its id, and an id that matches no row changes
        // nothing and raises no error. OR ABORT makes a constraint violation throw, which rolls
        // back the surrounding transaction in update(ItemSuggestion).
        return "UPDATE OR ABORT `items` SET `id` = ?,`type` = ?,`name` = ?,`isCustom` = ?,`templateId` = ?,`evaluationGroup` = ?,`weight` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ItemSuggestion value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getType());
        stmt.bindString(3, value.getName());
        final int _tmp;
        _tmp = value.isCustom() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getTemplateId());
        if (value.getEvaluationGroup() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEvaluationGroup());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getWeight());
        }
        // The same id is bound a second time to select the row. This parameter is the WHERE value,
        // not the SET value bound at index 1.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__updateAdapterOfOptionSuggestion = new EntityDeletionOrUpdateAdapter<OptionSuggestion>(__db) {
      @Override
      protected String createQuery() {
        // Nine parameters: eight SET values in column order plus the WHERE id. As with items, the
        // row keeps its id, and an unknown id updates nothing.
        return "UPDATE OR ABORT `options` SET `id` = ?,`name` = ?,`type` = ?,`label` = ?,`rule` = ?,`isCustom` = ?,`templateId` = ?,`priority` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, OptionSuggestion value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getType());
        stmt.bindString(4, value.getLabel());
        if (value.getRule() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRule());
        }
        final int _tmp;
        _tmp = value.isCustom() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getTemplateId());
        // The priority is written back from the object. An update built from an option read before
        // an incrementOptionSuggestionPriority call therefore undoes that increment.
        stmt.bindLong(8, value.getPriority());
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllTags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every tag row of one template; the templateId is bound anew on each call.
        final String _query = "DELETE FROM tags WHERE templateId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllOptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the template's option rows only. Value rows and item_option links pointing at
        // them are not named by this statement.
        final String _query = "DELETE FROM options WHERE templateId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTagActions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tag_actions WHERE templateId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the template's item rows. item_children and item_option link rows are not named
        // by this statement.
        final String _query = "DELETE FROM items WHERE templateId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteItemChildrenRelation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both ids must match, so this deletes exactly one parent/child link and leaves both item
        // rows in place.
        final String _query = "DELETE FROM item_children WHERE parentId = ? AND childId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteItemOptionRelation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes one item/option link only; the option row stays and can still be found by
        // template-level queries.
        final String _query = "DELETE FROM item_option WHERE itemId = ? AND optionId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteValueSuggestion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes a single value by id, whichever option it belongs to.
        final String _query = "DELETE FROM `values` WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfIncrementOptionSuggestionPriority = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Adds one to an option's counter. For example, 0 becomes 1, which is the first step that
        // makes a non-custom option appear in getOptionSuggestionsWithPriority (priority > 0). An
        // unknown id matches no row and changes nothing.
        final String _query = "UPDATE options SET priority = priority + 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfIncrementValuePriority = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Adds one to a value's counter. getValuesSuggestionsByPriority sorts on it, and
        // getValueSuggestionsWithPriority only returns values whose count is above 0.
        final String _query = "UPDATE `values` SET priority = priority + 1 WHERE id = ?";
        return _query;
      }
    };
  }

  // Empty because the one Converters instance is created directly in the field above rather than
  // supplied by the database builder.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAllItems(final long templateId) {
    // This blocking call must not run inside a suspending Room transaction; the check throws
    // before any statement is taken.
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the try, so the release in the outer finally always pairs with
    // this acquire, even if beginTransaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllItems.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, templateId);
    try {
      // The single statement runs in its own transaction, which nests into a caller's transaction
      // if one is open. Without setTransactionSuccessful, endTransaction rolls the change back.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Returning the statement lets later calls reuse the compiled SQL. Skipping the release
      // would leave this shared statement held.
      __preparedStmtOfDeleteAllItems.release(_stmt);
    }
  }

  @Override
  public void deleteAllOptions(final long templateId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOptions.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, templateId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllOptions.release(_stmt);
    }
  }

  @Override
  public void deleteAllTagActions(final long templateId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTagActions.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, templateId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllTagActions.release(_stmt);
    }
  }

  @Override
  public void deleteAllTags(final long templateId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTags.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, templateId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllTags.release(_stmt);
    }
  }

  @Override
  public void deleteItemChildrenRelation(final long parentId, final long childId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItemChildrenRelation.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, parentId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, childId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteItemChildrenRelation.release(_stmt);
    }
  }

  @Override
  public void deleteItemOptionRelation(final long itemId, final long optionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItemOptionRelation.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, itemId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, optionId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteItemOptionRelation.release(_stmt);
    }
  }

  @Override
  public void deleteValueSuggestion(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteValueSuggestion.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteValueSuggestion.release(_stmt);
    }
  }

  @Override
  public List<CustomItemSuggestion> getCustomItemSuggestions(final long templateId) {
    final String _sql = "\n"
            + "        SELECT parent.type AS parentType, parent.name AS parentName, items.type AS itemType, \n"
            + "        items.name AS itemName FROM items \n"
            + "        INNER JOIN item_children ON (childId = items.id)\n"
            + "        INNER JOIN items AS parent ON (parentId = parent.id)\n"
            + "        WHERE items.isCustom = 1\n"
            + "        AND items.templateId = ?\n"
            + "    ";
    // The number passed here is the count of ? placeholders; RoomSQLiteQuery pools queries, so
    // release must follow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread without copying the cursor and without a cancellation signal, so
    // a long query blocks until done.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sizing the list from getCount avoids regrowth; an empty result still returns an empty
      // list, never null.
      final List<CustomItemSuggestion> _result = new ArrayList<CustomItemSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomItemSuggestion _item;
        final String _tmpParentType;
        // Columns are read by position, so the indexes 0 to 3 must follow the SELECT list order:
        // parentType, parentName, itemType, itemName.
        _tmpParentType = _cursor.getString(0);
        final String _tmpParentName;
        _tmpParentName = _cursor.getString(1);
        final String _tmpItemType;
        _tmpItemType = _cursor.getString(2);
        final String _tmpItemName;
        _tmpItemName = _cursor.getString(3);
        _item = new CustomItemSuggestion(_tmpParentType,_tmpParentName,_tmpItemType,_tmpItemName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. Both run even if building a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CustomOptionSuggestion> getCustomOptionSuggestions(final long templateId) {
    final String _sql = "\n"
            + "        SELECT parent.type AS parentType, parent.name AS parentName, options.name AS optionName, \n"
            + "        options.type AS optionType, options.rule AS optionRule, options.label AS optionLabel,\n"
            + "        options.priority AS optionPriority FROM options \n"
            + "        INNER JOIN item_option ON (optionId = options.id)\n"
            + "        INNER JOIN items AS parent ON (itemId = parent.id)\n"
            + "        WHERE options.isCustom = 1\n"
            + "        AND options.templateId = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<CustomOptionSuggestion> _result = new ArrayList<CustomOptionSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomOptionSuggestion _item;
        final String _tmpParentType;
        _tmpParentType = _cursor.getString(0);
        final String _tmpParentName;
        _tmpParentName = _cursor.getString(1);
        final String _tmpOptionName;
        _tmpOptionName = _cursor.getString(2);
        final String _tmpOptionType;
        _tmpOptionType = _cursor.getString(3);
        final String _tmpOptionRule;
        // rule may be NULL in storage, so it is checked before reading; label and the other text
        // columns are read without a null check.
        if (_cursor.isNull(4)) {
          _tmpOptionRule = null;
        } else {
          _tmpOptionRule = _cursor.getString(4);
        }
        final String _tmpOptionLabel;
        _tmpOptionLabel = _cursor.getString(5);
        final long _tmpOptionPriority;
        // priority is read as a primitive long. A NULL priority would come back as 0 here rather
        // than null.
        _tmpOptionPriority = _cursor.getLong(6);
        _item = new CustomOptionSuggestion(_tmpParentType,_tmpParentName,_tmpOptionName,_tmpOptionType,_tmpOptionRule,_tmpOptionLabel,_tmpOptionPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CustomValueSuggestion> getCustomValueSuggestions(final long templateId) {
    final String _sql = "\n"
            + "        SELECT options.name AS optionName, options.type AS optionType, options.rule AS optionRule, \n"
            + "        options.label AS optionLabel, `value`, `values`.priority FROM `values`\n"
            + "        INNER JOIN options ON (`values`.optionId = options.id)\n"
            + "        WHERE `values`.isCustom = 1\n"
            + "        and options.templateId = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<CustomValueSuggestion> _result = new ArrayList<CustomValueSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomValueSuggestion _item;
        final String _tmpOptionName;
        _tmpOptionName = _cursor.getString(0);
        final String _tmpOptionType;
        _tmpOptionType = _cursor.getString(1);
        final String _tmpOptionRule;
        if (_cursor.isNull(2)) {
          _tmpOptionRule = null;
        } else {
          _tmpOptionRule = _cursor.getString(2);
        }
        final String _tmpOptionLabel;
        _tmpOptionLabel = _cursor.getString(3);
        final String _tmpValue;
        _tmpValue = _cursor.getString(4);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(5);
        _item = new CustomValueSuggestion(_tmpOptionName,_tmpOptionType,_tmpOptionRule,_tmpOptionLabel,_tmpValue,_tmpPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ItemSuggestion getItemSuggestion(final long templateId, final String type,
      final String name) {
    final String _sql = "\n"
            + "        SELECT * FROM items WHERE items.templateId = ? \n"
            + "        AND items.type = ? \n"
            + "        AND lower(items.name) = lower(?)\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    _argIndex = 3;
    _statement.bindString(_argIndex, name);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name because the query uses SELECT *, so a change in table column
      // order does not shift these reads.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustom");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfEvaluationGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluationGroup");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final ItemSuggestion _result;
      // Only the first row is mapped; if several items share the name after lower-casing, which
      // one comes back is left to SQLite.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        _tmpIsCustom = _tmp != 0;
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        final String _tmpEvaluationGroup;
        if (_cursor.isNull(_cursorIndexOfEvaluationGroup)) {
          _tmpEvaluationGroup = null;
        } else {
          _tmpEvaluationGroup = _cursor.getString(_cursorIndexOfEvaluationGroup);
        }
        final Double _tmpWeight;
        if (_cursor.isNull(_cursorIndexOfWeight)) {
          _tmpWeight = null;
        } else {
          _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
        }
        _result = new ItemSuggestion(_tmpId,_tmpType,_tmpName,_tmpIsCustom,_tmpTemplateId,_tmpEvaluationGroup,_tmpWeight);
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
  public String getItemSuggestionEvaluationGroup(final long templateId, final int order,
      final String name) {
    final String _sql = "\n"
            + "        SELECT items.evaluationGroup\n"
            + "        FROM items \n"
            + "        INNER JOIN sections ON items.type = sections.name AND items.templateId = sections.templateId\n"
            + "        WHERE items.templateId = ? \n"
            + "        AND sections.`order` = ? \n"
            + "        AND items.name = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, order);
    _argIndex = 3;
    _statement.bindString(_argIndex, name);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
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

  @Override
  public List<ItemSuggestion> getItemSuggestionsFromParent(final long parentId) {
    final String _sql = "\n"
            + "        SELECT items.id, items.type, items.name, items.isCustom, items.templateId \n"
            + "        FROM items INNER JOIN item_children ON items.id = item_children.childId \n"
            + "        WHERE item_children.parentId = ? \n"
            + "        ORDER BY items.name COLLATE LOCALIZED ASC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemSuggestion> _result = new ArrayList<ItemSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemSuggestion _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(0);
        final String _tmpType;
        _tmpType = _cursor.getString(1);
        final String _tmpName;
        _tmpName = _cursor.getString(2);
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(3);
        _tmpIsCustom = _tmp != 0;
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(4);
        // The last two arguments are null because the SELECT does not fetch evaluationGroup or
        // weight.
        _item = new ItemSuggestion(_tmpId,_tmpType,_tmpName,_tmpIsCustom,_tmpTemplateId,null,null);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemSuggestion> getItemsSuggestions(final long templateId, final String type,
      final String name) {
    final String _sql = "\n"
            + "        SELECT DISTINCT child.id, child.type, child.name, child.isCustom, child.templateId, child.weight, child.evaluationGroup FROM items as child \n"
            + "            INNER JOIN item_children ON child.id = item_children.childId \n"
            + "            INNER JOIN items as parent ON parent.id = item_children.parentId \n"
            + "            WHERE child.templateId = ? \n"
            + "            AND child.type = ?\n"
            + "            AND ( lower(child.name) like lower(?)  \n"
            + "            ESCAPE '/' OR lower(parent.name) like lower(?) ESCAPE '/' )\n"
            + "            ORDER BY child.name COLLATE LOCALIZED ASC\n"
            + "            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    _argIndex = 3;
    _statement.bindString(_argIndex, name);
    _argIndex = 4;
    // The same pattern fills both LIKE placeholders: parameter 3 tests the child's name and
    // parameter 4 tests the parent's name.
    _statement.bindString(_argIndex, name);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column order here puts weight at index 5 and evaluationGroup at index 6, the reverse of
      // the items table; the reads below follow the SELECT list.
      final List<ItemSuggestion> _result = new ArrayList<ItemSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemSuggestion _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(0);
        final String _tmpType;
        _tmpType = _cursor.getString(1);
        final String _tmpName;
        _tmpName = _cursor.getString(2);
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(3);
        _tmpIsCustom = _tmp != 0;
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(4);
        final Double _tmpWeight;
        if (_cursor.isNull(5)) {
          _tmpWeight = null;
        } else {
          _tmpWeight = _cursor.getDouble(5);
        }
        final String _tmpEvaluationGroup;
        if (_cursor.isNull(6)) {
          _tmpEvaluationGroup = null;
        } else {
          _tmpEvaluationGroup = _cursor.getString(6);
        }
        _item = new ItemSuggestion(_tmpId,_tmpType,_tmpName,_tmpIsCustom,_tmpTemplateId,_tmpEvaluationGroup,_tmpWeight);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemSuggestion> getItemsSuggestionsByTemplate(final long templateId) {
    final String _sql = "SELECT * FROM items WHERE templateId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustom");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfEvaluationGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluationGroup");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final List<ItemSuggestion> _result = new ArrayList<ItemSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemSuggestion _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        _tmpIsCustom = _tmp != 0;
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        final String _tmpEvaluationGroup;
        if (_cursor.isNull(_cursorIndexOfEvaluationGroup)) {
          _tmpEvaluationGroup = null;
        } else {
          _tmpEvaluationGroup = _cursor.getString(_cursorIndexOfEvaluationGroup);
        }
        final Double _tmpWeight;
        if (_cursor.isNull(_cursorIndexOfWeight)) {
          _tmpWeight = null;
        } else {
          _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
        }
        _item = new ItemSuggestion(_tmpId,_tmpType,_tmpName,_tmpIsCustom,_tmpTemplateId,_tmpEvaluationGroup,_tmpWeight);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ItemSuggestion>> getItemsSuggestionsLive(final long templateId,
      final String type, final String name) {
    final String _sql = "\n"
            + "        SELECT DISTINCT child.id, child.type, child.name, child.isCustom, child.templateId, child.weight, child.evaluationGroup FROM items as child \n"
            + "            INNER JOIN item_children ON child.id = item_children.childId \n"
            + "            INNER JOIN items as parent ON parent.id = item_children.parentId \n"
            + "            WHERE child.templateId = ? \n"
            + "            AND child.type = ?\n"
            + "            AND ( lower(child.name) like lower(?)  \n"
            + "            ESCAPE '/' OR lower(parent.name) like lower(?) ESCAPE '/' )\n"
            + "            ORDER BY child.name COLLATE LOCALIZED ASC\n"
            + "            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    _argIndex = 3;
    _statement.bindString(_argIndex, name);
    _argIndex = 4;
    _statement.bindString(_argIndex, name);
    // The query re-runs when items or item_children change. false means the callable is not
    // wrapped in a transaction. The callable runs off the caller's thread, which is why this
    // method makes no not-suspending check.
    return __db.getInvalidationTracker().createLiveData(new String[]{"items","item_children"}, false, new Callable<List<ItemSuggestion>>() {
      @Override
      public List<ItemSuggestion> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ItemSuggestion> _result = new ArrayList<ItemSuggestion>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ItemSuggestion _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(0);
            final String _tmpType;
            _tmpType = _cursor.getString(1);
            final String _tmpName;
            _tmpName = _cursor.getString(2);
            final boolean _tmpIsCustom;
            final int _tmp;
            _tmp = _cursor.getInt(3);
            _tmpIsCustom = _tmp != 0;
            final long _tmpTemplateId;
            _tmpTemplateId = _cursor.getLong(4);
            final Double _tmpWeight;
            if (_cursor.isNull(5)) {
              _tmpWeight = null;
            } else {
              _tmpWeight = _cursor.getDouble(5);
            }
            final String _tmpEvaluationGroup;
            if (_cursor.isNull(6)) {
              _tmpEvaluationGroup = null;
            } else {
              _tmpEvaluationGroup = _cursor.getString(6);
            }
            _item = new ItemSuggestion(_tmpId,_tmpType,_tmpName,_tmpIsCustom,_tmpTemplateId,_tmpEvaluationGroup,_tmpWeight);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the bound query must survive for the next
          // invalidation.
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, so it stays
      // held for as long as the LiveData is referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public OptionSuggestion getOptionSuggestion(final long templateId, final String name) {
    final String _sql = "SELECT * FROM options WHERE templateId = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    _argIndex = 2;
    _statement.bindString(_argIndex, name);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfRule = CursorUtil.getColumnIndexOrThrow(_cursor, "rule");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustom");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final OptionSuggestion _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        final String _tmpRule;
        if (_cursor.isNull(_cursorIndexOfRule)) {
          _tmpRule = null;
        } else {
          _tmpRule = _cursor.getString(_cursorIndexOfRule);
        }
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        _tmpIsCustom = _tmp != 0;
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
        // The constructor takes fields in table order: id, name, type, label, rule, isCustom,
        // templateId, priority.
        _result = new OptionSuggestion(_tmpId,_tmpName,_tmpType,_tmpLabel,_tmpRule,_tmpIsCustom,_tmpTemplateId,_tmpPriority);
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
  public OptionSuggestion getOptionSuggestionByLabel(final long itemId, final String type,
      final String label) {
    final String _sql = "\n"
            + "        SELECT o.id, o.name, o.type, o.label, o.rule, o.isCustom, o.templateId, o.priority FROM options as o \n"
            + "        INNER JOIN item_option ON o.id = optionId \n"
            + "        WHERE label = ? AND type = ? AND itemId = ? \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Parameter order follows the WHERE clause (label, type, itemId), not the method's argument
    // order.
    _statement.bindString(_argIndex, label);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    _argIndex = 3;
    _statement.bindLong(_argIndex, itemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final OptionSuggestion _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(0);
        final String _tmpName;
        _tmpName = _cursor.getString(1);
        final String _tmpType;
        _tmpType = _cursor.getString(2);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(3);
        final String _tmpRule;
        if (_cursor.isNull(4)) {
          _tmpRule = null;
        } else {
          _tmpRule = _cursor.getString(4);
        }
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(5);
        _tmpIsCustom = _tmp != 0;
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(6);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(7);
        _result = new OptionSuggestion(_tmpId,_tmpName,_tmpType,_tmpLabel,_tmpRule,_tmpIsCustom,_tmpTemplateId,_tmpPriority);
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
  public Map<String, Long> getOptionSuggestionsWithPriority(final long templateId) {
    final String _sql = "SELECT name, priority FROM options WHERE isCustom = 0 AND priority > 0 AND templateId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      // LinkedHashMap keeps the cursor's row order. Since the SQL has no ORDER BY, that order is
      // whatever SQLite returns.
      final Map<String, Long> _result = new LinkedHashMap<String, Long>();
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfName);
        // A null priority always overwrites; otherwise the first priority per name is kept
        if (_cursor.isNull(_cursorIndexOfPriority)) {
          _result.put(_tmpKey, null);
          continue;
        }
        final Long _tmpValue;
        _tmpValue = _cursor.getLong(_cursorIndexOfPriority);
        if (!_result.containsKey(_tmpKey)) {
          _result.put(_tmpKey, _tmpValue);
        }
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OptionSuggestion> getOptionsSuggestionsByItem(final long itemId) {
    final String _sql = "\n"
            + "        SELECT options.id, options.name, options.type, options.label, options.rule, options.isCustom, \n"
            + "        options.templateId, options.priority FROM options \n"
            + "        INNER JOIN item_option ON options.id = item_option.optionId \n"
            + "        WHERE item_option.itemId = ? \n"
            + "        ORDER BY options.label COLLATE LOCALIZED ASC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<OptionSuggestion> _result = new ArrayList<OptionSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OptionSuggestion _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(0);
        final String _tmpName;
        _tmpName = _cursor.getString(1);
        final String _tmpType;
        _tmpType = _cursor.getString(2);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(3);
        final String _tmpRule;
        if (_cursor.isNull(4)) {
          _tmpRule = null;
        } else {
          _tmpRule = _cursor.getString(4);
        }
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(5);
        _tmpIsCustom = _tmp != 0;
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(6);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(7);
        _item = new OptionSuggestion(_tmpId,_tmpName,_tmpType,_tmpLabel,_tmpRule,_tmpIsCustom,_tmpTemplateId,_tmpPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<OptionSuggestion>> getOptionsSuggestionsByPriorityLive(final long templateId,
      final int order, final String type, final String name) {
    final String _sql = "\n"
            + "        SELECT options.id, options.name, options.type, options.label, options.rule, options.isCustom, \n"
            + "        options.templateId, options.priority FROM options \n"
            + "        INNER JOIN item_option ON options.id = item_option.optionId \n"
            + "\t\tINNER JOIN items ON item_option.itemId = items.id\n"
            + "\t\tINNER JOIN sections ON items.type = sections.name AND items.templateId = sections.templateId\n"
            + "        WHERE items.name = ? AND items.templateId = ?\n"
            + "\t\tAND sections.`order` = ?\n"
            + "        AND options.type = ?\n"
            + "        ORDER BY options.priority DESC, options.label\n"
            + "        ";
    // name is bound first and templateId second, because placeholders are numbered in the order
    // they appear in the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindString(_argIndex, name);
    _argIndex = 2;
    _statement.bindLong(_argIndex, templateId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, order);
    _argIndex = 4;
    _statement.bindString(_argIndex, type);
    // Four tables are watched because the result depends on option rows, their links, item names
    // and section order; a change to any of them re-runs the query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"options","item_option","items","sections"}, false, new Callable<List<OptionSuggestion>>() {
      @Override
      public List<OptionSuggestion> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<OptionSuggestion> _result = new ArrayList<OptionSuggestion>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OptionSuggestion _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(0);
            final String _tmpName;
            _tmpName = _cursor.getString(1);
            final String _tmpType;
            _tmpType = _cursor.getString(2);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(3);
            final String _tmpRule;
            if (_cursor.isNull(4)) {
              _tmpRule = null;
            } else {
              _tmpRule = _cursor.getString(4);
            }
            final boolean _tmpIsCustom;
            final int _tmp;
            _tmp = _cursor.getInt(5);
            _tmpIsCustom = _tmp != 0;
            final long _tmpTemplateId;
            _tmpTemplateId = _cursor.getLong(6);
            final long _tmpPriority;
            _tmpPriority = _cursor.getLong(7);
            _item = new OptionSuggestion(_tmpId,_tmpName,_tmpType,_tmpLabel,_tmpRule,_tmpIsCustom,_tmpTemplateId,_tmpPriority);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As with the other observable queries, the bound query is returned to the pool only when
        // this callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public List<OptionSuggestion> getOptionsSuggestionsByTemplate(final long templateId) {
    final String _sql = "SELECT * FROM options WHERE templateId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfRule = CursorUtil.getColumnIndexOrThrow(_cursor, "rule");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustom");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final List<OptionSuggestion> _result = new ArrayList<OptionSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OptionSuggestion _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        final String _tmpRule;
        if (_cursor.isNull(_cursorIndexOfRule)) {
          _tmpRule = null;
        } else {
          _tmpRule = _cursor.getString(_cursorIndexOfRule);
        }
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        _tmpIsCustom = _tmp != 0;
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
        _item = new OptionSuggestion(_tmpId,_tmpName,_tmpType,_tmpLabel,_tmpRule,_tmpIsCustom,_tmpTemplateId,_tmpPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OptionSuggestion> getOptionsSuggestionsByType(final long templateId,
      final String type) {
    final String _sql = "SELECT * FROM options WHERE templateId = ? AND type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfRule = CursorUtil.getColumnIndexOrThrow(_cursor, "rule");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustom");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final List<OptionSuggestion> _result = new ArrayList<OptionSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OptionSuggestion _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        final String _tmpRule;
        if (_cursor.isNull(_cursorIndexOfRule)) {
          _tmpRule = null;
        } else {
          _tmpRule = _cursor.getString(_cursorIndexOfRule);
        }
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        _tmpIsCustom = _tmp != 0;
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
        _item = new OptionSuggestion(_tmpId,_tmpName,_tmpType,_tmpLabel,_tmpRule,_tmpIsCustom,_tmpTemplateId,_tmpPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<OptionSuggestion>> getOptionsSuggestionsLive(final long templateId,
      final int order, final String type, final String name) {
    final String _sql = "\n"
            + "        SELECT options.id, options.name, options.type, options.label, options.rule, options.isCustom, \n"
            + "        options.templateId, options.priority FROM options \n"
            + "        INNER JOIN item_option ON options.id = item_option.optionId \n"
            + "\t\tINNER JOIN items ON item_option.itemId = items.id\n"
            + "\t\tINNER JOIN sections ON items.type = sections.name AND items.templateId = sections.templateId\n"
            + "        WHERE items.name = ? AND items.templateId = ?\n"
            + "\t\tAND sections.`order` = ?\n"
            + "        AND options.type = ?\n"
            + "        ORDER BY options.label\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindString(_argIndex, name);
    _argIndex = 2;
    _statement.bindLong(_argIndex, templateId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, order);
    _argIndex = 4;
    _statement.bindString(_argIndex, type);
    return __db.getInvalidationTracker().createLiveData(new String[]{"options","item_option","items","sections"}, false, new Callable<List<OptionSuggestion>>() {
      @Override
      public List<OptionSuggestion> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<OptionSuggestion> _result = new ArrayList<OptionSuggestion>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OptionSuggestion _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(0);
            final String _tmpName;
            _tmpName = _cursor.getString(1);
            final String _tmpType;
            _tmpType = _cursor.getString(2);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(3);
            final String _tmpRule;
            if (_cursor.isNull(4)) {
              _tmpRule = null;
            } else {
              _tmpRule = _cursor.getString(4);
            }
            final boolean _tmpIsCustom;
            final int _tmp;
            _tmp = _cursor.getInt(5);
            _tmpIsCustom = _tmp != 0;
            final long _tmpTemplateId;
            _tmpTemplateId = _cursor.getLong(6);
            final long _tmpPriority;
            _tmpPriority = _cursor.getLong(7);
            _item = new OptionSuggestion(_tmpId,_tmpName,_tmpType,_tmpLabel,_tmpRule,_tmpIsCustom,_tmpTemplateId,_tmpPriority);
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

  @Override
  public TagAction getTagAction(final long templateId, final String name) {
    final String _sql = "SELECT * FROM tag_actions WHERE templateId = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    _argIndex = 2;
    _statement.bindString(_argIndex, name);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfAutoFillText = CursorUtil.getColumnIndexOrThrow(_cursor, "autoFillText");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final TagAction _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpAutoFillText;
        if (_cursor.isNull(_cursorIndexOfAutoFillText)) {
          _tmpAutoFillText = null;
        } else {
          _tmpAutoFillText = _cursor.getString(_cursorIndexOfAutoFillText);
        }
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        _result = new TagAction(_tmpId,_tmpName,_tmpValue,_tmpAutoFillText,_tmpTemplateId);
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
  public TagAction getTagActionByValueAndAutoFillText(final long itemId, final String value,
      final String autoFillText) {
    final String _sql = "\n"
            + "        SELECT t.* FROM tag_actions as t \n"
            + "        INNER JOIN item_tag_action ON t.id = tagActionId \n"
            + "        WHERE value = ? AND autoFillText = ? AND itemId = ? \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, value);
    _argIndex = 2;
    _statement.bindString(_argIndex, autoFillText);
    _argIndex = 3;
    _statement.bindLong(_argIndex, itemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfAutoFillText = CursorUtil.getColumnIndexOrThrow(_cursor, "autoFillText");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final TagAction _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpAutoFillText;
        if (_cursor.isNull(_cursorIndexOfAutoFillText)) {
          _tmpAutoFillText = null;
        } else {
          _tmpAutoFillText = _cursor.getString(_cursorIndexOfAutoFillText);
        }
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        _result = new TagAction(_tmpId,_tmpName,_tmpValue,_tmpAutoFillText,_tmpTemplateId);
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
  public List<TagAction> getTagActionsByItem(final long itemId) {
    final String _sql = "\n"
            + "        SELECT t.* FROM tag_actions t \n"
            + "        INNER JOIN item_tag_action ON t.id = tagActionId\n"
            + "        WHERE itemId = ? \n"
            + "        ORDER BY t.value COLLATE LOCALIZED ASC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfAutoFillText = CursorUtil.getColumnIndexOrThrow(_cursor, "autoFillText");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final List<TagAction> _result = new ArrayList<TagAction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TagAction _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpAutoFillText;
        if (_cursor.isNull(_cursorIndexOfAutoFillText)) {
          _tmpAutoFillText = null;
        } else {
          _tmpAutoFillText = _cursor.getString(_cursorIndexOfAutoFillText);
        }
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        _item = new TagAction(_tmpId,_tmpName,_tmpValue,_tmpAutoFillText,_tmpTemplateId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TagAction> getTagActionsByItemOrTagName(final long templateId, final String type,
      final String name, final List<String> names) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT id, name, value, autoFillText, templateId");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM (");
    _stringBuilder.append("\n");
    // The linked-item branch is marked 2, which places it after the name-matched rows in the outer
    // ORDER BY.
    _stringBuilder.append("            SELECT 2 AS o, t.* FROM tag_actions t ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            INNER JOIN item_tag_action it ON t.id = it.tagActionId");
    _stringBuilder.append("\n");
    _stringBuilder.append("            INNER JOIN items i ON i.id = it.itemId");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE i.templateId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND i.type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND i.name = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            UNION");
    _stringBuilder.append("\n");
    _stringBuilder.append("                ");
    _stringBuilder.append("\n");
    // The name branch is marked 1 and listed first in the result. Its placeholders are appended
    // once per entry of names.
    _stringBuilder.append("            SELECT 1 AS o,* FROM tag_actions");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE name IN (");
    final int _inputSize = names.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND templateId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            )");
    _stringBuilder.append("\n");
    // Rows sort by branch first, then by value within each branch. The outer SELECT leaves out o,
    // so callers only see the order it produced.
    _stringBuilder.append("        ORDER BY o ASC, value COLLATE LOCALIZED ASC");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // Four fixed placeholders plus one per name. With two names: templateId at 1, type at 2, name
    // at 3, the names at 4 and 5, and templateId again at 6.
    final int _argCount = 4 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    _argIndex = 3;
    _statement.bindString(_argIndex, name);
    _argIndex = 4;
    for (String _item : names) {
      _statement.bindString(_argIndex, _item);
      _argIndex ++;
    }
    // Recomputed rather than taken from the loop so that the second templateId lands on the last
    // placeholder even when names is empty; in that case it goes to index 4.
    _argIndex = 4 + _inputSize;
    _statement.bindLong(_argIndex, templateId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfAutoFillText = CursorUtil.getColumnIndexOrThrow(_cursor, "autoFillText");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final List<TagAction> _result = new ArrayList<TagAction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TagAction _item_1;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName_1;
        _tmpName_1 = _cursor.getString(_cursorIndexOfName);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpAutoFillText;
        if (_cursor.isNull(_cursorIndexOfAutoFillText)) {
          _tmpAutoFillText = null;
        } else {
          _tmpAutoFillText = _cursor.getString(_cursorIndexOfAutoFillText);
        }
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        _item_1 = new TagAction(_tmpId,_tmpName_1,_tmpValue,_tmpAutoFillText,_tmpTemplateId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TagAction> getTagActionsByTemplate(final long templateId) {
    final String _sql = "SELECT * FROM tag_actions WHERE templateId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfAutoFillText = CursorUtil.getColumnIndexOrThrow(_cursor, "autoFillText");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final List<TagAction> _result = new ArrayList<TagAction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TagAction _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpAutoFillText;
        if (_cursor.isNull(_cursorIndexOfAutoFillText)) {
          _tmpAutoFillText = null;
        } else {
          _tmpAutoFillText = _cursor.getString(_cursorIndexOfAutoFillText);
        }
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        _item = new TagAction(_tmpId,_tmpName,_tmpValue,_tmpAutoFillText,_tmpTemplateId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TagSuggestion> getTagsSuggestions(final long templateId) {
    final String _sql = "SELECT * FROM tags WHERE templateId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final List<TagSuggestion> _result = new ArrayList<TagSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TagSuggestion _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final List<String> _tmpTags;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTags);
        }
        // A NULL column is handed to the converter as null. Whatever the converter does with it,
        // this method needs a non-null list back.
        _tmpTags = __converters.fromStringToStringList(_tmp);
        // A null list fails the whole read with IllegalStateException rather than returning a
        // partial list.
        if (_tmpTags == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.List<java.lang.String>', but it was NULL.");
        }
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        _item = new TagSuggestion(_tmpId,_tmpName,_tmpTags,_tmpTemplateId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ValueSuggestion getValueSuggestion(final long optionId, final String value) {
    final String _sql = "SELECT * FROM `values` WHERE optionId = ? AND value = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, optionId);
    _argIndex = 2;
    _statement.bindString(_argIndex, value);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustom");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final ValueSuggestion _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        _tmpIsCustom = _tmp != 0;
        final long _tmpOptionId;
        _tmpOptionId = _cursor.getLong(_cursorIndexOfOptionId);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
        _result = new ValueSuggestion(_tmpId,_tmpValue,_tmpIsCustom,_tmpOptionId,_tmpPriority);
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
  public List<CustomValueSuggestion> getValueSuggestionsWithPriority(final long templateId) {
    final String _sql = "\n"
            + "        SELECT options.name AS optionName, options.type AS optionType, options.rule AS optionRule, \n"
            + "        options.label AS optionLabel, `value`, `values`.priority FROM `values`\n"
            + "        INNER JOIN options ON (`values`.optionId = options.id)\n"
            + "        WHERE `values`.isCustom = 0\n"
            + "        and `values`.priority > 0\n"
            + "        and options.templateId = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<CustomValueSuggestion> _result = new ArrayList<CustomValueSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomValueSuggestion _item;
        final String _tmpOptionName;
        _tmpOptionName = _cursor.getString(0);
        final String _tmpOptionType;
        _tmpOptionType = _cursor.getString(1);
        final String _tmpOptionRule;
        if (_cursor.isNull(2)) {
          _tmpOptionRule = null;
        } else {
          _tmpOptionRule = _cursor.getString(2);
        }
        final String _tmpOptionLabel;
        _tmpOptionLabel = _cursor.getString(3);
        final String _tmpValue;
        _tmpValue = _cursor.getString(4);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(5);
        _item = new CustomValueSuggestion(_tmpOptionName,_tmpOptionType,_tmpOptionRule,_tmpOptionLabel,_tmpValue,_tmpPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ValueSuggestion> getValuesSuggestions(final long optionId) {
    // The CAST sorts numeric text by number, with localized text order breaking ties. For "10",
    // "9" and "abc", the text "abc" casts to 0 and sorts first, then 9, then 10.
    final String _sql = "SELECT * FROM `values` WHERE optionId = ? GROUP BY `value` ORDER BY  CAST (`value` AS INTEGER), `value` COLLATE LOCALIZED ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, optionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustom");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final List<ValueSuggestion> _result = new ArrayList<ValueSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ValueSuggestion _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        _tmpIsCustom = _tmp != 0;
        final long _tmpOptionId;
        _tmpOptionId = _cursor.getLong(_cursorIndexOfOptionId);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
        _item = new ValueSuggestion(_tmpId,_tmpValue,_tmpIsCustom,_tmpOptionId,_tmpPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ValueSuggestion> getValuesSuggestionsByPriority(final long optionId) {
    final String _sql = "SELECT * FROM `values` WHERE optionId = ? GROUP BY `value` ORDER BY priority DESC,  CAST (`value` AS INTEGER), `value` COLLATE LOCALIZED ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, optionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustom");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final List<ValueSuggestion> _result = new ArrayList<ValueSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ValueSuggestion _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        _tmpIsCustom = _tmp != 0;
        final long _tmpOptionId;
        _tmpOptionId = _cursor.getLong(_cursorIndexOfOptionId);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
        _item = new ValueSuggestion(_tmpId,_tmpValue,_tmpIsCustom,_tmpOptionId,_tmpPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void incrementOptionSuggestionPriority(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementOptionSuggestionPriority.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfIncrementOptionSuggestionPriority.release(_stmt);
    }
  }

  @Override
  public void incrementValuePriority(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementValuePriority.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfIncrementValuePriority.release(_stmt);
    }
  }

  @Override
  public long insert(final OptionSuggestion option) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfOptionSuggestion.insertAndReturnId(option);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ItemSuggestion item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfItemSuggestion.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final ValueSuggestion value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfValueSuggestion.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final OptionSuggestion option) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfOptionSuggestion.handle(option);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final TagSuggestion tag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTagSuggestion.insertAndReturnId(tag);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final ItemSuggestion item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfItemSuggestion.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<OptionSuggestion> getOptionsSuggestionsByItem(final long itemId, final String type) {
    final String _sql = "\n"
            + "        SELECT options.id, options.name, options.type, options.label, options.rule, options.isCustom, \n"
            + "        options.templateId, options.priority FROM options \n"
            + "        INNER JOIN item_option ON options.id = item_option.optionId \n"
            + "        WHERE item_option.itemId = ? \n"
            + "        AND options.type = ?\n"
            + "        ORDER BY options.label COLLATE LOCALIZED ASC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<OptionSuggestion> _result = new ArrayList<OptionSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OptionSuggestion _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(0);
        final String _tmpName;
        _tmpName = _cursor.getString(1);
        final String _tmpType;
        _tmpType = _cursor.getString(2);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(3);
        final String _tmpRule;
        if (_cursor.isNull(4)) {
          _tmpRule = null;
        } else {
          _tmpRule = _cursor.getString(4);
        }
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(5);
        _tmpIsCustom = _tmp != 0;
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(6);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(7);
        _item = new OptionSuggestion(_tmpId,_tmpName,_tmpType,_tmpLabel,_tmpRule,_tmpIsCustom,_tmpTemplateId,_tmpPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TagAction> getTagActionsByItem(final long id, final String type, final String name) {
    final String _sql = "\n"
            + "        SELECT t.* FROM tag_actions t \n"
            + "        INNER JOIN item_tag_action it ON t.id = it.tagActionId\n"
            + "        INNER JOIN items i ON i.id = it.itemId\n"
            + "        WHERE i.templateId = ? \n"
            + "        AND i.type = ? \n"
            + "        AND i.name = ?\n"
            + "        ORDER BY t.value COLLATE LOCALIZED ASC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    _argIndex = 3;
    _statement.bindString(_argIndex, name);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfAutoFillText = CursorUtil.getColumnIndexOrThrow(_cursor, "autoFillText");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final List<TagAction> _result = new ArrayList<TagAction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TagAction _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpAutoFillText;
        if (_cursor.isNull(_cursorIndexOfAutoFillText)) {
          _tmpAutoFillText = null;
        } else {
          _tmpAutoFillText = _cursor.getString(_cursorIndexOfAutoFillText);
        }
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        _item = new TagAction(_tmpId,_tmpName,_tmpValue,_tmpAutoFillText,_tmpTemplateId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final List<TagAction> action) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction. A failure on any element discards the elements
      // already inserted by this call. An empty list inserts nothing.
      __insertionAdapterOfTagAction.insert(action);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ItemSuggestion> getItemsSuggestions(final long templateId, final String type,
      final List<String> names) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT DISTINCT child.id, child.type, child.name, child.isCustom, child.templateId, child.weight, child.evaluationGroup FROM items as child ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            INNER JOIN item_children ON child.id = item_children.childId ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            INNER JOIN items as parent ON parent.id = item_children.parentId ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE child.templateId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND child.type = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // One placeholder is appended per name. With an empty list no placeholders are appended,
    // leaving only the two fixed arguments.
    _stringBuilder.append("            AND lower(child.name) IN (");
    final int _inputSize = names.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ORDER BY child.name COLLATE LOCALIZED ASC");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    // Two fixed placeholders plus one per name; the names fill indexes 3 onward in list order.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    _argIndex = 3;
    for (String _item : names) {
      _statement.bindString(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemSuggestion> _result = new ArrayList<ItemSuggestion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemSuggestion _item_1;
        final long _tmpId;
        _tmpId = _cursor.getLong(0);
        final String _tmpType;
        _tmpType = _cursor.getString(1);
        final String _tmpName;
        _tmpName = _cursor.getString(2);
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(3);
        _tmpIsCustom = _tmp != 0;
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(4);
        final Double _tmpWeight;
        if (_cursor.isNull(5)) {
          _tmpWeight = null;
        } else {
          _tmpWeight = _cursor.getDouble(5);
        }
        final String _tmpEvaluationGroup;
        if (_cursor.isNull(6)) {
          _tmpEvaluationGroup = null;
        } else {
          _tmpEvaluationGroup = _cursor.getString(6);
        }
        _item_1 = new ItemSuggestion(_tmpId,_tmpType,_tmpName,_tmpIsCustom,_tmpTemplateId,_tmpEvaluationGroup,_tmpWeight);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ItemSuggestion getItemSuggestion(final long templateId, final int order,
      final String name) {
    final String _sql = "\n"
            + "        SELECT items.* \n"
            + "        FROM items \n"
            + "        INNER JOIN sections ON items.type = sections.name AND items.templateId = sections.templateId\n"
            + "        WHERE items.templateId = ? \n"
            + "        AND sections.`order` = ? \n"
            + "        AND items.name = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, order);
    _argIndex = 3;
    _statement.bindString(_argIndex, name);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustom");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfEvaluationGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluationGroup");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final ItemSuggestion _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        _tmpIsCustom = _tmp != 0;
        final long _tmpTemplateId;
        _tmpTemplateId = _cursor.getLong(_cursorIndexOfTemplateId);
        final String _tmpEvaluationGroup;
        if (_cursor.isNull(_cursorIndexOfEvaluationGroup)) {
          _tmpEvaluationGroup = null;
        } else {
          _tmpEvaluationGroup = _cursor.getString(_cursorIndexOfEvaluationGroup);
        }
        final Double _tmpWeight;
        if (_cursor.isNull(_cursorIndexOfWeight)) {
          _tmpWeight = null;
        } else {
          _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
        }
        _result = new ItemSuggestion(_tmpId,_tmpType,_tmpName,_tmpIsCustom,_tmpTemplateId,_tmpEvaluationGroup,_tmpWeight);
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
  public void insert(final ItemTagAction action) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemTagAction.insert(action);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ItemChildren item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemChildren.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final ItemOption option) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfItemOption.insertAndReturnId(option);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
