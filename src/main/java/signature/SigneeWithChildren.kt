package signature

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room attaches the signature and photos whose signeeId equals this signee's id.
 */
data class SigneeWithChildren(
        @Embedded
        val signee: Signee? = null,

        @Relation(parentColumn = "id", entityColumn = "signeeId")
        val signature: SignatureEvidency? = null,

        @Relation(parentColumn = "id", entityColumn = "signeeId", entity = PhotoEvidency::class)
        val photos: List<PhotoEvidency> = listOf()
)
