/*
 * Keeps the chat's Channel and Message tables in a Room database shared as one lazily built
 * instance per process. getInstance returns the cached database or builds it once with the four
 * migrations that step the schema up to version 5. destroy drops the cached reference so the next
 * call builds anew.
 */
package br.com.cylerel.vistorias.chat.model.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import br.com.cylerel.vistorias.chat.model.Channel
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.model.database.dao.ChatDao
import br.com.cylerel.vistorias.chat.model.database.migrations.Migration1To2
import br.com.cylerel.vistorias.chat.model.database.migrations.Migration2To3
import br.com.cylerel.vistorias.chat.model.database.migrations.Migration3To4
import br.com.cylerel.vistorias.chat.model.database.migrations.Migration4To5

/** Chat local database */
@Database(
    entities = [Channel::class, Message::class],
    version = ChatDatabase.DB_VERSION,
    exportSchema = false
)
@TypeConverters(value = [Converters::class])
internal abstract class ChatDatabase : RoomDatabase() {

    abstract fun chatDao(): ChatDao

    companion object {

        @Volatile
        private var instance: ChatDatabase? = null

        fun destroy() {
            instance = null
        }

        fun getInstance(context: Context): ChatDatabase {
            // This is a fast path without locking, and @Volatile makes an instance built on one
            // thread visible to the others.
            instance?.let { return it }
            return synchronized(ChatDatabase::class) {
                // Checked again inside the lock so two racing callers never build two databases.
                instance ?: Room.databaseBuilder(
                    context,
                    ChatDatabase::class.java,
                    DB_NAME
                ).addMigrations(Migration1To2, Migration2To3, Migration3To4, Migration4To5).build()
                    .also { instance = it }
            }
        }

        private const val DB_NAME = "chat.db"

        const val DB_VERSION = 5
    }
}
