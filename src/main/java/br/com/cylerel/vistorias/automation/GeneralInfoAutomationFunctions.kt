/*
 * Copies a value from a general-info record field onto inspection items, either as the item's
 * evaluation or as a detail, as set by the automation entries in the template config. Each entry's
 * "args" array is read by position: [0] record key, [1] field key, [2] item names, [3] detail
 * option label, and [4] an optional object that maps field values to stored values. One `check`
 * starts from an item and finds the record for its inspection or parent room. The other starts
 * from a record and reaches every item of its inspection whose name is listed. In both, all
 * evaluation automations finish before the detail automations start, and every write is followed
 * by a non-recursive, messages-only validation of the item.
 */
package br.com.cylerel.vistorias.automation

import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.GeneralInfoRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.entity.OptionSuggestion
import br.com.cylerel.vistorias.template.data.entity.Section
import br.com.cylerel.vistorias.template.data.model.OptionType
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.template.repository.SuggestionsRepository
import br.com.cylerel.vistorias.validation.ValidationResult
import br.com.cylerel.vistorias.validation.ValidationStatus
import br.com.cylerel.vistorias.validation.Validator
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.inspection.Detail
import app.inspection.GeneralInfoRecord
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import app.core.AppLogger

/**
 * Holds no state; every call creates its own repositories, so concurrent automations share only
 * the item and the records they write.
 */
object GeneralInfoAutomationFunctions {
    //Automations Macros
    //-------------------------------------------------------------------------------------------------
    private suspend fun applyDetailAutomation(
        item: BuildingRoomItem,
        template: Template,
        automationArgs: JsonArray,
        inspectionId: Long?,
    ) {
        // A malformed args[2] gives an empty list, so no item name matches and the automation does
        // nothing.
        val automationItems = getItemNames(automationArgs)

        if (!automationItems.contains(item.name)) return

        // The record lookup tries the inspection first and the parent room second, as
        // findGeneralInfoRecord does; with neither id, or no record found, nothing happens.
        val generalInfoKey = getGeneralInfoKey(automationArgs) ?: return

        val generalInfoRepository = GeneralInfoRepository()
        // Prefer the inspection's record, fall back to the parent room's record
        val targetGeneralInfo = inspectionId?.let { generalInfoRepository.findByInspectionAndKey(it, generalInfoKey) }
            ?: item.parentId?.let { generalInfoRepository.findByRoomAndKey(it, generalInfoKey) }
            ?: return
        if (generalInfoKey != targetGeneralInfo.key) return
        val fieldKey = getFieldKey(automationArgs)
        val targetFields = targetGeneralInfo.fields
        // A missing args[1] gives a null field key, which no key in the map matches, so the
        // automation stops here.
        if (targetFields == null || targetFields.keys.contains(fieldKey).not()) return
        val targetField = targetFields[fieldKey] ?: return
        var fieldValue = targetField.value
        // Blank values never spread, so clearing a general-info field leaves details that were
        // written earlier unchanged.
        if (fieldValue == null || fieldValue.isBlank()) return

        val detailOption = getDetailOption(automationArgs) ?: return
        val optionsObject = getOptionsObject(automationArgs)

        // With a mapping such as {"Yes":"Present"} in args[4], a field value of "Yes" is stored as
        // "Present", while "No" is not a key and stops the automation without any write.
        if (optionsObject != null) {
            if (optionsObject.has(fieldValue).not()) return
            val value = optionsObject[fieldValue] ?: return
            fieldValue = value.asString ?: return
        }

        val detailRepository = DetailRepository()
        // Only the first detail under this item with the option label from args[3] is considered.
        var existingDetail = detailRepository.getDetailsByParentIds(listOf(item.id), SectionType.Detail, detailOption).firstOrNull()

        val suggestionRepository = SuggestionsRepository(template)
        // When this section is null, an existing detail can still be updated, but no new detail is
        // created.
        val templateSection = Templates.getSection(template, 2, true)

        val suggestions = mutableMapOf<String, OptionSuggestion?>()

        if (existingDetail != null) {
            // A detail whose status is PASS counts as confirmed and is never overwritten; any
            // other status, including a missing validation, is replaced.
            if (existingDetail.validation?.status != ValidationStatus.PASS) {
                // Automation case:
                // - Detail exists, but value is incorrect and not verified yet, so we should update existing detail
                existingDetail.value = fieldValue
                // Resetting to UNVERIFIED makes the validation call below judge the new value
                // instead of keeping the old result.
                existingDetail.validation = ValidationResult(ValidationStatus.UNVERIFIED)
                detailRepository.updateDetail(existingDetail)
                Validator.validateAsync(item, recursively = false, template, messagesOnly = true)
            }
        } else if (templateSection != null) {
            // item.name cannot be null here, because the list of non-null names would not have
            // contained it.
            if (!suggestions.containsKey(item.name!!)) {
                val currentOption = suggestionRepository.getOptionSuggestion(section = templateSection, parentName = item.name!!, optionType = OptionType.Detail, optionLabel = detailOption)
                if (currentOption != null) suggestions.put(item.name!!, currentOption)
            }
            val newDetailSuggestion = suggestions[item.name!!]
            // A detail is created only if the template suggests an option with this label for the
            // item's name; its label comes from that suggestion.
            if (newDetailSuggestion != null) {
                val newDetail = Detail().apply {
                    label = newDetailSuggestion.label
                    value = fieldValue
                    validation = ValidationResult(ValidationStatus.UNVERIFIED)
                    parentId = item.id
                }
                // The id returned by the save is stored on the object so that it matches the saved
                // row.
                newDetail._id = detailRepository.saveDetail(newDetail)
                val validated = Validator.validateAsync(item, recursively = false, template, messagesOnly = true)
            }
        }

    }

