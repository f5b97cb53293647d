/*
 * Receives each edited form value together with its field key.
 */
package br.com.cylerel.vistorias.signature.ui

interface FieldChangeListener {
    fun onFieldEdited(key: String, value: String)
}
