/*
 * Reads a term from the signature server, with its signees, and turns it into the stored Term of
 * an envelope.
 */
package signature

import com.google.gson.annotations.SerializedName

data class ApiTermWithChildren(

    @SerializedName("identifier") val identifier: String,

    @SerializedName("title") val title: String,

    @SerializedName("signees") val signees: List<APISigneeWithChildrens>,

    @SerializedName("templateHtml") val templateHtml: String,

    @SerializedName("templateData") val templateData: ApiTemplateData,

    @SerializedName("infos") val infos: InputFields?

) {

    /**
     * The signees are left out of the Term. Its id is the server's identifier, and its template is
     * what templateData builds from templateHtml.
     */
    fun toEnvelopeTerm(envelopeId: String): Term {
        return Term(
            id = identifier,
            envelopeId = envelopeId,
            template = templateData.buildTemplate(templateHtml),
            fields = infos,
            title = title
        )
    }
}
