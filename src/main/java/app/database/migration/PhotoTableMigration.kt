/*
 * Room migration from schema 12 to 13 that deletes thumbnail files from disk and rebuilds the
 * Photo table with a fixed column list. It then drops InspectionFile rows whose filePath ends in
 * -Thumbnail.jpg. The file deletion runs before any SQL, so those files are already gone if a
 * later statement fails.
 */
package app.database.migration

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger
import br.com.cylerel.vistorias.common.FileHelper
import java.io.File

class PhotoTableMigration(private val context: Context): Migration(12, 13) {

    /**
     * The column order here must match the SELECT in step 3, because that INSERT gives no column
     * list and fills the columns by position.
     */
    private val createTableSql: String = String.format("CREATE TABLE IF NOT EXISTS %1s (%2s);",
            "Photo",
            "_id integer primary key, " +
                    "id text, " +
                    "date real, " +
                    "filePath text, " +
                    "inspectionableId integer, " +
                    "show_in_pdf integer, " +
                    "ordering integer"
    )

    /**
     * The deletion recurses into every subdirectory below targetFolder. A null listFiles result,
     * such as an unreadable folder, is treated as empty, and a failed delete is ignored.
     */
    private fun deleteThumbnails(targetFolder: File) {
        for (file in targetFolder.listFiles() ?: emptyArray()) {
            if (file.isDirectory) {
                deleteThumbnails(file)
            } else if (file.name.endsWith("-Thumbnail.jpg")) {
                file.delete()
            }
        }
    }

    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.logDebug("NK-Migration",
                "DataBaseMigrationToVersion13 - From version 2.1.3.39 to 2.2.0.40")

        // Thumbnails are matched only by the -Thumbnail.jpg suffix, so any file under rootDir with
        // that name is deleted, whether or not the database references it.
        deleteThumbnails(File(FileHelper(context).rootDir))

        // Rebuild the table
        // Step 1. Rename table
        db.execSQL("ALTER TABLE Photo " +
                "RENAME TO Photo_old")

        // Step 2. Create the new table
        db.execSQL(createTableSql)

        // Step 3. Copy old content to the new table.
        db.execSQL("INSERT INTO Photo " +
                "SELECT _id, " +
                "id, " +
                "date, " +
                "filePath, " +
                "inspectionableId, " +
                "show_in_pdf, " +
                "ordering " +
                "FROM Photo_old")

        // Step 4. Drop the old table
        db.execSQL("DROP TABLE Photo_old")

        // Step 5. Delete thumbnail path from inspection file table
        db.execSQL("DELETE FROM InspectionFile " +
                "WHERE filePath " +
                "LIKE '%-Thumbnail.jpg'")
    }
}
