package signature

import g7.c_2

data class APITemplateData(
    @c_2("fields") val fields: List<InputField>? = null,
    @c_2("signees") val signees: List<SigneeTemplate> = emptyList()
) {
    /**
     * Null fields become an empty list, so the template never holds null fields.
     */
    fun buildTemplate(templateHtml: String): TermTemplate {
        return TermTemplate(templateHtml, fields ?: emptyList(), signees)
    }
}
