/*
 * Creates general_info for schema version 8, holding blocks of general information attached to
 * templates and removed with them by cascade.
 */
package br.com.cylerel.vistorias.template.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration7To8 : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The fields column is NOT NULL text holding the JSON list written by the GeneralInfoField
        // converter, which writes [] on failure. The newlines and spaces in the statement are only
        // whitespace to SQLite. The INTEGER flags have no default, so every insert must supply
        // them.
        database.execSQL("CREATE TABLE `general_info` (\n" +
                "                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                "                        `key` TEXT NOT NULL,\n" +
                "                        `templateId` INTEGER NOT NULL,\n" +
                "                        `fields` TEXT NOT NULL,\n" +
                "                        `required` INTEGER NOT NULL,\n" +
                "                        `photosEnabled` INTEGER NOT NULL,\n" +
                "                        `videosEnabled` INTEGER NOT NULL,\n" +
                "                        `title` TEXT NOT NULL,\n" +
                "                        FOREIGN KEY(`templateId`) REFERENCES `templates`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE\n" +
                "                    )")
        database.execSQL("CREATE INDEX `index_general_info_templateId` ON `general_info` (`templateId`)")
    }
}
