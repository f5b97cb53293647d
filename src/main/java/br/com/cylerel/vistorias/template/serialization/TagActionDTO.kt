package br.com.cylerel.vistorias.template.serialization

/**
 * Tag action configuration
 */
data class TagActionDTO(
    val name: String,
    val value: String,
    val autoFillText: String?
)
