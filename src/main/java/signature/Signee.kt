/*
 * Room entity for one row of the signees table, keyed by id.
 */
package signature

import androidx.room.Entity
import androidx.room.PrimaryKey
import br.com.cylerel.vistorias.signature.model.SigneeSyncStatus

/**
 * termId is the column TermWithChildren joins on, and status starts as SYNCED unless a different
 * status is passed in.
 */
@Entity(tableName = "signees")
data class Signee(
        @PrimaryKey val id: String,
        val envelopeId: String = "",
        val termId: String? = null,
        val type: String? = null,
        var fields: InputFields? = null,
        var verificationTimestamp: Int? = null,
        var verificationCode: String? = null,
        var terms: String? = null,
        val defaultTerm: String? = null,
        var status: SigneeSyncStatus = SigneeSyncStatus.SYNCED
)
