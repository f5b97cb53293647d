package br.com.cylerel.vistorias.chat.database;

import F1.Migration;

import G1.DBUtil;

import I1.g_2;
import I1.h_2;

import androidx.room.RoomDatabase;
import androidx.room.f_2;
import androidx.room.o_2;
import androidx.room.v_2;

import br.com.cylerel.vistorias.chat.database.dao.StateDao;
import br.com.cylerel.vistorias.chat.database.dao.StateDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation for a database with one table, State. The hash literal written in
 * createAllTables and the identity hash passed to the open helper are the same value and must stay
 * equal; Room compares them when the database is opened.
 */
public final class StateDatabase_Impl extends StateDatabase {
   private volatile StateDao _stateDao;

   @Override
   protected h_2 createOpenHelper(f_2 configuration) {
      v_2 openHelper = new v_2(configuration, new v_2.b_2(1) {
         @Override
         public void dropAllTables(g_2 db) {
            db.K("DROP TABLE IF EXISTS `State`");
            if (StateDatabase_Impl.this.mCallbacks != null) {
               Iterator callbacks = StateDatabase_Impl.this.mCallbacks.iterator();

               while(callbacks.hasNext()) {
                  ((RoomDatabase.b_2)callbacks.next()).b(db);
               }
            }

         }

         @Override
         public void onOpen(g_2 db) {
            // The database reference and the invalidation tracker are set up before callbacks run,
            // so callbacks see an initialised database.
            StateDatabase_Impl.this.mDatabase = db;
            StateDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (StateDatabase_Impl.this.mCallbacks != null) {
               Iterator callbacks = StateDatabase_Impl.this.mCallbacks.iterator();

               while(callbacks.hasNext()) {
                  ((RoomDatabase.b_2)callbacks.next()).c(db);
               }
            }

         }

         @Override
         public void onPreMigrate(g_2 db) {
            DBUtil.b(db);
         }

         @Override
         public v_2.c_2 onValidateSchema(g_2 db) {
            // Expected schema: scope and key are non-null TEXT forming the primary key in that
            // order (positions 1 and 2). value is nullable and outside the key (position 0). Any
            // difference from the table on disk returns a failed result holding both descriptions.
            HashMap<String, G1.f_2.a_2> columns = new HashMap<>(3);
            columns.put("scope", new G1.f_2.a_2("scope", "TEXT", true, 1, (String)null, 1));
            columns.put("key", new G1.f_2.a_2("key", "TEXT", true, 2, (String)null, 1));
            columns.put("value", new G1.f_2.a_2("value", "TEXT", false, 0, (String)null, 1));
            HashSet<G1.f_2.c_2> foreignKeys = new HashSet<>(0);
            HashSet<G1.f_2.e_2> indices = new HashSet<>(0);
            G1.f_2 expected = new G1.f_2("State", columns, foreignKeys, indices);
            G1.f_2 existing = G1.f_2.a(db, "State");
            if (!expected.equals(existing)) {
               StringBuilder message = new StringBuilder();
               message.append("State(br.com.cylerel.vistorias.chat.database.entity.State).\n Expected:\n");
               message.append(expected);
               message.append("\n Found:\n");
               message.append(existing);
               return new v_2.c_2(false, message.toString());
            } else {
               return new v_2.c_2(true, (String)null);
            }
         }

         @Override
         public void createAllTables(g_2 db) {
            // The composite key lets one key exist under several scopes. The DAO's INSERT OR
            // REPLACE relies on this key to overwrite rows.
            db.K("CREATE TABLE IF NOT EXISTS `State` (`scope` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`scope`, `key`))");
            db.K("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Replacing on a fixed primary key keeps room_master_table at one row.
            db.K("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8cce653702113b61da40dc3dc68e86a4')");
         }

         @Override
         public void onCreate(g_2 db) {
            if (StateDatabase_Impl.this.mCallbacks != null) {
               Iterator callbacks = StateDatabase_Impl.this.mCallbacks.iterator();

               while(callbacks.hasNext()) {
                  ((RoomDatabase.b_2)callbacks.next()).a(db);
               }
            }

         }

         @Override
         public void onPostMigrate(g_2 db) {
         }
      }, "8cce653702113b61da40dc3dc68e86a4", "25dd062558eb73b45a36831f75ea78c6");
      h_2.b_2 helperConfiguration = h_2.b_2.a(configuration.a).d(configuration.b).c(openHelper).b();
      return configuration.c.a(helperConfiguration);
   }

   @Override
   protected o_2 createInvalidationTracker() {
      // Only State is tracked. A new table must be listed here, or observers never see its
      // changes.
      return new o_2(this, new HashMap(0), new HashMap(0), new String[]{"State"});
   }

   @Override
   public void clearAllTables() {
      // Must run off the main thread. The checkpoint and the conditional VACUUM sit in finally, so
      // they run even if the delete throws. The checkpoint cursor is closed at once because only
      // its side effect matters.
      super.assertNotMainThread();
      g_2 db = super.getOpenHelper().x0();

      try {
         super.beginTransaction();
         db.K("DELETE FROM `State`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         db.y0("PRAGMA wal_checkpoint(FULL)").close();
         if (!db.b1()) {
            db.K("VACUUM");
         }

      }

   }

   @Override
   public List<Migration> getAutoMigrations(Map<Class<? extends F1.a_2>, F1.a_2> autoMigrationSpecs) {
      // Returns a new empty list on every call, so callers may modify it.
      return new ArrayList();
   }

   @Override
   public Set<Class<? extends F1.a_2>> getRequiredAutoMigrationSpecs() {
      return new HashSet();
   }

   @Override
   public StateDao statesDao() {
      // The field is volatile, so the unlocked first read sees a fully built DAO. The second check
      // under the lock stops two threads from creating separate instances.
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
      // StateDao is listed even though it needs no converters; its list is empty.
      HashMap converters = new HashMap();
      converters.put(StateDao.class, StateDao_Impl.getRequiredConverters());
      return converters;
   }
}
