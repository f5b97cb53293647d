/*
 * Builds one shared Gson instance for template JSON and hands it back on every later call. The
 * first provide() call sets a date pattern, registers a name-based adapter for
 * GeneralInfoFieldType and turns off HTML escaping. It then caches the result in mGson, and each
 * further call returns that same instance.
 */
package br.com.cylerel.vistorias.template.serialization

import br.com.cylerel.vistorias.template.data.model.GeneralInfoFieldType

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

object TemplateGsonProvider {

    /**
     * Stays null until the first provide() call fills it.
     */
    private var mGson: Gson? = null

    fun provide(): Gson {
        if(mGson != null) return mGson!!

        val gson: GsonBuilder = GsonBuilder()
        // Date fields are read and written with this pattern, which ends in a numeric zone offset.
        var builder = gson.setDateFormat("yyyy-MM-dd HH:mm:ss Z")

        builder = builder.registerTypeAdapter(GeneralInfoFieldType::class.java,
            object : JsonDeserializer<GeneralInfoFieldType>, JsonSerializer<GeneralInfoFieldType> {

                override fun serialize(src: GeneralInfoFieldType?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
                    // The enum is written as its constant name.
                    return JsonPrimitive(src?.name)
                }

                override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): GeneralInfoFieldType {
                    // A JSON string that matches no constant name makes valueOf throw
                    // IllegalArgumentException.
                    return GeneralInfoFieldType.valueOf(json?.getAsString()!!)
                }
            })

        mGson = builder.disableHtmlEscaping().create()

        if(mGson == null)
            throw RuntimeException("Gson parser must no be null")

        return mGson!!
    }
}