    private suspend fun applyEvaluationAutomation(
        item: BuildingRoomItem,
        template: Template,
        automationArgs: JsonArray,
        inspectionId: Long?,
    ) {
        // Proceeds only when the item has no condition or a blank one, so an evaluation that is
        // already set is never replaced.
        if (!(item.condition?.isBlank() != false)) return
        val automationItems = getItemNames(automationArgs)

        if (automationItems.contains(item.name).not()) return

        val generalInfoKey = getGeneralInfoKey(automationArgs) ?: return

        val targetGeneralInfo = findGeneralInfoRecord(generalInfoKey, inspectionId, item.parentId) ?: return
        if (generalInfoKey != targetGeneralInfo.key) return
        val fieldKey = getFieldKey(automationArgs)
        val targetFields = targetGeneralInfo.fields
        if (targetFields == null || targetFields.keys.contains(fieldKey).not()) return
        val targetField = targetFields[fieldKey] ?: return
        val fieldValue = targetField.value
        if (fieldValue == null || fieldValue.isBlank()) return

        val inspectionableRepository = InspectionableDbRepository()
        val templateSection = Templates.getSection(template, 2, true)

        if ((item.condition?.isBlank() == false)) return

        // The raw field value is used as the evaluation name; args[4] is not applied to
        // evaluations.
        applyEvaluation(inspectionableRepository, item, template, fieldValue, templateSection)
    }

    private fun findAutomations(
        template: Template,
        automationName: String,
    ): List<JsonElement> {
        // Entries without a "name" are skipped; a non-object entry makes asJsonObject throw, and
        // the caller's catch stops the whole check.
        return template.config?.automations?.filter { it.asJsonObject.get("name")?.asString == automationName } ?: emptyList()
    }

