/*
 * Schema step 6 to 7 adds a priority column to the values and options tables, and existing rows
 * get 0.
 */
package br.com.cylerel.vistorias.template.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration6To7 : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The table name values is quoted with backticks because it is an SQL keyword.
        database.execSQL("ALTER TABLE `values` ADD COLUMN `priority` INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE `options` ADD COLUMN `priority` INTEGER NOT NULL DEFAULT 0")
    }
}
