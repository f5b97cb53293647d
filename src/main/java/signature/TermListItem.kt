package signature

import br.com.cylerel.vistorias.signature.model.SigneeSyncStatus
import br.com.cylerel.vistorias.signature.model.TermSyncStatus

data class TermListItem(
        val termId: String,
        val termEnvelopeId: String,
        val title: String,
        val countSignature: Int,
        val signeeMaxSyncStatus: SigneeSyncStatus,
        val syncStatus: TermSyncStatus
) : Identifiable {
    /**
     * Signed as soon as at least one signature is counted.
     */
    override fun isSigned() = countSignature > 0
    /**
     * True only when both the term status and signeeMaxSyncStatus are SYNCED.
     */
    override fun isRequired() = syncStatus == TermSyncStatus.SYNCED && signeeMaxSyncStatus == SigneeSyncStatus.SYNCED
    override fun getLabel() = title

    override fun getId() = termId
}
