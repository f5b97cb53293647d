/*
 * Holds compile-time string keys and display labels for key-related general info fields, with no
 * logic.
 */
package br.com.cylerel.vistorias.template.helper

object GeneralInfoConstants {

    const val KEYS_OBSERVATION = "keysObservation"
    const val KEYS_OTHERS_LABEL = "Outras"
    const val KEYS_QUANTITY = "keysQuantity"
    const val KEYS_SIMPLE_LABEL = "Simples"
    const val KEYS_TETRA_LABEL = "Tetra"
    const val KEYS_TYPE = "keysType"
}
