/*
 * Names a suggested custom item together with its parent's type and name.
 */
package br.com.cylerel.vistorias.template.data.model

data class CustomItemSuggestion(
    val parentType: String,
    val parentName: String,
    val itemType: String,
    val itemName: String
)
