/*
 * Holds a template's configuration as raw Gson arrays plus feature flags, and turns the arrays
 * into typed lists on demand. People and report settings are parsed again from the stored arrays
 * on every lookup, so reassigning people or reportTypes takes effect on the next call.
 * Next-inspection type names are resolved to the templates that Templates allows to be created.
 */
package br.com.cylerel.vistorias.template.data.model

import br.com.cylerel.vistorias.template.Templates
import com.google.gson.JsonArray

data class Config(
    var people: JsonArray,
    var requirePreviousInspection: Boolean = false,
    var evaluationsEnabled: Boolean = false,
    var tagsEnabled: Boolean = false,
    var nextInspectionTypes: JsonArray? = null,
    var reportTypes: JsonArray? = null,
    var photoResolution: String? = null,
    var inspectionableNameMaxLength: Int? = null,
    var inspectionableNameMultiline: Boolean? = null,
    var inPlaceSignaturesEnabled: Boolean? = null,
    var automationsEnabled: Boolean? = null,
    var automations: JsonArray? = null,
    var videoCaptureAvailable: Boolean? = null,
    var videoMaxDurationInSeconds: Int? = null,
    var canCaptureComparativePhotoFromGallery: Boolean? = null
) {
    val peopleSummaryTemplate: JsonArray
        get() = people

    val nextTemplatesAllowed: List<Template>
        get() {
            val nextTemplates = mutableListOf<Template>()
            // Templates are concatenated in type order, so a template allowed by two types appears
            // twice; the list is empty when nextInspectionTypes is null.
            getNextInspectionTypeNames().forEach { nextInspectionType ->
                nextTemplates.addAll(Templates.getAllAllowedToCreate(nextInspectionType))
            }

            return nextTemplates
        }

    /**
     * Yields null when no person config matches, and takes the first when several share a type.
     */
    fun getPeopleConfigByPersonType(type: String) = getPeopleConfigs().firstOrNull {
        it.personType == type
    }

    fun getPeopleConfigs() = PeopleConfig.fromJson(this.people)

    fun getReportConfigByType(reportType: ReportConfig.ReportType) = getReportConfigs().firstOrNull {
        it.type == reportType
    }

    fun getReportConfigs(): List<ReportConfig> {
        var reportConfigs: List<ReportConfig> = mutableListOf()
        // A null reportTypes skips parsing and leaves the empty list.
        reportTypes?.let {
            reportConfigs = ReportConfig.fromJSON(it)
        }

        return reportConfigs
    }

    fun getNextInspectionTypeNames() = nextInspectionTypes?.let {
        // Each element is read with asString, so every entry must be a JSON primitive; a null
        // array gives an empty list.
        it.map { type ->
            type.asString
        }
    }.orEmpty()

    fun isAutomationsEnabled() =
        this.automationsEnabled == true

    fun isEvaluationsEnabled() =
        this.evaluationsEnabled
    fun isTagsEnabled() =
        this.tagsEnabled
}
