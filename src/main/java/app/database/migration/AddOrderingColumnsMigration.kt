/*
 * Room migration from schema 5 to 6 that adds an ordering column to the Photo and Inspectionable
 * tables.
 */
package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger

class AddOrderingColumnsMigration : Migration(5, 6) {

    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.logDebug("NK-Migration",
                "DataBaseMigrationToVersion6 - From version 1.4.0.9 to 1.5.0.10")
        // The columns are added with no type and no default, so every existing row holds NULL in
        // ordering.
        val alterTableSQL = "ALTER TABLE '%s' ADD COLUMN '%s'"

        // Photo table: ordering
        db.execSQL(String.format(alterTableSQL, "Photo", "ordering"))

        // Inspectionable table: ordering
        db.execSQL(String.format(alterTableSQL, "Inspectionable", "ordering"))
    }
}
