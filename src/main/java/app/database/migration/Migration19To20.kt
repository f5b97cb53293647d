package app.database.migration

import F1.b_2
import I1.g_2
import android.database.sqlite.SQLiteException
import app.core.AppLogger

class Migration19To20 : b_2(19, 20) {
    public override fun migrate(db: g_2) {
        try {
            // One try covers all nine ALTERs. The first failure skips every later one and is
            // logged both as non-fatal and as an error.
            db.K("ALTER TABLE DataTemplateConfig ADD COLUMN tabsJSON TEXT")
            db.K("ALTER TABLE DataTemplateConfig ADD COLUMN selectedTab TEXT")
            db.K("ALTER TABLE DataTemplateConfig ADD COLUMN nextInspectionTypesJSON TEXT")
            db.K("ALTER TABLE DataTemplateConfig ADD COLUMN requirePreviousInspection INTEGER")
            db.K("ALTER TABLE DataTemplateConfig ADD COLUMN evaluationsEnabled INTEGER")
            db.K("ALTER TABLE detail_data ADD COLUMN rule TEXT")
            // Existing templates read version 1. The other new columns start null.
            db.K("ALTER TABLE DataTemplate ADD COLUMN version INTEGER DEFAULT 1")
            db.K("ALTER TABLE DataTemplate ADD COLUMN summaryJSON TEXT")
            db.K("ALTER TABLE DataTemplate ADD COLUMN previousInspection TEXT")
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }

    companion object
}
