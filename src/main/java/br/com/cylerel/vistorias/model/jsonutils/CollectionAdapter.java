/*
 * Gson serializer for any Collection: each element is serialized through the context, so
 * registered adapters still apply to element types. Null or empty collections return null, which
 * Gson writes as JSON null and omits from objects unless null serialization is enabled.
 */
package br.com.cylerel.vistorias.model.jsonutils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collection;

public class CollectionAdapter implements JsonSerializer<Collection<?>> {

    @Override
    public JsonElement serialize(Collection<?> src, Type typeOfSrc, JsonSerializationContext context) {
        if(src == null || src.isEmpty()) {
            return null; // exclusion is made here
        }

        JsonArray array = new JsonArray();
        for(Object child : src) {
            JsonElement element = context.serialize(child);
            array.add(element);
        }

        return array;
    }

}
