/*
 * Moves the schema from 32 to 33 by adding file-key columns to Photo, DamagePhoto and Attachment,
 * map file columns to Address and a storage flag to Inspection, then dropping InspectionFile.
 * Every statement goes through executeSafely, so each failure is logged and the remaining
 * statements still run.
 */
package app.database.migration

import android.database.sqlite.SQLiteException
import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class FileKeyMigration32To33 : Migration(32, 33) {
    companion object {
        fun executeSafely(database: SupportSQLiteDatabase, sql: String) {
            try {
                database.execSQL(sql)
            } catch (exception: SQLiteException) {
                AppLogger.logNonFatal(exception)
                AppLogger.logError("NK/Error", exception.message)
            }
        }
    }

    override fun migrate(db: SupportSQLiteDatabase) {
        executeSafely(db, "ALTER TABLE `Photo` ADD COLUMN `fileKey` TEXT")
        executeSafely(db, "ALTER TABLE `DamagePhoto` ADD COLUMN `fileKey` TEXT")
        executeSafely(db, "ALTER TABLE `Attachment` ADD COLUMN `fileKey` TEXT")

        executeSafely(db, "ALTER TABLE `Address` ADD COLUMN `mapFileKey` TEXT")
        executeSafely(db, "ALTER TABLE `Address` ADD COLUMN `mapFilePath` TEXT")

        // DEFAULT 1 applies to rows inserted later without a value. The UPDATE then sets every
        // inspection present now to 0.
        executeSafely(db, "ALTER TABLE `Inspection` ADD COLUMN `isMigratedToUseStorage` INTEGER DEFAULT 1")
        executeSafely(db, "UPDATE `Inspection` SET `isMigratedToUseStorage` = 0")
        // Inspections left in either download-in-progress status are moved to DOWNLOAD_ERROR.
        executeSafely(db, "UPDATE `Inspection` SET `cloudStatus` = 'DOWNLOAD_ERROR' WHERE `cloudStatus` = 'DOWNLOAD_PREPARING' OR `cloudStatus` = 'DOWNLOADING'")

        executeSafely(db, "DROP TABLE IF EXISTS `InspectionFile`")
    }
}
