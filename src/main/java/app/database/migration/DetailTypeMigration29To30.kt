/*
 * Adds a text type column to Detail, defaulting existing and new rows to 'detail'. Any SQLite
 * error, such as the column already existing, is reported and logged instead of failing the
 * upgrade.
 */
package app.database.migration

import android.database.sqlite.SQLiteException
import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class DetailTypeMigration29To30 : Migration(29,30) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            val sqlText = "ALTER TABLE `Detail` " +
                    "ADD COLUMN `type` TEXT " +
                    "DEFAULT 'detail'"
            db.execSQL(sqlText)
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/Error", exception.message)
        }
    }
}
