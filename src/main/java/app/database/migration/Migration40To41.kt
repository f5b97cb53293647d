/*
 * Adds a nullable tags TEXT column to GeneralInfo, logging instead of rethrowing if the ALTER
 * TABLE fails.
 */
package app.database.migration

import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration40To41 : Migration(40, 41) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            db.execSQL("ALTER TABLE `GeneralInfo` ADD COLUMN `tags` TEXT")
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }
}
