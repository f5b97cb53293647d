/*
 * Reads person settings from a JSON array of person objects and flattens every object in each
 * person's "fields" array into a single PeopleConfig list. A missing key falls back to false or an
 * empty string. Gson accessors throw when an element has an incompatible type.
 */
package br.com.cylerel.vistorias.template.data.model

import com.google.gson.JsonArray

class PeopleConfig(
    fieldType: String?,
    personType: String,
    title: String,
    saveDefaultOption: Boolean,
    showInMainDetails: Boolean,
    signature: Boolean,
    showInAboutPDF: Boolean
) {

    /**
     * The constructor accepts a null fieldType, but fromJson always passes a string, which is
     * empty when the "type" key is absent.
     */
    var fieldType = fieldType
    var personType = personType

    var title = title

    var saveDefaultOption = saveDefaultOption
    var showInMainDetails = showInMainDetails
    var signature = signature
    var showInAboutPDF = showInAboutPDF

    companion object {
        /**
         * A null input yields an empty list. Results follow person order, then field order: two
         * persons with 2 and 1 fields give 3 configs.
         */
        fun fromJson(peopleJson: JsonArray?): List<PeopleConfig> {

            val list = ArrayList<PeopleConfig>()
            peopleJson?.let { personeJsonNonNull ->
                for (index in 0 until personeJsonNonNull.size()) {

                    // asJsonObject throws for a non-object element instead of returning null. A
                    // person with no "fields" key is skipped.
                    personeJsonNonNull.get(index)?.asJsonObject?.let { personoObj ->

                        personoObj.getAsJsonArray("fields")?.let { fieldsArr ->

                            for (entry in 0.rangeTo(fieldsArr.size() - 1)) {

                                fieldsArr.get(entry).asJsonObject?.let {

                                    val saveDefaultOption = it.get("saveDefaultOption")?.asBoolean ?: false
                                    val showInMainDetails = it.get("showInMainDetails")?.asBoolean ?: false
                                    val showInAboutPDF = it.get("showInAboutPDF")?.asBoolean ?: false
                                    val signature = it.get("signature")?.asBoolean ?: false
                                    val title = it.get("title")?.asString ?: ""
                                    val personType = it.get("personType")?.asString ?: ""
                                    // The JSON key read here is "type", not "fieldType".
                                    val fieldType = it.get("type")?.asString ?: ""

                                    list.add(
                                        PeopleConfig(
                                            fieldType,
                                            personType,
                                            title,
                                            saveDefaultOption,
                                            showInMainDetails,
                                            signature,
                                            showInAboutPDF
                                        )
                                    )
                                }
                            }
                        }
                    }

                }
            }

            // The mutable ArrayList is returned under the read-only List type.
            return list
        }
    }
}
