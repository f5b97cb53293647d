/*
 * Runs the schedule database on Room: createOpenHelper hands a RoomOpenHelper to the configured
 * SQLite helper factory. The helper's delegate creates, drops, opens and checks the `Event` and
 * `unavailability` tables. Each DAO is built on its first request and the same instance is
 * returned after that. clearAllTables empties both tables in one transaction and then compacts the
 * file. The invalidation tracker is given the same two table names, so changes to them can be
 * tracked.
 */
package br.com.cylerel.vistorias.schedule.model.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.event.EventDao;
import app.event.EventDao_Impl;
import app.event.UnavailabilityDao;
import app.event.UnavailabilityDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of schedule.db, version 4 (the class Room's processor would generate): the
 * `Event` and `unavailability` tables. The identity hash written in createAllTables and the one
 * given to the open helper must stay equal; Room compares them when the database is opened.
 */
public final class ScheduleDatabase_Impl extends ScheduleDatabase {
  private static final String IDENTITY_HASH = "5c1f0e3a9b7d4e2f8a6c3b1d0e9f7a25";

  /**
   * Volatile, so the unlocked first check in getScheduleDao sees a DAO that another thread has
   * fully published; the unavailability field below works the same way.
   */
  private volatile EventDao _eventDao;

  private volatile UnavailabilityDao _unavailabilityDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Version 4 is the schema version this delegate describes, and it is passed to RoomOpenHelper
    // together with the table callbacks below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `observation` TEXT, `date` INTEGER NOT NULL, `startTime` TEXT NOT NULL, `endTime` TEXT NOT NULL, `order` TEXT, `flextime` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `unavailability` (`id` TEXT NOT NULL, `start` INTEGER, `end` INTEGER, `note` TEXT, `synced` INTEGER NOT NULL, `remoteRegistered` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // A single row with id 42 holds the identity hash, and INSERT OR REPLACE keeps it to one
        // row even when tables are created again over an existing master table.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Event`");
        db.execSQL("DROP TABLE IF EXISTS `unavailability`");
        // The callback list may be null when none were registered, so each loop over it in this
        // delegate is guarded.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The opened database is stored before the tracker is set up and callbacks run, so those
        // steps act on the live database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Drops any FTS sync triggers before migrations run; neither table created here is an FTS
        // table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // After a migration the tables on disk must match the entities column for column.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The capacity of 8 matches the eight Event columns, and primary key position 1 marks id
        // as the only key column, while 0 marks non-key columns.
        final HashMap<String, TableInfo.Column> _eventColumns = new HashMap<String, TableInfo.Column>(8);
        _eventColumns.put("id", column("id", "INTEGER", true, 1));
        _eventColumns.put("uuid", column("uuid", "TEXT", false, 0));
        _eventColumns.put("observation", column("observation", "TEXT", false, 0));
        _eventColumns.put("date", column("date", "INTEGER", true, 0));
        _eventColumns.put("startTime", column("startTime", "TEXT", true, 0));
        _eventColumns.put("endTime", column("endTime", "TEXT", true, 0));
        _eventColumns.put("order", column("order", "TEXT", false, 0));
        _eventColumns.put("flextime", column("flextime", "INTEGER", false, 0));
        final RoomOpenHelper.ValidationResult _event = validate(db, "Event", _eventColumns);
        // An invalid Event table returns at once, so `unavailability` is checked only when Event
        // matches.
        if (!_event.isValid) {
          return _event;
        }
        final HashMap<String, TableInfo.Column> _unavailabilityColumns = new HashMap<String, TableInfo.Column>(7);
        _unavailabilityColumns.put("id", column("id", "TEXT", true, 1));
        _unavailabilityColumns.put("start", column("start", "INTEGER", false, 0));
        _unavailabilityColumns.put("end", column("end", "INTEGER", false, 0));
        _unavailabilityColumns.put("note", column("note", "TEXT", false, 0));
        _unavailabilityColumns.put("synced", column("synced", "INTEGER", true, 0));
        _unavailabilityColumns.put("remoteRegistered", column("remoteRegistered", "INTEGER", true, 0));
        _unavailabilityColumns.put("deleted", column("deleted", "INTEGER", true, 0));
        return validate(db, "unavailability", _unavailabilityColumns);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * Each expected column has no default value and is marked as coming from the entity, so it
   * compares against TableInfo.read output by name, type, nullability and key position.
   */
  private static TableInfo.Column column(final String name, final String type, final boolean notNull, final int primaryKeyPosition) {
    return new TableInfo.Column(name, type, notNull, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY);
  }

  private static RoomOpenHelper.ValidationResult validate(final SupportSQLiteDatabase db, final String table, final HashMap<String, TableInfo.Column> columns) {
    final TableInfo _expected = new TableInfo(table, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    final TableInfo _existing = TableInfo.read(db, table);
    // For example, if `flextime` were missing on disk, the tables differ and the message reads the
    // table name followed by the expected and found table info.
    if (!_expected.equals(_existing)) {
      return new RoomOpenHelper.ValidationResult(false, table + "\n Expected:\n" + _expected + "\n Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean no shadow tables and no views, and only the two named tables are tracked
    // for changes.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "Event", "unavailability");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Event`");
      _db.execSQL("DELETE FROM `unavailability`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended first because VACUUM cannot run inside one, and a full WAL
      // checkpoint moves pending changes into the main file before compacting.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // When an outer transaction is still open, VACUUM is skipped and the file is left
      // uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // EventDao needs no type converters, while UnavailabilityDao's list comes from its
    // implementation class.
    _typeConvertersMap.put(EventDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(UnavailabilityDao.class, UnavailabilityDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs and no auto-migrations exist, so both methods return empty
    // collections.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public EventDao getScheduleDao() {
    // The fast path reads without locking, and the recheck inside synchronized ensures two racing
    // threads still build only one EventDao_Impl.
    if (_eventDao != null) {
      return _eventDao;
    }
    synchronized (this) {
      if (_eventDao == null) {
        _eventDao = new EventDao_Impl(this);
      }
      return _eventDao;
    }
  }

  @Override
  public UnavailabilityDao getSyncDao() {
    // The same double-checked pattern builds a single UnavailabilityDaoImpl shared by all callers.
    if (_unavailabilityDao != null) {
      return _unavailabilityDao;
    }
    synchronized (this) {
      if (_unavailabilityDao == null) {
        _unavailabilityDao = new UnavailabilityDaoImpl(this);
      }
      return _unavailabilityDao;
    }
  }
}
