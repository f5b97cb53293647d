package app.database.migration

import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration35To36 : Migration(35, 36) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            // These statements run one by one without a transaction; a failure skips the remaining
            // columns but keeps those already added.
            db.execSQL("ALTER TABLE `Inspectionable` ADD COLUMN weight REAL")
            db.execSQL("ALTER TABLE `Inspectionable` ADD COLUMN evaluationValue REAL")
            db.execSQL("ALTER TABLE `Inspectionable` ADD COLUMN previousEvaluation TEXT")
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }
}
