/*
 * Holds hint content for a named item, optionally qualified by its parent item name.
 */
package br.com.cylerel.vistorias.template.data.entity

data class ItemHint(
    var id: Long = 0,
    val name: String,
    val parentItemName: String?,
    val content: String,
    val templateId: Long
)
