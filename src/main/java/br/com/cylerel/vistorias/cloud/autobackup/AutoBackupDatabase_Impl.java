package br.com.cylerel.vistorias.cloud.autobackup;

import I1.g_2;
import I1.h_2;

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

/**
 * Room database at schema version 1 with the single table `inspection_backup`. Table SQL,
 * validation and both identity hashes must change together.
 */
@SuppressWarnings("unchecked")
public final class AutoBackupDatabase_Impl extends AutoBackupDatabase {
  /**
   * Volatile so the double-checked init in getInspectionBackupControlDao publishes a complete DAO.
   */
  private volatile InspectionBackupControlDao _inspectionBackupControlDao;

  @Override
  @NonNull
  protected h_2 createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final g_2 db) {
        // One row per inspection_uuid. Every column is NOT NULL, so inserts must supply all four
        // values.
        db.K("CREATE TABLE IF NOT EXISTS `inspection_backup` (`inspection_uuid` TEXT NOT NULL, `total_seconds_spent` INTEGER NOT NULL, `error_count` INTEGER NOT NULL, `last_backup` INTEGER NOT NULL, PRIMARY KEY(`inspection_uuid`))");
        db.K("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with id 42 must carry the same identity hash passed with this delegate, or
        // opening fails.
        db.K("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ec8af542e57212f84a097508d848f749')");
      }

      @Override
      public void dropAllTables(@NonNull final g_2 db) {
        db.K("DROP TABLE IF EXISTS `inspection_backup`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.b(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final g_2 db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.a(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final g_2 db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.c(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final g_2 db) {
        G1.b_2.b(db);
      }

      @Override
      public void onPostMigrate(@NonNull final g_2 db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final g_2 db) {
        // Must match the CREATE TABLE for `inspection_backup` column for column, including NOT
        // NULL and the primary key.
        final HashMap<String, G1.f_2.a_2> _columnsInspectionBackup = new HashMap<String, G1.f_2.a_2>(4);
        _columnsInspectionBackup.put("inspection_uuid", new G1.f_2.a_2("inspection_uuid", "TEXT", true, 1, null, 1));
        _columnsInspectionBackup.put("total_seconds_spent", new G1.f_2.a_2("total_seconds_spent", "INTEGER", true, 0, null, 1));
        _columnsInspectionBackup.put("error_count", new G1.f_2.a_2("error_count", "INTEGER", true, 0, null, 1));
        _columnsInspectionBackup.put("last_backup", new G1.f_2.a_2("last_backup", "INTEGER", true, 0, null, 1));
        final HashSet<G1.f_2.c_2> _foreignKeysInspectionBackup = new HashSet<G1.f_2.c_2>(0);
        final HashSet<G1.f_2.e_2> _indicesInspectionBackup = new HashSet<G1.f_2.e_2>(0);
        final G1.f_2 _infoInspectionBackup = new G1.f_2("inspection_backup", _columnsInspectionBackup, _foreignKeysInspectionBackup, _indicesInspectionBackup);
        final G1.f_2 _existingInspectionBackup = G1.f_2.a(db, "inspection_backup");
        if (!_infoInspectionBackup.equals(_existingInspectionBackup)) {
          return new RoomOpenHelper.ValidationResult(false, "inspection_backup(br.com.cylerel.vistorias.cloud.autobackup.InspectionBackupControl).\n"
                  + " Expected:\n" + _infoInspectionBackup + "\n"
                  + " Found:\n" + _existingInspectionBackup);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ec8af542e57212f84a097508d848f749", "df706e8ce18ccc36dd1b3847a532e967");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a).d(configuration.b).c(_openHelper).b();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `inspection_backup` is observed; no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "inspection_backup");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread because the delete and VACUUM block.
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().x0();
    try {
      super.beginTransaction();
      _db.K("DELETE FROM `inspection_backup`");
      super.setTransactionSuccessful();
    } finally {
      // Rolls back if the delete threw before setTransactionSuccessful.
      super.endTransaction();
      // Checkpointing first puts WAL pages into the main file so VACUUM can reclaim them.
      _db.y0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.b1()) {
        // VACUUM is not allowed inside a transaction, so it follows endTransaction.
        _db.K("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Converters are keyed by DAO class and supplied by InspectionBackupControlDao_Impl.
    _typeConvertersMap.put(InspectionBackupControlDao.class, InspectionBackupControlDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends F1.a_2>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends F1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends F1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<F1.b_2> getAutoMigrations(
      @NonNull final Map<Class<? extends F1.a_2>, F1.a_2> autoMigrationSpecs) {
    final List<F1.b_2> _autoMigrations = new ArrayList<F1.b_2>();
    return _autoMigrations;
  }

  @Override
  public InspectionBackupControlDao getInspectionBackupControlDao() {
    // Lock-free read when set. The recheck under the lock stops concurrent callers from creating
    // two DAOs.
    if (_inspectionBackupControlDao != null) {
      return _inspectionBackupControlDao;
    } else {
      synchronized(this) {
        if(_inspectionBackupControlDao == null) {
          _inspectionBackupControlDao = new InspectionBackupControlDao_Impl(this);
        }
        return _inspectionBackupControlDao;
      }
    }
  }
}
