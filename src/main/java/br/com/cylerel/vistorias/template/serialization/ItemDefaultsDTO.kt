package br.com.cylerel.vistorias.template.serialization

import com.google.gson.JsonArray

/**
 * Default item configuration
 */
data class ItemDefaultsDTO(
    val section: String,
    val name: String,
    val items: JsonArray?,
    val details: JsonArray?
)
