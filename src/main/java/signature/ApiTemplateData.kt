/*
 * Holds Gson-mapped template fields and signees, and pairs them with template HTML to build a
 * TermTemplate.
 */
package signature

import com.google.gson.annotations.SerializedName

data class ApiTemplateData(
    @SerializedName("fields") val fields: List<InputField>? = null,
    @SerializedName("signees") val signees: List<SigneeTemplate> = emptyList()
) {
    fun buildTemplate(templateHtml: String): TermTemplate {
        // A null field list becomes an empty one.
        return TermTemplate(templateHtml, fields ?: emptyList(), signees)
    }
}
