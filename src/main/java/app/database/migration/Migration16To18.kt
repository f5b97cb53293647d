/*
 * Upgrades the database from schema 16 to 18 in four steps that migrate runs in a fixed order. It
 * first seeds a DataTemplate row with _id 1 when any of six data tables holds rows, then gives
 * those six tables a template__id column whose default points at that row. evaluation_data and
 * Inspection are then rebuilt through a new table and a copy, and every copied inspection is
 * stamped with one template_id and one inspection type. Finally the upper-case person type codes
 * in PERSON are rewritten to camel case.
 */
package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import android.database.sqlite.SQLiteException
import app.core.AppLogger
import br.com.cylerel.vistorias.common.UuidUtils

class Migration16To18 : Migration(16, 18) {
    private fun addTemplateColumns(database: SupportSQLiteDatabase) {
        // Counts rows across item_data, room_data, room_data_item_data, evaluation_data,
        // detail_data and option_data with UNION ALL, so every row counts even when ids repeat;
        // for example 3 item_data rows and 2 option_data rows give 5.
        val countItems = database.query(countItemsQuery)

        // COUNT(*) always yields exactly one row, so moveToFirst lands on it even when every table
        // is empty and the count is 0.
        countItems.moveToFirst()

        if (countItems.getInt(0) > 0) {
            // INSERT OR REPLACE replaces any conflicting row instead of failing, so the template
            // that migrated rows will default to exists with a fresh random id; when all six
            // tables are empty no template is inserted.
            val insert = String.format("INSERT OR REPLACE INTO `DataTemplate` (`_id`,`id`,`name`,`inspectionType`,`allowCreate`,`closed`,`editable`,`deletable`, `isGlobal`) VALUES (%s,\"%s\",\"Vistoria Entrada - Personalizado\",\"entrada\", 0, 0, 1, 1, 1)", "1", UuidUtils.randomUuid())
            database.execSQL(insert)
        }

        countItems.close()

        // Each ALTER runs on its own. A failure, for example a column that already exists, is
        // only logged and the remaining ALTERs still run.
        try {
            // Each template is formatted with 1, so the new template__id column reads 1 for every
            // existing row, matching the _id of the template seeded above.
            var sql = String.format(itemDataTemplateSql, 1)
            execAlter(database, sql)
            sql = String.format(roomDataTemplateSql, 1)
            execAlter(database, sql)
            sql = String.format(roomDataItemDataTemplateSql, 1)
            execAlter(database, sql)
            sql = String.format(evaluationDataTemplateSql, 1)
            execAlter(database, sql)
            sql = String.format(detailDataTemplateSql, 1)
            execAlter(database, sql)
            sql = String.format(optionDataTemplateSql, 1)
            execAlter(database, sql)
        } catch (exception: SQLiteException) {
            AppLogger.logError("NK/" + "Error", exception.message)
        }

    }

