/*
 * Pairs any value, possibly null, with an optional translated label.
 */
package br.com.cylerel.vistorias.validation

data class ValidationTarget(val value: Any?, val translated: String? = null)
