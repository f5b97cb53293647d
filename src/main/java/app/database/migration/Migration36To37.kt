/*
 * Creates the Video table, linked to Inspectionable, and the DamageVideo table, linked to Damage
 * and to a Video through originalVideo_id. Each table is indexed on its link columns and on the
 * id/fileKey pair. The statements run inside an explicit transaction with foreign-key enforcement
 * switched off. Any exception is logged rather than rethrown, so migrate returns normally either
 * way.
 */
package app.database.migration

import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration36To37 : Migration(36, 37) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            // Set before BEGIN because SQLite ignores a foreign_keys change made while a
            // transaction is open.
            db.execSQL("PRAGMA foreign_keys=off")
            db.execSQL("BEGIN TRANSACTION")

            db.execSQL("""CREATE TABLE `Video` (
                `_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 
                `id` TEXT, `date` TEXT, 
                `filePath` TEXT, `fileKey` TEXT, 
                `inspectionableId` INTEGER, 
                `show_in_pdf` INTEGER, 
                `ordering` INTEGER, 
                `validation` TEXT, 
                FOREIGN KEY(inspectionableId) REFERENCES 'Inspectionable'('_id') ON UPDATE CASCADE ON DELETE CASCADE
            )""")
            db.execSQL("CREATE INDEX `index_video_inspectionable` ON `Video` (`inspectionableId`)")
            db.execSQL("CREATE INDEX `index_video_uuid` ON `Video` (`id`, `fileKey`)")

            // With foreign keys on, deleting a Damage, or the Video named in originalVideo_id,
            // deletes the matching DamageVideo rows through ON DELETE CASCADE.
            db.execSQL("""CREATE TABLE `DamageVideo` (
                `_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 
                `id` TEXT, 
                `damage_id` INTEGER, 
                `date` TEXT, 
                `filePath` TEXT, 
                `fileKey` TEXT, 
                `ordering` INTEGER, 
                `originalVideo_id` INTEGER, 
                `validation` TEXT, 
                FOREIGN KEY(`damage_id`) REFERENCES `Damage`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE, 
                FOREIGN KEY(`originalVideo_id`) REFERENCES `Video`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE
            )""")
            db.execSQL("CREATE INDEX `index_damageVideo_damage` ON `DamageVideo` (`damage_id`)")
            db.execSQL("CREATE INDEX `index_damageVideo_originalVideo` ON `DamageVideo` (`originalVideo_id`)")
            db.execSQL("CREATE INDEX `index_damage_video_uuid` ON `DamageVideo` (`id`, `fileKey`)")

            db.execSQL("COMMIT")
            db.execSQL("PRAGMA foreign_keys=on")
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }
}
