package signature

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room gathers the signees whose termId equals this term's id, each with its children.
 */
data class TermWithChildren(
        @Embedded
        val term: Term? = null,

        @Relation(parentColumn = "id", entityColumn = "termId", entity = Signee::class)
        val signees: List<SigneeWithChildren> = listOf()
)