    private suspend fun generalInfoToItemDetail(
        template: Template,
        generalInfo: GeneralInfoRecord,
        automationArgs: JsonArray,
    ) {
        // Verify general info, and save detail if needed
        val generalInfoKey = getGeneralInfoKey(automationArgs)

        // Only automations tied to this record's key apply; a missing args[0] gives null, which
        // does not match a record with a key.
        if (generalInfoKey != generalInfo.key) return

        val fieldKey = getFieldKey(automationArgs)

        val targetFields = generalInfo.fields
        if (targetFields == null || targetFields.keys.contains(fieldKey).not()) return
        val targetField = targetFields[fieldKey] ?: return
        val fieldValue = targetField.value
        if (fieldValue == null || fieldValue.isBlank()) return

        val automationItems = getItemNames(automationArgs)
        if (automationItems.isEmpty()) return

        val detailOption = getDetailOption(automationArgs) ?: return
        val optionsObject = getOptionsObject(automationArgs)
        // The mapped value is kept apart from fieldValue, which is still needed as the key into
        // the options object.
        var optionValue = fieldValue

        if (optionsObject != null) {
            if (optionsObject.has(fieldValue).not()) return
            val value = optionsObject[fieldValue] ?: return
            optionValue = value.asString ?: return
        }

        val inspectionableRepository = InspectionableDbRepository()
        val detailRepository = DetailRepository()

        // Filter and get items that will be processed, by their names
        val items = inspectionableRepository.getInspectionablesForExport(generalInfo.inspectionId!!, automationItems)
        val itemIds = items.map { it.id }

        // Get details, by fixed detail option, and item IDs
        val itemDetails = detailRepository.getDetailsByParentIds(itemIds, SectionType.Detail, detailOption)

        // Detail suggestions
        val suggestionRepository = SuggestionsRepository(template)
        val templateSection = Templates.getSection(template, 2, true)

        val suggestions = mutableMapOf<String, OptionSuggestion?>()

        items.forEach { item ->
            var existingDetail = itemDetails.firstOrNull { detail -> detail.parentId == item.id }
            if (existingDetail != null) {
                if (existingDetail.validation?.status != ValidationStatus.PASS) {
                    // If there is an item detail for the option name, stored and not PASS, update its value
                    existingDetail.value = optionValue
                    existingDetail.validation = ValidationResult(ValidationStatus.UNVERIFIED)
                    detailRepository.updateDetail(detail = existingDetail)
                    Validator.validateAsync(item, recursively = false, template, messagesOnly = true)
                }
            }
            // existingDetail is not reassigned above, so this check works like an else branch.
            if (existingDetail == null && templateSection != null) {
                // If there is no item detail for option name, and is not stored
                if (!suggestions.containsKey(item.name!!)) {
                    // Cache the suggestion for this item name
                    val currentOption = suggestionRepository.getOptionSuggestion(section = templateSection, parentName = item.name!!, optionType = OptionType.Detail, optionLabel = detailOption)
                    if (currentOption != null) suggestions.put(item.name!!, currentOption)
                }
                val newDetailSuggestion = suggestions[item.name!!]
                if (newDetailSuggestion != null) {
                    val newDetail = Detail().apply {
                        label = newDetailSuggestion.label
                        value = optionValue
                        validation = ValidationResult(ValidationStatus.UNVERIFIED)
                        parentId = item.id
                    }
                    newDetail._id = detailRepository.saveDetail(newDetail)
                    val validated = Validator.validateAsync(item, recursively = false, template, messagesOnly = true)
                }
            }
        }
    }

    private suspend fun generalInfoToItemEvaluation(
        template: Template,
        generalInfo: GeneralInfoRecord,
        automationArgs: JsonArray,
    ) {
        val generalInfoKey = getGeneralInfoKey(automationArgs)

        if (generalInfoKey != generalInfo.key) return
        val fieldKey = getFieldKey(automationArgs)
        val targetFields = generalInfo.fields
        if (targetFields == null || targetFields.keys.contains(fieldKey).not()) return
        val targetField = targetFields[fieldKey] ?: return
        val fieldValue = targetField.value
        if (fieldValue == null || fieldValue.isBlank()) return

        val automationItems = getItemNames(automationArgs)
        if (automationItems.isEmpty()) return

        val inspectionableRepository = InspectionableDbRepository()

        // Filter and get items that will be processed, by their names
        val items = inspectionableRepository.getInspectionablesForExport(generalInfo.inspectionId!!, automationItems)

        val templateSection = Templates.getSection(template, 2, true)

        // As in the item-driven path, only items whose condition is null or blank get the
        // evaluation.
        items.forEach { item ->
            if (item.condition?.isBlank() != false) {
                applyEvaluation(inspectionableRepository, item, template, fieldValue, templateSection)
            }
        }
    }

    private fun getItemNames(automationArgs: JsonArray): List<String> =
        try {
            // Any failure, such as an index past the end, a non-array, or a non-string element,
            // yields an empty list, which turns the automation off.
            automationArgs[2]
                .asJsonArray
                ?.map { it.asString }
                ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }

