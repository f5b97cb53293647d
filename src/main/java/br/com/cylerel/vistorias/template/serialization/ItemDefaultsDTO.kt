package br.com.cylerel.vistorias.template.serialization

import com.google.gson.g_2

/**
 * Default item configuration
 */
data class ItemDefaultsDTO(
    val section: String,
    val name: String,
    val items: g_2?,
    val details: g_2?
)
