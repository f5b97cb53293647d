/*
 * Makes Address.buildingId unique. It drops the old index, deletes every Address row except the
 * one with the lowest ROWID for each buildingId, and then creates a unique index. Errors are
 * logged, not rethrown.
 */
package app.database.migration

import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration42To43 : Migration(42, 43) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            db.execSQL("DROP INDEX IF EXISTS 'index_address_buildingId'")
            db.execSQL("BEGIN TRANSACTION")
            db.execSQL("DELETE FROM Address WHERE ROWID NOT IN (SELECT MIN(ROWID) FROM Address GROUP BY buildingId)")
            db.execSQL("CREATE UNIQUE INDEX `index_address_buildingId` ON `Address` (`buildingId`)")
            db.execSQL("COMMIT")
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }
}
