/*
 * Builds the same flat signee object as APISigneeAdapter, then nests the signature and the
 * evidence list as JSON trees made by GsonProvider.gson.
 */
package br.com.cylerel.vistorias.signature.model.json

import app.signature.provider.GsonProvider

import signature.APISigneeWithChildrens

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

@Suppress("ConvertCallChainIntoSequence")
class APISigneeWithChildrensAdapter : JsonSerializer<APISigneeWithChildrens?> {
    override fun serialize(
        src: APISigneeWithChildrens?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null signee becomes an empty object, not JSON null.
        if (src == null) return JsonObject()
        val gson = GsonProvider.gson
        val obj = JsonObject()
        obj.addProperty("id", src.id)
        obj.addProperty("terms", src.terms)

        // Each input field is flattened into a top-level property
        src.fields
            ?.items
            ?.forEach {
                // Null keys or values are skipped; because type is added afterwards, a present
                // type overwrites any field keyed type.
                if (it.key != null && it.value != null)
                    obj.addProperty(it.key, it.value)
            }

        if (src.type != null) obj.addProperty("type", src.type)
        if (src.clientVerificationTimestamp != null) obj.addProperty(
            "clientVerificationTimestamp", src.clientVerificationTimestamp.toInt()
        )
        if (src.clientVerificationCode != null) obj.addProperty(
            "clientVerificationCode", src.clientVerificationCode
        )

        // Signature is omitted entirely when null.
        src.signature?.let {
            obj.add("signature", gson.toJsonTree(it))
        }
        src.evidencies?.let {
            // The evidence list is sent under the key photos, not evidencies.
            obj.add("photos", gson.toJsonTree(it))
        }

        return obj
    }
}
