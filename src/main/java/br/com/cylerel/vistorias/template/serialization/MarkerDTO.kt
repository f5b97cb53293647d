package br.com.cylerel.vistorias.template.serialization

/**
 * Marker configuration
 */
data class MarkerDTO(
    val name: String,
    val tags: List<String>
)
