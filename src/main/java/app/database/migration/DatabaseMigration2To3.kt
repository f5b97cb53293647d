/*
 * Moves the schema from version 2 to 3 in one fixed sequence. It adds and fills normalized copies
 * of Inspectionable.id and room_data.name, renames the evaluation 'Danificado' to 'Ruim', rebuilds
 * evaluation_data with four ordered entries, rewrites stored photo paths to each inspection's
 * Photos directory, and adds two hot-water columns to Inspection. The context is used only to
 * build the file helper that finds photos on disk. Only the two normalized-column ALTERs and the
 * per-inspection photo work recover from errors; any other failing statement ends migrate with an
 * exception.
 */
package app.database.migration

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.core.AppLogger
import br.com.cylerel.vistorias.common.FileHelper
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.Locale
import util.TextNormalizer

class DatabaseMigration2To3(private val appContext: Context) : Migration(2,3) {

    companion object {
        private fun createEvaluationDataTableSql() : String = String.format(
            "CREATE TABLE IF NOT EXISTS %1s (%2s);",
            "evaluation_data",
            "_id integer primary key, " +
                    "name text, " +
                    "_order integer, " +
                    "color text, " +
                    "UNIQUE(name) " +
                    "ON CONFLICT FAIL"
        )
        /**
         * Applies the same rename that the UPDATE in migrate performs on stored rows: only the
         * exact string 'Danificado' becomes 'Ruim', and anything else, including other casing, is
         * returned as is.
         */
        fun mapLegacyEvaluation(currentEvaluation: String): String =
            if ("Danificado" == currentEvaluation) "Ruim" else currentEvaluation
    }

    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.logDebug("NK-Migration", "DataBaseMigrationToVersion3 - From version 1.0.2.3 to 1.1.0.4")

