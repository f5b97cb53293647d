/*
 * Serializes a term for the API with its identifier and title. Its info entries are gathered into
 * a nested infos object, and its signees are converted by GsonProvider.gson.
 */
package br.com.cylerel.vistorias.signature.model.json

import app.signature.provider.GsonProvider

import signature.ApiTermWithChildren

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class APITermWithChildrensAdapter : JsonSerializer<ApiTermWithChildren?> {
    override fun serialize(
        src: ApiTermWithChildren?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        if (src == null) return JsonObject()
        val gson = GsonProvider.gson
        val obj = JsonObject()
        obj.addProperty("identifier", src.identifier)
        obj.addProperty("title", src.title)

        val infos = JsonObject()
        src.infos?.items?.forEach {
            if (it.key != null && it.value != null)
                infos.addProperty(it.key, it.value)
        }
        // infos is always written, and it is an empty object when there are no usable entries;
        // entries with a null key or value are dropped.
        obj.add("infos", infos)
        obj.add("signees", gson.toJsonTree(src.signees))

        return obj
    }
}
