/*
 * Serializes a signee for the API as one flat JSON object. It writes id and terms, then each input
 * field as its own property, then type and the client verification data only when they are
 * present.
 */
package br.com.cylerel.vistorias.signature.model.json

import signature.APISignee

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

@Suppress("ConvertCallChainIntoSequence")
internal class APISigneeAdapter : JsonSerializer<APISignee?> {
    override fun serialize(
        src: APISignee?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null signee becomes an empty object rather than JSON null.
        if (src == null) return JsonObject()
        val obj = JsonObject()
        obj.addProperty("id", src.id)
        obj.addProperty("terms", src.terms)

        // Each input field is flattened into a top-level property
        src.fields
            ?.items
            ?.forEach {
                // Entries with a null key or value are skipped; because addProperty replaces
                // existing keys, a field named id overwrites the id written above.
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

        return obj
    }
}
