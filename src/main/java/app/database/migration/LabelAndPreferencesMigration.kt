/*
 * Room migration from schema 7 to 8 that adds a label column to Inspectionable, seeded from name.
 * It also copies the inspector and houseHunter values from the old global_preferences shared file
 * into the InspectionPreferences store.
 */
package app.database.migration

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger
import preferences.InspectionPreferences

class LabelAndPreferencesMigration(private val context: Context) : Migration(7, 8) {

    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.logDebug("NK-Migration",
                "DataBaseMigrationToVersion8 - From version 1.6.0.12 to 1.6.0.13")
        // The label column is added untyped; the following UPDATE then copies name into it for
        // every row.
        val alterTableSQL = "ALTER TABLE '%s' ADD COLUMN '%s'"

        // Inspectionable table: label
        db.execSQL(String.format(alterTableSQL,
                "Inspectionable",
                "label"))

        // Copy the name into the label
        db.execSQL("UPDATE Inspectionable " +
                "SET label = " +
                "name")
        // User preferences stored on a shared file are moved to the preferences store
        val preferences = InspectionPreferences.getInstance(context)
        // The old file is only read here. Nothing is removed from it, so its values remain after
        // the copy.
        val oldPreferences = context.getSharedPreferences("global_preferences",
                Context.MODE_PRIVATE)

        // Each key is copied only when the old file contains it, so a missing key leaves the new
        // store unchanged instead of writing an empty string.
        if (oldPreferences.contains("inspector")) {
            preferences.putString("inspector", oldPreferences.getString("inspector", ""))
        }
        if (oldPreferences.contains("houseHunter")) {
            preferences.putString("houseHunter", oldPreferences.getString("houseHunter", ""))
        }
    }
}
