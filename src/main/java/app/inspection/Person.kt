/*
 * Models one person tied to an inspection and converts it between imported JSON, a database row
 * built by contentValues, and an outgoing JSON object. The companion builds people from JSON
 * entries. When an entry has no signature key, it loads the parent inspection and reads the
 * template's people config for the person type to decide the flag. fromJson handles one entry and
 * can insert it at once, taking the returned id, while importFromJsonArray collects every named
 * entry and saves them in a single repository call.
 */
package app.inspection

import android.content.ContentValues
import app.core.AppLogger
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.PersonRepository
import br.com.cylerel.vistorias.template.data.model.PeopleConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Class that represents a person related to an inspection.
 */
class Person(
    /**
     * Class unique id
     */
    var id: Long = 0,

    /**
     * Name of the person. E.g. John Doe
     */
    var name: String? = null,

    /**
     * Inspection related to
     */
    var inspectionId: Long? = null,

    /**
     * Type of person. Tenant, owner, responsible... etc.
     */
    var type: String? = null,

    /**
     * Whether the person has signed.
     */
    var signature: Boolean? = false,
    var document: String? = null,
    var title: String? = null,
) {

    /**
     * Passes inspectionId, type and signature by position, so their order must match the primary
     * constructor; id starts at 0 and document stays null.
     */
    constructor(name: String, type: String, title: String?, signature: Boolean, inspectionId: Long) : this(
        0L,
        name,
        inspectionId,
        type,
        signature,
        title = title
    )

    /**
     * The named arguments skip inspectionId, which stays null.
     */
    constructor(name: String, type: String, title: String?, signature: Boolean) : this(
        0L,
        name,
        type = type,
        signature = signature,
        title = title
    )

    constructor(name: String, type: String, title: String?) : this(
        0L,
        name,
        type = type,
        title = title
    )

    constructor(name: String) : this(0L, name)

    /**
     * Extract fields from Person object and puts it on a content values.
     */
    val contentValues: ContentValues
        get() {
            // id and document are not put in the values, so a row built from this carries neither.
            val values: ContentValues = ContentValues()
            values.put("name", name)
            values.put("inspectionId", inspectionId)
            values.put("type", type)
            values.put("title", title)

            // A null signature is written as 0, the same as false.
            values.put("signature", if (signature == true) 1 else 0)

            return values
        }

    /**
     * Mark this person with signature True.
     */
    fun markSigned() {
        signature = true
    }

    /**
     * Writes only name, signature and document; putOpt skips null values, so a missing field
     * leaves its key out instead of writing JSON null.
     */
    fun toJSON(): JSONObject {
        val json: JSONObject = JSONObject()

        try {
            json.putOpt("name", name)
            json.putOpt("signature", signature)
            json.putOpt("document", document)
        } catch (e: JSONException) {
            AppLogger.logStackTrace(e)
        }

        return json
    }

    /**
     * Helps in the creation and initialization of people elements.
     */
    companion object {
        fun fromJson(
            jsonPerson: JSONObject,
            parentInspectionId: Long,
            personType: String?,
            personTitle: String?,
            storeInDb: Boolean = true,
        ): Person? {

            var person: Person? = null

            // isNull is true both when the key is missing and when it holds JSON null, and in
            // either case the method returns null.
            if (!jsonPerson.isNull("name")) {
                person = Person()
                person.name = jsonPerson.optString("name")
                person.type = personType
                person.title = personTitle

                if (jsonPerson.has("signature")) {
                    // The fallback true applies when the key is present but not a boolean or
                    // boolean string, including an explicit JSON null.
                    person.signature = jsonPerson.optBoolean("signature", true)
                } else {
                    // Retrieve the requirement config for the person type to check if signature is required.
                    val inspectionRepository = InspectionDbRepository()
                    // One database lookup per call; an unknown inspection id skips the config
                    // check and gives false below.
                    val parentInspection = inspectionRepository.getInspection(parentInspectionId)

                    var personConfig: PeopleConfig? = null

                    if (parentInspection != null) {
                        val config = parentInspection.requireTemplate().config!!
                        // personType must be non-null and the template must have a config here, or
                        // the !! operators throw.
                        personConfig = config.getPeopleConfigByPersonType(personType!!)
                    }

                    // True only when a config exists for this type and asks for a signature; for
                    // example, no inspection found gives false.
                    person.signature = (personConfig != null && personConfig.signature)
                }

                // optString yields an empty string when the key is absent, so document is not left
                // null here.
                person.document = jsonPerson.optString("document")

                person.inspectionId = parentInspectionId

                if (storeInDb) {
                    val personRepository: PersonRepository = PersonRepository()
                    // The id is replaced by the insert result only when storing; otherwise it
                    // stays 0.
                    person.id = personRepository.insertPerson(person)
                }
            }

            return person
        }

        /**
         * Builds and inserts people via JSONArray.
         */
        fun importFromJsonArray(
            people: JSONArray,
            parentInspectionId: Long,
            personType: String?,
            personTitle: String?,
        ) {
            val personsToInsert: MutableList<Person> = ArrayList()

            val peopleQty = people.length()

            for (i in 0..<peopleQty) {
                val jsonPerson = people.optJSONObject(i)

                if (!jsonPerson.isNull("name")) {
                    val person: Person = Person()

                    person.name = jsonPerson.optString("name")
                    person.type = personType
                    person.title = personTitle
                    person.document = jsonPerson.optString("document")

                    if (jsonPerson.has("signature")) {
                        person.signature = jsonPerson.optBoolean("signature", true)
                    } else {
                        // Retrieve the requirement config for the person type to check if signature is required.

                        val inspectionRepository: InspectionDbRepository = InspectionDbRepository()
                        // The parent inspection is fetched again for each entry lacking a
                        // signature key, not once per array.
                        val parentInspection = inspectionRepository.getInspection(parentInspectionId)

                        var peopleConfig: PeopleConfig? = null

                        if (parentInspection != null) {
                            val config = parentInspection.requireTemplate().config!!
                            peopleConfig = config.getPeopleConfigByPersonType(personType!!)
                        }

                        person.signature = (peopleConfig != null && peopleConfig.signature)
                    }

                    person.inspectionId = parentInspectionId

                    personsToInsert.add(person)
                }
            }

            //Insert all the Persons
            val personRepository: PersonRepository = PersonRepository()
            // One repository call for all collected people; it receives an empty list when no
            // entry has a name.
            personRepository.savePeople(personsToInsert)
        }
    }
}
