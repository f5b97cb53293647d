package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration19To20 : Migration(19, 20) {
    public override fun migrate(db: SupportSQLiteDatabase) {
        // Each of the nine ALTERs runs on its own. A failure is logged both as non-fatal and as an
        // error, and the later ones still run.
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE DataTemplateConfig ADD COLUMN tabsJSON TEXT")
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE DataTemplateConfig ADD COLUMN selectedTab TEXT")
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE DataTemplateConfig ADD COLUMN nextInspectionTypesJSON TEXT")
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE DataTemplateConfig ADD COLUMN requirePreviousInspection INTEGER")
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE DataTemplateConfig ADD COLUMN evaluationsEnabled INTEGER")
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE detail_data ADD COLUMN rule TEXT")
        // Existing templates read version 1. The other new columns start null.
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE DataTemplate ADD COLUMN version INTEGER DEFAULT 1")
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE DataTemplate ADD COLUMN summaryJSON TEXT")
        FileKeyMigration32To33.executeSafely(db, "ALTER TABLE DataTemplate ADD COLUMN previousInspection TEXT")
    }

    companion object
}
