package signature

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A signee's signature as the signature server sends and receives it: url is the stored file's
 * key and data the date it was taken ("yyyy-MM-dd HH:mm:ss Z").
 */
data class Signature(
    @SerializedName("id") val id: String,
    @SerializedName("url") val url: String?,
    @SerializedName("data") val data: String?,
    @SerializedName("clientVerificationTimestamp") val clientVerificationTimestamp: Int?,
    @SerializedName("clientVerificationCode") val clientVerificationCode: String?
) {
    fun toEvidency(envelopeId: String, signeeId: String, data: String) = SignatureEvidency(
        id, envelopeId, signeeId, SimpleDateFormat(DATE_FORMAT, Locale.US).parse(data)!!, url, url,
        clientVerificationTimestamp, clientVerificationCode
    )

    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z"

        fun fromSignature(signature: SignatureEvidency?): Signature? = signature?.let {
            Signature(
                it.id, it.fileKey, SimpleDateFormat(DATE_FORMAT, Locale.US).format(it.createdAt),
                it.verificationTimestamp, it.verificationCode
            )
        }
    }
}
