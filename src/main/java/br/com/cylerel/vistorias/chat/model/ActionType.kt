/*
 * Serializable action kinds keyed by strings, with a singleton for each known kind and an Unknown
 * fallback that keeps any other string.
 */
package br.com.cylerel.vistorias.chat.model

import java.io.Serializable

sealed class ActionType(val name: String): Serializable {
  companion object {
    const val TYPE_TEXT = "text"
    const val TYPE_INPUT_PHOTO = "input_photo"
    const val TYPE_INPUT_TEXT = "input_text"
    const val TYPE_USER_IDENTIFIER = "user_identifier"
    const val TYPE_OPT = "opt"
    const val TYPE_CUSTOM = "custom"

    /**
     * Never fails: "opt" maps to Operation, while an unmatched string such as "foo" yields
     * Unknown("foo") holding that name.
     */
    fun valueOf(name: String): ActionType {
      return when(name) {
        Text.name -> Text
        InputText.name -> InputText
        InputPhoto.name -> InputPhoto
        Operation.name -> Operation
        Custom.name -> Custom
        UserIdentifier.name -> UserIdentifier
        else -> Unknown(name = name)
      }
    }
  }

  data object Text: ActionType(name = TYPE_TEXT)
  data object InputText: ActionType(name = TYPE_INPUT_TEXT)
  data object InputPhoto: ActionType(name = TYPE_INPUT_PHOTO)
  data object Operation: ActionType(name = TYPE_OPT)
  data object Custom: ActionType(name = TYPE_CUSTOM)
  data object UserIdentifier: ActionType(name = TYPE_USER_IDENTIFIER)
  /**
   * A plain class, so two Unknown values with the same name are not equal, and each valueOf call
   * for that name creates a new one.
   */
  class Unknown(name: String): ActionType(name = name)
}
