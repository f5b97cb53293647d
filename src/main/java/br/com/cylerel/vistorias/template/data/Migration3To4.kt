/*
 * Adds tag actions at schema version 4: a tag_actions table owned by templates, and an
 * item_tag_action join table linking items to tag actions many to many.
 */
package br.com.cylerel.vistorias.template.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration3To4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Deleting a template cascades to its tag actions, and from there to their item links.
        database.execSQL("CREATE TABLE `tag_actions` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`name` TEXT NOT NULL, " +
                "`value` TEXT NOT NULL, " +
                "`autoFillText` TEXT, " +
                "`templateId` INTEGER NOT NULL, " +
                "FOREIGN KEY(`templateId`) REFERENCES `templates`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE" +
                ")")
        // A tag action name may repeat across templates but appears only once per template.
        database.execSQL("CREATE UNIQUE INDEX `index_tag_actions_name_templateId` ON `tag_actions` (`name`, `templateId`)")
        database.execSQL("CREATE INDEX `index_tag_actions_templateId` ON `tag_actions` (`templateId`)")
        database.execSQL("CREATE INDEX `index_tag_actions_value` ON `tag_actions` (`value`)")
        database.execSQL("CREATE TABLE `item_tag_action` (" +
                "`itemId` INTEGER NOT NULL, " +
                "`tagActionId` INTEGER NOT NULL, " +
                "PRIMARY KEY(`itemId`, `tagActionId`), " +
                "FOREIGN KEY(`itemId`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`tagActionId`) REFERENCES `tag_actions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE" +
                ")")
        // The composite primary key starts with itemId, so lookups by tagActionId need this
        // separate index.
        database.execSQL("CREATE INDEX `index_item_tag_action_id` ON `item_tag_action` (`tagActionId`)")
    }
}
