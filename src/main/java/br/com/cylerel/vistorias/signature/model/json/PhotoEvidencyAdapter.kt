/*
 * Writes a PhotoEvidency as a flat JSON object holding id, filePath and createdAt, formatted by
 * CalendarUtils with the pattern yyyy-MM-dd HH:mm:ss Z. A null source yields an empty object.
 */
package br.com.cylerel.vistorias.signature.model.json

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import utils.CalendarUtils
import signature.PhotoEvidency
import java.lang.reflect.Type

class PhotoEvidencyAdapter : JsonSerializer<PhotoEvidency> {
    override fun serialize(
        src: PhotoEvidency?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        if (src == null) return JsonObject()

        val obj = JsonObject()
        obj.addProperty("id", src.id)
        obj.addProperty("filePath", src.filePath)
        obj.addProperty(
            "createdAt",
            CalendarUtils.format(src.createdAt, "yyyy-MM-dd HH:mm:ss Z")
        )
        // Absent verification values are omitted rather than written as null. The timestamp is
        // narrowed with toInt and stored under a client-prefixed key.
        src.verificationTimestamp?.let {
            obj.addProperty("clientVerificationTimestamp", it.toInt())
        }

        src.verificationCode?.let {
            obj.addProperty("clientVerificationCode", it)
        }

        return obj
    }
}
