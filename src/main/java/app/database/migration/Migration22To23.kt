/*
 * Converts templates from schema 22 to 23 by merging each consolidated template and its separate
 * config row into one new DataTemplate row. migrate moves the old table aside, creates the new
 * one, and copies rows with convertConsolidatedTemplates, which builds the permissions JSON itself
 * and asks readTemplateConfig for the config JSON. It then drops DataTemplateOld and
 * DataTemplateConfig. The config table is read during the copy, so it must only be dropped
 * afterwards.
 */
package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import android.database.sqlite.SQLiteException
import app.core.AppLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class Migration22To23 : Migration(22, 23) {

    private fun createDataTemplateTable(database: SupportSQLiteDatabase) {
        // With ON CONFLICT FAIL, a duplicate uuid makes the insert throw. The catch in migrate
        // rethrows it, so the migration fails instead of leaving the copy half done.
        val sql = "CREATE TABLE IF NOT EXISTS `DataTemplate`(`_id` INTEGER, `id` TEXT UNIQUE ON CONFLICT FAIL, `name` TEXT, `inspectionType` TEXT, `config` TEXT, `versionConfig` INTEGER, `permissions` TEXT, `versionPermissions` INTEGER, `summary` TEXT, `versionSummary` INTEGER, `versionData` INTEGER, `consolidated` INTEGER, `ordering` INTEGER, `ztHash` TEXT, PRIMARY KEY(`_id`))"

        database.execSQL(sql)
    }

    // Antiga entidade utilizada para definir as configurações de um template
    private fun dropDataTemplateConfigTable(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS DataTemplateConfig")
    }

    private fun dropDataTemplateOldTable(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS DataTemplateOld")
    }

    /**
     * Reads the DataTemplateConfig row with the given _id and turns its JSON text columns into one
     * config object; it returns an empty object when no row matches or when any stored JSON fails
     * to parse.
     */
    private fun readTemplateConfig(database: SupportSQLiteDatabase, templateConfigId: Long): JSONObject {
        val query = "SELECT * FROM DataTemplateConfig WHERE _id = ?"

        val cursor = database.query(query, arrayOf<String>(templateConfigId.toString()))

        if (cursor.count > 0) {
            if (cursor.moveToFirst()) {
                try {
                    val peopleJSON = cursor.getString(cursor.getColumnIndex("peopleSummaryJSON"))
                    // Null columns stay null, and putOpt below skips null values, so a missing
                    // people, tabs, next types or report types entry is simply absent from the
                    // config.
                    val people = if (peopleJSON != null) JSONArray(peopleJSON) else null

                    val tabsJSON = cursor.getString(cursor.getColumnIndex("tabsJSON"))
                    val tabs = if (tabsJSON != null) JSONArray(tabsJSON) else null

                    val selectedTab = cursor.getString(cursor.getColumnIndex("selectedTab"))
                    // Only a stored 1 counts as true; 0 or 2, for example, both give false.
                    val evaluationsEnabled = cursor.getInt(cursor.getColumnIndex("evaluationsEnabled")) == 1

                    val nextInspectionTypesJSON = cursor.getString(cursor
                            .getColumnIndex("nextInspectionTypesJSON"))

                    val nextInspectionTypes = if (nextInspectionTypesJSON != null)
                        JSONArray(nextInspectionTypesJSON) else null

                    val reportTypesJSON = cursor.getString(cursor.getColumnIndex("reportTypesJSON"))
                    val reportTypes = if (reportTypesJSON != null) JSONArray(reportTypesJSON) else null

                    val requirePreviousInspection = cursor.getInt(cursor
                            .getColumnIndex("requirePreviousInspection")) == 1

                    val configObject = JSONObject()

                    try {
                        configObject.putOpt("people", people)
                        configObject.putOpt("tabs", tabs)
                        configObject.putOpt("selectedTab", selectedTab)
                        configObject.putOpt("requirePreviousInspection", requirePreviousInspection)
                        configObject.putOpt("evaluationsEnabled", evaluationsEnabled)
                        // tagsEnabled is not read from the row and is always false.
                        configObject.putOpt("tagsEnabled", false)
                        configObject.putOpt("nextInspectionTypes", nextInspectionTypes)
                        configObject.putOpt("reportTypes", reportTypes)
                    } catch (e: JSONException) {
                        AppLogger.logNonFatal(e)
                    }

                    cursor.close()
                    return configObject
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }

        cursor.close()
        return JSONObject()
    }

    /**
     * Inserts one row into the new DataTemplate and keeps the old _id; the config, permissions and
     * summary versions start at 0, while versionData and consolidated start at 1.
     */
    private fun insertDataTemplate(database: SupportSQLiteDatabase, id: Long, uuid: String, name: String,
                                   inspectionType: String, summary: String, permissions: JSONObject,
                                   config: JSONObject, ordering: Long) {

        // Every value, numbers included, is spliced into single-quoted literals, so each text
        // value has its quotes doubled first; a name such as Kid's Room becomes 'Kid''s Room'.
        // Locale.US keeps the %d digits ASCII.
        val insertQueryFormat = "INSERT INTO `DataTemplate`(`_id`,`id`,`name`,`inspectionType`,`config`,`versionConfig`,`permissions`,`versionPermissions`,`summary`,`versionSummary`,`versionData`,`consolidated`,`ordering`,`ztHash`) VALUES ('%d','%s','%s','%s','%s','%d','%s','%d','%s','%d','%d','%d','%d','%s')"

        // Aspas simples duplicadas para não quebrar os literais SQL
        val insertQuery = String.format(Locale.US, insertQueryFormat, id, uuid.replace("'", "''"),
                name.replace("'", "''"), inspectionType.replace("'", "''"),
                config.toString().replace("'", "''"), 0, permissions.toString().replace("'", "''"), 0,
                summary.replace("'", "''"), 0, 1, 1, ordering, "")

        database.execSQL(insertQuery)
    }

    /**
     * Copies only rows with consolidated = 1; other old templates are not copied and are lost when
     * DataTemplateOld is dropped.
     */
    private fun convertConsolidatedTemplates(database: SupportSQLiteDatabase) {
        val cursor = database.query("SELECT * FROM DataTemplateOld WHERE consolidated = 1")

        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getLong(cursor.getColumnIndex("_id"))
                val uuid = cursor.getString(cursor.getColumnIndex("id"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val inspectionType = cursor.getString(cursor.getColumnIndex("inspectionType"))
                // A null summaryJSON becomes an empty string, so the insert never receives null.
                val summary = cursor.getString(cursor.getColumnIndex("summaryJSON")) ?: ""
                val ordering = cursor.getLong(cursor.getColumnIndex("ordering"))
                val allowCreate = cursor.getInt(cursor.getColumnIndex("allowCreate")) == 1
                val allowEdit = cursor.getInt(cursor.getColumnIndex("editable")) == 1
                val allowDelete = cursor.getInt(cursor.getColumnIndex("deletable")) == 1

                val permissionsObject = JSONObject()

                try {
                    permissionsObject.put("allowCreate", allowCreate)
                    // Import and report export are granted to every converted template; create,
                    // edit and delete come from the old allowCreate, editable and deletable flags,
                    // where only 1 means true.
                    permissionsObject.put("allowImport", true)
                    permissionsObject.put("allowReportExport", true)
                    permissionsObject.put("allowEdit", allowEdit)
                    permissionsObject.put("allowDelete", allowDelete)
                } catch (exception: JSONException) {
                    AppLogger.logNonFatal(exception)
                }

                // Looks up the config by the old row's config__id, so DataTemplateConfig must
                // still exist at this point.
                val reference = cursor.getLong(cursor.getColumnIndex("config__id"))
                val config = readTemplateConfig(database, reference)

                insertDataTemplate(database, id, uuid, name, inspectionType, summary,
                        permissionsObject, config, ordering)
            }
            while (cursor.moveToNext())
        }
        cursor.close()
    }

    private fun renameToOldDataTemplate(database: SupportSQLiteDatabase) {
        // Renaming first frees the DataTemplate name for the new table while the old rows stay
        // readable as DataTemplateOld.
        database.execSQL("ALTER TABLE DataTemplate RENAME TO DataTemplateOld")
    }

    /**
     * Order: rename, create, copy, then drop both old tables. Any SQLiteException stops the
     * remaining steps, is logged and rethrown, so the migration fails instead of returning with
     * the tables only partly converted.
     */
    public override fun migrate(db: SupportSQLiteDatabase) {
        try {
            renameToOldDataTemplate(db)
            createDataTemplateTable(db)
            convertConsolidatedTemplates(db)
            // Both drops use IF EXISTS and come only after the copy has finished.
            dropDataTemplateOldTable(db)
            dropDataTemplateConfigTable(db)
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
            throw exception
        }
    }

    companion object
}
