/*
 * Converts an envelope between JSON and the Envelope model for Gson, in both directions. Reading
 * branches on the version number. Version 1 takes a flat signees array and fills each signee's
 * values against the envelope-wide signeeFields. Any other version walks a terms array, where each
 * term's templateData supplies the term's own fields and, for each signee type, that signee's
 * fields. In both branches each declared field is copied into a new InputField that carries the
 * value found in the JSON. Writing emits only id, version and the list that matches the version.
 */
package br.com.cylerel.vistorias.signature.model.json

import app.signature.provider.GsonProvider
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import signature.APISigneeWithChildrens
import signature.ApiTemplateData
import signature.ApiTermWithChildren
import signature.Envelope
import signature.InputField
import signature.InputFields
import java.lang.reflect.Type

/**
 * Holds no fields: each call builds its own type tokens and fetches the shared Gson instance, so
 * one adapter object can be reused for any number of conversions.
 */
class EnvelopeAdapter : JsonDeserializer<Envelope>, JsonSerializer<Envelope> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Envelope {
        // The tokens give the gson.fromJson calls below their full target types. The signature and
        // evidence tokens serve every signee in both branches; the field token is used only for
        // version 1 and the template token only for later versions.
        val fieldListTypeToken = FieldTypeToken().type
        val signatureTypeToken = SignatureTypeToken().type
        val templateTypeToken = TemplateDataTypeToken().type
        val evidencyTypeToken = EvidencyListTypeToken().type
        // Nested objects are parsed with this shared instance, not with the passed context.
        val gson = GsonProvider.gson

        val envelope = Envelope()

