/*
 * Data class pairing an option's name, type, rule and label with a value; priority defaults to 0.
 */
package br.com.cylerel.vistorias.template.data.model

data class CustomValueSuggestion(
    val optionName: String,
    val optionType: String,
    val optionRule: String?,
    val optionLabel: String,
    val value: String,
    val priority: Long = 0L
)
