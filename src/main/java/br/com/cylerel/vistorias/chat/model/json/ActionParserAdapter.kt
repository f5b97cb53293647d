/*
 * Converts Action objects to and from Gson trees. Serialization writes id, the type by name and
 * text, plus only the optional members that are set: receiver under the key recipient, properties
 * through the context, and tab by name. Deserialization reads the same keys back and maps type and
 * tab with valueOf. It then picks the concrete ActionProperties class from the action type, so the
 * type must be read before properties.
 */
package br.com.cylerel.vistorias.chat.model.json

import br.com.cylerel.vistorias.chat.model.Action
import br.com.cylerel.vistorias.chat.model.ActionProperties
import br.com.cylerel.vistorias.chat.model.ActionTab
import br.com.cylerel.vistorias.chat.model.ActionType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ActionParserAdapter : JsonDeserializer<Action>, JsonSerializer<Action> {

    override fun serialize(
        src: Action?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null Action becomes an empty object rather than a JSON null.
        if (src == null) {
            return JsonObject()
        }

        val json = JsonObject().apply {
            addProperty(
                Action::id.name,
                src.id
            )
            // Written as the type's name so deserialize can map it back with ActionType.valueOf.
            addProperty(
                "type",
                src.type.name
            )
            addProperty(
                Action::text.name,
                src.text
            )
            src.receiver?.let { receiver ->
                addProperty(
                    "recipient",
                    receiver
                )
            }
            // Delegated to the context, so whatever Gson adapter exists for the properties'
            // runtime class writes them.
            src.properties?.let { properties ->
                add(Action::properties.name, context?.serialize(properties))
            }

            src.tab?.let { tab ->
                addProperty("tab", tab.name)
            }
        }

        return json
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Action? {

        if (json == null || context == null) {
            return null
        }

        val obj = json.asJsonObject
        // id, type and text must be present: a missing member makes the chained asString throw,
        // while tab, recipient and properties are read through getOrNull.
        val id = obj["id"].asString

        val typeName = obj["type"].asString
        val type = ActionType.valueOf(typeName)

        // The safe call stops at asString, so ActionTab.valueOf also receives null when tab is
        // absent or a JSON null.
        val tab = obj.getOrNull("tab")?.asString
            .let { ActionTab.valueOf(it) }

        val recipient = obj.getOrNull("recipient")?.asString

        val text = obj["text"].asString

        (obj.getOrNull("properties"))?.let {
            if (type is ActionType.Text) context.deserialize<ActionProperties>(
                it,
                ActionProperties.TextProperties::class.java
            )
            else when {
                type is ActionType.InputText -> {
                    context.deserialize<ActionProperties>(
                        it,
                        ActionProperties.InputTextProperties::class.java
                    )
                }
                type is ActionType.InputPhoto -> {
                    context.deserialize<ActionProperties>(
                        it,
                        ActionProperties.InputPhotoProperties::class.java
                    )
                }

                type is ActionType.Operation -> {
                    context.deserialize<ActionProperties>(
                        it,
                        ActionProperties.OperationProperties::class.java
                    )
                }
                type is ActionType.UserIdentifier -> {
                    context.deserialize<ActionProperties>(
                        it,
                        ActionProperties.UserIdentifierProperties::class.java
                    )
                }

                else -> null
            }
        }.let { properties ->
            return Action(
                id = id,
                type,
                text,
                receiver = recipient,
                properties = properties as ActionProperties?,
                tab = tab
            )
        }
    }

}
