/*
 * Room migration from schema 9 to 10 that adds displayDate to Inspection and fills it from
 * startDate, then normalises Inspectionable.area. A displayDate column that already exists is
 * logged and kept.
 */
package app.database.migration

import android.database.sqlite.SQLiteException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger

class DisplayDateMigration : Migration(9, 10) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // Store the display date from the start date and append ',0' to the areas
        // without a comma.
        AppLogger.logDebug("NK-Migration",
                "DataBaseMigrationToVersion10 - From version 1.7.2.19 to 1.7.3.20")

        try {
            db.execSQL("ALTER TABLE Inspection ADD COLUMN displayDate real")
        } catch (ex: SQLiteException) {
            AppLogger.logDebug("NK", "displayDate column already exist - keep going")
        }
        // This has no WHERE clause, so every row, including one with an existing displayDate, gets
        // its startDate value.
        db.execSQL("UPDATE Inspection " +
                "SET displayDate = " +
                "startDate")

        // Fix areas.
        db.execSQL("UPDATE Inspectionable SET area = " +
                "CASE WHEN area != '' " +
                "AND area IS NOT NULL " +
                "AND area NOT LIKE '%,%' " +
                "THEN area || ',0' " +
                "ELSE area " +
                "END")
    }
}
