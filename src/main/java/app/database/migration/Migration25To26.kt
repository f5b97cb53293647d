package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import android.database.sqlite.SQLiteException
import app.core.AppLogger

class Migration25To26 : Migration(25, 26) {
    public override fun migrate(db: SupportSQLiteDatabase) {
        try {
            // Each column is added on its own. If an earlier ALTER fails, the later ones still
            // run.
            addColumn(db, "ALTER TABLE `Inspection` ADD COLUMN deviceUUID TEXT")
            addColumn(db, "ALTER TABLE `Inspection` ADD COLUMN etagS3 TEXT")
            addColumn(db, "ALTER TABLE `Inspection` ADD COLUMN lastAccess TEXT")
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }

    private fun addColumn(db: SupportSQLiteDatabase, sql: String) {
        try {
            db.execSQL(sql)
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }
}
