/*
 * Message body with an optional action, a content kind, a payload and a list of follow-up actions.
 */
package br.com.cylerel.vistorias.chat.model

import java.io.Serializable

class MessageContent(var action: String? = null, var type: ContentType?, var payload: Payload?, var actions: List<Action>?): Serializable
