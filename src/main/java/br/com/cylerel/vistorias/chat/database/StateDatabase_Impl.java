/*
 * Implements the Room database that holds a single State table, keyed by (scope, key), with a
 * nullable value column. createOpenHelper builds a version-1 RoomOpenHelper delegate that creates,
 * validates, drops and opens that schema, then passes it as the callback to the configured SQLite
 * helper factory. The invalidation tracker watches only State. statesDao builds one StateDao_Impl
 * per database instance on first use. clearAllTables empties State inside a transaction, then
 * checkpoints the log and vacuums.
 */
package br.com.cylerel.vistorias.chat.database;

import androidx.room.util.TableInfo;
import androidx.room.migration.AutoMigrationSpec;

import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.RoomDatabase;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import br.com.cylerel.vistorias.chat.database.dao.StateDao;
import br.com.cylerel.vistorias.chat.database.dao.StateDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StateDatabase_Impl extends StateDatabase {
   /**
    * Volatile, so the unlocked fast-path read in statesDao sees an instance fully published by
    * another thread.
    */
   private volatile StateDao _stateDao;

   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The identity hash passed after the delegate must equal the one createAllTables writes into
      // room_master_table, otherwise opening fails with a schema mismatch.
      RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
         @Override
         public void dropAllTables(SupportSQLiteDatabase db) {
            // The table is dropped before the registered callbacks hear of the destructive
            // migration; a null callback list is skipped.
            db.execSQL("DROP TABLE IF EXISTS `State`");
            if (StateDatabase_Impl.this.mCallbacks != null) {
               Iterator callbacks = StateDatabase_Impl.this.mCallbacks.iterator();

               while(callbacks.hasNext()) {
                  ((RoomDatabase.Callback)callbacks.next()).onDestructiveMigration(db);
               }
            }

         }

         @Override
         public void onOpen(SupportSQLiteDatabase db) {
            // The database is stored and the tracker initialised before user onOpen callbacks run,
            // so those callbacks can already query and observe State.
            StateDatabase_Impl.this.mDatabase = db;
            StateDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (StateDatabase_Impl.this.mCallbacks != null) {
               Iterator callbacks = StateDatabase_Impl.this.mCallbacks.iterator();

               while(callbacks.hasNext()) {
                  ((RoomDatabase.Callback)callbacks.next()).onOpen(db);
               }
            }

         }

         @Override
         public void onPreMigrate(SupportSQLiteDatabase db) {
            // Removes full-text-search sync triggers before migrating; this schema declares no FTS
            // tables.
            DBUtil.dropFtsSyncTriggers(db);
         }

         @Override
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            // Expected shape: scope and key are non-null TEXT at primary-key positions 1 and 2,
            // value is nullable TEXT outside the key (position 0), with no foreign keys or
            // indices.
            HashMap<String, TableInfo.Column> columns = new HashMap<>(3);
            columns.put("scope", new TableInfo.Column("scope", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("key", new TableInfo.Column("key", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
            columns.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
            HashSet<TableInfo.Index> indices = new HashSet<>(0);
            TableInfo expected = new TableInfo("State", columns, foreignKeys, indices);
            TableInfo existing = TableInfo.read(db, "State");
            // Any difference, for example a NOT NULL value column on disk, fails validation with a
            // message that shows both table definitions.
            if (!expected.equals(existing)) {
               StringBuilder message = new StringBuilder();
               message.append("State(br.com.cylerel.vistorias.chat.database.entity.State).\n Expected:\n");
               message.append(expected);
               message.append("\n Found:\n");
               message.append(existing);
               return new RoomOpenHelper.ValidationResult(false, message.toString());
            } else {
               return new RoomOpenHelper.ValidationResult(true, null);
            }
         }

         @Override
         public void createAllTables(SupportSQLiteDatabase db) {
            // Primary key order (scope, key) matches the column positions checked in
            // onValidateSchema.
            db.execSQL("CREATE TABLE IF NOT EXISTS `State` (`scope` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`scope`, `key`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8cce653702113b61da40dc3dc68e86a4')");
         }

         @Override
         public void onCreate(SupportSQLiteDatabase db) {
            if (StateDatabase_Impl.this.mCallbacks != null) {
               Iterator callbacks = StateDatabase_Impl.this.mCallbacks.iterator();

               while(callbacks.hasNext()) {
                  ((RoomDatabase.Callback)callbacks.next()).onCreate(db);
               }
            }

         }

         @Override
         public void onPostMigrate(SupportSQLiteDatabase db) {
         }
      }, "8cce653702113b61da40dc3dc68e86a4", "25dd062558eb73b45a36831f75ea78c6");
      // Names the database from the configuration and routes helper lifecycle events through the
      // RoomOpenHelper above.
      SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
      return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
   }

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // No shadow tables or views; only State writes trigger change notifications.
      return new InvalidationTracker(this, new HashMap(0), new HashMap(0), new String[]{"State"});
   }

   @Override
   public void clearAllTables() {
      // Must be called off the main thread; the writable database is fetched before the
      // transaction starts.
      super.assertNotMainThread();
      SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();

      try {
         super.beginTransaction();
         db.execSQL("DELETE FROM `State`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // Runs in finally, after the transaction ends, so the checkpoint happens even if the
         // delete threw; VACUUM is skipped while an outer transaction is still open, since SQLite
         // cannot vacuum inside one.
         db.query("PRAGMA wal_checkpoint(FULL)").close();
         if (!db.inTransaction()) {
            db.execSQL("VACUUM");
         }

      }

   }

   @Override
   public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      // No auto-migrations are declared, so this and the spec set below are empty.
      return new ArrayList();
   }

   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      return new HashSet();
   }

   @Override
   public StateDao statesDao() {
      // Double-checked locking: the cached DAO is returned without locking, otherwise it is
      // created at most once under this object's monitor.
      if (this._stateDao != null) {
         return this._stateDao;
      } else {
         synchronized(this) {
            if (this._stateDao == null) {
               this._stateDao = new StateDao_Impl(this);
            }

            return this._stateDao;
         }
      }
   }

   @Override
   protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      // Registers this DAO's required converter classes, an empty list here.
      HashMap converters = new HashMap();
      converters.put(StateDao.class, StateDao_Impl.getRequiredConverters());
      return converters;
   }
}
