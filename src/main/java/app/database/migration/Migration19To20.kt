package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import android.database.sqlite.SQLiteException
import app.core.AppLogger

class Migration19To20 : Migration(19, 20) {
    public override fun migrate(db: SupportSQLiteDatabase) {
        // Each of the nine ALTERs runs on its own. A failure is logged both as non-fatal and as an
        // error, and the later ones still run.
        addColumn(db, "ALTER TABLE DataTemplateConfig ADD COLUMN tabsJSON TEXT")
        addColumn(db, "ALTER TABLE DataTemplateConfig ADD COLUMN selectedTab TEXT")
        addColumn(db, "ALTER TABLE DataTemplateConfig ADD COLUMN nextInspectionTypesJSON TEXT")
        addColumn(db, "ALTER TABLE DataTemplateConfig ADD COLUMN requirePreviousInspection INTEGER")
        addColumn(db, "ALTER TABLE DataTemplateConfig ADD COLUMN evaluationsEnabled INTEGER")
        addColumn(db, "ALTER TABLE detail_data ADD COLUMN rule TEXT")
        // Existing templates read version 1. The other new columns start null.
        addColumn(db, "ALTER TABLE DataTemplate ADD COLUMN version INTEGER DEFAULT 1")
        addColumn(db, "ALTER TABLE DataTemplate ADD COLUMN summaryJSON TEXT")
        addColumn(db, "ALTER TABLE DataTemplate ADD COLUMN previousInspection TEXT")
    }

    private fun addColumn(db: SupportSQLiteDatabase, sql: String) {
        try {
            db.execSQL(sql)
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }

    companion object
}