    private fun findGeneralInfoRecord(targetGeneralInfoKey: String, inspectionId: Long?, parentId: Long?): GeneralInfoRecord? {
        val generalInfoRepository = GeneralInfoRepository()
        if (inspectionId != null) {
            val ofInspection = generalInfoRepository.findByInspectionAndKey(inspectionId, targetGeneralInfoKey)
            // The inspection's record takes precedence; the room is tried only when none exists
            // for the inspection.
            if (ofInspection != null) return ofInspection
        }
        return if (parentId != null) {
            generalInfoRepository.findByRoomAndKey(parentId, targetGeneralInfoKey)
        } else {
            null
        }
    }

    private fun getDetailOption(automationArgs: JsonArray): String? =
        try {
            // A missing or non-string args[3] returns null, and both detail paths then stop.
            automationArgs[3].asString
        } catch (_: Exception) {
            null
        }

    private fun getFieldKey(automationArgs: JsonArray): String? =
        try {
            // Returns null for a missing or non-string args[1].
            automationArgs[1].asString
        } catch (_: Exception) {
            null
        }

    private fun getGeneralInfoKey(automationArgs: JsonArray): String? =
        try {
            // Returns null for a missing or non-string args[0].
            automationArgs[0].asString
        } catch (_: Exception) {
            null
        }

    private fun getOptionsObject(automationArgs: JsonArray): JsonObject? =
        try {
            // args[4] is optional; null means the field value is stored unchanged.
            automationArgs[4].asJsonObject
        } catch (_: Exception) {
            null
        }

    private suspend fun applyEvaluation(
        inspectionableRepository: InspectionableDbRepository,
        item: BuildingRoomItem,
        template: Template,
        newEvaluation: String,
        templateSection: Section?,
    ) {
        // Only the first evaluation group of the section is searched, and the name must match
        // exactly, so an unknown value leaves the item unchanged.
        val templateEvaluation = templateSection?.evaluations?.firstOrNull()
        val itemEvaluation = templateEvaluation?.items?.firstOrNull { it.name == newEvaluation }
        if (itemEvaluation != null) {
            item.setEvaluation(
                itemEvaluation.name,
                itemEvaluation.color,
                itemEvaluation.valueRatio,
            )
            // This runs after setEvaluation because the update reads condition, colorCode and
            // score back from the item that setEvaluation just changed.
            inspectionableRepository.updateEvaluation(item.id, item.condition, item.colorCode, item.score)
            val validated = Validator.validateAsync(item, recursively = false, template, messagesOnly = true)
        }
    }
    //-------------------------------------------------------------------------------------------------

    //Invocations
    //-------------------------------------------------------------------------------------------------
    /**
     * Runs the general info evaluation automations, then the general info detail automations, for the given item.
     */
    suspend fun check(item: BuildingRoomItem, template: Template, inspectionId: Long? = null) {
        // Every exception is logged as non-fatal and swallowed, so a failing automation never
        // reaches the caller but also ends the rest of this check.
        try {
            val automations = template.config ?: return
            if (!automations.isAutomationsEnabled()) return

            // Inside coroutineScope, the first awaitAll makes every evaluation finish before any
            // detail automation starts; if one async fails, the scope cancels its siblings.
            coroutineScope {
                findAutomations(template, "generalInfoToItemEvaluation")
                    .map { el -> async { applyEvaluationAutomation(item, template, el.asJsonObject.getAsJsonArray("args"), inspectionId) } }
                    .awaitAll()

                findAutomations(template, "generalInfoToItemDetail")
                    .map { el -> async { applyDetailAutomation(item, template, el.asJsonObject.getAsJsonArray("args"), inspectionId) } }
                    .awaitAll()
            }
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }

    /**
     * Runs the same two phases in the same order, but applies them to every matching item of the
     * record's inspection instead of to one item.
     */
    suspend fun check(generalInfo: GeneralInfoRecord, template: Template) {
        try {
            // Without a config, or with automations disabled, the record change updates no items.
            val automations = template.config ?: return
            if (!automations.isAutomationsEnabled()) return

            coroutineScope {
                findAutomations(template, "generalInfoToItemEvaluation")
                    .map { el -> async { generalInfoToItemEvaluation(template, generalInfo, el.asJsonObject.getAsJsonArray("args")) } }
                    .awaitAll()

                findAutomations(template, "generalInfoToItemDetail")
                    .map { el -> async { generalInfoToItemDetail(template, generalInfo, el.asJsonObject.getAsJsonArray("args")) } }
                    .awaitAll()
            }
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }
    //-------------------------------------------------------------------------------------------------
}
