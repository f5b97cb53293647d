/*
 * Image content by URL, tagged with Chat's user identifier unless one is given.
 */
package br.com.cylerel.vistorias.chat.model

import br.com.cylerel.vistorias.chat.Chat

class ImagePayload(var url: String,
                   var userIdentifier: String? = Chat.userIdentifier): Payload(ContentType.Image)