        json?.asJsonObject?.let {
            // id has no null handling, so the input must contain it as a string.
            envelope.id = it["id"].asString
            envelope.defaultTerm = it["defaultTerm"]?.takeIf { it != JsonNull.INSTANCE }?.asString
            // A missing or JSON-null version falls back to 1, so {"id":"a","signees":[]} is read
            // through the version 1 branch.
            envelope.version = it["version"]?.takeIf { it != JsonNull.INSTANCE }?.asInt ?: 1
            // Version 1 envelopes carry their signees directly; later versions nest them inside terms
            when (envelope.version) {
                1 -> {
                    // signeeFields is read only when it is a JSON array, with each element parsed
                    // as an InputField. Otherwise it is left as constructed, and if that is null
                    // every signee below gets an empty field list.
                    it["signeeFields"]?.takeIf { it is JsonArray }?.let {
                        it.asJsonArray.let {
                            envelope.signeeFields =
                                InputFields(it.map { gson.fromJson(it, fieldListTypeToken) })
                        }
                    }
                    // Only an explicit JSON null counts as an empty list; the signees key itself
                    // must be present, or asJsonArray is called on null.
                    val termsList = it["signees"].let { if (it is JsonNull) JsonArray() else it.asJsonArray }
                    val signees = mutableListOf<APISigneeWithChildrens>()
                    termsList.forEach { element ->
                        val elementObj = element.asJsonObject
                        val infos: MutableList<InputField> = ArrayList()
                        // Each signee gets a fresh copy of every envelope field carrying its own
                        // value. Label fields get null; any other field takes the signee property
                        // named by its key, or an empty string when that property is missing or
                        // null. For a text field keyed "cpf", {"cpf":"123"} gives "123" and {}
                        // gives "".
                        envelope.signeeFields?.items?.forEach { field ->
                            val value = if (field.type == "label") {
                                null
                            } else {
                                elementObj[field.key]?.takeIf { !it.isJsonNull }?.asString.orEmpty()
                            }
                            infos.add(
                                InputField(
                                    field.type,
                                    field.title,
                                    field.key,
                                    field.maxlength,
                                    value,
                                    field.options,
                                    field.default,
                                    field.preFillValue,
                                    field.mask,
                                    field.required
                                )
                            )
                        }
                        // The scalar properties are optional and become null when missing or JSON
                        // null, but id must be present.
                        signees.add(
                            APISigneeWithChildrens(
                                elementObj["id"].asString,
                                InputFields(infos),
                                elementObj["clientVerificationTimestamp"]?.takeIf { !it.isJsonNull }?.asInt,
                                elementObj["clientVerificationCode"]?.takeIf { !it.isJsonNull }?.asString,
                                elementObj["terms"]?.takeIf { !it.isJsonNull }?.asString,
                                elementObj["type"]?.takeIf { !it.isJsonNull }?.asString,
                                elementObj["defaultTerm"]?.takeIf { !it.isJsonNull }?.asString,
                                gson.fromJson(elementObj["signature"], signatureTypeToken),
                                gson.fromJson(elementObj["photos"], evidencyTypeToken)
                            )
                        )
                    }
                    envelope.signees = signees
                }
                else -> {
                    // Every version other than 1 lands here, 0 and negative numbers included. As
                    // with signees, a JSON-null terms value yields no terms, while a missing key
                    // throws.
                    val templates =
                        it["terms"].let { if (it is JsonNull) JsonArray() else it.asJsonArray }

                    val terms = mutableListOf<ApiTermWithChildren>()
                    templates.forEach { element ->
                        val infos: MutableList<InputField> = ArrayList()
                        val jsonTerm = element.asJsonObject
                        val templateData = gson.fromJson<ApiTemplateData>(
                            jsonTerm["templateData"],
                            templateTypeToken
                        )
                        // The infos key must be present. When it is JSON null, the lookup below
                        // yields null, so every non-label term field gets an empty string.
                        val jsonInfos =
                            if (jsonTerm["infos"].isJsonNull) null else jsonTerm.getAsJsonObject("infos")
                        // Term values follow the same rules as signee values (null for labels,
                        // empty string when missing), read from infos. A template with no fields
                        // gives the term an empty InputFields.
                        templateData.fields?.forEach { field ->
                            val value = if (field.type == "label") {
                                null
                            } else {
                                jsonInfos?.get(field.key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
                            }
                            infos.add(
                                InputField(
                                    field.type,
                                    field.title,
                                    field.key,
                                    field.maxlength,
                                    value,
                                    field.options,
                                    field.default,
                                    field.preFillValue,
                                    field.mask,
                                    field.required
                                )
                            )
                        }
                        val signeesList = jsonTerm["signees"].let { if (it is JsonNull) JsonArray() else it.asJsonArray }
                        val signees = mutableListOf<APISigneeWithChildrens>()
                        signeesList.forEach { elementInside ->
                            val elementObj = elementInside.asJsonObject
                            // A missing type key throws here. A JSON-null type becomes null and is
                            // compared as null against the template's signee types.
                            val signeeType = elementObj["type"].let { if (it.isJsonNull) null else it.asString }
                            // The first template signee entry with the same type decides which
                            // fields this signee fills. For example, a signee of type "witness"
                            // takes the fields of the first "witness" entry. With no match, the
                            // signee is still added, but with an empty field list.
                            val firstType = templateData.signees.firstOrNull { it.type == signeeType }
                            val signeeFieldsInfos: MutableList<InputField> = ArrayList()
                            firstType?.fields?.forEach { field ->
                                val value = if (field.type == "label") {
                                    null
                                } else {
                                    elementObj[field.key]?.takeIf { !it.isJsonNull }?.asString.orEmpty()
                                }
                                signeeFieldsInfos.add(
                                    InputField(
                                        field.type,
                                        field.title,
                                        field.key,
                                        field.maxlength,
                                        value,
                                        field.options,
                                        field.default,
                                        field.preFillValue,
                                        field.mask,
                                        field.required
                                    )
                                )
                            }
                            // The signeeType read above is reused here instead of reading type a
                            // second time.
                            signees.add(
                                APISigneeWithChildrens(
                                    elementObj["id"].asString,
                                    InputFields(signeeFieldsInfos),
                                    elementObj["clientVerificationTimestamp"]?.takeIf { !it.isJsonNull }?.asInt,
                                    elementObj["clientVerificationCode"]?.takeIf { !it.isJsonNull }?.asString,
                                    elementObj["terms"]?.takeIf { !it.isJsonNull }?.asString,
                                    signeeType,
                                    elementObj["defaultTerm"]?.takeIf { !it.isJsonNull }?.asString,
                                    gson.fromJson(elementObj["signature"], signatureTypeToken),
                                    gson.fromJson(elementObj["photos"], evidencyTypeToken)
                                )
                            )
                        }

                        // identifier, title and templateHtml are required strings. The signees and
                        // term values built above are attached along with the parsed templateData.
                        terms.add(
                            ApiTermWithChildren(
                                jsonTerm["identifier"].asString,
                                jsonTerm["title"].asString,
                                signees,
                                jsonTerm["templateHtml"].asString,
                                templateData,
                                InputFields(infos)
                            )
                        )
                    }
                    envelope.terms = terms
                }
            }
        }

        return envelope
    }

    override fun serialize(
        src: Envelope?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {

        // A null source becomes an empty object rather than JSON null.
        if (src == null) return JsonObject()

        val gson = GsonProvider.gson

        // Only id, version and one list are written; defaultTerm and signeeFields are left out.
        val rootObject = JsonObject()
        rootObject.addProperty("id", src.id)
        rootObject.addProperty("version", src.version)
        // The list written follows the read branches: version 1 writes signees, and any other
        // version writes terms, each turned into a tree by the shared Gson instance.
        if (src.version == 1) {
            rootObject.add("signees", gson.toJsonTree(src.signees))
        } else {
            rootObject.add("terms", gson.toJsonTree(src.terms))
        }

        return rootObject
    }
}
