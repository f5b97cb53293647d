/*
 * Upgrades the signature database one schema version at a time, from 1 to 6, as Room runs
 * whichever steps lie between the file's version and the current one. Each step issues raw SQL
 * that must leave the tables matching what Room expects at the new version.
 */
package br.com.cylerel.vistorias.signature.model.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import app.core.AppLogger

/**
 * The migration from version 1 to 2 logs and rethrows its exceptions, so Room does not record the
 * step. Later migrations catch and log their exceptions instead of rethrowing them, so Room carries
 * on as if the step had completed.
 */
object SignatureMigrations {
    // Removes signees without an envelope and rebuilds the table with a foreign key to envelope
    val migration1To2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                database.execSQL("PRAGMA foreign_keys=off")
                database.execSQL("BEGIN TRANSACTION")
                // Orphaned signees are deleted first so that every copied row satisfies the
                // rebuilt table's foreign key to envelope.
                database.execSQL("DELETE FROM signee WHERE envelopeId NOT IN (SELECT id FROM envelope);")
                // SQLite's ALTER TABLE cannot add a foreign key, so the table is renamed,
                // recreated with the constraint and refilled.
                database.execSQL("ALTER TABLE signee RENAME TO signee_old;")
                database.execSQL("CREATE TABLE `signee` (`id` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `fields` TEXT, `verificationTimestamp` INTEGER, `verificationCode` TEXT, `terms` TEXT, `defaultTerm` TEXT, `status` INTEGER NOT NULL, PRIMARY KEY(`id`, `envelopeId`), FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)")
                // SELECT * copies by position, so signee_old's columns must appear in the same
                // order as in the new table.
                database.execSQL("INSERT INTO signee SELECT * FROM signee_old")
                database.execSQL("DROP TABLE signee_old")
                database.execSQL("COMMIT")
                database.execSQL("PRAGMA foreign_keys=on")
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
                throw e
            }
        }
    }

    val migration2To3: Migration = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                // The name follows Room's index_table_column pattern for an index on
                // signee.envelopeId.
                database.execSQL("CREATE INDEX `index_signee_envelopeId` ON `signee` (`envelopeId`)")
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }
    }

    val migration3To4: Migration = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                database.execSQL("BEGIN TRANSACTION")
                database.execSQL("CREATE TABLE `term` (`id` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `template` TEXT NOT NULL, `title` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`id`, `envelopeId`), FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`id`) ON UPDATE CASCADE ON DELETE CASCADE)")
                database.execSQL("CREATE INDEX `index_term_envelopeId` ON `term` (`envelopeId`)")
                // Existing signees get a NULL termId.
                database.execSQL("ALTER TABLE `signee` ADD COLUMN `termId` TEXT;")
                // SQLite needs a default to add a NOT NULL column, so every existing envelope gets
                // version 1.
                database.execSQL("ALTER TABLE `envelope` ADD COLUMN `version` INTEGER NOT NULL DEFAULT 1;")
                database.execSQL("COMMIT")
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }
    }

    val migration4To5: Migration = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                // Existing terms get NULL in the new fields column.
                database.execSQL("ALTER TABLE `term` ADD COLUMN `fields` TEXT")
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }
    }

    val migration5To6: Migration = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            try {
                // Existing signees get NULL in the new type column.
                database.execSQL("ALTER TABLE `signee` ADD COLUMN `type` TEXT")
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }
    }
}
