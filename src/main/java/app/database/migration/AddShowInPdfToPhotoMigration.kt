/*
 * Room migration from schema 4 to 5 that adds an integer show_in_pdf column to Photo; DEFAULT 1
 * gives every existing photo the value 1.
 */
package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger

class AddShowInPdfToPhotoMigration : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.logDebug("NK-Migration", "DataBaseMigrationToVersion5 - From version 1.3.1.8 to 1.4.0.9")
        val updateSQL = "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 1"
        db.execSQL(String.format(updateSQL, "Photo", "show_in_pdf"))
    }
}
