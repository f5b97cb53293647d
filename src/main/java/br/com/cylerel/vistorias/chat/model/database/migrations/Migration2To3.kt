/*
 * Adds a nullable parameters text column to channels, leaving NULL in every existing row.
 */
package br.com.cylerel.vistorias.chat.model.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration2To3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE `channels` " +
                    "ADD COLUMN parameters TEXT"
        )
    }
}
