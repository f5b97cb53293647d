/*
 * Data class holding an option's name, type, rule, label and priority together with its parent's
 * type and name; priority defaults to 0.
 */
package br.com.cylerel.vistorias.template.data.model

data class CustomOptionSuggestion(
    val parentType: String,
    val parentName: String,
    val optionName: String,
    val optionType: String,
    val optionRule: String?,
    val optionLabel: String,
    val optionPriority: Long = 0L
)
