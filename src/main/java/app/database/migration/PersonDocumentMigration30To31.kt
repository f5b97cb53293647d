/*
 * Adds a nullable text document column to Person for schema 31. An SQLite error, such as an
 * existing column, is reported as non-fatal and logged, and the upgrade continues.
 */
package app.database.migration

import android.database.sqlite.SQLiteException
import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class PersonDocumentMigration30To31 : Migration(30, 31) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            val sqlText = "ALTER TABLE `Person` ADD COLUMN `document` TEXT"
            db.execSQL(sqlText)
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/Error", exception.message)
        }
    }
}
