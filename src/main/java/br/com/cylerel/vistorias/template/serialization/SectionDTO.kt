package br.com.cylerel.vistorias.template.serialization

import com.google.gson.g_2

/**
 * Section in the template structure
 */
data class SectionDTO(
    val name: String,
    val label: String,
    val order: Int,
    val tabs: g_2,
    val evaluations: g_2
)
