/*
 * Holds raw JSON as a payload with Payload's default content type.
 */
package br.com.cylerel.vistorias.chat.model

import com.google.gson.JsonObject

internal class UnknownPayload(val json: JsonObject) : Payload()
