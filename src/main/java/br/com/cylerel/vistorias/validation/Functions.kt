/*
 * Validation rules over JSON form values: each takes a ValidationTarget plus optional rule
 * arguments and returns a FunctionResult whose message is null on success. Rules are looked up by
 * name and run through invoke, so each rule's name and parameter list must match whatever supplies
 * the name and arguments. Field-set rules read the value as a JSONObject and pass the
 * missing-field search to getEmptyFields. List rules first mark every required key false, then set
 * a key true when a matching array entry appears. Failure messages come from string and plural
 * resources and list the missing items.
 */
package br.com.cylerel.vistorias.validation

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.StringResources
import br.com.cylerel.vistorias.common.extensions.joinString
import kotlin.reflect.full.memberFunctions
import org.json.JSONArray
import org.json.JSONObject

object Functions {

    // Calls a validation function of this object by name via reflection
    fun invoke(name: String, vararg args: Any?): FunctionResult? {
        // invoke itself is left out so a rule name can never resolve back to the dispatcher; the
        // list is rebuilt by reflection on every call.
        val memberFunctions = Functions::class.memberFunctions.filter { it.name != "invoke" }
        // The first function with a matching name wins, so rules should not share a name; an
        // unknown name leaves function null.
        val function = memberFunctions.find { it.name == name }

        function?.let {
            // The object instance goes first as receiver, then args in declared parameter order;
            // KCallable.call throws if their count or types don't fit, and any return that is not
            // a FunctionResult becomes null.
            return it.call(Functions, *args) as? FunctionResult
        }

        // Null here means no rule of that name was found.
        return null
    }

    // Basic checks

    fun notNull(target: ValidationTarget): FunctionResult {
        // Any non-null value passes, including an empty string or an empty array.
        target.value?.let {
            return FunctionResult(true, null)
        }
        return FunctionResult(false, StringResources.string(R.string.validation_not_null))
    }

    fun notEmpty(target: ValidationTarget): FunctionResult {
        // Values that are not strings, such as numbers or JSON objects, also fail because the safe
        // cast yields null.
        val str = target.value as? String
        return if (str.isNullOrBlank()) {
            val errorMsg = StringResources.string(R.string.validation_field_empty, target.translated)
            FunctionResult(false, errorMsg)
        } else {
            FunctionResult(true, null)
        }
    }

    fun isInt(target: ValidationTarget): FunctionResult {
        // Parsing goes through toString, so 12 and "12" pass, while "12.0", " 12" and values
        // beyond the Int range such as "3000000000" fail.
        val isInt = target.value?.toString()?.toIntOrNull() != null
        return if (isInt) {
            FunctionResult(true, null)
        } else {
            FunctionResult(false, StringResources.string(R.string.validation_is_integer))
        }
    }

    fun valueInOptions(target: ValidationTarget, options: JSONArray?): FunctionResult {
        val str = target.value as? String

        if (options != null && str != null) {
            for (i in 0 until options.length()) {
                // Elements are compared with equals, so a numeric option 1 never matches the
                // string "1".
                if (options.get(i) == str) {
                    return FunctionResult(true, null)
                }
            }
        }
        // Reached when options or the value is null or no element matched; the options are shown
        // in their JSON text form.
        val errorMsg = StringResources.string(R.string.validation_option_invalid, target.translated, options.toString())
        return FunctionResult(false, errorMsg)
    }

    fun checkArrayMinLen(target: ValidationTarget, minLen: Int?): FunctionResult {
        val array = target.value as? JSONArray

        // A null minLen turns the rule off; otherwise a value that is not an array fails even when
        // minLen is 0. Example: minLen 2 with a one-element array gives 1 < 2, a failure.
        if (minLen != null && (array == null || array.length() < minLen)) {
            val errorMsg = StringResources.string(R.string.validation_min_length, target.translated, minLen.toString())
            return FunctionResult(false, errorMsg)
        }

        return FunctionResult(true, null)
    }

    fun notEmptyChecklistAnswer(target: ValidationTarget): FunctionResult {
        // Same blank test as notEmpty; only the message differs.
        val str = target.value as? String
        return if (str.isNullOrBlank()) {
            FunctionResult(false, StringResources.string(R.string.validation_checklist_answer_empty, target.translated))
        } else {
            FunctionResult(true, null)
        }
    }

    fun notEmptyEvaluation(target: ValidationTarget): FunctionResult {
        val value = target.value as? JSONObject
        // optString returns an empty string for a missing key, so description is null only when
        // the value is not a JSONObject; both cases fail.
        val description = value?.optString("description")
        return if (description.isNullOrBlank()) {
            FunctionResult(false, StringResources.string(R.string.validation_evaluation_no_description))
        } else {
            FunctionResult(true, null)
        }
    }

