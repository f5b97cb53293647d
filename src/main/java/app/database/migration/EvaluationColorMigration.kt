/*
 * Room migration from schema 13 to 14 that adds a text color column to evaluation_data and sets a
 * default color for four evaluation names. A color column that already exists is logged, and the
 * updates still run.
 */
package app.database.migration

import android.database.sqlite.SQLiteException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger

class EvaluationColorMigration : Migration(13, 14) {

    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.logDebug("NK-Migration",
                "DataBaseMigrationToVersion14 - From version 2.4.1.48 to 2.5.0.49")

        // Create the color column
        try {
            // Existing rows get NULL here, and only the four names matched below receive a value.
            db.execSQL("ALTER TABLE evaluation_data " +
                    "ADD COLUMN color text")
        } catch (ex: SQLiteException) {
            AppLogger.logDebug("NK-",
                    "color column already exist - keep going")
        }

        // Default colors by evaluation name
        db.execSQL("UPDATE evaluation_data " +
                "SET color = " +
                "'#559AAA' " +
                "WHERE `name` = 'Novo'")
        // Each update matches the name exactly with '=', so rows with any other name, or with
        // different letter case, keep a NULL color.
        db.execSQL("UPDATE evaluation_data " +
                "SET color = " +
                "'#98B10F' " +
                "WHERE `name` = 'Bom'")
        db.execSQL("UPDATE evaluation_data " +
                "SET color = " +
                "'#E7AF04' " +
                "WHERE `name` = 'Regular'")
        db.execSQL("UPDATE evaluation_data " +
                "SET color = " +
                "'#C62C13' " +
                "WHERE `name` = 'Ruim'")


    }
}
