/*
 * Moves ten per-inspection values out of the Inspection table into SummaryEntry rows, then
 * rebuilds Inspection without those columns. It also adds a versionDefaults column to two template
 * tables. migrate runs the column additions first and then populateSummaryEntries, which copies
 * the values and only afterwards calls recreateInspectionTable, because the rebuilt table no
 * longer has the source columns. Most statements go through executeSafely, which logs an
 * SQLiteException and lets the migration go on rather than stop.
 */
package app.database.migration

import android.database.sqlite.SQLiteException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger
import java.util.Locale

class Migration27To28 : Migration(27, 28) {

    /**
     * Rebuilds Inspection by renaming, creating, copying and dropping. The new table lists only
     * the columns that are kept, so any old column not named here, including the ten read by
     * populateSummaryEntries, is lost when Inspection_old is dropped.
     */
    private fun recreateInspectionTable(database: SupportSQLiteDatabase) {
        executeSafely(
            database,
            "ALTER TABLE Inspection RENAME TO Inspection_old"
        )
        executeSafely(
            database,
            "CREATE TABLE IF NOT EXISTS `Inspection`(`_id` INTEGER, `id` TEXT, `notes` TEXT, `startDate` TEXT, `endDate` TEXT, `displayDate` TEXT, `status` INTEGER, `usage` TEXT, `cloudStartDate` TEXT, `cloudStatus` TEXT, `size` INTEGER, `lastAccess` TEXT, `condominiumCost` TEXT, `rentCost` TEXT, `iptuCost` TEXT, `gasReading1` TEXT, `lightReading1` TEXT, `lightReading2` TEXT, `lightReading3` TEXT, `waterReading1` TEXT, `waterReading2` TEXT, `hotWaterReading1` TEXT, `hotWaterReading2` TEXT, `guaranteed` TEXT, `bail` TEXT, `key_simple` TEXT, `key_tetra` TEXT, `key_others` TEXT, `template_id` TEXT, `inspection_type` TEXT, `previousInspection` TEXT, `deviceUUID` TEXT, `etagS3` TEXT, `validation` TEXT, PRIMARY KEY(`_id`))"
        )
        // Unlike the steps around it, this copy runs without executeSafely. An SQLiteException
        // here leaves the method at once, skips the drop of Inspection_old, and reaches the catch
        // in migrate.
        database.execSQL(
            "INSERT INTO `Inspection`(`_id`,`id`,`notes`,`startDate`,`endDate`,`displayDate`,`status`,`usage`,`cloudStartDate`,`cloudStatus`,`size`, `lastAccess`, `condominiumCost`,`rentCost`,`iptuCost`,`gasReading1`,`lightReading1`,`lightReading2`,`lightReading3`,`waterReading1`,`waterReading2`,`hotWaterReading1`,`hotWaterReading2`,`guaranteed`,`bail`,`key_simple`,`key_tetra`,`key_others`, `template_id`, `inspection_type`, `previousInspection`, `deviceUUID`, `etagS3`, `validation` ) SELECT `_id`,`id`,`notes`,`startDate`,`endDate`,`displayDate`,`status`,`usage`,`cloudStartDate`,`cloudStatus`,`size`, `lastAccess`, `condominiumCost`,`rentCost`,`iptuCost`,`gasReading1`,`lightReading1`,`lightReading2`,`lightReading3`,`waterReading1`,`waterReading2`,`hotWaterReading1`,`hotWaterReading2`,`guaranteed`,`bail`,`key_simple`,`key_tetra`,`key_others`, `template_id`, `inspection_type`, `previousInspection`, `deviceUUID`, `etagS3`, `validation` FROM Inspection_old"
        )
        executeSafely(
            database,
            "DROP TABLE Inspection_old"
        )
    }

    /**
     * For every Inspection row with a non-null _id, inserts one SummaryEntry for each listed key
     * whose column is not NULL. For example, a row with _id 7 and floor set to 3 gives keyPath
     * floor, value 3 and inspectionId 7, while a row with only gas set gives a single entry.
     */
    private fun populateSummaryEntries(database: SupportSQLiteDatabase) {
        val conditionalCostKeys = arrayOf(
            "condominium", "corner", "floor",
            "furnished", "gas", "keysLocation", "lift",
            "location", "position", "SPU",
        )

        val cursor = database.query(
            "SELECT * FROM Inspection"
        )
        try {

        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val inspectionId =
                if (cursor.isNull(
                        cursor.getColumnIndex(
                            "_id"
                        )
                    )
                ) null
                else cursor.getLong(
                    cursor.getColumnIndex(
                        "_id"
                    )
                )

            if (inspectionId != null) {
                for (keyPath in conditionalCostKeys) {
                    val column = cursor.getColumnIndex(keyPath)
                    if (!cursor.isNull(column)) {
                        val options = cursor.getString(column)
                        if (options != null) {
                            // Single quotes are doubled so the value stays inside the SQL literal
                            val script = java.lang.String.format(
                                Locale.US,
                                "INSERT INTO SummaryEntry (keyPath, value, inspectionId) " +
                                        "VALUES ('%s', '%s', '%d');",
                                keyPath,
                                options.replace("'", "''"),
                                inspectionId
                            )

                            // Each insert is tried on its own, so a failing entry is logged and
                            // the loop goes on to the next key.
                            executeSafely(
                                database,
                                script
                            )
                        }
                    }
                }
            }

            cursor.moveToNext()
        }
        } finally {
            cursor.close()
        }
        // Runs only after the cursor is closed and every value has been copied, because the
        // rebuild removes the columns read above.
        recreateInspectionTable(database)
    }

    /**
     * Adds versionDefaults with a default of 0 to both template tables. If the column already
     * exists, the ALTER throws an SQLiteException that executeSafely logs, so the migration does
     * not stop.
     */
    private fun addVersionDefaultsColumns(database: SupportSQLiteDatabase) {
        executeSafely(
            database,
            "ALTER TABLE DataTemplate ADD COLUMN versionDefaults INTEGER DEFAULT 0"
        )
        executeSafely(
            database,
            "ALTER TABLE AccountTemplate ADD COLUMN versionDefaults INTEGER DEFAULT 0"
        )
    }

    /**
     * Catches only SQLiteException and reports it twice, once as a non-fatal and once as an error
     * log line. Any other exception type still reaches the caller.
     */
    fun executeSafely(database: SupportSQLiteDatabase, sql: String) {
        try {
            database.execSQL(
                sql
            )
        } catch (exception: SQLiteException){
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/Error", exception.message)
        }
    }

    override fun migrate(database: SupportSQLiteDatabase) {
        addVersionDefaultsColumns(
            database
        )

        // A failure that escapes populateSummaryEntries or recreateInspectionTable is logged here
        // and migrate returns normally. The database is left as the steps already run made it.
        try {
            populateSummaryEntries(
                database
            )
        } catch (e: SQLiteException) {
            AppLogger.logNonFatal(e)
            AppLogger.logError("NK/Error", e.message)
        }
    }
}