        // Each ALTER has its own try, so a column that already exists does not skip the other one.
        try {
            val inspectionableSql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT",
                "Inspectionable",
                "id_normalized"
            )
            db.execSQL(inspectionableSql)
        } catch (exception: SQLiteException) {
            AppLogger.logDebug("NK", "normalized columns already exist - keep going")
        }
        try {
            val roomDataSql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT",
                "room_data",
                "name_normalized"
            )
            db.execSQL(roomDataSql)
        } catch (exception: SQLiteException) {
            AppLogger.logDebug("NK", "normalized columns already exist - keep going")
        }

        normalizeColumn(db, "Inspectionable", "id", "id_normalized")
        normalizeColumn(db, "room_data", "name", "name_normalized")

        db.execSQL("UPDATE Inspectionable SET evaluation = 'Ruim' WHERE evaluation = 'Danificado'")

        // A plain DROP without IF EXISTS, so evaluation_data must already exist or execSQL throws
        // and the migration fails. Recreating and inserting leaves exactly the four rows below,
        // with color null.
        db.execSQL("DROP TABLE evaluation_data")
        db.execSQL(createEvaluationDataTableSql())
        // The numbers are written as quoted text, and integer affinity on _order stores them as 0
        // to 3. Locale.ROOT keeps the digits ASCII under any device locale.
        db.execSQL(String.format(Locale.ROOT,
            "INSERT INTO evaluation_data (_order, name) VALUES ('%d', '%s')",
            0, "Novo")
        )
        db.execSQL(String.format(Locale.ROOT,
            "INSERT INTO evaluation_data (_order, name) VALUES ('%d', '%s')",
            1, "Bom")
        )
        db.execSQL(String.format(Locale.ROOT,
            "INSERT INTO evaluation_data (_order, name) VALUES ('%d', '%s')",
            2, "Regular")
        )
        db.execSQL(String.format(Locale.ROOT,
            "INSERT INTO evaluation_data (_order, name) VALUES ('%d', '%s')",
            3, "Ruim")
        )

        updatePhotoPaths(db)

        // Unlike the earlier ALTERs, these two are not wrapped in try, so an existing
        // hotWaterReading1 or hotWaterReading2 column ends migrate with an exception.
        val hotWaterSql1 = String.format("ALTER TABLE %s ADD COLUMN %s TEXT",
            "Inspection",
            "hotWaterReading1"
        )
        db.execSQL(hotWaterSql1)

        val hotWaterSql2 = String.format("ALTER TABLE %s ADD COLUMN %s TEXT",
            "Inspection",
            "hotWaterReading2"
        )
        db.execSQL(hotWaterSql2)
    }

    private fun updatePhotoPaths(database: SupportSQLiteDatabase) {
        // Update all photo paths
        val fileHelper = FileHelper(appContext)
        // An empty Inspection table makes moveToFirst false, so no photo is touched and the cursor
        // is only closed.
        val cursor = database.query("SELECT * FROM Inspection")

        if (cursor.moveToFirst()) {
            do {
                // Get inspection ID
                val index = cursor.getColumnIndex("id")
                val id = cursor.getString(index)

                // A failure for one inspection is logged and the loop moves on; updates already
                // run for that inspection's earlier photos stay.
                try {
                    val photoOrThumbnails = fileHelper.collectPhotos(id)
                    for (photo in photoOrThumbnails) {
                        val newPath = fileHelper.getTypeDirectory(id, "Photos") + "/" + photo.name
                        val photoName = photo.name
                        val sql: String
                        // Rows are matched by the photo's current absolute path. Names containing
                        // '-Thumbnail.jpg' update thumbnailPath and all others update filePath.
                        // Example: x-Thumbnail.jpg found for id 7 sets thumbnailPath to
                        // getTypeDirectory(7, "Photos") + "/x-Thumbnail.jpg".
                        sql = if (photoName.contains("-Thumbnail.jpg")) {
                            "UPDATE Photo SET thumbnailPath = ? WHERE thumbnailPath = ?"
                        } else {
                            "UPDATE Photo SET filePath = ? WHERE filePath = ?"
                        }
                        database.execSQL(sql, arrayOf(newPath, photo.absolutePath))
                    }
                } catch (e: Exception) {
                    AppLogger.logStackTrace(e)
                }
            } while (cursor.moveToNext())

        }
        cursor.close()
    }

    private fun normalizeColumn(
        database: SupportSQLiteDatabase,
        table: String,
        rawDataColumnName: String,
        normalizedDataColumnName: String
    ) {
        val dataCursor = database.query("SELECT $rawDataColumnName FROM $table")
        // For an empty result isAfterLast is already true, so the loop body never runs.
        dataCursor.moveToFirst()
        while (!dataCursor.isAfterLast) {
            val oldValue: String? = dataCursor.getString(dataCursor.getColumnIndex(rawDataColumnName))
            // Null and whitespace-only values (characters at or below space) become an empty
            // string. Any other value is passed untrimmed to stripPattern with a pattern matching
            // / : * ? < > | & , # $ ! + { } [ ] \ ' " and a leading dot.
            val normalizedFieldValue = oldValue?.trim { it <= ' ' }?.let { trimmed ->
                if (trimmed.isNotEmpty()) {
                    TextNormalizer.stripPattern(
                        oldValue,
                        "[/:*?<>|&,#$!+\\{}&\\[\\]\\\\\'\"]|(^\\.)"
                    )
                } else ""
            } ?: ""
            val contentValues = ContentValues()
            contentValues.put(normalizedDataColumnName, normalizedFieldValue)
            // The update matches on the raw value, so every row sharing that value gets the same
            // normalized text. A null raw value matches no row with '= ?', so its normalized
            // column stays null.
            database.update(
                table,
                SQLiteDatabase.CONFLICT_FAIL,
                contentValues,
                "$rawDataColumnName = ?",
                arrayOf(oldValue)
            )
            dataCursor.moveToNext()
        }
        dataCursor.close()
    }

}
