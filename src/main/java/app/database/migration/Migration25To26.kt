package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import android.database.sqlite.SQLiteException
import app.core.AppLogger

class Migration25To26 : Migration(25, 26) {
    public override fun migrate(db: SupportSQLiteDatabase) {
        try {
            // One try covers the three columns. If an earlier ALTER fails, the later ones are
            // skipped.
            db.execSQL("ALTER TABLE `Inspection` ADD COLUMN deviceUUID TEXT")
            db.execSQL("ALTER TABLE `Inspection` ADD COLUMN etagS3 TEXT")
            db.execSQL("ALTER TABLE `Inspection` ADD COLUMN lastAccess TEXT")
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }
}
