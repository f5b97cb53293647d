package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import android.database.sqlite.SQLiteException
import app.core.AppLogger

class Migration20To22 : Migration(20, 22) {
    public override fun migrate(db: SupportSQLiteDatabase) {
        try {
            // One try for both columns. Existing rows get consolidated 0 and a null ordering.
            db.execSQL("ALTER TABLE DataTemplate ADD COLUMN ordering INTEGER")
            db.execSQL("ALTER TABLE DataTemplate ADD COLUMN consolidated INTEGER DEFAULT 0")
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }
}
