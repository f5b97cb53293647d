/*
 * Serializable chat action pairing a type and text with an optional receiver, properties and tab.
 */
package br.com.cylerel.vistorias.chat.model

import java.io.Serializable

class Action(
  val id: String,
  val type: ActionType,
  val text: String,
  val receiver: String?,
  val properties: ActionProperties?,
  val tab: ActionTab? = null,
): Serializable
