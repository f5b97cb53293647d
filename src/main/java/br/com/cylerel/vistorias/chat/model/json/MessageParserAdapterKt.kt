/*
 * Returns null for both an absent member and an explicit JSON null, so adapters can chain safe
 * calls.
 */
@file:JvmName("MessageParserAdapterKt")

package br.com.cylerel.vistorias.chat.model.json

import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun JsonObject.getOrNull(memberName: String): JsonElement? {
    return this[memberName].takeIf { it != null && !it.isJsonNull }
}
