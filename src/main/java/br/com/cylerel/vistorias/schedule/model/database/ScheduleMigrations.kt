/*
 * Room migrations for the schedule database, one object per version step. Room chains them, so a
 * version 1 install runs all three in order.
 */
package br.com.cylerel.vistorias.schedule.model.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

// schedule.db steps up to version 4 (ScheduleDatabase_Impl): the unavailability table, its
// registration and deletion flags, then the events' flextime.

object FirstMigration : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // synced has no default, so each insert must supply it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `unavailability` (`id` TEXT NOT NULL, `start` INTEGER, `end` INTEGER, `note` TEXT, `synced` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    }
}

object SecondMigration : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // A NOT NULL column added to existing rows needs a default, so those rows get 0.
        db.execSQL("ALTER TABLE `unavailability` ADD COLUMN `remoteRegistered` INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE `unavailability` ADD COLUMN `deleted` INTEGER NOT NULL DEFAULT 0")
    }
}

object ThirdMigration : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The column is nullable, so existing events get NULL.
        db.execSQL("ALTER TABLE `Event` ADD COLUMN `flextime` INTEGER")
    }
}
