/*
 * Room migration from schema 10 to 11 that creates the InspectionFile table when it is missing and
 * adds three cloud columns to Inspection. It then marks every inspection as NOT_UPLOADED. Each
 * ALTER is guarded separately, so an existing column is logged and skipped instead of failing the
 * migration.
 */
package app.database.migration

import android.database.sqlite.SQLiteException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger
import br.com.cylerel.vistorias.database.model.Inspection

class CloudStatusMigration: Migration(10, 11) {
    /**
     * filePath carries UNIQUE ON CONFLICT IGNORE, so an insert with a path already stored is
     * silently dropped instead of raising an error. IF NOT EXISTS leaves an existing table as it
     * is.
     */
    private val createTableSql: String = String.format("CREATE TABLE IF NOT EXISTS %1s (%2s);",
            "InspectionFile",
            "_id integer primary key, " +
                    "inspectionId text key, " +
                    "filePath text " +
                    "UNIQUE ON CONFLICT IGNORE" + ", " +
                    "status real ")

    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.logDebug("NK-Migration",
                "DataBaseMigrationToVersion11 - From version 1.7.7.26 to 2.0.0.29")

        // Inspection files
        db.execSQL(createTableSql)

        // SQLite throws when the column already exists; catching it here lets the next ALTER and
        // the final UPDATE still run.
        try {
            db.execSQL("ALTER TABLE Inspection ADD COLUMN cloudStatus string")
        } catch (ex: SQLiteException) {
            AppLogger.logDebug("NK", "cloudStatus column already exist - keep going")
        }

        try {
            db.execSQL("ALTER TABLE Inspection ADD COLUMN cloudStartDate real")
        } catch (ex: SQLiteException) {
            AppLogger.logDebug("NK", "cloudStartDate column already exist - keep going")
        }

        try {
            db.execSQL("ALTER TABLE Inspection ADD COLUMN size real")
        } catch (ex: SQLiteException) {
            AppLogger.logDebug("NK", "size column already exist - keep going")
        }

        // The UPDATE has no WHERE clause, so it also overwrites cloudStatus on rows where the
        // column already existed and held a value.
        db.execSQL("UPDATE Inspection " +
                "SET cloudStatus = " +
                "'${Inspection.CloudStatus.NOT_UPLOADED}'")

    }
}
