package app.database.migration

import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration35To36 : Migration(35, 36) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Each column is added on its own; a failure is logged and the remaining columns are
        // still added.
        addColumn(db, "ALTER TABLE `Inspectionable` ADD COLUMN weight REAL")
        addColumn(db, "ALTER TABLE `Inspectionable` ADD COLUMN evaluationValue REAL")
        addColumn(db, "ALTER TABLE `Inspectionable` ADD COLUMN previousEvaluation TEXT")
    }

    private fun addColumn(db: SupportSQLiteDatabase, sql: String) {
        try {
            db.execSQL(sql)
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }
}
