/*
 * Text payload whose sender identifier defaults to Chat.userIdentifier at construction.
 */
package br.com.cylerel.vistorias.chat.model

import br.com.cylerel.vistorias.chat.Chat

internal class TextPayload(
    var message: String,
    var userIdentifier: String? = Chat.userIdentifier
) : Payload(ContentType.Text)
