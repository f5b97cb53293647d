/*
 * Room entity keyed by scope and key together, holding a nullable Value; Key lists known key names
 * and Value the allowed states.
 */
package br.com.cylerel.vistorias.chat.database.entity

import androidx.room.Entity

/**
 * Composite primary key, so one key may appear once under each scope.
 */
@Entity(tableName = "State", primaryKeys = ["scope", "key"])
data class State(
  var scope: String,
  var key: String,
  var value: Value?
) {

  object Key {
    const val INSPECTION_ACTION_BUTTON = "INSPECTION_ACTION_BUTTON"
    const val INSPECTION_EDIT_MODE = "INSPECTION_EDIT_MODE"
    const val INSPECTION_DEPENDENCIES_BUTTON = "INSPECTION_DEPENDENCIES_BUTTON"
    const val REFRESH_ONLINE_LIST = "REFRESH_ONLINE_LIST"
    const val FINISH_INSPECTION = "FINISH_INSPECTION"
    const val UNKNOWN = "UNKNOWN"
  }

  enum class Value {
    HIDE, SHOW, ENABLE, DISABLE, EXECUTE, EXECUTED
  }
}
