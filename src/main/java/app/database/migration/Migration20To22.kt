package app.database.migration

import F1.b_2
import I1.g_2
import android.database.sqlite.SQLiteException
import app.core.AppLogger

class Migration20To22 : b_2(20, 22) {
    public override fun migrate(db: g_2) {
        try {
            // One try for both columns. Existing rows get consolidated 0 and a null ordering.
            db.K("ALTER TABLE DataTemplate ADD COLUMN ordering INTEGER")
            db.K("ALTER TABLE DataTemplate ADD COLUMN consolidated INTEGER DEFAULT 0")
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }
}
