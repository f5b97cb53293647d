package signature

import br.com.cylerel.vistorias.signature.model.SigneeSyncStatus

/**
 * A signee as the signature server sends and receives it, with its signature and photos.
 * EnvelopeAdapter reads it and APISigneeWithChildrensAdapter writes it.
 */
data class APISigneeWithChildrens(
    val id: String,
    val fields: InputFields?,
    val clientVerificationTimestamp: Int?,
    val clientVerificationCode: String?,
    val terms: String?,
    val type: String? = null,
    val defaultTerm: String? = null,
    val signature: Signature? = null,
    val evidencies: List<APIEvidency>? = null
) {
    /**
     * The stored signee of [envelopeId]; what the server sends is already synced.
     */
    fun toSignee(envelopeId: String, termId: String?) = Signee(
        id, envelopeId, termId, type, fields, clientVerificationTimestamp, clientVerificationCode,
        terms, defaultTerm, SigneeSyncStatus.SYNCED
    )
}
