package signature

import androidx.room.PrimaryKey
import br.com.cylerel.vistorias.signature.model.TermSyncStatus

/**
 * Status defaults to SYNCED, and TermListItem needs SYNCED for required.
 */
data class Term(
        @PrimaryKey val id: String,
        val envelopeId: String,
        val template: TermTemplate,
        var fields: InputFields? = null,
        val title: String,
        var status: TermSyncStatus = TermSyncStatus.SYNCED
)
