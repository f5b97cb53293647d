/*
 * Holds a whole inspection template for JSON mapping: plain text attributes, loosely shaped blocks
 * kept as raw Gson trees, and typed child lists, where validations, suggestions and defaults each
 * carry their own version counter.
 */
package br.com.cylerel.vistorias.template.serialization

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Only hints and generalInfo may be null; every other field must be supplied.
 */
data class TemplateDTO(
    val id: String,
    val name: String,
    val inspectionType: String,
    val shortName: String,
    val color: String,
    val icon: String,
    val priority: Long = Long.MAX_VALUE,
    val summary: JsonArray,
    val config: JsonObject,
    val permissions: JsonObject,
    val sections: List<SectionDTO>,
    val versionValidations: Long = 1L,
    val validations: List<ValidationDTO>,
    val versionSuggestions: Long = 1L,
    val suggestions: SuggestionsDTO,
    val versionDefaults: Long = 1L,
    val defaults: List<ItemDefaultsDTO>,
    val version: Int = 0,
    val hints: List<ItemHintsDTO>? = null,
    val generalInfo: List<GeneralInfoDTO>? = null
)
