/*
 * Carries the outcome of a validation: a status, messages for the user, and the KeyPathEnum
 * entries of children that failed. It converts this outcome to and from JSON. toJSON and fromJSON
 * form a round trip, and toString prints the JSON form.
 */
package br.com.cylerel.vistorias.validation

import br.com.cylerel.vistorias.model.KeyPathEnum
import org.json.JSONArray
import org.json.JSONObject

data class ValidationResult @JvmOverloads constructor(
    var status: ValidationStatus = ValidationStatus.UNKNOWN,
    val messages: List<String> = arrayListOf(),
    val failedChildren: ArrayList<KeyPathEnum> = arrayListOf()
) {

    /**
     * Joins the messages as bullet items separated by a blank line, with no trailing separator:
     * ["a", "b"] gives "• a\n\n• b", and no messages gives an empty string.
     */
    val flatMessage: String
        get() {
            val builder = StringBuilder()
            messages.forEachIndexed { index, s ->
                builder.append("\u2022 $s")
                if (index < messages.size - 1) {
                    builder.append("\n\n")
                }
            }
            return builder.toString()
        }

    /**
     * Empty lists are left out rather than written as empty arrays, and fromJSON reads a missing
     * array back as empty.
     */
    fun toJSON(): JSONObject {
        return JSONObject().apply {
            putOpt("status", status)
            if (messages.isNotEmpty()) {
                val msgs = JSONArray()
                for (m in messages) {
                    msgs.put(m)
                }
                putOpt("messages", msgs)
            }
            if (failedChildren.isNotEmpty()) {
                val failed = JSONArray()
                for (f in failedChildren) {
                    failed.put(f)
                }
                putOpt("failedChildren", failed)
            }
        }
    }

    override fun toString(): String = toJSON().toString()

    companion object {
        fun fromJSON(jsonObject: JSONObject?): ValidationResult {
            var status: ValidationStatus? = null
            val messages = ArrayList<String>()
            val failedChildren = ArrayList<KeyPathEnum>()

            if (jsonObject != null) {
                val statusString = jsonObject.optString("status")
                // If the status is absent or does not match a constant name, valueOf throws; the
                // same holds for each failed child below.
                status = ValidationStatus.valueOf(statusString)

                val childrenObjects = jsonObject.optJSONArray("messages")
                if (childrenObjects != null) {
                    for (i in 0 until childrenObjects.length()) {
                        messages.add(childrenObjects.optString(i))
                    }
                }

                val failedChildrenObjects = jsonObject.optJSONArray("failedChildren")
                if (failedChildrenObjects != null) {
                    for (i in 0 until failedChildrenObjects.length()) {
                        val failedChildString = failedChildrenObjects.optString(i)
                        failedChildren.add(KeyPathEnum.valueOf(failedChildString))
                    }
                }
            }

            // status is still null only when jsonObject was null, which yields UNKNOWN with empty
            // lists.
            return ValidationResult(status ?: ValidationStatus.UNKNOWN, messages, failedChildren)
        }
    }
}
