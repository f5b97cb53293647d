/*
 * Data class for one evaluation option: its name, order, color and an optional value ratio.
 */
package br.com.cylerel.vistorias.template.data.model

data class EvaluationOption (
    val name: String,
    val order: Int,
    val color: String,
    val valueRatio: Double? = null
)
