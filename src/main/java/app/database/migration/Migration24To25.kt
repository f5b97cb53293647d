package app.database.migration

import F1.b_2
import I1.g_2
import android.database.sqlite.SQLiteException
import app.core.AppLogger

class Migration24To25 : b_2(24, 25) {
    public override fun migrate(db: g_2) {
        try {
            // A failure, such as the column already existing, is logged as non-fatal and the
            // upgrade continues.
            db.K("ALTER TABLE `Damage` ADD COLUMN type TEXT")
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }
}
