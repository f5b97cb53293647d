/*
 * Implements State data access. insert writes one row with INSERT OR REPLACE, so inserting the
 * same scope and key again overwrites the stored value. Values pass through Converters both ways:
 * fromValue turns a State value into the nullable text column, and toValue turns that text back.
 * getStateByScopeAndKey runs the lookup once on the calling thread. getStateLive wraps the same
 * query in LiveData from the database's invalidation tracker, so it runs again after State
 * changes. Both lookups yield null when no row matches.
 */
package br.com.cylerel.vistorias.chat.database.dao;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import br.com.cylerel.vistorias.chat.database.Converters;
import br.com.cylerel.vistorias.chat.database.entity.State;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class StateDao_Impl extends StateDao {
   /**
    * One converter instance per DAO, shared by the insertion binder and both queries.
    */
   private final Converters __converters = new Converters();
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<State> __insertionAdapterOfState;

   public StateDao_Impl(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfState = new EntityInsertionAdapter<State>(database) {
         @Override
         protected void bind(SupportSQLiteStatement statement, State state) {
            // Scope and key fill placeholders 1 and 2, the non-null key columns; a null converted
            // value binds SQL NULL into the nullable value column.
            statement.bindString(1, state.getScope());
            statement.bindString(2, state.getKey());
            String value = StateDao_Impl.getConverters(StateDao_Impl.this).fromValue(state.getValue());
            if (value == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value);
            }

         }

         @Override
         protected String createQuery() {
            return "INSERT OR REPLACE INTO `State` (`scope`,`key`,`value`) VALUES (?,?,?)";
         }
      };
   }

   /**
    * Static accessors let the anonymous adapter and callable reach this DAO's converters and
    * database.
    */
   static Converters getConverters(StateDao_Impl dao) {
      return dao.__converters;
   }

   static RoomDatabase getDatabase(StateDao_Impl dao) {
      return dao.__db;
   }

   @Override
   public void insert(State state) {
      // Rejects calls made inside a suspending transaction, then commits the row only if
      // setTransactionSuccessful is reached before endTransaction.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__insertionAdapterOfState.insert(state);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * No extra type converters are needed, so the database maps this DAO to an empty list.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public LiveData<State> getStateLive(String scope, String key) {
      // scope is matched with =, as in getStateByScopeAndKey, so only the exact scope matches.
      final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM State WHERE scope = ? AND `key` = ?", 2);
      // Bound once and reused on every re-run of the callable below; it is released only when that
      // callable is finalized.
      statement.bindString(1, scope);
      statement.bindString(2, key);
      // Observes only State, outside a transaction (false), so any write to State re-runs the
      // callable.
      return this.__db.getInvalidationTracker().createLiveData(new String[]{"State"}, false, new Callable<State>() {
         @Override
         public State call() {
            // Each run opens a fresh cursor and closes it in finally, while the shared statement
            // stays alive for later runs.
            Cursor cursor = DBUtil.query(StateDao_Impl.getDatabase(StateDao_Impl.this), statement, false, null);

            try {
               int scopeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scope");
               int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
               int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
               State state = null;
               // Only the first row is read; since (scope, key) is the primary key, at most one
               // row matches, and an empty cursor leaves null. A SQL NULL value reaches toValue as
               // null.
               if (cursor.moveToFirst()) {
                  state = new State(cursor.getString(scopeIndex), cursor.getString(keyIndex), StateDao_Impl.getConverters(StateDao_Impl.this).toValue(cursor.isNull(valueIndex) ? null : cursor.getString(valueIndex)));
               }

               return state;
            } finally {
               cursor.close();
            }
         }

         @Override
         protected void finalize() {
            // Releases the shared statement when the callable is garbage collected, not after each
            // query.
            statement.release();
         }
      });
   }

   @Override
   public State getStateByScopeAndKey(String scope, String key) {
      RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM State WHERE scope = ? AND `key` = ?", 2);
      statement.bindString(1, scope);
      statement.bindString(2, key);
      // Runs synchronously on the calling thread.
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, statement, false, null);

      try {
         int scopeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scope");
         int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
         int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
         State state = null;
         if (cursor.moveToFirst()) {
            state = new State(cursor.getString(scopeIndex), cursor.getString(keyIndex), this.__converters.toValue(cursor.isNull(valueIndex) ? null : cursor.getString(valueIndex)));
         }

         return state;
      } finally {
         // Unlike the live query, this one-shot lookup releases its statement as soon as the
         // cursor is closed.
         cursor.close();
         statement.release();
      }
   }
}
