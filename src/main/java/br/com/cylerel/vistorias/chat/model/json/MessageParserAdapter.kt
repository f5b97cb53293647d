/*
 * Converts Message to and from the wire JSON, where sender and receiver travel as from and to, and
 * coordinates sit under senderInfo. Content goes through the context, so the Gson adapter for
 * MessageContent handles it. On the way in, content is parsed first because contentType is copied
 * from its type. channelId, status and operationStatus are neither written nor read here;
 * ChatDao's insertReceivedMessagesTransaction assigns them when received messages are stored.
 */
package br.com.cylerel.vistorias.chat.model.json

import br.com.cylerel.vistorias.chat.model.LatLong
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.model.MessageContent
import br.com.cylerel.vistorias.chat.model.MessageType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date

class MessageParserAdapter : JsonDeserializer<Message>, JsonSerializer<Message> {

    override fun serialize(
        src: Message?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        if (src == null) {
            return JsonObject()
        }

        // senderInfo is written on every serialized message, whatever latLong holds.
        val senderInfo = JsonObject().apply {
            add("coordinates", context?.serialize(src.latLong))
        }

        val json = JsonObject().apply {
            addProperty(Message::id.name, src.id)
            addProperty(Message::traceId.name, src.traceId)
            addProperty(Message::threadId.name, src.threadId)
            add("createdAt", context?.serialize(src.createdAt))
            addProperty(Message::parent.name, src.parent)
            addProperty(Message::type.name, src.type.name)
            addProperty(Message::category.name, src.category)
            addProperty("from", src.sender)
            addProperty("to", src.receiver)
            add(Message::content.name, context?.serialize(src.content))
            addProperty(Message::ordering.name, src.ordering)
            add("senderInfo", senderInfo)
        }

        return json
    }


    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Message? {

        if (json == null || context == null) return null

        val obj = json.asJsonObject

        val content = context.deserialize<MessageContent>(
            obj["content"],
            MessageContent::class.java
        )

        // id, type and from must be present, or the chained asString throws; the optional members
        // use getOrNull, so an absent member and a JSON null both read as null.
        val id = obj["id"].asString
        val traceId = obj.getOrNull("traceId")?.asString
        val threadId = obj.getOrNull("threadId")?.asString
        val createdAt = context.deserialize<Date>(
            obj["createdAt"],
            Date::class.java
        )

        val parent = obj.getOrNull("parent")?.asString
        val typeName = obj["type"].asString
        // Maps back the same name that serialize writes from type.name.
        val type = MessageType.valueOf(typeName)
        val category = obj.getOrNull("category")?.asString

        val sender = obj["from"].asString
        val recipient = obj.getOrNull("to")?.asString

        val contentType = content.type

        val ordering = obj.getOrNull("ordering")?.asLong

        // senderInfo and its coordinates are both optional; when either one is missing, latLong
        // stays null.
        val latLong = obj["senderInfo"]?.asJsonObject
            ?.get("coordinates")
            .takeIf { it != null }
            ?.let { context.deserialize<LatLong>(
                it,
                LatLong::class.java
            ) }

        return Message(
            id = id,
            threadId = threadId,
            traceId = traceId,
            createdAt = createdAt,
            parent = parent,
            type = type,
            category = category,
            sender = sender,
            receiver = recipient,
            contentType = contentType,
            content = content,
            ordering = ordering,
            latLong = latLong
        )
    }

}
