/*
 * Copies customized template data from the legacy tables of the database being migrated into a
 * separate template database, then drops those legacy tables. For each of six fixed ids,
 * migrateCustomTemplates finds the DataTemplate row and inserts a LocalTemplate with a config
 * parsed from that row's JSON. It then gathers the row's edited, non-deleted rooms, items, details
 * and options into three suggestion lists for Templates.saveCustomSuggestions. The drops come
 * after the loop, because every query in it reads those tables. migrate runs all of it inside a
 * template-database transaction.
 */
package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.TemplateDatabase
import br.com.cylerel.vistorias.template.data.dao.TemplateDao
import br.com.cylerel.vistorias.template.data.entity.LocalTemplate
import br.com.cylerel.vistorias.template.data.model.Config
import br.com.cylerel.vistorias.template.data.model.CustomItemSuggestion
import br.com.cylerel.vistorias.template.data.model.CustomOptionSuggestion
import br.com.cylerel.vistorias.template.data.model.CustomValueSuggestion
import br.com.cylerel.vistorias.template.data.model.CustomizedTemplate

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.Locale

class Migration28To29 : Migration(28, 29) {
    /**
     * Templates to carry over. Each entry's id is matched against DataTemplate.id, and its other
     * two values are copied into the new LocalTemplate. An id with no row in the old table is
     * skipped without error.
     */
    private val templates = listOf(
        CustomizedTemplate(
            "583BBC9F-2621-53C8-82C5-0F98973FB73E",
            "entrada",
            "Vistoria de Entrada"
        ),
        CustomizedTemplate(
            "433696D3-C605-5726-BA0C-63E9CA937914",
            "conferencia",
            "Vistoria de Conferência"
        ),
        CustomizedTemplate(
            "6D33DFAF-40B7-5472-AC36-334AE3369E99",
            "modelo",
            "Modelo de Vistoria"
        ),
        CustomizedTemplate(
            "716BE73C-E26A-5114-865D-7D839FB582C8",
            "predial",
            "Vistoria Predial"
        ),
        CustomizedTemplate(
            "117E6B7D-FD6A-5BBB-9749-AE982B0C10C0",
            "saida",
            "Vistoria de Saída"
        ),
        CustomizedTemplate(
            "69C5D78A-C656-590E-A183-1CD2FEF481DC",
            "transferencia",
            "Vistoria de Transferência"
        )
    )

    /**
     * Filled with one of the fixed ids above and placed inside quotes, so the match is on exact
     * text.
     */
    private val templateQuery = "SELECT * FROM DataTemplate WHERE id = '%s'"
    /**
     * The double-quoted words are read as string literals only because no column has those names.
     * Each edited room gives exactly one row, whether it is linked to no items or to several.
     */
    private val roomItemsQuery =
        "SELECT \"building\" AS parentType, \"root\" as parentName, \"room\" AS itemType, room_data.name AS itemName FROM room_data WHERE room_data.is_deleted = 0 AND room_data.is_edited = 1 AND room_data.template__id = %d"
    /**
     * Lists edited, non-deleted items of a template under the room that holds them. The inner
     * joins through room_data_item_data give one row per room link, so an item in two rooms
     * appears twice and an item linked to no room does not appear at all.
     */
    private val itemOptionsQuery =
        "SELECT \"room\" AS parentType, room_data.name as parentName, \"item\" AS itemType, item_data.name AS itemName FROM item_data INNER JOIN room_data_item_data ON (item_data_id = item_data._id) INNER JOIN room_data ON (room_data_id = room_data._id) WHERE item_data.is_deleted = 0 AND item_data.is_edited = 1 AND item_data.template__id = %d"
    /**
     * Lists edited, non-deleted details under their item. optionName joins the item and detail
     * names with -item-, so item Door with detail Color gives Door-item-Color, which the caller
     * lowercases. A detail whose item row is missing drops out of the inner join.
     */
    private val detailOptionsQuery =
        "SELECT \"item\" AS parentType, item_data.name AS parentName, item_data.name || \"-item-\" || detail_data.name  AS optionName, \"detail\" AS optionType, detail_data.rule AS optionRule, detail_data.name AS optionLabel FROM detail_data INNER JOIN item_data ON (item_data_id = item_data._id) WHERE detail_data.is_deleted = 0 AND detail_data.is_edited = 1 AND detail_data.template__id = %d"
    /**
     * Lists edited, non-deleted option rows. Each row carries the same optionName key as
     * detailOptionsQuery, built through the option's detail and that detail's item, and returns
     * the option's own name as value.
     */
    private val optionValuesQuery =
        "SELECT  item_data.name || \"-item-\" || detail_data.name  AS optionName, \"detail\" AS optionType, detail_data.rule AS optionRule, detail_data.name AS optionLabel, option_data.name as `value` FROM  option_data INNER JOIN detail_data ON (detail_data_id = detail_data._id) INNER JOIN item_data ON (detail_data.item_data_id = item_data._id) WHERE option_data.is_deleted = 0 AND option_data.is_edited = 1 AND option_data.template__id = %d"

