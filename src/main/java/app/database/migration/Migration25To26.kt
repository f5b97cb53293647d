package app.database.migration

import F1.b_2
import I1.g_2
import android.database.sqlite.SQLiteException
import app.core.AppLogger

class Migration25To26 : b_2(25, 26) {
    public override fun migrate(db: g_2) {
        try {
            // One try covers the three columns. If an earlier ALTER fails, the later ones are
            // skipped.
            db.K("ALTER TABLE `Inspection` ADD COLUMN deviceUUID TEXT")
            db.K("ALTER TABLE `Inspection` ADD COLUMN etagS3 TEXT")
            db.K("ALTER TABLE `Inspection` ADD COLUMN lastAccess TEXT")
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }
}
