/*
 * Payload pairing a message with an optional, nullable user identifier.
 */
package br.com.cylerel.vistorias.chat.model

internal class UserIdentifierPayload(
    var message: String,
    var userIdentifier: String?
) : Payload(ContentType.UserIdentifier)
