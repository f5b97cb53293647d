/*
 * A reply to a parent message, sent to a receiver, optionally carrying coordinates.
 */
package br.com.cylerel.vistorias.chat.model

data class Reply(
    val type: MessageType,
    val category: String? = null,
    val parent: Message,
    val payload: Payload,
    val receiver: String,
    val action: Action?,
    var latLong: LatLong? = null
)
