/*
 * Base record for a piece of evidence. Unless given, the id is a random uppercase UUID and the
 * creation time comes from the current clock. Equality compares all six properties, and hashCode
 * combines the same six, so equal objects hash alike.
 */
package signature

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

abstract class Evidency(
    val id: String = UUID.randomUUID().toString().uppercase(Locale.getDefault()),
    val createdAt: Date = Calendar.getInstance().time,
    val filePath: String? = null,
    val fileKey: String? = null,
    val verificationTimestamp: Int? = null,
    val verificationCode: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Runtime classes must match exactly, so instances of different subclasses are never
        // equal.
        if (javaClass != other?.javaClass) return false

        other as Evidency

        if (id != other.id) return false
        if (createdAt != other.createdAt) return false
        if (filePath != other.filePath) return false
        if (fileKey != other.fileKey) return false
        if (verificationTimestamp != other.verificationTimestamp) return false
        if (verificationCode != other.verificationCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + (filePath?.hashCode() ?: 0)
        result = 31 * result + (fileKey?.hashCode() ?: 0)
        // A null timestamp adds 0, as null strings do.
        result = 31 * result + (verificationTimestamp ?: 0)
        result = 31 * result + (verificationCode?.hashCode() ?: 0)
        return result
    }
}
