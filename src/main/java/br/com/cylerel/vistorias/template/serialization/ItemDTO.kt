/*
 * Describes a named item within a section; tagActions, evaluationGroup, weight and isCustom may be
 * null.
 */
package br.com.cylerel.vistorias.template.serialization

data class ItemDTO(
    val name: String,
    val section: String,
    val options: List<String>,
    val items: List<String>,
    val tagActions: List<String>?,
    val evaluationGroup: String?,
    val weight: Double?,
    val isCustom: Boolean? = null
)
