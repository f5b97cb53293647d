/*
 * Pairs a parent item id with a child item id, linking two items.
 */
package br.com.cylerel.vistorias.template.data.entity

data class ItemChildren(
    val parentId: Long,
    val childId: Long
)