    /**
     * Turns the DataTemplate config JSON into a Config. Any exception thrown here is caught by
     * migrateCustomTemplates, which logs it and keeps the template without a config.
     */
    private fun parseConfig(configColumnContent: String): Config {
        val gson = Gson()
        val configMap =
            gson.fromJson(configColumnContent, JsonObject::class.java)
        val people = configMap.getAsJsonArray("people")
        // Indexing a JsonObject returns null for a missing key, so calling asBoolean on an absent
        // entry throws. All three boolean keys must therefore be present.
        val requirePreviousInspection =
            configMap["requirePreviousInspection"].asBoolean
        val evaluationEnabled = configMap["evaluationsEnabled"].asBoolean
        val tagsEnabled = configMap["tagsEnabled"].asBoolean
        // Unlike people, these two arrays may be absent; they are then passed on as null.
        val nextInspectionTypes =
            configMap.getAsJsonArray("nextInspectionTypes")
        val reportTypes = configMap.getAsJsonArray("reportTypes")
        // roomNames and sections are not read from the JSON, and the last two Config arguments are
        // null too.
        val roomNames = null
        val sections = null

        // The !! throws when the people array is missing.
        return Config(
            people!!,
            requirePreviousInspection,
            evaluationEnabled,
            tagsEnabled,
            nextInspectionTypes,
            reportTypes,
            roomNames,
            sections,
            null,
            null
        )
    }

