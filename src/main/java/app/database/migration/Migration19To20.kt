package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import android.database.sqlite.SQLiteException
import app.core.AppLogger

class Migration19To20 : Migration(19, 20) {
    public override fun migrate(db: SupportSQLiteDatabase) {
        try {
            // One try covers all nine ALTERs. The first failure skips every later one and is
            // logged both as non-fatal and as an error.
            db.execSQL("ALTER TABLE DataTemplateConfig ADD COLUMN tabsJSON TEXT")
            db.execSQL("ALTER TABLE DataTemplateConfig ADD COLUMN selectedTab TEXT")
            db.execSQL("ALTER TABLE DataTemplateConfig ADD COLUMN nextInspectionTypesJSON TEXT")
            db.execSQL("ALTER TABLE DataTemplateConfig ADD COLUMN requirePreviousInspection INTEGER")
            db.execSQL("ALTER TABLE DataTemplateConfig ADD COLUMN evaluationsEnabled INTEGER")
            db.execSQL("ALTER TABLE detail_data ADD COLUMN rule TEXT")
            // Existing templates read version 1. The other new columns start null.
            db.execSQL("ALTER TABLE DataTemplate ADD COLUMN version INTEGER DEFAULT 1")
            db.execSQL("ALTER TABLE DataTemplate ADD COLUMN summaryJSON TEXT")
            db.execSQL("ALTER TABLE DataTemplate ADD COLUMN previousInspection TEXT")
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }

    companion object
}
