/*
 * Room database with only the State table, whose enum values pass through Converters, handed out
 * as one shared instance.
 */
package br.com.cylerel.vistorias.chat.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import br.com.cylerel.vistorias.chat.database.dao.StateDao
import br.com.cylerel.vistorias.chat.database.entity.State

@Database(entities = [State::class], version = StateDatabase.DB_VERSION, exportSchema = false)
@TypeConverters(Converters::class)
abstract class StateDatabase : RoomDatabase() {
  companion object {
    const val DB_VERSION = 1
    private const val DB_NAME = "opt.db"

    @Volatile
    private var INSTANCE: StateDatabase? = null

    fun getInstance(context: Context): StateDatabase {
      // The volatile read skips the lock once the database exists, and the second check inside the
      // lock keeps two threads from each building one.
      return INSTANCE ?: synchronized(StateDatabase::class) {
        val instance = INSTANCE ?: Room.databaseBuilder(context, StateDatabase::class.java, DB_NAME)
          .build()
        INSTANCE = instance
        instance
      }
    }
  }

  abstract fun statesDao(): StateDao
}