    /**
     * For each fixed template that has a DataTemplate row with a positive _id, inserts a
     * LocalTemplate and saves four query results as its suggestions. The legacy tables are dropped
     * afterwards whether or not any template was found.
     */
    private fun migrateCustomTemplates(database: SupportSQLiteDatabase, dao: TemplateDao) {
        templates.forEach { customizedTemplate ->

            val oldTemplateCursor = database.query(
                String.format(templateQuery, customizedTemplate.id)
            )

            // Only the first matching row is used. With no match the cursor has no rows,
            // isAfterLast is true, and the template is skipped.
            oldTemplateCursor.moveToFirst()

            if (!oldTemplateCursor.isAfterLast) {
                // A NULL _id becomes 0, which the check below treats the same as a missing row.
                val templateRowId =
                    if (oldTemplateCursor.isNull(
                            oldTemplateCursor.getColumnIndex(
                                "_id"
                            )
                        )
                    ) 0L
                    else oldTemplateCursor.getLong(
                        oldTemplateCursor.getColumnIndex(
                            "_id"
                        )
                    )

                // A NULL config becomes an empty string. Whatever parseConfig throws for it is
                // caught below, and the template is stored without a config.
                val configJson =
                    if (oldTemplateCursor.isNull(
                            oldTemplateCursor.getColumnIndex(
                                "config"
                            )
                        )
                    ) ""
                    else oldTemplateCursor.getString(
                        oldTemplateCursor.getColumnIndex("config")
                    )

                if (templateRowId > 0) {
                    // The colour, the empty string and the three numbers are the same for every
                    // migrated template. Only the id, name and inspection type come from the list
                    // above, and name is passed twice.
                    val localTemplate = LocalTemplate(
                        customizedTemplate.id,
                        customizedTemplate.name,
                        customizedTemplate.inspectionType,
                        customizedTemplate.name,
                        "#000000",
                        "",
                        999,
                        0,
                        0
                    )

                    // Parsing runs before the insert, so a successfully parsed config is stored
                    // with the row. Any Exception is logged, not only JSON errors, and the insert
                    // still happens.
                    try {
                        localTemplate.config = parseConfig(
                            configJson
                        )
                    } catch (exception: Exception) {
                        AppLogger.logNonFatal(exception)
                    }

                    // The value returned by dao.insert replaces id on this same object, which is
                    // then the one handed to saveCustomSuggestions.
                    localTemplate.id = dao.insert(localTemplate)

                    // Receives rows from roomItemsQuery and then itemOptionsQuery, in that order.
                    // Rooms come first with parent building and root, then items under their
                    // rooms.
                    val suggestions =
                        mutableListOf<CustomItemSuggestion>()
                    val roomItemsCursor =
                        database.query(String.format(roomItemsQuery, templateRowId))

                    roomItemsCursor.moveToFirst()
                    while (!roomItemsCursor.isAfterLast) {
                        // NULL columns become empty strings here and in the three fields below, so
                        // each CustomItemSuggestion gets non-null text.
                        val parentType =
                            if (roomItemsCursor.isNull(
                                    roomItemsCursor.getColumnIndex(
                                        "parentType"
                                    )
                                )
                            ) ""
                            else roomItemsCursor.getString(
                                roomItemsCursor.getColumnIndex("parentType")
                            )
                        val parentName =
                            if (roomItemsCursor.isNull(
                                    roomItemsCursor.getColumnIndex(
                                        "parentName"
                                    )
                                )
                            ) ""
                            else roomItemsCursor.getString(
                                roomItemsCursor.getColumnIndex("parentName")
                            )
                        val itemType =
                            if (roomItemsCursor.isNull(
                                    roomItemsCursor.getColumnIndex(
                                        "itemType"
                                    )
                                )
                            ) ""
                            else roomItemsCursor.getString(
                                roomItemsCursor.getColumnIndex("itemType")
                            )
                        val itemName =
                            if (roomItemsCursor.isNull(
                                    roomItemsCursor.getColumnIndex(
                                        "itemName"
                                    )
                                )
                            ) ""
                            else roomItemsCursor.getString(
                                roomItemsCursor.getColumnIndex("itemName")
                            )

                        suggestions.add(
                            CustomItemSuggestion(
                                parentType,
                                parentName,
                                itemType,
                                itemName
                            )
                        )

                        roomItemsCursor.moveToNext()
                    }

                    // Closed before the next query is opened.
                    roomItemsCursor.close()

                    val itemOptionsCursor =
                        database.query(String.format(itemOptionsQuery, templateRowId))

                    itemOptionsCursor.moveToFirst()
                    while (!itemOptionsCursor.isAfterLast) {
                        val parentType =
                            if (itemOptionsCursor.isNull(
                                    itemOptionsCursor.getColumnIndex(
                                        "parentType"
                                    )
                                )
                            ) ""
                            else itemOptionsCursor.getString(
                                itemOptionsCursor.getColumnIndex("parentType")
                            )
                        val parentName =
                            if (itemOptionsCursor.isNull(
                                    itemOptionsCursor.getColumnIndex(
                                        "parentName"
                                    )
                                )
                            ) ""
                            else itemOptionsCursor.getString(
                                itemOptionsCursor.getColumnIndex("parentName")
                            )
                        val itemType =
                            if (itemOptionsCursor.isNull(
                                    itemOptionsCursor.getColumnIndex(
                                        "itemType"
                                    )
                                )
                            ) ""
                            else itemOptionsCursor.getString(
                                itemOptionsCursor.getColumnIndex("itemType")
                            )
                        val itemName =
                            if (itemOptionsCursor.isNull(
                                    itemOptionsCursor.getColumnIndex(
                                        "itemName"
                                    )
                                )
                            ) ""
                            else itemOptionsCursor.getString(
                                itemOptionsCursor.getColumnIndex("itemName")
                            )

                        suggestions.add(
                            CustomItemSuggestion(
                                parentType,
                                parentName,
                                itemType,
                                itemName
                            )
                        )

                        itemOptionsCursor.moveToNext()
                    }

                    itemOptionsCursor.close()

                    // Detail rows become option suggestions, kept apart from the value suggestions
                    // built from option rows below.
                    val optionSuggestions = mutableListOf<CustomOptionSuggestion>()
                    val detailOptionsCursor =
                        database.query(
                            String.format(
                                detailOptionsQuery,
                                templateRowId
                            )
                        )

                    detailOptionsCursor.moveToFirst()
                    while (!detailOptionsCursor.isAfterLast) {
                        val parentType =
                            if (detailOptionsCursor.isNull(
                                    detailOptionsCursor.getColumnIndex(
                                        "parentType"
                                    )
                                )
                            ) ""
                            else detailOptionsCursor.getString(
                                detailOptionsCursor.getColumnIndex("parentType")
                            )
                        val parentName =
                            if (detailOptionsCursor.isNull(
                                    detailOptionsCursor.getColumnIndex(
                                        "parentName"
                                    )
                                )
                            ) ""
                            else detailOptionsCursor.getString(
                                detailOptionsCursor.getColumnIndex("parentName")
                            )
                        // optionName stays nullable so that only a present name is lowercased. A
                        // NULL becomes an empty string in the constructor call below.
                        val optionName =
                            if (detailOptionsCursor.isNull(
                                    detailOptionsCursor.getColumnIndex(
                                        "optionName"
                                    )
                                )
                            ) null
                            else detailOptionsCursor.getString(
                                detailOptionsCursor.getColumnIndex("optionName")
                            )
                        val optionType =
                            if (detailOptionsCursor.isNull(
                                    detailOptionsCursor.getColumnIndex(
                                        "optionType"
                                    )
                                )
                            ) ""
                            else detailOptionsCursor.getString(
                                detailOptionsCursor.getColumnIndex("optionType")
                            )
                        val optionRule =
                            if (detailOptionsCursor.isNull(
                                    detailOptionsCursor.getColumnIndex(
                                        "optionRule"
                                    )
                                )
                            ) ""
                            else detailOptionsCursor.getString(
                                detailOptionsCursor.getColumnIndex("optionRule")
                            )
                        val optionLabel =
                            if (detailOptionsCursor.isNull(
                                    detailOptionsCursor.getColumnIndex(
                                        "optionLabel"
                                    )
                                )
                            ) ""
                            else detailOptionsCursor.getString(
                                detailOptionsCursor.getColumnIndex("optionLabel")
                            )

                        // Lowercasing uses the device's default locale. Names with letters that
                        // have locale-specific case rules, such as the Turkish dotted and dotless
                        // i, can lower to different text on different devices.
                        optionSuggestions.add(
                            CustomOptionSuggestion(
                                parentType,
                                parentName,
                                optionName?.lowercase(Locale.getDefault()) ?: "",
                                optionType,
                                optionRule,
                                optionLabel
                            )
                        )

                        detailOptionsCursor.moveToNext()
                    }

                    detailOptionsCursor.close()

                    val valueSuggestions = mutableListOf<CustomValueSuggestion>()
                    // Each option row gives one CustomValueSuggestion, keyed by the same
                    // lowercased optionName as the option suggestions above.
                    val optionsValuesCursor =
                        database.query(
                            String.format(
                                optionValuesQuery,
                                templateRowId
                            )
                        )

                    optionsValuesCursor.moveToFirst()
                    while (!optionsValuesCursor.isAfterLast) {
                        val optionName =
                            if (optionsValuesCursor.isNull(
                                    optionsValuesCursor.getColumnIndex(
                                        "optionName"
                                    )
                                )
                            ) null
                            else optionsValuesCursor.getString(
                                optionsValuesCursor.getColumnIndex("optionName")
                            )
                        val optionType =
                            if (optionsValuesCursor.isNull(
                                    optionsValuesCursor.getColumnIndex(
                                        "optionType"
                                    )
                                )
                            ) ""
                            else optionsValuesCursor.getString(
                                optionsValuesCursor.getColumnIndex("optionType")
                            )
                        val optionRule =
                            if (optionsValuesCursor.isNull(
                                    optionsValuesCursor.getColumnIndex(
                                        "optionRule"
                                    )
                                )
                            ) ""
                            else optionsValuesCursor.getString(
                                optionsValuesCursor.getColumnIndex("optionRule")
                            )
                        val optionLabel =
                            if (optionsValuesCursor.isNull(
                                    optionsValuesCursor.getColumnIndex(
                                        "optionLabel"
                                    )
                                )
                            ) ""
                            else optionsValuesCursor.getString(
                                optionsValuesCursor.getColumnIndex("optionLabel")
                            )
                        val optionValue =
                            if (optionsValuesCursor.isNull(
                                    optionsValuesCursor.getColumnIndex(
                                        "value"
                                    )
                                )
                            ) ""
                            else optionsValuesCursor.getString(
                                optionsValuesCursor.getColumnIndex("value")
                            )

                        valueSuggestions.add(
                            CustomValueSuggestion(
                                optionName?.lowercase(Locale.getDefault()) ?: "",
                                optionType,
                                optionRule,
                                optionLabel,
                                optionValue
                            )
                        )

                        optionsValuesCursor.moveToNext()
                    }

                    optionsValuesCursor.close()

                    // Receives the three lists even when all are empty, so a template with no
                    // edited rows is still passed on with its LocalTemplate.
                    Templates.saveCustomSuggestions(
                        suggestions,
                        optionSuggestions,
                        valueSuggestions,
                        localTemplate
                    )
                }
            }

            // Closed for every fixed template, including those skipped because no row or a
            // non-positive _id was found.
            oldTemplateCursor.close()
        }

        // Dropped only after every template has been read, because the queries above select from
        // these tables. IF EXISTS keeps a missing table from throwing, and these calls bypass any
        // exception handling, so a failure here leaves migrate.
        database.execSQL("DROP TABLE IF EXISTS inspectionable_defaults")
        database.execSQL("DROP TABLE IF EXISTS tag_data")
        database.execSQL("DROP TABLE IF EXISTS room_data_item_data")
        database.execSQL("DROP TABLE IF EXISTS evaluation_data")
        // option_data, detail_data, item_data and room_data are dropped in that order. Each goes
        // before the table its rows point to through the _id columns joined on above.
        database.execSQL("DROP TABLE IF EXISTS option_data")
        database.execSQL("DROP TABLE IF EXISTS detail_data")
        database.execSQL("DROP TABLE IF EXISTS item_data")
        database.execSQL("DROP TABLE IF EXISTS room_data")

        database.execSQL("DROP TABLE IF EXISTS Target")
        database.execSQL("DROP TABLE IF EXISTS Group_KeyPath")
        database.execSQL("DROP TABLE IF EXISTS KeyPath")
        database.execSQL("DROP TABLE IF EXISTS Function")
        // GROUP is an SQL keyword, so the table name is backquoted.
        database.execSQL("DROP TABLE IF EXISTS `Group`")

        // DataTemplate is dropped only here, after the loop that read it for each template. It
        // goes together with AccountTemplate, so the versionDefaults columns added in the step
        // from 27 to 28 go with them.
        database.execSQL("DROP TABLE IF EXISTS DataTemplate")
        database.execSQL("DROP TABLE IF EXISTS AccountTemplate")
    }

    /**
     * The transaction is opened on the template database, not on the one being migrated. It covers
     * writes made through dao, but not the queries and DROP statements sent to database.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        val templateDatabase =
            TemplateDatabase.getInstance()

        val dao = templateDatabase.templateDao()

        // If migrateCustomTemplates throws, runInTransaction rolls back the template database's
        // writes and rethrows, so the exception still leaves migrate.
        templateDatabase.runInTransaction {
            migrateCustomTemplates(database, dao)
        }
    }
}
