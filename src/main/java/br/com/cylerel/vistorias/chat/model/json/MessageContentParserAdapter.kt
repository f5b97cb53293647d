/*
 * Converts MessageContent to and from Gson trees, choosing the payload class from the content
 * type. On the way in, the type name is mapped with ContentType.valueOf and each known type reads
 * payload into its own class, while Unknown keeps the raw object in UnknownPayload. On the way
 * out, UnknownPayload writes that stored object back unchanged and other payloads go through the
 * context, so unrecognized content survives a round trip.
 */
package br.com.cylerel.vistorias.chat.model.json

import br.com.cylerel.vistorias.chat.model.Action
import br.com.cylerel.vistorias.chat.model.BulletinPayload
import br.com.cylerel.vistorias.chat.model.ContentType
import br.com.cylerel.vistorias.chat.model.FunctionPayload
import br.com.cylerel.vistorias.chat.model.ImagePayload
import br.com.cylerel.vistorias.chat.model.LabelPayload
import br.com.cylerel.vistorias.chat.model.MessageContent
import br.com.cylerel.vistorias.chat.model.Payload
import br.com.cylerel.vistorias.chat.model.PhotoPayload
import br.com.cylerel.vistorias.chat.model.TextPayload
import br.com.cylerel.vistorias.chat.model.UnknownPayload
import br.com.cylerel.vistorias.chat.model.UserIdentifierPayload
import br.com.cylerel.vistorias.chat.model.WorkflowPayload
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class MessageContentParserAdapter : JsonDeserializer<MessageContent>, JsonSerializer<MessageContent> {

    override fun serialize(
        src: MessageContent?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        val obj = JsonObject()

        // A null content becomes an empty object.
        if (src == null) return obj

        src.action?.let { action ->
            obj.addProperty("action", action)
        }

        // The whole list goes to the context, so each element is written by whatever adapter Gson
        // has for Action.
        context?.serialize(src.actions)?.let { actionsJson ->
            obj.add(MessageContent::actions.name, actionsJson)
        }

        val json = when (src.payload) {
            is UnknownPayload -> {
                val unknownPayload = (src.payload as UnknownPayload)
                unknownPayload.json
            }
            else -> context?.serialize(src.payload)
        }

        return obj.apply {
            // type may be null; addProperty then stores a JSON null under the key.
            addProperty(MessageContent::type.name, src.type?.name)
            add(MessageContent::payload.name, json)
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MessageContent? {

        if (json == null || context == null) {
            return null
        }

        val obj = json.asJsonObject

        val action = obj.getOrNull("action")
            ?.asString

        // payload and type must be present, and a missing one throws here; payload must be a JSON
        // object even when the type is Unknown.
        val payloadObj = obj["payload"].asJsonObject

        val typeName = obj["type"].asString
        val type = ContentType.valueOf(typeName)


        // Used as an expression without else, this when covers every ContentType case, so every
        // type that valueOf returns yields a payload; the declared Payload type lets each
        // context.deserialize call infer its return type.
        val payload: Payload = when (type) {
            is ContentType.Text -> {
                context.deserialize(
                    payloadObj,
                    TextPayload::class.java
                )
            }
            is ContentType.UserIdentifier -> {
                context.deserialize(
                    payloadObj,
                    UserIdentifierPayload::class.java
                )
            }
            is ContentType.Label -> {
                context.deserialize(
                    payloadObj,
                    LabelPayload::class.java
                )
            }
            is ContentType.Image -> {
                context.deserialize(
                    payloadObj,
                    ImagePayload::class.java
                )
            }
            is ContentType.Photo -> {
                context.deserialize(
                    payloadObj,
                    PhotoPayload::class.java
                )
            }
            is ContentType.Function -> {
                context.deserialize(
                    payloadObj,
                    FunctionPayload::class.java
                )
            }
            is ContentType.Workflow -> {
                context.deserialize(
                    payloadObj,
                    WorkflowPayload::class.java
                )
            }
            is ContentType.Bulletin -> {
                context.deserialize(
                    payloadObj,
                    BulletinPayload::class.java
                )
            }
            is ContentType.Unknown -> {
                // Keeps the untouched payload object so that serialize can write it back as it
                // arrived.
                UnknownPayload(payloadObj)
            }
        }

        // A missing actions member gives a null array here, which deserializes to null, and the
        // safe cast then leaves actions null instead of throwing.
        val actions: List<Action>? =
            context.deserialize<Any>(
                obj.getAsJsonArray("actions"),
                object : TypeToken<List<Action>>() {}.type
            ) as? List<Action>

        return MessageContent(
            action,
            type,
            payload,
            actions = actions
        )
    }
}
