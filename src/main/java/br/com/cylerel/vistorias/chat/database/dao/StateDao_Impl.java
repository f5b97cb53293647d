package br.com.cylerel.vistorias.chat.database.dao;

import G1.CursorUtil;
import G1.DBUtil;

import I1.k_2;

import android.database.Cursor;

import androidx.lifecycle.A_2;
import androidx.room.RoomDatabase;
import androidx.room.i_2;
import androidx.room.w_2;

import br.com.cylerel.vistorias.chat.database.Converters;
import br.com.cylerel.vistorias.chat.database.entity.State;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for State rows. Values go through Converters both ways: fromValue on write, toValue on read.
 */
public final class StateDao_Impl extends StateDao {
   private final Converters __converters = new Converters();
   private final RoomDatabase __db;
   private final i_2<State> __insertionAdapterOfState;

   public StateDao_Impl(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfState = new i_2<State>(database) {
         @Override
         protected void bind(k_2 statement, State state) {
            // Indexes 1 to 3 follow the column order in createQuery. A null converted value is
            // bound as SQL NULL, which the nullable value column accepts.
            statement.L(1, state.getScope());
            statement.L(2, state.getKey());
            String value = StateDao_Impl.getConverters(StateDao_Impl.this).fromValue(state.getValue());
            if (value == null) {
               statement.P0(3);
            } else {
               statement.L(3, value);
            }

         }

         @Override
         protected String createQuery() {
            // With OR REPLACE, inserting an existing (scope, key) pair overwrites that row instead
            // of failing.
            return "INSERT OR REPLACE INTO `State` (`scope`,`key`,`value`) VALUES (?,?,?)";
         }
      };
   }

   static Converters getConverters(StateDao_Impl dao) {
      return dao.__converters;
   }

   static RoomDatabase getDatabase(StateDao_Impl dao) {
      return dao.__db;
   }

   @Override
   public void insert(State state) {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__insertionAdapterOfState.insert(state);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public A_2<State> getStateLive(String scope, String key) {
      // scope is matched with LIKE, unlike the = in getStateByScopeAndKey. Here % and _ in scope
      // act as wildcards, and ASCII letters match regardless of case.
      final w_2 statement = w_2.n("SELECT * FROM State WHERE scope LIKE ? AND `key` = ?", 2);
      statement.L(1, scope);
      statement.L(2, key);
      // The query reruns each time State is invalidated. It reuses the same statement, so the
      // statement is released in finalize rather than after each run.
      return this.__db.getInvalidationTracker().e(new String[]{"State"}, false, new Callable<State>() {
         @Override
         public State call() {
            Cursor cursor = DBUtil.c(StateDao_Impl.getDatabase(StateDao_Impl.this), statement, false, null);

            try {
               int scopeIndex = CursorUtil.e(cursor, "scope");
               int keyIndex = CursorUtil.e(cursor, "key");
               int valueIndex = CursorUtil.e(cursor, "value");
               State state = null;
               // Only the first row is read. When nothing matches, the observer receives null.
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
            statement.v();
         }
      });
   }

   @Override
   public State getStateByScopeAndKey(String scope, String key) {
      w_2 statement = w_2.n("SELECT * FROM State WHERE scope = ? AND `key` = ?", 2);
      statement.L(1, scope);
      statement.L(2, key);
      // The cursor and the statement are both released in finally, even if reading a row throws.
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.c(this.__db, statement, false, null);

      try {
         int scopeIndex = CursorUtil.e(cursor, "scope");
         int keyIndex = CursorUtil.e(cursor, "key");
         int valueIndex = CursorUtil.e(cursor, "value");
         State state = null;
         if (cursor.moveToFirst()) {
            state = new State(cursor.getString(scopeIndex), cursor.getString(keyIndex), this.__converters.toValue(cursor.isNull(valueIndex) ? null : cursor.getString(valueIndex)));
         }

         return state;
      } finally {
         cursor.close();
         statement.v();
      }
   }
}
