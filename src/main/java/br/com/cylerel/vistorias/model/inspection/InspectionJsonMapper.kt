/*
 * Converts an inspection between its database form and a JSON document, in both directions.
 * fromJson reads scalar fields, readings and costs into a new Inspection and lets an optional
 * BeforeSaveListener adjust it. It then inserts the inspection to get a row id, and only after
 * that imports summary entries, people, attachments, building, address and general info, since all
 * of those are keyed by that id. toJson reads the same repositories back and adds flat legacy keys
 * and key counts derived from general info records. Both directions share the one PersonRepository
 * held by the object.
 */
package br.com.cylerel.vistorias.model.inspection

import android.content.Context
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.database.model.Address
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.Building
import br.com.cylerel.vistorias.repository.AttachmentRepository
import br.com.cylerel.vistorias.repository.EntryRepository
import br.com.cylerel.vistorias.repository.GeneralInfoRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.PersonRepository
import br.com.cylerel.vistorias.template.data.model.PeopleConfig
import br.com.cylerel.vistorias.validation.ValidationResult
import app.core.AppLogger
import app.inspection.Attachment
import app.inspection.GeneralInfoRecord
import app.inspection.InspectionAttribute
import app.inspection.Person
import preferences.InspectionPreferences
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object InspectionJsonMapper {
    /**
     * One repository instance shared by every import and export call on this singleton; fromJson,
     * importPeople and buildPeopleJson all go through it.
     */
    private val peopleRepository = PersonRepository()

    /**
     * Hook that receives the fully populated inspection before it is inserted. Whatever it returns
     * is what gets inserted and receives the database id, so it may return a different instance.
     */
    interface BeforeSaveListener {
        fun beforeSaveInspection(inspectionModel: Inspection): Inspection
    }

    // sets the value at the nested path given by keys, creating intermediate objects when missing
    private fun putNestedValue(
        value: String,
        jsonObject: JSONObject,
        keys: Array<String>,
    ): JSONObject {
        // Recursive walk that consumes one key per call. With keys ["a","b","c"] on an empty
        // object the result is {"a":{"b":{"c":value}}}. When "a" already holds an object, that
        // object is reused, so sibling keys inside it survive. An empty keys array would throw
        // here, and the caller checks for that before calling.
        val firstKey = keys[0]
        if (keys.size == 1) {
            return jsonObject.put(firstKey, value)
        }

        if (!jsonObject.has(firstKey)) {
            jsonObject.put(firstKey, JSONObject())
        }
        val nestedObj = jsonObject.getJSONObject(firstKey)
        val remainingKeys = keys.copyOfRange(1, keys.size)
        return jsonObject.put(firstKey, putNestedValue(value, nestedObj, remainingKeys))
    }

    /**
     * Returns null rather than an empty array when the inspection has no attachments, so toJson's
     * putOpt leaves the "attachments" key out. With mocked set, the array holds one empty object
     * per attachment, which keeps the count but not the content.
     */
    private fun buildAttachmentsJson(inspection: Inspection, mocked: Boolean): JSONArray? {
        val attachments = AttachmentRepository().getAttachments(inspection.id)
        if (attachments.isEmpty()) {
            return null
        }

        val result = JSONArray()
        for (attachment in attachments) {
            result.put(if (mocked) JSONObject() else attachment.toJSONFlat())
        }
        return result
    }

    /**
     * Switches the decimal separator to a period and pads a missing cents part. "10" becomes
     * "10.00", "1,5" becomes "1.5" and then "1.50", and "12.345" is returned unchanged because
     * only a single missing digit is padded. Null or empty input yields null, which clears the
     * stored cost.
     */
    private fun normalizeCost(amount: String?): String? {
        var amount = amount
        if (amount.isNullOrEmpty()) {
            return null
        }
        // replace comma to period
        amount = amount.replace(",", ".")

        // ensure cents are filled
        val d = amount.indexOf(".")
        if (d == -1) {
            // ensure cents at least 2 positions
            amount += ".00"
            return amount
        }

        // ensure last 2 cents are filled
        val cents = amount.substring(d + 1)
        if (cents.length < 2) {
            amount += "0"
        }
        return amount
    }

    /**
     * Drops records without content, then groups the rest into arrays by their key. For example,
     * two "keys" records and one "water" record give {"keys":[r1,r2],"water":[r3]}. Returns null
     * when nothing has content, so "generalInfo" is omitted. Every list element must be non-null,
     * since each is dereferenced with !!.
     */
    private fun buildGeneralInfoJson(
        generalInfoList: List<GeneralInfoRecord?>,
        mocked: Boolean,
    ): JSONObject? {
        val filtered: MutableList<GeneralInfoRecord> = java.util.ArrayList()
        for (info in generalInfoList) {
            if (info!!.hasContent()) {
                filtered.add(info)
            }
        }

        if (filtered.isEmpty()) {
            return null
        }

        val json = JSONObject()
        for (info in filtered) {
            val item = if (mocked) JSONObject() else info!!.toJsonFiltered()
            if (!json.has(info.key)) {
                json.put(info.key, JSONArray())
            }
            json.optJSONArray(info.key)?.put(item)
        }

        return json
    }

    /**
     * Entries that are not JSON objects are skipped. Each object is handed to Attachment.fromJson
     * with the inserted inspection, so this must run after the inspection has its id. Context and
     * inspection are required as soon as one entry exists.
     */
    private fun importAttachments(context: Context?, inspection: Inspection?, attachments: JSONArray?) {
        if (attachments == null) {
            return
        }
        var i = 0
        val l = attachments.length()
        while (i < l) {
            val data = attachments.optJSONObject(i++)
            if (data != null) {
                Attachment.fromJson(context!!, inspection!!, data)
            }
        }
    }

    /**
     * Each cost is only touched when it is present and non-null in the JSON, so absent keys keep
     * whatever the model already had. Present values go through normalizeCost.
     */
    private fun importCosts(inspection: Inspection?, costs: JSONObject?) {
        if (costs == null) {
            return
        }
        if (!costs.isNull("rentCost")) {
            var amount: String? = costs.optString("rentCost")
            amount = normalizeCost(amount)
            inspection!!.rentCost = amount
        }
        if (!costs.isNull("condominiumCost")) {
            var amount: String? = costs.optString("condominiumCost")
            amount = normalizeCost(amount)
            inspection!!.condominiumCost = amount
        }
        if (!costs.isNull("iptuCost")) {
            var amount: String? = costs.optString("iptuCost")
            amount = normalizeCost(amount)
            inspection!!.iptuCost = amount
        }
    }

    /**
     * Expects every value under generalInfo to be an array. A non-array value makes getJSONArray
     * throw JSONException, which neither this method nor fromJson catches. Array elements that are
     * not objects are skipped.
     */
    private fun importGeneralInfo(context: Context?, inspection: Inspection?, generalInfo: JSONObject?) {
        if (generalInfo == null) {
            return
        }
        val keys = generalInfo.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val keysArray = generalInfo.getJSONArray(key)
            var i = 0
            val l = keysArray.length()
            while (i < l) {
                val data = keysArray.optJSONObject(i++)
                if (data != null) {
                    GeneralInfoRecord.importFromJson(context!!, inspection!!, data)
                }
            }
        }
    }

    /**
     * Reads groups shaped as {"id": type, "title": title, "content": [people]} and turns each
     * content object into a Person tagged with the group's type and title. All of them are saved
     * in one batch. An inspector counts as found only when an entry in an "inspector" group has a
     * non-null name.
     */
    private fun importPeople(context: Context, inspection: Inspection, people: JSONArray?) {
        if (people == null) {
            return
        }
        val peopleList: MutableList<Person> = java.util.ArrayList()
        var inspectorFound = false
        var i = 0
        val l = people.length()
        while (i < l) {
            val peopleJSON = people.optJSONObject(i)
            if (peopleJSON == null) {
                i++
                continue
            }
            // The group's "id" becomes the person type and is compared with "inspector"; optString
            // gives an empty string when it is absent.
            val type = peopleJSON.optString("id")
            val title = peopleJSON.optString("title")
            val content = peopleJSON.optJSONArray("content")
            if (content != null) {
                var j = 0
                val m = content.length()
                while (j < m) {
                    val personData = content.optJSONObject(j)
                    if (personData == null) {
                        j++
                        continue
                    }

                    if ("inspector" == type && !personData.isNull("name")) {
                        inspectorFound = true
                    }

                    val person = Person.fromJson(personData, inspection.id, type, title, false)
                    if (person != null) {
                        peopleList.add(person)
                    }
                    j++
                }
            }

            i++
        }

        peopleRepository.savePeople(peopleList)
        if (!inspectorFound) {
            // when data received does not contain the inspector who created the inspection,
            // we insert the info of the current logged in inspector
            var inspectorName = InspectionPreferences.getInstance(context)
                .getString("inspector")

            // The stored preference takes priority, and the session profile is consulted only when
            // it is absent. A missing profile or name still inserts an inspector, with an empty
            // name.
            if (inspectorName == null) {
                // get the name through the session object
                val session = OAuthSessionManager.getInstance(context)
                inspectorName = session.getProfile()?.name ?: ""
            }

            val inspector = Person(inspectorName, "inspector", context.getString(R.string.inspector), false, inspection.id)
            peopleRepository.insertPerson(inspector)
        }
    }

    /**
     * Each reading is copied only when present and non-null; absent keys leave the model's field
     * untouched.
     */
    private fun importReadings(inspection: Inspection?, reading: JSONObject?) {
        if (reading == null) {
            return
        }
        if (!reading.isNull("lightReading1")) {
            var light1 = reading.optString("lightReading1")
            inspection!!.lightReading1 = light1
        }
        if (!reading.isNull("lightReading2")) {
            var light2 = reading.optString("lightReading2")
            inspection!!.lightReading2 = light2
        }
        if (!reading.isNull("lightReading3")) {
            var light3 = reading.optString("lightReading3")
            inspection!!.lightReading3 = light3
        }
        if (!reading.isNull("waterReading1")) {
            var water1 = reading.optString("waterReading1")
            inspection!!.waterReading1 = water1
        }
        if (!reading.isNull("waterReading2")) {
            var water2 = reading.optString("waterReading2")
            inspection!!.waterReading2 = water2
        }
        if (!reading.isNull("gasReading1")) {
            var gas = reading.optString("gasReading1")
            inspection!!.gasReading1 = gas

            // Gas readings end up with exactly three digits after the comma. "12" becomes
            // "12,000", "12,5" becomes "12,500" and "12,3456" becomes "12,345". "12,345" is left
            // as it is because its comma already sits four places from the end.
            // "000".substring(length) supplies just the missing zeros.
            val comma = inspection.gasReading1!!.indexOf(",")

            // it comes with no decimal places
            if (!inspection.gasReading1!!.isEmpty()) {
                if (comma == -1) {
                    inspection.gasReading1 = inspection.gasReading1 + ",000"
                } else if (comma != inspection.gasReading1!!.length - 4) {
                    val value = inspection.gasReading1!!.substring(0, comma)

                    var decimalValue = inspection.gasReading1!!.substring(comma + 1)
                    decimalValue =
                        if (decimalValue.length > 3) {
                            decimalValue.substring(0, 3)
                        } else {
                            decimalValue + "000".substring(decimalValue.length)
                        }
                    inspection.gasReading1 = "$value,$decimalValue"
                }
            }
        }
        if (!reading.isNull("hotWaterReading1")) {
            var hotWater1 = reading.optString("hotWaterReading1")
            inspection!!.hotWaterReading1 = hotWater1
        }
        if (!reading.isNull("hotWaterReading2")) {
            var hotWater2 = reading.optString("hotWaterReading2")
            inspection!!.hotWaterReading2 = hotWater2
        }
    }

    /**
     * Each top-level key is stored as one attribute row via optString, so a non-string value is
     * stored in its string form and nested objects are not flattened. It needs the inspection id,
     * so it runs after the insert.
     */
    private fun importSummary(inspection: Inspection, summary: JSONObject?) {
        if (summary == null) {
            return
        }

        // simply save each value of the summary
        // to the attributes table
        val repository = EntryRepository()
        val keys = summary.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = summary.optString(key)
            repository.insertEntry(InspectionAttribute(inspectionId = inspection.id, keyPath = key, value = value))
        }
    }

    /**
     * Emits one group per person type in a fixed order: the inspector config first, then the
     * template's people configs in their order, then any types found in the database but absent
     * from those configs. Removing each type from the grouped map as it is used keeps a type from
     * appearing twice. A second config with the same type gets null and is skipped.
     */
    private fun buildPeopleJson(inspection: Inspection): JSONArray {
        val result = JSONArray()
        val template = inspection.resolveTemplate()

        val peopleConfigs: MutableList<PeopleConfig?> = java.util.ArrayList()

        // always start adding the inspector
        peopleConfigs.add(PeopleConfig(null, "inspector", "Vistoriador", false, false, false, false))

        if (template?.config != null) {
            // add all the people configs from the template
            peopleConfigs.addAll(template.config!!.getPeopleConfigs())
        }

        // get the list of people grouped by type
        val peopleInsp = peopleRepository.groupPeopleByType(inspection.id)
        for (peopleConfig in peopleConfigs) {
            val title = peopleConfig!!.title
            val type = peopleConfig.personType

            val people = peopleInsp.remove(type)

            // build the people json node object
            val json = buildPersonGroupJson(people, type, title)
            if (json != null) {
                result.put(json)
            }
        }

        // add all the remaining people types that were not present in the template
        for ((type, people) in peopleInsp.entries) {
            val json = buildPersonGroupJson(people, type, "")
            if (json != null) {
                result.put(json)
            }
        }

        return result
    }

    /**
     * Returns null for a missing or empty list, so the caller skips the group. The group title
     * comes from the first person when set, otherwise from the passed title, which is empty for
     * types outside the configs.
     */
    private fun buildPersonGroupJson(
        people: List<Person>?,
        personsType: String,
        personsTitle: String,
    ): JSONObject? {
        val json = JSONObject()
        val array = JSONArray()

        if (people == null || people.isEmpty()) {
            return null
        }

        var title = people[0].title
        if (title == null) {
            title = personsTitle
        }
        for (person in people) {
            array.put(person.toJSON())
        }

        try {
            json.putOpt("id", personsType)
            json.putOpt("title", title)
            json.putOpt("content", array)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * Inverse of importSummary: each attribute row becomes one flat key/value pair, and putOpt
     * skips rows whose keyPath or value is null.
     */
    private fun buildSummaryJson(inspection: Inspection): JSONObject {
        val json = JSONObject()

        // load the summary info from the attributes table
        val entryRepository = EntryRepository()
        val entries = entryRepository.getEntriesByInspection(inspection.id)
        for (attr in entries) {
            json.putOpt(attr.keyPath, attr.value)
        }
        return json
    }

    /**
     * Null or blank costs are left out of the object, because putOpt skips null values. Non-blank
     * costs must parse as Double, so "10.00" becomes 10.0. A string like "1,50" throws
     * NumberFormatException, which toJson's JSONException handler does not catch.
     */
    fun toCostJson(inspection: Inspection): JSONObject {
        val json = JSONObject()
        val condominiumCost = if (inspection.condominiumCost != null && inspection.condominiumCost!!.trim { it <= ' ' }.isNotEmpty()) inspection.condominiumCost!!.toDouble() else null
        val rentCost = if (inspection.rentCost != null && inspection.rentCost!!.trim { it <= ' ' }.isNotEmpty()) inspection.rentCost!!.toDouble() else null
        val iptuCost = if (inspection.iptuCost != null && inspection.iptuCost!!.trim { it <= ' ' }.isNotEmpty()) inspection.iptuCost!!.toDouble() else null

        json.putOpt("condominiumCost", condominiumCost)
        json.putOpt("rentCost", rentCost)
        json.putOpt("iptuCost", iptuCost)
        return json
    }

    /**
     * Synchronized on the singleton, so concurrent imports run one at a time. All scalar fields,
     * readings and costs are set before the listener runs and the row is inserted, and every later
     * step uses the id from that insert. Dates are parsed in UTC; a parse failure is logged and
     * leaves that date as Inspection() set it. The building and address objects must be present,
     * because without them the !! calls throw after the inspection row is already inserted.
     */
    @Synchronized
    fun fromJson(context: Context, json: JSONObject, changesBeforeSaveListener: BeforeSaveListener?): Inspection {
        var inspectionModel = Inspection()
        val id = extractId(json)
        if (id != null) {
            inspectionModel.uuid = id
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        // "templateId" takes precedence over "template_id" when both are present.
        if (!json.isNull("templateId")) {
            inspectionModel.templateId = json.optString("templateId")
        } else if (!json.isNull("template_id")) {
            inspectionModel.templateId = json.optString("template_id")
        }

        // An empty id, a missing id, or the one specific id checked here are all replaced by the
        // same fixed default template id.
        if (inspectionModel.templateId != null) {
            if (inspectionModel.templateId!!.isEmpty() || inspectionModel.templateId == "F11D48A3-D808-4F93-91CA-F580CBBC415C") {
                // fall back to the default template
                inspectionModel.templateId = "583BBC9F-2621-53C8-82C5-0F98973FB73E"
            }
        } else {
            // fall back to the default template
            inspectionModel.templateId = "583BBC9F-2621-53C8-82C5-0F98973FB73E"
        }

        // Defaults to InspectionType.entrada when neither spelling is present.
        if (!json.isNull("inspectionType")) {
            inspectionModel.inspectionType = InspectionType.findByType(json.optString("inspectionType"))
        } else if (!json.isNull("inspection_type")) {
            // alternative field name
            inspectionModel.inspectionType = InspectionType.findByType(json.optString("inspection_type"))
        } else {
            inspectionModel.inspectionType = InspectionType.entrada
        }

        if (json.has("previousInspection") && !json.isNull("previousInspection")) {
            inspectionModel.previousInspection = json.optString("previousInspection")
        }

        if (json.has("endDate") && !json.isNull("endDate")) {
            try {
                inspectionModel.endDate = sdf.parse(json.optString("endDate"))
            } catch (e: ParseException) {
                AppLogger.logStackTrace(e)
            }

        }

        if (!json.isNull("startDate")) {
            try {
                inspectionModel.startDate = sdf.parse(json.optString("startDate"))
            } catch (e: ParseException) {
                AppLogger.logStackTrace(e)
            }

        }

        if (!json.isNull("displayDate")) {
            try {
                inspectionModel.displayDate = sdf.parse(json.optString("displayDate"))
            } catch (e: ParseException) {
                AppLogger.logStackTrace(e)
            }
        } else if (!json.isNull("startDate")) { // fall back to startDate when displayDate is missing
            try {
                inspectionModel.displayDate = sdf.parse(json.optString("startDate"))
            } catch (e: ParseException) {
                AppLogger.logStackTrace(e)
            }
        }

        if (!json.isNull("status")) {
            inspectionModel.status = json.optInt("status")
        }

        if (!json.isNull("notes")) {
            inspectionModel.notes = json.optString("notes")
        }

        if (!json.isNull("usage")) {
            val usage = json.optString("usage")
            inspectionModel.usage = usage
        }

        if (!json.isNull("guaranteed")) {
            val guarantee = json.optString("guaranteed")
            inspectionModel.guaranteed = guarantee
        }

        // When both "bail" and "bailType" are present, "bailType" is applied last and wins.
        if (!json.isNull("bail")) {
            inspectionModel.bail = json.optString("bail")
        }
        if (!json.isNull("bailType")) {
            inspectionModel.bail = json.optString("bailType")
        }

        // Same pattern for the three key counts: the camelCase key is read after the snake_case
        // one, so it wins when both exist.
        if (!json.isNull("key_simple")) {
            val keysSimple = json.optString("key_simple")
            inspectionModel.keySimple = keysSimple
        }
        if (!json.isNull("keysSimple")) {
            val keysSimple = json.optString("keysSimple")
            inspectionModel.keySimple = keysSimple
        }

        if (!json.isNull("key_tetra")) {
            val keysTetra = json.optString("key_tetra")
            inspectionModel.keyTetra = keysTetra
        }
        if (!json.isNull("keysFourSided")) {
            val keysTetra = json.optString("keysFourSided")
            inspectionModel.keyTetra = keysTetra
        }

        if (!json.isNull("key_others")) {
            val keysOthers = json.optString("key_others")
            inspectionModel.keyOthers = keysOthers
        }

        if (!json.isNull("keysOthers")) {
            val keysOthers = json.optString("keysOthers")
            inspectionModel.keyOthers = keysOthers
        }

        if (!json.isNull("validation")) {
            val validationJSON = json.optJSONObject("validation")
            inspectionModel.validationResult = ValidationResult.fromJSON(validationJSON)
        }

        // Readings and costs go into the model before the insert, so they are stored with the
        // inspection row itself.
        importReadings(inspectionModel, json.optJSONObject("reading"))
        importCosts(inspectionModel, json.optJSONObject("cost"))

        if (changesBeforeSaveListener != null) inspectionModel = changesBeforeSaveListener.beforeSaveInspection(inspectionModel)
        inspectionModel.id = InspectionDbRepository().insertInspection(inspectionModel)

        // From here on every import depends on the id assigned by the insert above.
        importSummary(inspectionModel, json.optJSONObject("summary"))

        // Import the house hunters. If the data comes as a single JSON Object we call
        // Person.fromJson() to import. If the data comes as a String we simply create
        // a new Person.
        if (!json.isNull("houseHunter")) {
            // A JSON object goes through Person.fromJson, and any other non-null value is cast to
            // String, so a number here throws ClassCastException. A scalar house hunter is built
            // with true as the fourth constructor argument, where a scalar inspector gets false.
            val houseHunterData = json.opt("houseHunter")
            if (houseHunterData is JSONObject) {
                Person.fromJson(houseHunterData, inspectionModel.id, "houseHunter", context.getString(R.string.s_person_house_hunter))
            } else {
                val houseHunter = houseHunterData as String
                val person = Person(houseHunter, "houseHunter", context.getString(R.string.s_person_house_hunter), true, inspectionModel.id)
                this.peopleRepository.insertPerson(person)
            }
        }

        if (!json.isNull("inspector")) {
            val inspectorData = json.opt("inspector")
            if (inspectorData is JSONObject) {
                Person.fromJson(inspectorData, inspectionModel.id, "inspector", context.getString(R.string.inspector))
            } else {
                val inspector = inspectorData as String
                val person = Person(inspector, "inspector", context.getString(R.string.inspector), false, inspectionModel.id)
                peopleRepository.insertPerson(person)
            }
        }

        if (!json.isNull("propertyManager")) {
            // Unlike houseHunter and inspector, propertyManager must be an object; any other
            // non-null value makes the !! throw.
            val propertyManagerData = json.optJSONObject("propertyManager")!!
            Person.fromJson(propertyManagerData, inspectionModel.id, "propertyManager", context.getString(R.string.s_person_realtor))
        }

        // A scalar owner or tenant becomes a Person with only type, name and inspection id set,
        // and no title.
        if (!json.isNull("owner")) {
            val person = Person()
            person.type = "owner"
            person.name = json.optString("owner")
            person.inspectionId = inspectionModel.id
            this.peopleRepository.insertPerson(person)
        }

        if (!json.isNull("tenant")) {
            val person = Person()
            person.type = "tenant"
            person.name = json.optString("tenant")
            person.inspectionId = inspectionModel.id
            this.peopleRepository.insertPerson(person)
        }

        // Support multi entity objects
        json.optJSONArray("owners")?.let { owners ->
            Person.importFromJsonArray(
                owners,
                inspectionModel.id,
                "owner",
                context.getString(R.string.s_person_landlord),
            )
        }

        json.optJSONArray("tenants")?.let { tenants ->
            Person.importFromJsonArray(
                tenants,
                inspectionModel.id,
                "tenant",
                context.getString(R.string.s_person_tenant),
            )
        }

        json.optJSONArray("guarantors")?.let { guarantors ->
            Person.importFromJsonArray(
                guarantors,
                inspectionModel.id,
                "guarantor",
                context.getString(R.string.s_person_guarantor),
            )
        }

        json.optJSONArray("witnesses")?.let { witnesses ->
            Person.importFromJsonArray(
                witnesses,
                inspectionModel.id,
                "witness",
                context.getString(R.string.s_person_witness),
            )
        }

        // importPeople's inspector fallback runs only when a "people" array is present, and it
        // looks only inside that array, not at the "inspector" field handled above.
        if (!json.isNull("people")) {
            val peopleList = json.optJSONArray("people")
            importPeople(context, inspectionModel, peopleList)
        }

        if (!json.isNull("attachments")) {
            val array = json.optJSONArray("attachments")
            importAttachments(context, inspectionModel, array)
        }

        // optJSONObject returns null for a missing or non-object value, so both "building" and
        // "address" are required.
        Building.importBuilding(context, inspectionModel, json.optJSONObject("building")!!)
        Address.fromJson(context, inspectionModel, json.optJSONObject("address")!!)

        if (!json.isNull("generalInfo")) {
            val generalInfoData = json.optJSONObject("generalInfo")!!
            importGeneralInfo(context, inspectionModel, generalInfoData)
        }

        return inspectionModel
    }

    /**
     * Returns null when "id" is missing or JSON null; fromJson then keeps the model's default
     * uuid.
     */
    fun extractId(json: JSONObject): String? {
        return if (json.has("id") && !json.isNull("id")) {
            json.optString("id")
        } else {
            null
        }
    }

    /**
     * Checks only the "templateId" spelling and returns an empty string as it is. The result can
     * therefore differ from the template fromJson resolves, which also reads "template_id" and
     * replaces empty or specific ids.
     */
    fun extractTemplateId(json: JSONObject): String {
        return if (json.has("templateId") && !json.isNull("templateId")) {
            json.optString("templateId")
        } else {
            "583BBC9F-2621-53C8-82C5-0F98973FB73E"
        }
    }

    /**
     * Missing readings become empty strings, so all eight keys are always present, unlike costs,
     * which are omitted when blank.
     */
    fun buildReadingJson(inspectionModel: Inspection): JSONObject {
        val json = JSONObject()
        val lightReading1 = inspectionModel.lightReading1 ?: ""
        val lightReading2 = inspectionModel.lightReading2 ?: ""
        val lightReading3 = inspectionModel.lightReading3 ?: ""
        val waterReading1 = inspectionModel.waterReading1 ?: ""
        val waterReading2 = inspectionModel.waterReading2 ?: ""
        val gasReading1 = inspectionModel.gasReading1 ?: ""
        val hotWaterReading1 = inspectionModel.hotWaterReading1 ?: ""
        val hotWaterReading2 = inspectionModel.hotWaterReading2 ?: ""
        json.putOpt("lightReading1", lightReading1)
        json.putOpt("lightReading2", lightReading2)
        json.putOpt("lightReading3", lightReading3)
        json.putOpt("waterReading1", waterReading1)
        json.putOpt("waterReading2", waterReading2)
        json.putOpt("gasReading1", gasReading1)
        json.putOpt("hotWaterReading1", hotWaterReading1)
        json.putOpt("hotWaterReading2", hotWaterReading2)
        return json
    }

    /**
     * inspectionType and the three dates must be non-null, because the !! dereferences throw
     * exceptions the JSONException handler does not catch. reduceDepth is passed to the building's
     * toJSON and turns attachments and general info records into empty objects. A JSONException
     * anywhere inside returns the object filled up to that point.
     */
    fun toJson(
        inspectionModel: Inspection,
        reduceDepth: Boolean,
    ): JSONObject {
        val json = JSONObject()

        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")

            // putOpt skips null values, so a missing uuid, template or previous inspection leaves
            // its key out.
            json.putOpt("id", inspectionModel.uuid)
            json.putOpt("templateId", inspectionModel.templateId)
            json.putOpt("previousInspection", inspectionModel.previousInspection)
            json.putOpt("inspectionType", inspectionModel.inspectionType!!.type)
            // Dates use the same UTC pattern that fromJson parses, so an exported date reads back
            // to the same second; milliseconds are not written.
            json.putOpt("endDate", sdf.format(inspectionModel.endDate!!))
            json.putOpt("startDate", sdf.format(inspectionModel.startDate!!))
            json.putOpt("displayDate", sdf.format(inspectionModel.displayDate!!))

            json.putOpt("status", inspectionModel.status)
            json.putOpt("usage", inspectionModel.usage)
            json.putOpt("guaranteed", inspectionModel.guaranteed)
            json.putOpt("bailType", inspectionModel.bail)
            json.putOpt("keysSimple", inspectionModel.keySimple)
            json.putOpt("keysFourSided", inspectionModel.keyTetra)
            json.putOpt("keysOthers", inspectionModel.keyOthers)

            val readingJson = buildReadingJson(inspectionModel)
            json.putOpt("reading", readingJson)

            val summaryJson = buildSummaryJson(inspectionModel)
            json.putOpt("summary", summaryJson)

            val costJson = toCostJson(inspectionModel)
            json.putOpt("cost", costJson)

            val validation = inspectionModel.validationResult
            if (validation != null) {
                val jsonValidation = validation.toJSON()
                json.putOpt("validation", jsonValidation)
            }

            val people = buildPeopleJson(inspectionModel)
            // NÃO ADICIONAR:
            // "owners", "tenants", "guarantors",
            // "propertyManager" e "houseHunter"
            // ("people" já contém todos)
            json.putOpt("people", people)

            val buildingJson = inspectionModel.currentBuilding().toJSON(reduceDepth)
            json.putOpt("building", buildingJson)

            val addressJson = inspectionModel.currentAddress().toJson()
            json.putOpt("address", addressJson)

            json.putOpt("notes", inspectionModel.notes)

            // Null when there are no attachments, which omits the key.
            val generalInfoJson = buildAttachmentsJson(inspectionModel, reduceDepth)
            json.putOpt("attachments", generalInfoJson)

            // build generalInfo object
            val generalInfoList = GeneralInfoRepository().findByInspection(inspectionModel.id)
            val generalInfoJsonArray = buildGeneralInfoJson(generalInfoList, reduceDepth)

            // Flat keys and key-count fallbacks are added only when at least one general info
            // record has content.
            if (generalInfoJsonArray != null) {
                json.putOpt("generalInfo", generalInfoJsonArray)
                // === Chaves flat a partir do legacyKeyPath de cada campo ===
                for (info in generalInfoList) {
                    // This pass walks every record, including those dropped from the grouped
                    // "generalInfo" object for lacking content. Paths are written onto the
                    // top-level document after all other fields, so a single-segment path such as
                    // "notes" replaces the value already put there.
                    val fields = info.fields ?: continue

                    for ((_, field) in fields) {
                        val keyPath = field.legacyKeyPath
                        if (keyPath.isNullOrBlank()) continue

                        val value = field.value
                        if (value == null) continue

                        // Suporta keyPath aninhado (ex: "cozinha.caixaFiltro.capacidade")
                        val keys = keyPath.split('.').filter { it.isNotBlank() }.map { it.trim() }.toTypedArray()
                        // Blank segments are dropped and the rest trimmed, so "a..b" and " a . b "
                        // both give ["a","b"]. A path made only of dots leaves nothing and is
                        // skipped.
                        if (keys.isEmpty()) continue

                        // Intermediate keys that already hold a non-object value make
                        // getJSONObject throw JSONException. That field is logged and skipped, and
                        // the remaining keys are still added.
                        try {
                            putNestedValue(value, json, keys)
                        } catch (e: JSONException) {
                            AppLogger.logStackTrace(e)
                        }
                    }
                }

                // === Compatibilidade retroativa de chaves ===
                val oldKeysSimple = inspectionModel.keySimple
                // Runs only when the inspection's own simple-key count is null or blank. It sums
                // the quantities of all "keys" records typed "Simples", counting non-numeric
                // quantities as 0. For example, "2" and "3" give "5", which replaces the blank
                // value written earlier; a total of 0 leaves it in place.
                if (oldKeysSimple == null || oldKeysSimple.isBlank()) {
                    val totalSimples =
                        generalInfoList
                            .filter { it.key == "keys" && (it.fields?.get("keysType")?.value == "Simples") }
                            .sumOf { it.fields?.get("keysQuantity")?.value?.toIntOrNull() ?: 0 }
                    if (totalSimples > 0) {
                        json.putOpt("keysSimple", totalSimples.toString())
                    }
                }

                val oldKeysFourSided = inspectionModel.keyTetra
                // Same rule, summing "keys" records typed "Tetra".
                if (oldKeysFourSided == null || oldKeysFourSided.isBlank()) {
                    val totalTetra =
                        generalInfoList
                            .filter { it.key == "keys" && (it.fields?.get("keysType")?.value == "Tetra") }
                            .sumOf { it.fields?.get("keysQuantity")?.value?.toIntOrNull() ?: 0 }
                    if (totalTetra > 0) {
                        json.putOpt("keysFourSided", totalTetra.toString())
                    }
                }

                val oldKeysOthers = inspectionModel.keyOthers
                // Every "keys" record whose type is neither "Simples" nor "Tetra", including one
                // with no type field, counts toward this total.
                if (oldKeysOthers == null || oldKeysOthers.isBlank()) {
                    val totalOutras =
                        generalInfoList
                            .filter { it.key == "keys" && it.fields?.get("keysType")?.value !in listOf("Simples", "Tetra") }
                            .sumOf { it.fields?.get("keysQuantity")?.value?.toIntOrNull() ?: 0 }
                    if (totalOutras > 0) {
                        json.putOpt("keysOthers", totalOutras.toString())
                    }
                }
            }
        } catch (e: JSONException) {
            AppLogger.logStackTrace(e)
        }

        return json
    }
}
