/*
 * Creates item_hints for schema version 6, storing named hint content per template, optionally
 * tied to a parent item name.
 */
package br.com.cylerel.vistorias.template.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration5To6 : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE `item_hints` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`name` TEXT NOT NULL, " +
                "`parentItemName` TEXT, " +
                "`content` TEXT NOT NULL, " +
                "`templateId` INTEGER NOT NULL, " +
                "FOREIGN KEY(`templateId`) REFERENCES `templates`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE" +
                ")")
        // Hint names are unique within a template. Deleting a template removes its hints through
        // the cascade on templateId.
        database.execSQL("CREATE UNIQUE INDEX `index_item_hints_name_templateId` ON `item_hints` (`name`, `templateId`)")
        database.execSQL("CREATE INDEX `index_item_hints_templateId` ON `item_hints` (`templateId`)")
    }
}
