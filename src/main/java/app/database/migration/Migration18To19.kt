/*
 * Adds a colorHex column to Inspectionable and fills it with a fixed color per evaluation label.
 */
package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import android.database.sqlite.SQLiteException
import app.core.AppLogger

class Migration18To19 : Migration(18, 19) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            // A failure here, such as an existing column, is only logged; the UPDATEs below are
            // not caught, so they throw if the column is still missing.
            db.execSQL("ALTER TABLE Inspectionable ADD COLUMN colorHex TEXT")
        } catch (e: SQLiteException) {
            AppLogger.logError("NK/" + "Error", e.message)
        }

        // Troca cor baseada na legenda
        db.execSQL("UPDATE Inspectionable SET `colorHex` = \"#559AAA\" " + "WHERE evaluation LIKE \"Novo\"")

        db.execSQL("UPDATE Inspectionable SET `colorHex` = \"#98B10F\" " + "WHERE evaluation LIKE \"Bom\"")

        db.execSQL("UPDATE Inspectionable SET `colorHex` = \"#E7AF04\" " + "WHERE evaluation LIKE \"Regular\"")

        db.execSQL("UPDATE Inspectionable SET `colorHex` = \"#C62C13\" " + "WHERE evaluation LIKE \"Ruim\"")
    }
}
