package br.com.cylerel.vistorias.template.serialization

/**
 * Option configuration
 */
data class OptionDTO(
    val name: String,
    val type: String,
    val label: String,
    val rule: String?,
    val values: List<String>,
    val priority: Long? = null,
    val valuesPriority: Map<String, Long>? = null,
    val isCustom: Boolean? = null
)
