/*
 * Adds a nullable text title column to Person for schema 32. An SQLite error, such as an existing
 * column, is reported as non-fatal and logged, and the upgrade continues.
 */
package app.database.migration

import android.database.sqlite.SQLiteException
import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class PersonTitleMigration31To32 : Migration(31, 32) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            val sqlText = "ALTER TABLE `Person` ADD COLUMN `title` TEXT"
            db.execSQL(sqlText)
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/Error", exception.message)
        }
    }
}
