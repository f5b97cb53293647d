/*
 * Creates GeneralInfoPhoto and GeneralInfoVideo, two tables with identical columns whose rows hang
 * off a GeneralInfo row and cascade on its update or deletion. Each table is indexed on
 * general_info_id and on the id/fileKey pair. Both are created in one explicit transaction with
 * foreign-key enforcement off, and any exception is logged rather than rethrown.
 */
package app.database.migration

import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration38To39 : Migration(38, 39) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            // Set before BEGIN because SQLite ignores a foreign_keys change made while a
            // transaction is open.
            db.execSQL("PRAGMA foreign_keys=off")
            db.execSQL("BEGIN TRANSACTION")
            db.execSQL("""CREATE TABLE `GeneralInfoPhoto` (
                `_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 
                `id` TEXT, `date` TEXT, 
                `filePath` TEXT, `fileKey` TEXT, 
                `general_info_id` INTEGER, 
                `show_in_pdf` INTEGER, 
                `ordering` INTEGER, 
                FOREIGN KEY(general_info_id) REFERENCES 'GeneralInfo'('_id') ON UPDATE CASCADE ON DELETE CASCADE
            )""")
            db.execSQL("CREATE INDEX `index_general_info_photo` ON `GeneralInfoPhoto` (`general_info_id`)")
            db.execSQL("CREATE INDEX `index_general_info_photo_uuid` ON `GeneralInfoPhoto` (`id`, `fileKey`)")

            // Same layout as GeneralInfoPhoto; only the table and index names differ.
            db.execSQL("""CREATE TABLE `GeneralInfoVideo` (
                `_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 
                `id` TEXT, `date` TEXT, 
                `filePath` TEXT, `fileKey` TEXT, 
                `general_info_id` INTEGER, 
                `show_in_pdf` INTEGER, 
                `ordering` INTEGER, 
                FOREIGN KEY(general_info_id) REFERENCES 'GeneralInfo'('_id') ON UPDATE CASCADE ON DELETE CASCADE
            )""")
            db.execSQL("CREATE INDEX `index_general_info_video` ON `GeneralInfoVideo` (`general_info_id`)")
            db.execSQL("CREATE INDEX `index_general_info_video_uuid` ON `GeneralInfoVideo` (`id`, `fileKey`)")

            db.execSQL("COMMIT")
            db.execSQL("PRAGMA foreign_keys=on")
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }
}
