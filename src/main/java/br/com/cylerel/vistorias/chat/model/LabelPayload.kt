/*
 * Label content with a message, tagged with Chat's user identifier unless given.
 */
package br.com.cylerel.vistorias.chat.model

import br.com.cylerel.vistorias.chat.Chat

class LabelPayload(var label: String, var message: String, var userIdentifier: String? = Chat.userIdentifier): Payload(ContentType.Label)
