/*
 * Closed set of serializable action payloads; each variant except the operation one holds a
 * message, and the two input variants add an optional label and a required hint.
 */
package br.com.cylerel.vistorias.chat.model

import java.io.Serializable

sealed class ActionProperties: Serializable {
  class TextProperties(
    val message: String
  ): ActionProperties()

  class InputPhotoProperties(
    val message: String,
    val label: String? = null,
    val hint: String
  ): ActionProperties()

  class InputTextProperties(
    val message: String,
    val label: String? = null,
    val hint: String
  ): ActionProperties()

  class UserIdentifierProperties(
    val message: String
  ): ActionProperties()

  /**
   * Holds a function name and its string parameters instead of a message.
   */
  class OperationProperties(
    val function: String,
    val parameters: List<String>,
  ): ActionProperties()
}
