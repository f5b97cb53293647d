/*
 * Holds optional items and details text for one named section of a template.
 */
package br.com.cylerel.vistorias.template.data.entity

data class ItemDefaults(
    var id: Long = 0,
    val name: String,
    val section: String,
    val items: String?,
    val details: String?,
    val templateId: Long
)
