package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration25To26 : Migration(25, 26) {
    public override fun migrate(db: SupportSQLiteDatabase) {
        // Each column is added on its own. If an earlier ALTER fails, the later ones still run.
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE `Inspection` ADD COLUMN deviceUUID TEXT")
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE `Inspection` ADD COLUMN etagS3 TEXT")
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE `Inspection` ADD COLUMN lastAccess TEXT")
    }
}
