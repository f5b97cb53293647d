/*
 * Adds a nullable type TEXT column to Damage; a SQLiteException, for example when the column
 * already exists, is logged as non-fatal and as an error, and migrate returns normally.
 */
package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import android.database.sqlite.SQLiteException
import app.core.AppLogger

class Migration24To25 : Migration(24, 25) {
    public override fun migrate(db: SupportSQLiteDatabase) {
        try {
            db.execSQL("ALTER TABLE `Damage` ADD COLUMN type TEXT")
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }
}
