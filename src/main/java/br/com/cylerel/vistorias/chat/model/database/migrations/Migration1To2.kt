/*
 * Adds operationStatus to messages with default NOT_OPERATION and marks every 'opt' message
 * NOT_EXECUTED. It then promotes those whose contentType is also 'opt' to EXECUTED, and renames
 * status PROCESSED to SYNCED.
 */
package br.com.cylerel.vistorias.chat.model.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration1To2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE `messages` " +
                    "ADD COLUMN operationStatus TEXT NOT NULL DEFAULT 'NOT_OPERATION'"
        )

        database.execSQL(
            "UPDATE `messages` " +
                    "SET operationStatus = 'NOT_EXECUTED' " +
                    "WHERE type = 'opt'"
        )

        // Must run after the NOT_EXECUTED update, which matches a superset of these rows and would
        // otherwise overwrite EXECUTED.
        database.execSQL(
            "UPDATE `messages` " +
                    "SET operationStatus = 'EXECUTED' " +
                    "WHERE type = 'opt' " +
                    "AND contentType = 'opt'"
        )

        database.execSQL(
            "UPDATE `messages` " +
                    "SET status = 'SYNCED' " +
                    "WHERE status = 'PROCESSED'"
        )
    }
}
