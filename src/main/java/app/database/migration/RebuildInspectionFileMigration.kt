package app.database.migration

import android.database.sqlite.SQLiteException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger

class RebuildInspectionFileMigration : Migration(11, 12) {

    private val createTableSql: String = String.format("CREATE TABLE IF NOT EXISTS %1s (%2s);",
            "InspectionFile",
            "_id integer primary key, " +
                    "inspectionId text key, " +
                    "filePath text " +
                    "UNIQUE ON CONFLICT IGNORE" + ", " +
                    "status real ")


    override fun migrate(db: SupportSQLiteDatabase) {
        // Rebuild the inspection files table with the UNIQUE clause on the file path.
        AppLogger.logDebug("NK-Migration",
                "DataBaseMigrationToVersion12 - From version 2.0.1.32 to 2.0.2.33")

        // Rebuild the table
        // Step 1. Rename table
        db.execSQL("ALTER TABLE InspectionFile " +
                "RENAME TO InspectionFile_old")

        // Step 2. Create the new table
        db.execSQL(createTableSql)

        // Step 3. Copy old content to the new table. A failure is logged and the
        //         migration goes on
        try {
            // SELECT * needs InspectionFile_old to have the same columns in the same order as the
            // new table. Rows with a repeated filePath keep only the first copy. If the copy
            // throws, the old table is still dropped, so InspectionFile ends up empty.
            db.execSQL("INSERT INTO InspectionFile " +
                    "SELECT * FROM InspectionFile_old")
        } catch (ex: SQLiteException) {
            ex.printStackTrace()
            AppLogger.logDebug("NK-",
                    "SQLite migration error. Keep going")
        }

        // Step 4. Drop the old table
        db.execSQL("DROP TABLE InspectionFile_old")
    }
}
