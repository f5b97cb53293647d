/*
 * Stores and reads inspection templates, per-inspection-type cloud settings and a catalogue of
 * available templates in three SQLite tables through Room. Writes go through insert, delete and
 * update adapters built once in the constructor, and each public write opens its own transaction
 * that commits only if the adapter returns without throwing. Reads bind their arguments into a
 * pooled RoomSQLiteQuery, open a cursor, find columns by name and build entity objects row by row.
 * JSON text columns are turned back into objects by one shared Converters instance, the same one
 * used to serialise them on write. Two readers return LiveData that re-runs the same bound query
 * whenever the templates table changes, while every other method runs once, synchronously, on the
 * calling thread.
 */
package br.com.cylerel.vistorias.template.data.dao;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import br.com.cylerel.vistorias.template.data.Converters;
import br.com.cylerel.vistorias.template.data.entity.AvailableTemplate;
import br.com.cylerel.vistorias.template.data.entity.CloudSetting;
import br.com.cylerel.vistorias.template.data.entity.LocalTemplate;
import br.com.cylerel.vistorias.template.data.model.CloudConfig;
import br.com.cylerel.vistorias.template.data.model.CloudPermissions;
import br.com.cylerel.vistorias.template.data.model.Config;
import br.com.cylerel.vistorias.template.data.model.Permissions;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract TemplateDao by pairing every abstract method with fixed SQL text. The
 * adapters and shared statements below are compiled lazily by Room but created once per instance,
 * so one instance serves every call against the database it was built with.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateDao_Impl extends TemplateDao {
  // The database that every adapter, shared statement and query in this class runs against; each
  // write method begins and ends its transaction on this object, and the LiveData readers register
  // with its invalidation tracker.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE for the templates table; insert(LocalTemplate) uses it through
  // insertAndReturnId so the caller learns the row id that SQLite kept or assigned.
  private final EntityInsertionAdapter<LocalTemplate> __insertionAdapterOfLocalTemplate;

  // Single-row insert for cloud_settings, used only by insert(CloudSetting) so that it can return
  // the stored row id.
  private final EntityInsertionAdapter<CloudSetting> __insertionAdapterOfCloudSetting;

  // Insert adapter for available_templates, shared by the single-row insert that returns an id and
  // the list insert that returns nothing.
  private final EntityInsertionAdapter<AvailableTemplate> __insertionAdapterOfAvailableTemplate;

  // A second cloud_settings insert adapter with the same SQL and binding as the one above; only
  // insertCloudSettings uses it, for lists of settings.
  private final EntityInsertionAdapter<CloudSetting> __insertionAdapterOfCloudSetting_1;

  // Deletes one templates row matched on id alone; every other field of the object passed in is
  // ignored.
  private final EntityDeletionOrUpdateAdapter<LocalTemplate> __deletionAdapterOfLocalTemplate;

  // Deletes available_templates rows by id; delete(List) runs it once per element of the list.
  private final EntityDeletionOrUpdateAdapter<AvailableTemplate> __deletionAdapterOfAvailableTemplate;

  // Rewrites all seventeen columns of a templates row that is found by the object's id.
  private final EntityDeletionOrUpdateAdapter<LocalTemplate> __updateAdapterOfLocalTemplate;

  // Reusable compiled DELETE that empties cloud_settings; acquired and released around each call
  // of deleteAllCloudTypeSettings.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCloudTypeSettings;

  // Reusable compiled DELETE that empties available_templates, used by
  // deleteAllAvailableTemplates.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAvailableTemplates;

  // One Converters instance shared by every bind and every read in this class, so the JSON text
  // written for config, summary and permissions is parsed back by the same code that produced it.
  private final Converters __converters = new Converters();

  // Builds every adapter and shared statement against the given database up front; none of them
  // touches the database until a DAO method below calls it.
  public TemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalTemplate = new EntityInsertionAdapter<LocalTemplate>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so a template that was never saved gets a fresh rowid
        // when id is the integer primary key. Any other id is written as given. OR REPLACE makes a
        // clash on the key or another unique column overwrite the stored row.
        return "INSERT OR REPLACE INTO `templates` (`id`,`identifier`,`name`,`inspectionType`,`shortName`,`color`,`icon`,`priority`,`config`,`summary`,`permissions`,`versionValidations`,`versionSuggestions`,`versionDefaults`,`hash`,`version`,`ztTag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, LocalTemplate value) {
        // Index 1 receives the raw id, including 0 for a template that was never stored; the SQL
        // text decides what happens to a zero.
        statement.bindLong(1, value.getId());
        // Identifier through icon are bound with bindString and no null check, so each of these
        // getters must return a non-null string; Android's statement binder rejects a null string
        // with IllegalArgumentException, and the whole insert then fails.
        statement.bindString(2, value.getIdentifier());
        statement.bindString(3, value.getName());
        statement.bindString(4, value.getInspectionType());
        statement.bindString(5, value.getShortName());
        statement.bindString(6, value.getColor());
        statement.bindString(7, value.getIcon());
        statement.bindLong(8, value.getPriority());
        // Config, summary and permissions are serialised to text by Converters; when a converter
        // returns null the column is set to SQL NULL, so these three columns may be empty while
        // the plain strings above may not.
        final String _tmp = __converters.fromConfigToString(value.getConfig());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp);
        }
        final String _tmp_1 = __converters.fromJsonArrayToString(value.getSummary());
        if (_tmp_1 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_1);
        }
        final String _tmp_2 = __converters.fromPermissionsToString(value.getPermissions());
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_2);
        }
        // The three version counters are longs and are bound as they are; version and ztTag
        // further down are ints widened to long by bindLong.
        statement.bindLong(12, value.getVersionValidations());
        statement.bindLong(13, value.getVersionSuggestions());
        statement.bindLong(14, value.getVersionDefaults());
        // Hash is the only plain string in this row that may be null; a row stored with a NULL
        // hash can never be found by getByHash, because `hash = ?` does not match NULL.
        if (value.getHash() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getHash());
        }
        statement.bindLong(16, value.getVersion());
        statement.bindLong(17, value.getZtTag());
      }
    };
    this.__insertionAdapterOfCloudSetting = new EntityInsertionAdapter<CloudSetting>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE, like the list adapter below, so inserting a setting whose id or unique value
        // already exists replaces it.
        return "INSERT OR REPLACE INTO `cloud_settings` (`id`,`inspectionType`,`config`,`permissions`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, CloudSetting value) {
        // The setting's id goes through the same nullif handling as a template id, and
        // inspectionType is bound without a null check, so it must be non-null.
        statement.bindLong(1, value.getId());
        statement.bindString(2, value.getInspectionType());
        // Config and permissions become JSON text through Converters; a null from either converter
        // stores SQL NULL in that column.
        final String _tmp = __converters.fromCloudConfigToString(value.getConfig());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = __converters.fromCloudPermissionToString(value.getPermissions());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfAvailableTemplate = new EntityInsertionAdapter<AvailableTemplate>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE also applies here, so writing a catalogue entry whose id or another unique
        // value already exists overwrites that stored row instead of failing.
        return "INSERT OR REPLACE INTO `available_templates` (`id`,`identifier`,`type`,`name`,`shortName`,`icon`,`color`,`filepath`,`version`,`minAppVersion`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, AvailableTemplate value) {
        // Identifier, type, name and shortName are bound without null checks and must be non-null,
        // like filepath further down.
        statement.bindLong(1, value.getId());
        statement.bindString(2, value.getIdentifier());
        statement.bindString(3, value.getType());
        statement.bindString(4, value.getName());
        statement.bindString(5, value.getShortName());
        // Icon and color are optional here, unlike in templates, and a null is stored as SQL NULL.
        if (value.getIcon() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getIcon());
        }
        if (value.getColor() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getColor());
        }
        statement.bindString(8, value.getFilepath());
        statement.bindLong(9, value.getVersion());
        // minAppVersion is a boxed Integer; checking for null before bindLong avoids unboxing a
        // null, which would throw NullPointerException.
        if (value.getMinAppVersion() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, value.getMinAppVersion());
        }
      }
    };
    this.__insertionAdapterOfCloudSetting_1 = new EntityInsertionAdapter<CloudSetting>(__db) {
      @Override
      protected String createQuery() {
        // Same SQL and parameter order as the single-row cloud setting adapter; if one of the two
        // is changed, the other must be changed too, or single and bulk writes would store
        // settings differently.
        return "INSERT OR REPLACE INTO `cloud_settings` (`id`,`inspectionType`,`config`,`permissions`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, CloudSetting value) {
        statement.bindLong(1, value.getId());
        statement.bindString(2, value.getInspectionType());
        final String _tmp = __converters.fromCloudConfigToString(value.getConfig());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = __converters.fromCloudPermissionToString(value.getPermissions());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfLocalTemplate = new EntityDeletionOrUpdateAdapter<LocalTemplate>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `templates` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, LocalTemplate value) {
        // Only the id is bound, so a template with id 0 or one that was never saved matches no row
        // and the delete changes nothing, without an error.
        statement.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfAvailableTemplate = new EntityDeletionOrUpdateAdapter<AvailableTemplate>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `available_templates` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, AvailableTemplate value) {
        // As with templates, only the id picks the row; entries already removed are skipped
        // silently.
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLocalTemplate = new EntityDeletionOrUpdateAdapter<LocalTemplate>(__db) {
      @Override
      protected String createQuery() {
        // UPDATE OR ABORT means a new value that breaks a NOT NULL or unique constraint undoes
        // this statement and throws, and the exception leaves update() before the transaction is
        // marked successful, so it rolls back.
        return "UPDATE OR ABORT `templates` SET `id` = ?,`identifier` = ?,`name` = ?,`inspectionType` = ?,`shortName` = ?,`color` = ?,`icon` = ?,`priority` = ?,`config` = ?,`summary` = ?,`permissions` = ?,`versionValidations` = ?,`versionSuggestions` = ?,`versionDefaults` = ?,`hash` = ?,`version` = ?,`ztTag` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, LocalTemplate value) {
        // Parameters 1 to 17 follow the same order and null rules as the insert adapter, so a
        // template that can be inserted can also be updated.
        statement.bindLong(1, value.getId());
        statement.bindString(2, value.getIdentifier());
        statement.bindString(3, value.getName());
        statement.bindString(4, value.getInspectionType());
        statement.bindString(5, value.getShortName());
        statement.bindString(6, value.getColor());
        statement.bindString(7, value.getIcon());
        statement.bindLong(8, value.getPriority());
        final String _tmp = __converters.fromConfigToString(value.getConfig());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp);
        }
        final String _tmp_1 = __converters.fromJsonArrayToString(value.getSummary());
        if (_tmp_1 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_1);
        }
        final String _tmp_2 = __converters.fromPermissionsToString(value.getPermissions());
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_2);
        }
        statement.bindLong(12, value.getVersionValidations());
        statement.bindLong(13, value.getVersionSuggestions());
        statement.bindLong(14, value.getVersionDefaults());
        if (value.getHash() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getHash());
        }
        statement.bindLong(16, value.getVersion());
        statement.bindLong(17, value.getZtTag());
        // The WHERE id is the same value as the SET id at index 1, so this update can never move a
        // row to a new id. For id 5 it runs SET id = 5 … WHERE id = 5; if no row has id 5, nothing
        // changes and nothing is inserted.
        statement.bindLong(18, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllCloudTypeSettings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every cloud setting row is removed, whatever its inspection type.
        final String _query = "DELETE FROM cloud_settings";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllAvailableTemplates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Likewise clears the whole available_templates catalogue.
        final String _query = "DELETE FROM available_templates";
        return _query;
      }
    };
  }

  @Override
  public long insert(final LocalTemplate template) {
    // Room's guard that throws IllegalStateException when this blocking call is made from a
    // coroutine context inherited from a suspending transaction, where it would run outside that
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite kept. A template with id 0 gets a newly assigned rowid; one with
      // id 12 replaces any row 12 and returns 12. A clash on another unique column also deletes
      // the row that held that value.
      final long _result = __insertionAdapterOfLocalTemplate.insertAndReturnId(template);
      // Marks the transaction to commit; if insertAndReturnId throws, this line is skipped and
      // endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs even when the insert throws, so the transaction is always closed and the connection
      // is not left holding it.
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final CloudSetting cloudSetting) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the id of the stored setting, assigned by SQLite when the object's id is 0.
      final long _result = __insertionAdapterOfCloudSetting.insertAndReturnId(cloudSetting);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final AvailableTemplate type) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same id rule as for templates; replacing an existing catalogue entry returns that entry's
      // id.
      final long _result = __insertionAdapterOfAvailableTemplate.insertAndReturnId(type);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<AvailableTemplate> types) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the rows in list order inside one transaction, so if any row fails to bind or
      // insert, none of the list is kept. An empty list commits a transaction with no changes.
      __insertionAdapterOfAvailableTemplate.insert(types);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCloudSettings(final List<CloudSetting> cloudSettings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the second cloud setting adapter; all settings in the list commit together or not at
      // all.
      __insertionAdapterOfCloudSetting_1.insert(cloudSettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LocalTemplate localTemplate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reports how many rows it removed, but that count is discarded here, so callers
      // cannot tell whether a row was actually deleted.
      __deletionAdapterOfLocalTemplate.handle(localTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<AvailableTemplate> localTemplate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per element with the same compiled
      // statement, all inside this single transaction, so a failure part way leaves every row in
      // place.
      __deletionAdapterOfAvailableTemplate.handleMultiple(localTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LocalTemplate localTemplate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is discarded, so updating a template whose id is absent
      // looks the same to the caller as a successful update.
      __updateAdapterOfLocalTemplate.handle(localTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllCloudTypeSettings() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, after
    // endTransaction, so it is handed back to the shared pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCloudTypeSettings.acquire();
    try {
      __db.beginTransaction();
      try {
        // Returns the number of rows deleted, which this method ignores.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllCloudTypeSettings.release(_stmt);
    }
  }

  @Override
  public void deleteAllAvailableTemplates() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction, release order as deleteAllCloudTypeSettings, for the catalogue
    // table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAvailableTemplates.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every catalogue row; the deleted-row count is not returned to the caller.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing lets the next call reuse the compiled statement instead of preparing a new one.
      __preparedStmtOfDeleteAllAvailableTemplates.release(_stmt);
    }
  }

  @Override
  public LiveData<List<LocalTemplate>> getLocalTemplatesLive(final String inspectionType) {
    // The query text and the pooled statement are created once per LiveData, not once per re-run.
    final String _sql = "SELECT * FROM templates WHERE inspectionType = ? ORDER BY priority ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The inspection type is bound only here, so every later re-run of this LiveData keeps
    // filtering on the same value.
    _statement.bindString(_argIndex, inspectionType);
    // Room re-runs the Callable on its query executor whenever the templates table is invalidated
    // while the LiveData has active observers; false means the read is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"templates"}, false, new Callable<List<LocalTemplate>>() {
      @Override
      public List<LocalTemplate> call() throws Exception {
        // false asks for the cursor as returned, without copying it into memory first, and null
        // means the query cannot be cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the order in which SELECT * returns them does not
          // matter; a column missing from the table makes this throw IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionType");
          final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
          final int _cursorIndexOfVersionValidations = CursorUtil.getColumnIndexOrThrow(_cursor, "versionValidations");
          final int _cursorIndexOfVersionSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "versionSuggestions");
          final int _cursorIndexOfVersionDefaults = CursorUtil.getColumnIndexOrThrow(_cursor, "versionDefaults");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfZtTag = CursorUtil.getColumnIndexOrThrow(_cursor, "ztTag");
          // The row count is used only as the list's initial capacity.
          final List<LocalTemplate> _result = new ArrayList<LocalTemplate>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalTemplate _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpIdentifier;
            // Identifier through icon are read without null checks; rows written by this class
            // never hold NULL there, because the insert and update bind these with bindString.
            _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpInspectionType;
            _tmpInspectionType = _cursor.getString(_cursorIndexOfInspectionType);
            final String _tmpShortName;
            _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final long _tmpPriority;
            _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
            final Config _tmpConfig;
            final String _tmp;
            // A SQL NULL is passed to Converters as null rather than read as a string; what object
            // the converter builds from null is up to Converters.
            if (_cursor.isNull(_cursorIndexOfConfig)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfConfig);
            }
            _tmpConfig = __converters.fromStringToConfig(_tmp);
            final JsonArray _tmpSummary;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSummary);
            }
            // The summary column is turned back into a Gson JsonArray.
            _tmpSummary = __converters.fromStringToJsonArray(_tmp_1);
            final Permissions _tmpPermissions;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPermissions)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfPermissions);
            }
            _tmpPermissions = __converters.fromStringToPermissions(_tmp_2);
            final long _tmpVersionValidations;
            _tmpVersionValidations = _cursor.getLong(_cursorIndexOfVersionValidations);
            final long _tmpVersionSuggestions;
            _tmpVersionSuggestions = _cursor.getLong(_cursorIndexOfVersionSuggestions);
            final long _tmpVersionDefaults;
            _tmpVersionDefaults = _cursor.getLong(_cursorIndexOfVersionDefaults);
            final String _tmpHash;
            // A NULL hash stays null in the built object instead of becoming an empty string.
            if (_cursor.isNull(_cursorIndexOfHash)) {
              _tmpHash = null;
            } else {
              _tmpHash = _cursor.getString(_cursorIndexOfHash);
            }
            final int _tmpVersion;
            // version and ztTag are read as ints, matching the int fields they were bound from.
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final int _tmpZtTag;
            _tmpZtTag = _cursor.getInt(_cursorIndexOfZtTag);
            // Arguments are passed by position, so they must stay in step with the LocalTemplate
            // constructor; seventeen values, one per column.
            _item = new LocalTemplate(_tmpId,_tmpIdentifier,_tmpName,_tmpInspectionType,_tmpShortName,_tmpColor,_tmpIcon,_tmpPriority,_tmpConfig,_tmpSummary,_tmpPermissions,_tmpVersionValidations,_tmpVersionSuggestions,_tmpVersionDefaults,_tmpHash,_tmpVersion,_tmpZtTag);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run, but the statement is kept because the next
          // invalidation will run it again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back only when the Callable is finalized by the garbage
        // collector, since every re-run of the LiveData needs it until then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<LocalTemplate>> getLocalTemplatesLive() {
    // Unfiltered variant: every template, lowest priority first; rows with equal priority come
    // back in an order the query does not fix.
    final String _sql = "SELECT * FROM templates ORDER BY priority ASC";
    // Zero arguments, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the same table, so any insert, update or delete on templates triggers a fresh full
    // list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"templates"}, false, new Callable<List<LocalTemplate>>() {
      @Override
      public List<LocalTemplate> call() throws Exception {
        // Each re-run reads the whole table again rather than applying only the change.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionType");
          final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
          final int _cursorIndexOfVersionValidations = CursorUtil.getColumnIndexOrThrow(_cursor, "versionValidations");
          final int _cursorIndexOfVersionSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "versionSuggestions");
          final int _cursorIndexOfVersionDefaults = CursorUtil.getColumnIndexOrThrow(_cursor, "versionDefaults");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfZtTag = CursorUtil.getColumnIndexOrThrow(_cursor, "ztTag");
          // An empty table yields an empty list, never null.
          final List<LocalTemplate> _result = new ArrayList<LocalTemplate>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalTemplate _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpIdentifier;
            _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpInspectionType;
            _tmpInspectionType = _cursor.getString(_cursorIndexOfInspectionType);
            final String _tmpShortName;
            _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final long _tmpPriority;
            _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
            final Config _tmpConfig;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfConfig)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfConfig);
            }
            _tmpConfig = __converters.fromStringToConfig(_tmp);
            final JsonArray _tmpSummary;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSummary);
            }
            _tmpSummary = __converters.fromStringToJsonArray(_tmp_1);
            final Permissions _tmpPermissions;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPermissions)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfPermissions);
            }
            _tmpPermissions = __converters.fromStringToPermissions(_tmp_2);
            final long _tmpVersionValidations;
            _tmpVersionValidations = _cursor.getLong(_cursorIndexOfVersionValidations);
            final long _tmpVersionSuggestions;
            _tmpVersionSuggestions = _cursor.getLong(_cursorIndexOfVersionSuggestions);
            final long _tmpVersionDefaults;
            _tmpVersionDefaults = _cursor.getLong(_cursorIndexOfVersionDefaults);
            final String _tmpHash;
            if (_cursor.isNull(_cursorIndexOfHash)) {
              _tmpHash = null;
            } else {
              _tmpHash = _cursor.getString(_cursorIndexOfHash);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final int _tmpZtTag;
            _tmpZtTag = _cursor.getInt(_cursorIndexOfZtTag);
            // Built the same way as in the filtered LiveData reader; the two must be changed
            // together if a column is added.
            _item = new LocalTemplate(_tmpId,_tmpIdentifier,_tmpName,_tmpInspectionType,_tmpShortName,_tmpColor,_tmpIcon,_tmpPriority,_tmpConfig,_tmpSummary,_tmpPermissions,_tmpVersionValidations,_tmpVersionSuggestions,_tmpVersionDefaults,_tmpHash,_tmpVersion,_tmpZtTag);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays bound to this LiveData.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to Room's pool once this Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<LocalTemplate> getLocalTemplates(final String inspectionType) {
    // One-shot version of the filtered list: runs immediately on the caller's thread and returns a
    // plain list.
    final String _sql = "SELECT * FROM templates WHERE inspectionType = ? ORDER BY priority ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, inspectionType);
    // Checked after binding but before touching the database, so a call from the wrong coroutine
    // context fails before any query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionType");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfVersionValidations = CursorUtil.getColumnIndexOrThrow(_cursor, "versionValidations");
      final int _cursorIndexOfVersionSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "versionSuggestions");
      final int _cursorIndexOfVersionDefaults = CursorUtil.getColumnIndexOrThrow(_cursor, "versionDefaults");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfZtTag = CursorUtil.getColumnIndexOrThrow(_cursor, "ztTag");
      // Capacity comes from the cursor's row count; an inspection type with no templates gives an
      // empty list.
      final List<LocalTemplate> _result = new ArrayList<LocalTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocalTemplate _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpInspectionType;
        _tmpInspectionType = _cursor.getString(_cursorIndexOfInspectionType);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
        final Config _tmpConfig;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfConfig)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfConfig);
        }
        _tmpConfig = __converters.fromStringToConfig(_tmp);
        final JsonArray _tmpSummary;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSummary);
        }
        _tmpSummary = __converters.fromStringToJsonArray(_tmp_1);
        final Permissions _tmpPermissions;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPermissions)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPermissions);
        }
        _tmpPermissions = __converters.fromStringToPermissions(_tmp_2);
        final long _tmpVersionValidations;
        _tmpVersionValidations = _cursor.getLong(_cursorIndexOfVersionValidations);
        final long _tmpVersionSuggestions;
        _tmpVersionSuggestions = _cursor.getLong(_cursorIndexOfVersionSuggestions);
        final long _tmpVersionDefaults;
        _tmpVersionDefaults = _cursor.getLong(_cursorIndexOfVersionDefaults);
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpZtTag;
        _tmpZtTag = _cursor.getInt(_cursorIndexOfZtTag);
        // Same column-to-constructor mapping as the LiveData readers.
        _item = new LocalTemplate(_tmpId,_tmpIdentifier,_tmpName,_tmpInspectionType,_tmpShortName,_tmpColor,_tmpIcon,_tmpPriority,_tmpConfig,_tmpSummary,_tmpPermissions,_tmpVersionValidations,_tmpVersionSuggestions,_tmpVersionDefaults,_tmpHash,_tmpVersion,_tmpZtTag);
        _result.add(_item);
      }
      // The list is fully built before the cursor is closed, so callers never see a partly read
      // result.
      return _result;
    } finally {
      // Closing the cursor before releasing the statement frees the query resources in the order
      // they were taken; both steps run even if a converter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocalTemplate> getLocalTemplates() {
    // Reads every template once, ordered by priority, without a filter.
    final String _sql = "SELECT * FROM templates ORDER BY priority ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionType");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfVersionValidations = CursorUtil.getColumnIndexOrThrow(_cursor, "versionValidations");
      final int _cursorIndexOfVersionSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "versionSuggestions");
      final int _cursorIndexOfVersionDefaults = CursorUtil.getColumnIndexOrThrow(_cursor, "versionDefaults");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfZtTag = CursorUtil.getColumnIndexOrThrow(_cursor, "ztTag");
      // Rows are copied into objects one by one; nothing in the returned list refers back to the
      // cursor.
      final List<LocalTemplate> _result = new ArrayList<LocalTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocalTemplate _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpInspectionType;
        _tmpInspectionType = _cursor.getString(_cursorIndexOfInspectionType);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
        final Config _tmpConfig;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfConfig)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfConfig);
        }
        _tmpConfig = __converters.fromStringToConfig(_tmp);
        final JsonArray _tmpSummary;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSummary);
        }
        _tmpSummary = __converters.fromStringToJsonArray(_tmp_1);
        final Permissions _tmpPermissions;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPermissions)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPermissions);
        }
        _tmpPermissions = __converters.fromStringToPermissions(_tmp_2);
        final long _tmpVersionValidations;
        _tmpVersionValidations = _cursor.getLong(_cursorIndexOfVersionValidations);
        final long _tmpVersionSuggestions;
        _tmpVersionSuggestions = _cursor.getLong(_cursorIndexOfVersionSuggestions);
        final long _tmpVersionDefaults;
        _tmpVersionDefaults = _cursor.getLong(_cursorIndexOfVersionDefaults);
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpZtTag;
        _tmpZtTag = _cursor.getInt(_cursorIndexOfZtTag);
        _item = new LocalTemplate(_tmpId,_tmpIdentifier,_tmpName,_tmpInspectionType,_tmpShortName,_tmpColor,_tmpIcon,_tmpPriority,_tmpConfig,_tmpSummary,_tmpPermissions,_tmpVersionValidations,_tmpVersionSuggestions,_tmpVersionDefaults,_tmpHash,_tmpVersion,_tmpZtTag);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both resources are freed on every path, including an exception from a converter.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LocalTemplate getLocalTemplate(final long id) {
    // Looks up a single template by its numeric id.
    final String _sql = "SELECT * FROM templates WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionType");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfVersionValidations = CursorUtil.getColumnIndexOrThrow(_cursor, "versionValidations");
      final int _cursorIndexOfVersionSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "versionSuggestions");
      final int _cursorIndexOfVersionDefaults = CursorUtil.getColumnIndexOrThrow(_cursor, "versionDefaults");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfZtTag = CursorUtil.getColumnIndexOrThrow(_cursor, "ztTag");
      final LocalTemplate _result;
      // moveToFirst returns false when no row matches, which makes the method return null rather
      // than throw.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpInspectionType;
        _tmpInspectionType = _cursor.getString(_cursorIndexOfInspectionType);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
        final Config _tmpConfig;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfConfig)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfConfig);
        }
        _tmpConfig = __converters.fromStringToConfig(_tmp);
        final JsonArray _tmpSummary;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSummary);
        }
        _tmpSummary = __converters.fromStringToJsonArray(_tmp_1);
        final Permissions _tmpPermissions;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPermissions)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPermissions);
        }
        _tmpPermissions = __converters.fromStringToPermissions(_tmp_2);
        final long _tmpVersionValidations;
        _tmpVersionValidations = _cursor.getLong(_cursorIndexOfVersionValidations);
        final long _tmpVersionSuggestions;
        _tmpVersionSuggestions = _cursor.getLong(_cursorIndexOfVersionSuggestions);
        final long _tmpVersionDefaults;
        _tmpVersionDefaults = _cursor.getLong(_cursorIndexOfVersionDefaults);
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpZtTag;
        _tmpZtTag = _cursor.getInt(_cursorIndexOfZtTag);
        // Only the first matching row is used; any further rows the cursor holds are ignored.
        _result = new LocalTemplate(_tmpId,_tmpIdentifier,_tmpName,_tmpInspectionType,_tmpShortName,_tmpColor,_tmpIcon,_tmpPriority,_tmpConfig,_tmpSummary,_tmpPermissions,_tmpVersionValidations,_tmpVersionSuggestions,_tmpVersionDefaults,_tmpHash,_tmpVersion,_tmpZtTag);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is returned to the pool whether or not a row was found.
      _statement.release();
    }
  }

  @Override
  public LocalTemplate getLocalTemplate(final String identifier) {
    // Looks up a template by its identifier string; this query sets no order, so if several rows
    // share the identifier, which one is returned is not fixed.
    final String _sql = "SELECT * FROM templates WHERE identifier = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The identifier is bound as a parameter, never spliced into the SQL text.
    _statement.bindString(_argIndex, identifier);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionType");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfVersionValidations = CursorUtil.getColumnIndexOrThrow(_cursor, "versionValidations");
      final int _cursorIndexOfVersionSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "versionSuggestions");
      final int _cursorIndexOfVersionDefaults = CursorUtil.getColumnIndexOrThrow(_cursor, "versionDefaults");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfZtTag = CursorUtil.getColumnIndexOrThrow(_cursor, "ztTag");
      final LocalTemplate _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpInspectionType;
        _tmpInspectionType = _cursor.getString(_cursorIndexOfInspectionType);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
        final Config _tmpConfig;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfConfig)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfConfig);
        }
        _tmpConfig = __converters.fromStringToConfig(_tmp);
        final JsonArray _tmpSummary;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSummary);
        }
        _tmpSummary = __converters.fromStringToJsonArray(_tmp_1);
        final Permissions _tmpPermissions;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPermissions)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPermissions);
        }
        _tmpPermissions = __converters.fromStringToPermissions(_tmp_2);
        final long _tmpVersionValidations;
        _tmpVersionValidations = _cursor.getLong(_cursorIndexOfVersionValidations);
        final long _tmpVersionSuggestions;
        _tmpVersionSuggestions = _cursor.getLong(_cursorIndexOfVersionSuggestions);
        final long _tmpVersionDefaults;
        _tmpVersionDefaults = _cursor.getLong(_cursorIndexOfVersionDefaults);
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpZtTag;
        _tmpZtTag = _cursor.getInt(_cursorIndexOfZtTag);
        _result = new LocalTemplate(_tmpId,_tmpIdentifier,_tmpName,_tmpInspectionType,_tmpShortName,_tmpColor,_tmpIcon,_tmpPriority,_tmpConfig,_tmpSummary,_tmpPermissions,_tmpVersionValidations,_tmpVersionSuggestions,_tmpVersionDefaults,_tmpHash,_tmpVersion,_tmpZtTag);
      } else {
        _result = null;
      }
      // Returns null when no template has this identifier.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LocalTemplate getByHash(final String hash) {
    // Finds a template by its stored hash; rows whose hash is NULL are never matched.
    final String _sql = "SELECT * FROM templates WHERE hash = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, hash);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionType");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final int _cursorIndexOfVersionValidations = CursorUtil.getColumnIndexOrThrow(_cursor, "versionValidations");
      final int _cursorIndexOfVersionSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "versionSuggestions");
      final int _cursorIndexOfVersionDefaults = CursorUtil.getColumnIndexOrThrow(_cursor, "versionDefaults");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfZtTag = CursorUtil.getColumnIndexOrThrow(_cursor, "ztTag");
      final LocalTemplate _result;
      // If more than one template holds the same hash, only the first row the cursor yields is
      // returned.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpInspectionType;
        _tmpInspectionType = _cursor.getString(_cursorIndexOfInspectionType);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final long _tmpPriority;
        _tmpPriority = _cursor.getLong(_cursorIndexOfPriority);
        final Config _tmpConfig;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfConfig)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfConfig);
        }
        _tmpConfig = __converters.fromStringToConfig(_tmp);
        final JsonArray _tmpSummary;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSummary);
        }
        _tmpSummary = __converters.fromStringToJsonArray(_tmp_1);
        final Permissions _tmpPermissions;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPermissions)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPermissions);
        }
        _tmpPermissions = __converters.fromStringToPermissions(_tmp_2);
        final long _tmpVersionValidations;
        _tmpVersionValidations = _cursor.getLong(_cursorIndexOfVersionValidations);
        final long _tmpVersionSuggestions;
        _tmpVersionSuggestions = _cursor.getLong(_cursorIndexOfVersionSuggestions);
        final long _tmpVersionDefaults;
        _tmpVersionDefaults = _cursor.getLong(_cursorIndexOfVersionDefaults);
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpZtTag;
        _tmpZtTag = _cursor.getInt(_cursorIndexOfZtTag);
        _result = new LocalTemplate(_tmpId,_tmpIdentifier,_tmpName,_tmpInspectionType,_tmpShortName,_tmpColor,_tmpIcon,_tmpPriority,_tmpConfig,_tmpSummary,_tmpPermissions,_tmpVersionValidations,_tmpVersionSuggestions,_tmpVersionDefaults,_tmpHash,_tmpVersion,_tmpZtTag);
      } else {
        // No match gives null, so callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AvailableTemplate getAvailableTemplate(final String type) {
    // Looks up a catalogue entry by its type column; with no ORDER BY, a duplicated type returns
    // whichever matching row comes first.
    final String _sql = "SELECT * FROM available_templates WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfFilepath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      // Ten columns, matching the ten parameters of the catalogue insert.
      final int _cursorIndexOfMinAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "minAppVersion");
      final AvailableTemplate _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        final String _tmpIcon;
        // Icon and color may be NULL in the catalogue and are passed on as null.
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpFilepath;
        _tmpFilepath = _cursor.getString(_cursorIndexOfFilepath);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        // minAppVersion is kept as an Integer so a missing value stays null; reading it with
        // getInt alone would turn NULL into 0.
        final Integer _tmpMinAppVersion;
        if (_cursor.isNull(_cursorIndexOfMinAppVersion)) {
          _tmpMinAppVersion = null;
        } else {
          _tmpMinAppVersion = _cursor.getInt(_cursorIndexOfMinAppVersion);
        }
        // Argument order must match the AvailableTemplate constructor, with icon before color, as
        // in the insert binding.
        _result = new AvailableTemplate(_tmpId,_tmpIdentifier,_tmpType,_tmpName,_tmpShortName,_tmpIcon,_tmpColor,_tmpFilepath,_tmpVersion,_tmpMinAppVersion);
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
  public AvailableTemplate getAvailableTemplateByUUID(final String identifier) {
    // Same lookup as getAvailableTemplate, but on the identifier column instead of type; returns
    // null if no entry matches.
    final String _sql = "SELECT * FROM available_templates WHERE identifier = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, identifier);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfFilepath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfMinAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "minAppVersion");
      final AvailableTemplate _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpFilepath;
        _tmpFilepath = _cursor.getString(_cursorIndexOfFilepath);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final Integer _tmpMinAppVersion;
        if (_cursor.isNull(_cursorIndexOfMinAppVersion)) {
          _tmpMinAppVersion = null;
        } else {
          _tmpMinAppVersion = _cursor.getInt(_cursorIndexOfMinAppVersion);
        }
        // Built with the same mapping as the other catalogue readers, so the two lookups return
        // equal objects for the same row.
        _result = new AvailableTemplate(_tmpId,_tmpIdentifier,_tmpType,_tmpName,_tmpShortName,_tmpIcon,_tmpColor,_tmpFilepath,_tmpVersion,_tmpMinAppVersion);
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
  public List<AvailableTemplate> getAvailableTemplates() {
    // Reads the whole catalogue; there is no ORDER BY, so the order of the list is not fixed by
    // the query.
    final String _sql = "SELECT * FROM available_templates";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfFilepath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfMinAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "minAppVersion");
      // An empty catalogue gives an empty list.
      final List<AvailableTemplate> _result = new ArrayList<AvailableTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AvailableTemplate _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpFilepath;
        _tmpFilepath = _cursor.getString(_cursorIndexOfFilepath);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final Integer _tmpMinAppVersion;
        if (_cursor.isNull(_cursorIndexOfMinAppVersion)) {
          _tmpMinAppVersion = null;
        } else {
          _tmpMinAppVersion = _cursor.getInt(_cursorIndexOfMinAppVersion);
        }
        _item = new AvailableTemplate(_tmpId,_tmpIdentifier,_tmpType,_tmpName,_tmpShortName,_tmpIcon,_tmpColor,_tmpFilepath,_tmpVersion,_tmpMinAppVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Pooled statement released after the cursor is closed, as in the other one-shot readers.
      _statement.release();
    }
  }

  @Override
  public List<AvailableTemplate> getAvailableTemplates(final List<String> types) {
    // The IN list is built to match the size of the input. For types ["a","b","c"] the SQL becomes
    // SELECT * FROM available_templates WHERE type IN (?,?,?), and the three values are then bound
    // to parameters 1, 2 and 3.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM available_templates WHERE type IN (");
    final int _inputSize = types.size();
    // Appends one placeholder per element, comma-separated; an empty list gives IN (), which
    // SQLite accepts and which matches no row, so the result is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The parameter count equals the list size, since the query has no other arguments.
    final int _argCount = 0 + _inputSize;
    // The pooled statement is sized to that count, so each distinct list size reuses statements of
    // the right capacity.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Values are bound in the list's iteration order, starting at index 1; they never become part
    // of the SQL text.
    for (String _item : types) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfFilepath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfMinAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "minAppVersion");
      // Rows come back in the order SQLite scans them, not in the order of the types list, and a
      // type with no entry simply contributes no row.
      final List<AvailableTemplate> _result = new ArrayList<AvailableTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AvailableTemplate _item_1;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpIdentifier;
        _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfColor);
        }
        final String _tmpFilepath;
        _tmpFilepath = _cursor.getString(_cursorIndexOfFilepath);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final Integer _tmpMinAppVersion;
        if (_cursor.isNull(_cursorIndexOfMinAppVersion)) {
          _tmpMinAppVersion = null;
        } else {
          _tmpMinAppVersion = _cursor.getInt(_cursorIndexOfMinAppVersion);
        }
        _item_1 = new AvailableTemplate(_tmpId,_tmpIdentifier,_tmpType,_tmpName,_tmpShortName,_tmpIcon,_tmpColor,_tmpFilepath,_tmpVersion,_tmpMinAppVersion);
        // A type present in several catalogue rows adds each of them to the result.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CloudSetting getCloudSetting(final String inspectionType) {
    // Fetches the cloud setting for one inspection type; if several rows share it, only the first
    // the cursor yields is returned.
    final String _sql = "SELECT * FROM cloud_settings WHERE inspectionType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, inspectionType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInspectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionType");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "permissions");
      final CloudSetting _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpInspectionType;
        _tmpInspectionType = _cursor.getString(_cursorIndexOfInspectionType);
        final CloudConfig _tmpConfig;
        final String _tmp;
        // Config is read as text only when not NULL, and then converted by Converters into a
        // CloudConfig.
        if (_cursor.isNull(_cursorIndexOfConfig)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfConfig);
        }
        _tmpConfig = __converters.fromStringToCloudConfig(_tmp);
        final CloudPermissions _tmpPermissions;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPermissions)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPermissions);
        }
        // Permissions go through the cloud-specific converter, not the one used for template
        // permissions.
        _tmpPermissions = __converters.fromStringToCloudPermission(_tmp_1);
        _result = new CloudSetting(_tmpId,_tmpInspectionType,_tmpConfig,_tmpPermissions);
      } else {
        // No setting for this inspection type gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getInspectionTypesInstalled() {
    // GROUP BY collapses the templates to one row per distinct inspectionType, and rows whose type
    // equals the literal 'modelo' are left out. With no ORDER BY, the order of the returned types
    // is not fixed by the query.
    final String _sql = "SELECT inspectionType FROM templates WHERE inspectionType != 'modelo' GROUP BY inspectionType";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The query selects a single column, so index 0 is always the inspection type.
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because Converters is instantiated inside this class, so no converter
  // instance has to be supplied from outside when the database is built.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
