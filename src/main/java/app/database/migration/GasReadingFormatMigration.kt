/*
 * Room migration from schema 8 to 9 that pads gasReading1 values that have no comma and adds a
 * lightReading3 text column to Inspection.
 */
package app.database.migration

import android.database.sqlite.SQLiteException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger

class GasReadingFormatMigration : Migration(8, 9) {
    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.logDebug("NK-Migration",
                "DataBaseMigrationToVersion9 - From version 1.6.0.13 to 1.6.1.15")

        // For example, '5' becomes '5,000', while '5,2', '' and NULL stay as they are.
        db.execSQL("UPDATE Inspection SET gasReading1 = " +
                "CASE WHEN gasReading1 != '' " +
                "AND gasReading1 IS NOT NULL " +
                "AND gasReading1 NOT LIKE '%,%' " +
                "THEN gasReading1 || ',000' " +
                "ELSE gasReading1 " +
                "END")
        try {
            // DEFAULT '' gives existing rows an empty string rather than NULL; a column that
            // already exists is logged and kept.
            db.execSQL("ALTER TABLE Inspection ADD COLUMN lightReading3 text DEFAULT ''")
        } catch (ex: SQLiteException) {
            AppLogger.logDebug("NK", "propertyManager column already exist - keep going")
        }

    }
}
