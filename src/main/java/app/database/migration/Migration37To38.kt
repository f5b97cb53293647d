/*
 * Creates the GeneralInfo table, whose rows belong to an Inspection and are removed with it
 * through ON DELETE CASCADE, plus an index on inspectionId. Any exception is logged, not rethrown.
 */
package app.database.migration

import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration37To38 : Migration(37, 38) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            db.execSQL("""CREATE TABLE `GeneralInfo` (
                `_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 
                `key` TEXT, 
                `inspectionId` INTEGER, 
                `fields` TEXT,
                `validation` TEXT, 
                FOREIGN KEY(inspectionId) REFERENCES 'Inspection'('_id') ON UPDATE CASCADE ON DELETE CASCADE
            )""")
            db.execSQL("CREATE INDEX `index_general_info_inspection` ON `GeneralInfo` (`inspectionId`)")
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }
}
