/*
 * Adds a nullable lastAccess column to channels and a traceId index on messages. It then sets
 * every channel's lastAccess to the migration time in epoch milliseconds, so no migrated channel
 * starts without one.
 */
package br.com.cylerel.vistorias.chat.model.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.Calendar

object Migration4To5 : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE `channels` " +
                    "ADD COLUMN `lastAccess` INTEGER"
        )

        database.execSQL(
            "CREATE INDEX `index_traceId` ON `messages` (`traceId`)"
        )

        val actual = Calendar.getInstance()
        val query = "UPDATE `channels` SET `lastAccess` = ?"
        database.execSQL(query, arrayOf(actual.timeInMillis))
    }
}
