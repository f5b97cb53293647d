/*
 * Moves the schema from version 1 to 2 by dropping and rebuilding the item, room, detail and link
 * tables instead of altering them, so any rows those tables held are lost. migrate logs and then
 * calls recreateTables. recreateTables first drops every name in its list and then runs one CREATE
 * per slot. Each CREATE is built by filling the shared template with a table name and its column
 * list.
 */
package app.database.migration

import app.core.AppLogger
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

open class DatabaseMigration1To2 : Migration(1,2){

    /**
     * Argument 1 is the table name and argument 2 the column and constraint list; the width of 1
     * leaves non-empty strings unchanged.
     */
    private val createTableTemplate = "CREATE TABLE IF NOT EXISTS %1s (%2s);"

    override fun migrate(db: SupportSQLiteDatabase) {
        AppLogger.logDebug("NK-Migration", "DataBaseMigrationToVersion2 - From version 1.0.1.2 to 1.0.2.3")
        recreateTables(db)
    }

    private fun recreateTables(database: SupportSQLiteDatabase) {
        val tableNames = arrayOf(
            "detail_data",
            "item_data",
            "room_data",
            "room_data_item_data",
            "item_data_detail_data"
        )

        for (i in tableNames.indices) {
            database.execSQL("DROP TABLE IF EXISTS ${tableNames[i]}")
        }

        val createTableSqlText = arrayOf(
            createDetailDataTableSql(),
            createRoomDataTableSql(),
            createItemDataTableSql(),
            createRoomDataItemDataTableSql(),
            createOptionDataTableSql()
        )

        // The create array is indexed by the drop list's indices, so both arrays must stay equal
        // in length. option_data is not in the drop list, so IF NOT EXISTS keeps any existing
        // option_data as it was.
        for (i in tableNames.indices) {
            database.execSQL(createTableSqlText[i])
        }
    }

    private fun createDetailDataTableSql() : String = String.format(
        createTableTemplate,
        "detail_data",
        "_id integer primary key, item_data_id integer, name text, name_normalized text, is_deleted integer, " +
                " FOREIGN KEY (item_data_id) REFERENCES item_data (_id)"
    )

    private fun createRoomDataTableSql() : String = String.format(
        createTableTemplate,
        "room_data",
        "_id integer primary key, name text, name_normalized text, is_deleted integer, UNIQUE(name) ON CONFLICT FAIL"
    )

    private fun createItemDataTableSql() : String = String.format(
        createTableTemplate,
        "item_data",
        "_id integer primary key, name text, name_normalized text, UNIQUE(name) ON CONFLICT FAIL"
    )

    private fun createRoomDataItemDataTableSql() : String = String.format(
        createTableTemplate,
        "room_data_item_data",
        "room_data_id integer, item_data_id integer, is_deleted integer, " +
                " PRIMARY KEY (room_data_id, item_data_id)"
    )

    private fun createOptionDataTableSql() : String = String.format(
        createTableTemplate,
        "option_data",
        "_id integer primary key, detail_data_id integer, name text, name_normalized text, is_deleted integer, " +
                " FOREIGN KEY (detail_data_id) REFERENCES detail_data(_id) UNIQUE(detail_data_id, name) ON CONFLICT FAIL"
    )

}
