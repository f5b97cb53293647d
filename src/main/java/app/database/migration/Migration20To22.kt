package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import android.database.sqlite.SQLiteException
import app.core.AppLogger

class Migration20To22 : Migration(20, 22) {
    public override fun migrate(db: SupportSQLiteDatabase) {
        // Each column is added on its own. Existing rows get consolidated 0 and a null ordering.
        addColumn(db, "ALTER TABLE DataTemplate ADD COLUMN ordering INTEGER")
        addColumn(db, "ALTER TABLE DataTemplate ADD COLUMN consolidated INTEGER DEFAULT 0")
    }

    private fun addColumn(db: SupportSQLiteDatabase, sql: String) {
        try {
            db.execSQL(sql)
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }
}
