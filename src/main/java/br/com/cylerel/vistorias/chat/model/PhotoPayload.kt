/*
 * Photo content keyed by photoKey, with an optional label and URL, tagged with Chat's user
 * identifier unless given.
 */
package br.com.cylerel.vistorias.chat.model

import br.com.cylerel.vistorias.chat.Chat

class PhotoPayload(var label: String?, var message: String, var photoKey: String,
                   var url: String?, var userIdentifier: String? = Chat.userIdentifier): Payload(ContentType.Photo)
