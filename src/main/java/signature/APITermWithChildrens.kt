package signature

import g7.c_2

data class APITermWithChildrens(

    @c_2("identifier") val identifier: String,

    @c_2("title") val title: String,

    @c_2("signees") val signees: List<APISigneeWithChildrens>,

    @c_2("templateHtml") val templateHtml: String,

    @c_2("templateData") val templateData: APITemplateData,

    @c_2("infos") val infos: InputFields?

) {

    /**
     * The envelope id comes from the caller, not this object; infos passes through as inputs and
     * may be null.
     */
    fun toEnvelopeTerm(envelopeId: String): Term {
        return Term(
            identifier = identifier,
            envelopeId = envelopeId,
            template = templateData.buildTemplate(templateHtml),
            inputs = infos,
            title = title
        )
    }
}
