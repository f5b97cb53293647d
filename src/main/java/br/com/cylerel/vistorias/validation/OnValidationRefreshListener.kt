/*
 * Callback interface whose single method receives the Validatable to refresh.
 */
package br.com.cylerel.vistorias.validation

interface OnValidationRefreshListener {
    fun onRefresh(validatable: Validatable)
}
