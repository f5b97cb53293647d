/*
 * Room migration from schema 15 to 16 that rebuilds InspectionFile with tagVersion, deviceUUID and
 * relativePath columns, then rewrites its rows in SQL. migrate must call
 * rebuildInspectionFileTable first, because every later statement uses columns that only exist in
 * the new table. updatePhotoPaths reads the device UUID through NKAuthorization and the root
 * directory length through FileHelper, both from the held Context, and turns them into substr
 * offsets.
 */
package app.database.migration

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.common.UuidUtils
import com.bralezo.nkdroid.nksecurity.NKAuthorization

class InspectionFileTagMigration(private val context: Context) : Migration(15, 16) {

    /**
     * relativePath is UNIQUE ON CONFLICT IGNORE, so an insert that repeats an existing path is
     * silently skipped. The copy in the rebuild is subject to this as well.
     */
    private val createTableSql = String.format("CREATE TABLE IF NOT EXISTS %1s (%2s);",
            "InspectionFile",
            "_id integer primary key, " +
                    "tagVersion integer, " +
                    "inspectionId text key, " +
                    "deviceUUID text, " +
                    "relativePath text " +
                    "UNIQUE ON CONFLICT IGNORE" + ", " +
                    "status real ")

    /**
     * The copy in step 3 does not fill tagVersion or deviceUUID, so they stay NULL until
     * resetTagVersion and updatePhotoPaths set them.
     */
    private fun rebuildInspectionFileTable(database: SupportSQLiteDatabase) {
        // Rebuild the table
        // Step 1. Rename table
        database.execSQL("ALTER TABLE InspectionFile " +
                "RENAME TO InspectionFile_old")

        // Step 2. Create the new table
        database.execSQL(createTableSql)

        // Step 3. Copy old content to the new table, the old filePath becomes the relativePath.
        database.execSQL("INSERT INTO InspectionFile" +
                "(_id, inspectionId, relativePath, status)" +
                " SELECT _id, inspectionId, filePath, status " +
                "FROM InspectionFile_old")

        // Step 4. Drop the old table
        database.execSQL("DROP TABLE InspectionFile_old")
    }

    private val relativePathJpgFilter: String = "(" +
            "relativePath NOT LIKE '%map_%' AND " +
            "relativePath LIKE '%.jpg')"

    private val relativePathPngFilter: String = "(" +
            "relativePath LIKE '%map_%' AND " +
            "relativePath LIKE '%.png')"


    private fun updateInspectionFileStatus(database: SupportSQLiteDatabase) {
        val sql = "UPDATE InspectionFile" +
                "   SET status = 112" +
                "   WHERE (status = 1 OR status = 2)" +
                "     AND ${relativePathJpgFilter}"

        database.execSQL(sql)
    }

    private fun updatePhotoPaths(database: SupportSQLiteDatabase) {
        // When no device UUID is available, or it is empty, no path is rewritten and deviceUUID
        // stays NULL. The other migration steps still run.
        val deviceUuid: String = NKAuthorization.getInstance(context).getDeviceUuid() ?: return

        if (deviceUuid.isEmpty()) {
            // NOTE: do not update
            return
        }
        // Quoted uuid to insert as a SQL string literal
        val sqlQuotedDeviceUuid = "'" + deviceUuid.replace("'", "''") + "'"

        val uuidLength = UuidUtils.getUuidLength()
        // substr is 1-based. With a rootDir of 10 characters, rootDirLength is 12, because
        // character 11 is the separator and the uuid starts at 12. With a uuid length of 36,
        // deviceUuidIndex is 12 + 36 + 1 = 49, so "root/uuid/rest" is rewritten to "uuid/rest".
        val rootDirLength = FileHelper(context).rootDir.length + 2

        val deviceUuidIndex = rootDirLength + uuidLength +1

        val sqlRootUuid = "substr(relativePath, $rootDirLength, " +
                "$uuidLength)"
        val sqlPathRootUuidFile = "substr(relativePath, $deviceUuidIndex) "

        // This offset ignores rootDir. It skips two uuid-length segments, each followed by one
        // separator. With length 36, the kept uuid runs from 75 to 110 and the remainder starts at
        // 75 + 36 + 1 = 112.
        val deviceUuidAfterUuidIndex = UuidUtils.getUuidLength() + 2 + UuidUtils.getUuidLength() + 1
        val sqlUuid = "substr(relativePath, $deviceUuidAfterUuidIndex, " +
                "$uuidLength)"
        val sqlPathUuidFile = "substr(relativePath, " +
                "${deviceUuidAfterUuidIndex + uuidLength + 1}) "

        // JSON files whose status is neither 3 nor 4
        val sqlDeleteJson = "DELETE FROM InspectionFile" +
                "   WHERE NOT (status = 3 OR status = 4)" +
                "     AND (relativePath LIKE '%.json')"

        // Files whose status is neither 3 nor 4
        val sqlMarkNotUploaded = "UPDATE InspectionFile" +
                "   SET relativePath = $sqlRootUuid || '/' " +
                "|| $sqlPathRootUuidFile" +
                ",         deviceUUID = $sqlQuotedDeviceUuid" +
                "   WHERE NOT (status = 3 OR status = 4)"

        //   - Photos
        val sqlUpdateUploadedPhotos = "UPDATE InspectionFile" +
                "   SET relativePath = $sqlUuid || '/" +
                "Photos/' || $sqlPathUuidFile" +
                ",         deviceUUID = $sqlQuotedDeviceUuid" +
                "   WHERE (status = 3 OR status = 4)" +
                "     AND $relativePathJpgFilter"
        // - Maps
        // - JSON files
        // - Tag
        val sqlOtherUploadedFiles = "UPDATE InspectionFile" +
                "   SET relativePath = $sqlUuid || '/' " +
                "|| $sqlPathUuidFile" +
                ",         deviceUUID = $sqlQuotedDeviceUuid" +
                "   WHERE (status = 3 OR status = 4)" +
                "     AND ($relativePathPngFilter " +
                "OR (relativePath " +
                "LIKE '%" +
                ".json') " +
                "OR (relativePath " +
                "LIKE '%" +
                ".tag'))"

        // The JSON delete runs first, so JSON rows whose status is neither 3 nor 4 are removed
        // rather than rewritten. Rows with status 3 or 4 are rewritten only if they match a
        // filter; the others keep their path and a NULL deviceUUID. A NULL status matches none of
        // these WHERE clauses.
        database.execSQL(sqlDeleteJson)
        database.execSQL(sqlMarkNotUploaded)
        database.execSQL(sqlUpdateUploadedPhotos)
        database.execSQL(sqlOtherUploadedFiles)
    }

    private fun resetTagVersion(db: SupportSQLiteDatabase) {
        // Update all files to tag version 12
        val sql = "UPDATE InspectionFile" +
                "   SET tagVersion = " +
                "12"
        db.execSQL(sql)
    }

    /**
     * The status update runs last and is matched on the rewritten relativePath; the rewrite keeps
     * the file name and extension, which is all the jpg filter checks.
     */
    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.logDebug("NK-Migration",
                "DataBaseMigrationToVersion16 - From version 2.7.0.62 to 2.8.0.63")

        // Rebuild the InspectionFile table with the tagVersion and deviceUUID columns
        rebuildInspectionFileTable(db)
        // Mark every file with tag version 12
        resetTagVersion(db)
        // Rewrite the relative paths and store the device UUID
        updatePhotoPaths(db)
        // Move JPG photos with status 1 or 2 to status 112
        updateInspectionFileStatus(db)
    }
}
