package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration20To22 : Migration(20, 22) {
    public override fun migrate(db: SupportSQLiteDatabase) {
        // Each column is added on its own. Existing rows get consolidated 0 and a null ordering.
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE DataTemplate ADD COLUMN ordering INTEGER")
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE DataTemplate ADD COLUMN consolidated INTEGER DEFAULT 0")
    }
}