    fun requiredGeneralInfoTranslated(target: ValidationTarget, requiredFieldsWithTranslation: JSONObject?): FunctionResult {
        val value = target.value as? JSONObject
        // The argument maps each required key to its display label: its keys are the fields to
        // check and its values name them in the message.
        val requiredFields = requiredFieldsWithTranslation?.names()
        val fieldsMap = getEmptyFields(value, requiredFields)

        return if (fieldsMap.isNotEmpty()) {
            val missingItems = fieldsMap.map { requiredFieldsWithTranslation?.getString(it.key)!! }
            val msg = StringResources.quantityString(R.plurals.validation_required_items, fieldsMap.size, missingItems.joinString(", ", " e "))
            FunctionResult(false, msg)
        } else {
            FunctionResult(true, null)
        }
    }

    fun requiredSummary(target: ValidationTarget, requiredFields: JSONArray?): FunctionResult {
        val value = target.value as? JSONObject
        val fieldsMap = getEmptyFields(value, requiredFields)

        return if (fieldsMap.isNotEmpty()) {
            // Missing keys are shown through KeyTranslator, whereas the Translated variants take
            // labels from their argument.
            val missingItems = fieldsMap.map { KeyTranslator.translate(it.key) }
            val msg = StringResources.quantityString(R.plurals.validation_required_summary, fieldsMap.size, missingItems.joinString(", ", " e "))
            FunctionResult(false, msg)
        } else {
            FunctionResult(true, null)
        }
    }

    fun requiredSummaryTranslated(target: ValidationTarget, requiredFieldsWithTranslation: JSONObject?): FunctionResult {
        val value = target.value as? JSONObject
        // Runs the same check and builds the same message as requiredGeneralInfoTranslated.
        val requiredFields = requiredFieldsWithTranslation?.names()
        val fieldsMap = getEmptyFields(value, requiredFields)

        return if (fieldsMap.isNotEmpty()) {
            val missingItems = fieldsMap.map { requiredFieldsWithTranslation?.getString(it.key)!! }
            val msg = StringResources.quantityString(R.plurals.validation_required_items, fieldsMap.size, missingItems.joinString(", ", " e "))
            FunctionResult(false, msg)
        } else {
            FunctionResult(true, null)
        }
    }

    fun requiredPeople(target: ValidationTarget, requiredTypes: JSONArray?): FunctionResult {
        val value = target.value as? JSONArray
        // The map keeps insertion order, so missing types appear in the message in requiredTypes
        // order; a type listed twice is checked once.
        val checkList = mutableMapOf<String, Boolean>()

        if (requiredTypes != null && value != null) {
            for (i in 0 until requiredTypes.length()) {
                checkList[requiredTypes.optString(i)] = false
            }

            for (i in 0 until value.length()) {
                val inspPerson = value.optJSONObject(i)
                // Each entry's "id" holds its person type; entries whose type is not required are
                // ignored.
                val inspPersonType = inspPerson?.optString("id")

                if (inspPersonType != null && checkList.containsKey(inspPersonType)) {
                    val content = inspPerson?.optJSONArray("content")
                    // A type with no content array, or an empty one, counts as satisfied because
                    // no nameless person is found.
                    var anyPersonHasNoName = false
                    if (content != null) {
                        for (j in 0 until content.length()) {
                            if (content.optJSONObject(j).optString("name").isNullOrBlank()) {
                                anyPersonHasNoName = true
                            }
                        }
                    }

                    // A later entry with the same id overwrites this result, so the last matching
                    // entry decides the type.
                    checkList[inspPersonType] = !anyPersonHasNoName
                }
            }
        }

        // Types never seen in value stay false and are reported together with types that have a
        // nameless person.
        val missingFields = checkList.filter { !it.value }

        return if (missingFields.isNotEmpty()) {
            val missingItems = missingFields.map { KeyTranslator.translate(it.key) }
            val msg = StringResources.quantityString(R.plurals.validation_required_people, missingFields.size, missingItems.joinString(", ", " e "))
            FunctionResult(false, msg)
        } else {
            FunctionResult(true, null)
        }
    }

    fun requiredInspectionables(target: ValidationTarget, requiredChildren: JSONArray?): FunctionResult {
        val value = target.value as? JSONArray
        val checkList = mutableMapOf<String, Boolean>()

        if (requiredChildren != null && value != null) {
            for (i in 0 until requiredChildren.length()) {
                checkList[requiredChildren.optString(i)] = false
            }

            for (i in 0 until value.length()) {
                val inspectionable = value.optJSONObject(i)
                // Entries match required children by their "name"; any match, repeated or not,
                // marks the child present.
                val name = inspectionable?.optString("name")

                if (name != null && checkList.containsKey(name)) {
                    checkList[name] = true
                }
            }
        }

        val missingFields = checkList.filter { !it.value }

        return if (missingFields.isNotEmpty()) {
            // Raw keys are shown here, without KeyTranslator.
            val missingItems = missingFields.map { it.key }
            val msg = StringResources.quantityString(R.plurals.validation_required_inspectionables, missingFields.size, missingItems.joinString(", ", " e "))
            FunctionResult(false, msg)
        } else {
            FunctionResult(true, null)
        }
    }

