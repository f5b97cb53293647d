/*
 * Schema step 2 to 3 adds minAppVersion to available_templates; the column is nullable, and
 * existing rows receive 0 from the default.
 */
package br.com.cylerel.vistorias.template.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration2To3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `available_templates` ADD COLUMN minAppVersion INTEGER DEFAULT 0")
    }
}
