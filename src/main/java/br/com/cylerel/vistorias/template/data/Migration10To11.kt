/*
 * Schema step 10 to 11 adds a nullable tags text column to general_info, leaving existing rows
 * with NULL.
 */
package br.com.cylerel.vistorias.template.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration10To11 : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `general_info` ADD COLUMN `tags` TEXT")
    }
}