    fun requiredDetails(target: ValidationTarget, requiredChildren: JSONArray?): FunctionResult {
        val value = target.value as? JSONArray
        val checkList = mutableMapOf<String, Boolean>()

        if (requiredChildren != null && value != null) {
            for (i in 0 until requiredChildren.length()) {
                checkList[requiredChildren.optString(i)] = false
            }

            for (i in 0 until value.length()) {
                val detail = value.optJSONObject(i)
                // Details match on their "label" field instead of "name"; otherwise the steps
                // follow requiredInspectionables.
                val label = detail?.optString("label")

                if (label != null && checkList.containsKey(label)) {
                    checkList[label] = true
                }
            }
        }

        val missingFields = checkList.filter { !it.value }

        return if (missingFields.isNotEmpty()) {
            val missingItems = missingFields.map { it.key }
            val msg = StringResources.quantityString(R.plurals.validation_required_details, missingFields.size, missingItems.joinString(", ", " e "))
            FunctionResult(false, msg)
        } else {
            FunctionResult(true, null)
        }
    }

    fun requiredAddress(target: ValidationTarget, requiredFields: JSONArray?): FunctionResult {
        val value = target.value as? JSONObject
        // Example: requiredFields ["street", "number"] with value {"street": "A"} yields one
        // missing key, number, shown through KeyTranslator in the address message.
        val fieldsMap = getEmptyFields(value, requiredFields)

        return if (fieldsMap.isNotEmpty()) {
            val missingItems = fieldsMap.map { KeyTranslator.translate(it.key) }
            val msg = StringResources.quantityString(R.plurals.validation_required_address, fieldsMap.size, missingItems.joinString(", ", " e "))
            FunctionResult(false, msg)
        } else {
            FunctionResult(true, null)
        }
    }

    fun requiredBuilding(target: ValidationTarget, requiredFields: JSONArray?): FunctionResult {
        val value = target.value as? JSONObject
        // Same steps as requiredAddress; only the plural resource for the message differs.
        val fieldsMap = getEmptyFields(value, requiredFields)

        return if (fieldsMap.isNotEmpty()) {
            val missingItems = fieldsMap.map { KeyTranslator.translate(it.key) }
            val msg = StringResources.quantityString(R.plurals.validation_required_building, fieldsMap.size, missingItems.joinString(", ", " e "))
            FunctionResult(false, msg)
        } else {
            FunctionResult(true, null)
        }
    }

    fun requiredReadings(target: ValidationTarget, requiredFields: JSONArray?): FunctionResult {
        val value = target.value as? JSONObject
        // Same steps as requiredAddress, using the readings message.
        val fieldsMap = getEmptyFields(value, requiredFields)

        return if (fieldsMap.isNotEmpty()) {
            val missingItems = fieldsMap.map { KeyTranslator.translate(it.key) }
            val msg = StringResources.quantityString(R.plurals.validation_required_readings, fieldsMap.size, missingItems.joinString(", ", " e "))
            FunctionResult(false, msg)
        } else {
            FunctionResult(true, null)
        }
    }

    fun requiredCosts(target: ValidationTarget, requiredFields: JSONArray?): FunctionResult {
        val value = target.value as? JSONObject
        // Same steps as requiredAddress, using the costs message.
        val fieldsMap = getEmptyFields(value, requiredFields)

        return if (fieldsMap.isNotEmpty()) {
            val missingItems = fieldsMap.map { KeyTranslator.translate(it.key) }
            val msg = StringResources.quantityString(R.plurals.validation_required_costs, fieldsMap.size, missingItems.joinString(", ", " e "))
            FunctionResult(false, msg)
        } else {
            FunctionResult(true, null)
        }
    }
}

// Returns the required fields whose value in json is missing or blank
fun getEmptyFields(json: JSONObject?, requiredFields: JSONArray?): Map<String, Boolean> {
    // Each required field maps to whether it has a non-blank value; a field listed twice collapses
    // into one key.
    val fields = mutableMapOf<String, Boolean>()

    if (requiredFields != null && json != null) {
        for (i in 0 until requiredFields.length()) {
            val field = requiredFields.optString(i)
            // optString yields an empty string for an absent key, so missing and blank fields are
            // treated alike; a number such as 0 becomes "0" and counts as filled.
            val fieldValue = json.optString(field)
            fields[field] = !fieldValue.isNullOrBlank()
        }
    }

    // Only false entries remain, still in required order, so callers use the keys and size and
    // ignore the values. Example: json {"a": "x", "b": " "} with ["a", "b"] returns {b=false}.
    return fields.filter { !it.value }
}
