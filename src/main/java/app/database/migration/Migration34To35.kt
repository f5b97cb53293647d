/*
 * Adds a nullable tags TEXT column to Inspectionable; if the ALTER TABLE fails, the error is
 * logged and the migration still returns normally.
 */
package app.database.migration

import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration34To35 : Migration(34, 35) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            db.execSQL("ALTER TABLE `Inspectionable` ADD COLUMN tags TEXT")
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }
}
