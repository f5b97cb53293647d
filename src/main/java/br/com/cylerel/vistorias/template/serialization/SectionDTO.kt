package br.com.cylerel.vistorias.template.serialization

import com.google.gson.JsonArray

/**
 * Section in the template structure
 */
data class SectionDTO(
    val name: String,
    val label: String,
    val order: Int,
    val tabs: JsonArray,
    val evaluations: JsonArray
)
