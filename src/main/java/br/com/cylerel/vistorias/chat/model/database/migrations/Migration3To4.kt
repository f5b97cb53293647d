/*
 * Rebuilds the messages table so that channelId gains a foreign key to channels with cascading
 * update and delete, which SQLite's ALTER TABLE cannot add. The steps are: rename the old table,
 * create the new one, copy its rows, drop the old table, then index channelId.
 */
package br.com.cylerel.vistorias.chat.model.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration3To4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `messages` RENAME TO `messages_old`;")
        database.execSQL(
            "CREATE TABLE `messages` (" +
                    "`id` TEXT NOT NULL PRIMARY KEY, " +
                    "`channelId` TEXT NOT NULL, " +
                    "`threadId` TEXT, " +
                    "`status` TEXT NOT NULL, " +
                    "`traceId` TEXT, " +
                    "`createdAt` INTEGER NOT NULL, " +
                    "`parent` TEXT, " +
                    "`type` TEXT NOT NULL, " +
                    "`category` TEXT, " +
                    "`sender` TEXT NOT NULL, " +
                    "`receiver` TEXT," +
                    "`contentType` TEXT, " +
                    "`content` TEXT NOT NULL, " +
                    "`ordering` INTEGER, " +
                    "`latLong` TEXT, " +
                    "`operationStatus` TEXT NOT NULL, " +
                    "FOREIGN KEY(`channelId`) REFERENCES `channels`(`id`) ON UPDATE CASCADE ON DELETE CASCADE" +
                    ")"
        )
        // SELECT * copies by column position, so the old table must hold these same sixteen
        // columns in this order.
        database.execSQL("INSERT INTO `messages` SELECT * FROM `messages_old`")
        database.execSQL("DROP TABLE `messages_old`")
        // Created after the drop, so an index of the same name still attached to messages_old
        // cannot clash with it.
        database.execSQL("CREATE INDEX `index_message_channel` ON `messages` (`channelId`)")
    }
}
