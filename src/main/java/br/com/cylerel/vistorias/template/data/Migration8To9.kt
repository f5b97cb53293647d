/*
 * Schema step 8 to 9 adds a nullable subtitle column to general_info, so existing rows read back
 * NULL.
 */
package br.com.cylerel.vistorias.template.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration8To9 : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `general_info` ADD COLUMN `subtitle` TEXT")
    }
}
