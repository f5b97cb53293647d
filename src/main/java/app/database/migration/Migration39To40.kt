package app.database.migration

import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration39To40 : Migration(39, 40) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Each column is added on its own, so a failure does not skip the later ones.
        addColumn(db, "ALTER TABLE `GeneralInfo` ADD COLUMN `previousFields` TEXT")
        // Adding a NOT NULL column to an existing table requires a DEFAULT; existing media
        // rows get 0.
        addColumn(db, "ALTER TABLE `GeneralInfoPhoto` ADD COLUMN `isPrevious` INTEGER NOT NULL DEFAULT 0")
        addColumn(db, "ALTER TABLE `GeneralInfoVideo`  ADD COLUMN `isPrevious` INTEGER NOT NULL DEFAULT 0")
    }

    private fun addColumn(db: SupportSQLiteDatabase, sql: String) {
        try {
            db.execSQL(sql)
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }
}
