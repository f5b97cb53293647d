/*
 * Closed set of three serializable tabs, each a singleton named by a constant string.
 */
package br.com.cylerel.vistorias.chat.model

import java.io.Serializable

sealed class ActionTab(val name: String): Serializable {
  companion object {
    const val TYPE_KEYS = "KEYS"
    const val TYPE_INSPECTION = "INSPECTION"
    const val TYPE_DESTINATION = "DESTINATION"


    /**
     * Matching is exact and case-sensitive, so null or any other string, such as "keys", gives
     * null.
     */
    fun valueOf(name: String?): ActionTab? {
      return when(name) {
        KEYS.name -> KEYS
        DESTINATION.name -> DESTINATION
        INSPECTION.name -> INSPECTION
        else -> null
      }
    }
  }

  data object KEYS: ActionTab(TYPE_KEYS)
  data object INSPECTION: ActionTab(TYPE_INSPECTION)
  data object DESTINATION: ActionTab(TYPE_DESTINATION)
}
