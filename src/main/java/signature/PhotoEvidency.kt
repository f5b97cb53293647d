/*
 * Photo evidence tied to an envelope id and a signee id, passing the shared fields through to
 * Evidency.
 */
package signature

import java.util.Date

class PhotoEvidency(
    id: String,
    val envelopeId: String,
    val signeeId: String,
    createdAt: Date,
    filePath: String?,
    fileKey: String?,
    verificationTimestamp: Int?,
    verificationCode: String?
) : Evidency(
    id = id,
    createdAt = createdAt,
    filePath = filePath,
    fileKey = fileKey,
    verificationTimestamp = verificationTimestamp,
    verificationCode = verificationCode
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Base equality covers the six shared properties, so only the envelope and signee ids are
        // compared here.
        if (!super.equals(other)) return false

        other as PhotoEvidency

        if (envelopeId != other.envelopeId) return false
        if (signeeId != other.signeeId) return false

        return true
    }

    override fun hashCode(): Int {
        // Extends the base hash with both ids, matching the fields that equals compares.
        var result = super.hashCode()
        result = 31 * result + envelopeId.hashCode()
        result = 31 * result + signeeId.hashCode()
        return result
    }
}
