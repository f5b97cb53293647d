/*
 * Schema step 9 to 10 adds multiple to general_info as NOT NULL, with the default 0 filling every
 * existing row.
 */
package br.com.cylerel.vistorias.template.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration9To10 : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `general_info` ADD COLUMN `multiple` INTEGER NOT NULL DEFAULT 0")
    }
}
