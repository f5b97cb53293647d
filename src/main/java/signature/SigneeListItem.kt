package signature

import br.com.cylerel.vistorias.signature.model.SigneeSyncStatus

data class SigneeListItem(
        val signeeId: String,
        val signeeEnvelopeId: String,
        val fields: InputFields?,
        val hasSignature: Boolean,
        val syncStatus: SigneeSyncStatus,
        val type: String?,
        val termTemplate: TermTemplate?
) : Identifiable {
    override fun isSigned() = hasSignature
    /**
     * Only a SYNCED row counts as required, and any other sync status returns false.
     */
    override fun isRequired() = syncStatus == SigneeSyncStatus.SYNCED
    /**
     * Uses the first field keyed "name", and falls back to "*" when the fields, their items or
     * that entry are null or missing.
     */
    override fun getLabel() = fields?.items?.find { it.key == "name" }?.value ?: "*"
    override fun getId() = signeeId

    /**
     * Null when there is no template or no template signee has the same type.
     */
    val signeeTitle: String?
        get() = termTemplate?.signees?.find { it.type == type }?.title
}
