/*
 * Adds a nullable repairSuggestion TEXT column to Damage; a failed ALTER TABLE is logged and the
 * migration returns normally.
 */
package app.database.migration

import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration41To42 : Migration(41, 42) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            db.execSQL("ALTER TABLE `Damage` ADD COLUMN repairSuggestion TEXT")
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }
}