    /**
     * Runs one statement and logs a SQLiteException instead of throwing, which lets
     * addTemplateColumns go on to the next ALTER.
     */
    private fun execAlter(database: SupportSQLiteDatabase, sql: String) {
        try {
            database.execSQL(sql)
        } catch (exception: SQLiteException) {
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }

    /**
     * Must run after addTemplateColumns, because the copy selects template__id from the old table.
     * Only these five columns survive. The old table is dropped only after the copy, so a failure
     * skips the later statements in the block, is only logged and leaves evaluation_data as it was.
     */
    private fun rebuildEvaluationData(database: SupportSQLiteDatabase) {
        // alterando tabela evaluation data e drop colunas desnecessarias

        try {
            database.execSQL("CREATE TABLE `evaluation_data_new`(`_id` INTEGER, `name` TEXT, `_order` INTEGER, " + "`color` TEXT, `template__id` INTEGER REFERENCES `DataTemplate`(_id) ON UPDATE NO ACTION ON DELETE " + "NO ACTION DEFAULT 1, PRIMARY KEY(`_id`))")
            database.execSQL("INSERT INTO `evaluation_data_new` (`_id`, `name`, `_order`, `color`, `template__id`) " + "SELECT `_id`, `name`, `_order`, `color`, `template__id` FROM `evaluation_data`")
            database.execSQL("DROP TABLE `evaluation_data`")
            database.execSQL("ALTER TABLE `evaluation_data_new` RENAME TO `evaluation_data`")
        } catch (exception: SQLiteException) {
            AppLogger.logError("NK/" + "Error", exception.message)
        }

    }

    /**
     * Not wrapped in a try, so any SQLiteException here leaves migrate and fails the whole
     * migration. Inspection is renamed first so the new table can take its name. The copy then
     * fills template_id with one fixed literal and inspection_type with the same value as the
     * seeded template's inspectionType, for every old row, before the old table is dropped.
     */
    private fun rebuildInspection(database: SupportSQLiteDatabase) {
        // alterando tabela inspecao incluindo template_id e inspection_type

        database.execSQL("ALTER TABLE Inspection RENAME TO Inspection_old")
        database.execSQL("CREATE TABLE IF NOT EXISTS `Inspection`(`_id` INTEGER, `id` TEXT, `notes` TEXT, `startDate` TEXT, `endDate` TEXT, " + "`displayDate` TEXT, `status` INTEGER, `usage` TEXT, `cloudStartDate` TEXT, `cloudStatus` TEXT, " + "`size` INTEGER, `condominiumCost` TEXT, `rentCost` TEXT, `iptuCost` TEXT, `gasReading1` TEXT, " + "`lightReading1` TEXT, `lightReading2` TEXT, `lightReading3` TEXT, `waterReading1` TEXT, " + "`waterReading2` TEXT, `hotWaterReading1` TEXT, `hotWaterReading2` TEXT, `condominium` TEXT, " + "`corner` TEXT, `floor` TEXT, `furnished` TEXT, `gas` TEXT, `keysLocation` TEXT, `lift` TEXT, " + "`location` TEXT, `position` TEXT, `SPU` TEXT, `guaranteed` TEXT, `bail` TEXT, `key_simple` TEXT, " + "`key_tetra` TEXT, `key_others` TEXT, `template_id` TEXT, `inspection_type` TEXT, PRIMARY KEY(`_id`))")
        database.execSQL("INSERT INTO `Inspection`(`_id`,`id`,`notes`,`startDate`,`endDate`,`displayDate`,`status`," + "`usage`,`cloudStartDate`,`cloudStatus`,`size`,`condominiumCost`,`rentCost`,`iptuCost`," + "`gasReading1`,`lightReading1`,`lightReading2`,`lightReading3`,`waterReading1`,`waterReading2`," + "`hotWaterReading1`,`hotWaterReading2`,`condominium`,`corner`,`floor`,`furnished`,`gas`," + "`keysLocation`,`lift`,`location`,`position`,`SPU`,`guaranteed`,`bail`,`key_simple`,`key_tetra`," + "`key_others`, `template_id`, `inspection_type`) " + "SELECT `_id`,`id`,`notes`,`startDate`,`endDate`,`displayDate`,`status`,`usage`,`cloudStartDate`," + "`cloudStatus`,`size`,`condominiumCost`,`rentCost`,`iptuCost`,`gasReading1`,`lightReading1`," + "`lightReading2`,`lightReading3`,`waterReading1`,`waterReading2`,`hotWaterReading1`,`hotWaterReading2`," + "`condominium`,`corner`,`floor`,`furnished`,`gas`,`keysLocation`,`lift`,`location`,`position`," + "`SPU`,`guaranteed`,`bail`,`key_simple`,`key_tetra`,`key_others`, " + "\"583BBC9F-2621-53C8-82C5-0F98973FB73E\", \"entrada\" " + "FROM Inspection_old")
        database.execSQL("DROP TABLE Inspection_old")
    }

    private fun updatePersonTypes(database: SupportSQLiteDatabase) {
        val map = HashMap<String, String>()
        map["PROPERTY_MANAGER"] = "propertyManager"
        map["HOUSE_HUNTER"] = "houseHunter"
        map["GUARANTOR"] = "guarantor"
        map["INSPECTOR"] = "inspector"
        map["OWNER"] = "owner"
        map["TENANT"] = "tenant"
        map["WITNESS"] = "witness"

        val types = map.keys

        // No new value equals any old key, so the undefined iteration order of the HashMap does
        // not change the result; types not in the map are left untouched.
        for (type in types) {
            val newType = map[type]

            val updateQuery = "UPDATE PERSON SET TYPE = \"%s\" WHERE TYPE = \"%s\""

            val sql = String.format(updateQuery, newType, type)

            database.execSQL(sql)
        }
    }

    /**
     * The ALTERs of the first step and the whole second step only log their failures, while the
     * count query, the seed insert and the last two steps let a SQLiteException propagate.
     */
    public override fun migrate(db: SupportSQLiteDatabase) {
        addTemplateColumns(db)
        rebuildEvaluationData(db)
        rebuildInspection(db)
        updatePersonTypes(db)
    }

    /**
     * All six ALTER templates share this shape: a nullable INTEGER template__id referencing
     * DataTemplate._id, with the default left as %s for String.format.
     */
    private val itemDataTemplateSql = "ALTER TABLE `item_data` ADD COLUMN `template__id` INTEGER REFERENCES `DataTemplate`(_id) ON UPDATE NO ACTION ON DELETE NO ACTION DEFAULT %s;"

    private val roomDataTemplateSql = "ALTER TABLE `room_data` ADD COLUMN `template__id` INTEGER REFERENCES `DataTemplate`(_id) ON UPDATE NO ACTION ON DELETE NO ACTION DEFAULT %s;"

    private val roomDataItemDataTemplateSql = "ALTER TABLE `room_data_item_data` ADD COLUMN `template__id` INTEGER REFERENCES `DataTemplate`(_id) ON UPDATE NO ACTION ON DELETE NO ACTION DEFAULT %s;"

    private val evaluationDataTemplateSql = "ALTER TABLE `evaluation_data` ADD COLUMN `template__id` INTEGER REFERENCES `DataTemplate`(_id) ON UPDATE NO ACTION ON DELETE NO ACTION DEFAULT %s;"

    private val detailDataTemplateSql = "ALTER TABLE `detail_data` ADD COLUMN `template__id` INTEGER REFERENCES `DataTemplate`(_id) ON UPDATE NO ACTION ON DELETE NO ACTION DEFAULT %s;"

    private val optionDataTemplateSql = "ALTER TABLE `option_data` ADD COLUMN `template__id` INTEGER REFERENCES `DataTemplate`(_id) ON UPDATE NO ACTION ON DELETE NO ACTION DEFAULT %s;"

    /**
     * For room_data_item_data the counted column is room_data_id; COUNT(*) counts rows regardless
     * of which column each branch selects.
     */
    private val countItemsQuery = "SELECT " + "COUNT(*) " + "FROM ( " + "SELECT _id FROM item_data " + "UNION ALL " + "SELECT _id FROM room_data " + "UNION ALL " + "SELECT room_data_id FROM room_data_item_data " + "UNION ALL " + "SELECT _id FROM evaluation_data " + "UNION ALL " + "SELECT _id FROM detail_data " + "UNION ALL " + "SELECT _id FROM option_data )"

    companion object
}
