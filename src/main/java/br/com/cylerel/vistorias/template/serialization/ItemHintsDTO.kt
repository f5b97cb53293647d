package br.com.cylerel.vistorias.template.serialization

/**
 * Item hints configuration
 */
data class ItemHintsDTO(
    val parentItemName: String? = null,
    val itemName: String,
    val content: String
)
