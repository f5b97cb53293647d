/*
 * Implements the Room database at schema version 1 for one table, inspection_backup, keyed by
 * inspection uuid and holding time spent, an error count and the last backup time.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops, opens and validates that
 * table inside a SupportSQLiteOpenHelper from the configured factory. Opening the file starts the
 * invalidation tracker on inspection_backup, and getInspectionBackupControlDao builds one
 * InspectionBackupControlDao_Impl per instance on first call. clearAllTables deletes every row in
 * a transaction, then checkpoints the log and vacuums when no outer transaction is open.
 */
package br.com.cylerel.vistorias.cloud.autobackup;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AutoBackupDatabase_Impl extends AutoBackupDatabase {
  /**
   * Null until getInspectionBackupControlDao is first called; volatile so the unlocked read there
   * sees only a fully built DAO.
   */
  private volatile InspectionBackupControlDao _inspectionBackupControlDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // Version 1 is the schema version; the first hash after the delegate must match the one
    // written into room_master_table below, or an existing file is treated as a different schema.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // All four columns are NOT NULL, so every row carries a uuid, total seconds, error count
        // and last backup value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `inspection_backup` (`inspection_uuid` TEXT NOT NULL, `total_seconds_spent` INTEGER NOT NULL, `error_count` INTEGER NOT NULL, `last_backup` INTEGER NOT NULL, PRIMARY KEY(`inspection_uuid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 is the single row Room reads back; INSERT OR REPLACE keeps it single when this
        // runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ec8af542e57212f84a097508d848f749')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs on a destructive migration; the table is dropped before callbacks hear of it.
        db.execSQL("DROP TABLE IF EXISTS `inspection_backup`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Called before migrations run; it drops FTS sync triggers through the library helper.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Expected shape of the table; inspection_uuid is primary key column 1 and the other
        // columns have position 0, all NOT NULL with no default.
        final HashMap<String, TableInfo.Column> _columnsInspectionBackup = new HashMap<String, TableInfo.Column>(4);
        _columnsInspectionBackup.put("inspection_uuid", new TableInfo.Column("inspection_uuid", "TEXT", true, 1, null, 1));
        _columnsInspectionBackup.put("total_seconds_spent", new TableInfo.Column("total_seconds_spent", "INTEGER", true, 0, null, 1));
        _columnsInspectionBackup.put("error_count", new TableInfo.Column("error_count", "INTEGER", true, 0, null, 1));
        _columnsInspectionBackup.put("last_backup", new TableInfo.Column("last_backup", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInspectionBackup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInspectionBackup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInspectionBackup = new TableInfo("inspection_backup", _columnsInspectionBackup, _foreignKeysInspectionBackup, _indicesInspectionBackup);
        // Reads the live table; any difference in columns, types, nullability, keys or indices
        // yields a failed result whose message shows both shapes.
        final TableInfo _existingInspectionBackup = TableInfo.read(db, "inspection_backup");
        if (!_infoInspectionBackup.equals(_existingInspectionBackup)) {
          return new RoomOpenHelper.ValidationResult(false, "inspection_backup(br.com.cylerel.vistorias.cloud.autobackup.InspectionBackupControl).\n"
                  + " Expected:\n" + _infoInspectionBackup + "\n"
                  + " Found:\n" + _existingInspectionBackup);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ec8af542e57212f84a097508d848f749", "df706e8ce18ccc36dd1b3847a532e967");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The name must match the created table for observers to be told of changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "inspection_backup");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the configuration allows it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `inspection_backup`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction first, so the checkpoint and VACUUM below still run when the delete
      // throws.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log back into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer one on this
      // connection is open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converter classes the DAO implementation needs, so Room can check they were
    // supplied.
    _typeConvertersMap.put(InspectionBackupControlDao.class, InspectionBackupControlDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // Empty: no auto-migration specs are declared.
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // Empty: no auto-migrations exist, so upgrades depend on migrations given in the
    // configuration.
    return _autoMigrations;
  }

  @Override
  public InspectionBackupControlDao getInspectionBackupControlDao() {
    // Fast path without locking once the DAO exists.
    if (_inspectionBackupControlDao != null) {
      return _inspectionBackupControlDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two racing threads create only one DAO.
        if(_inspectionBackupControlDao == null) {
          _inspectionBackupControlDao = new InspectionBackupControlDao_Impl(this);
        }
        return _inspectionBackupControlDao;
      }
    }
  }
}
