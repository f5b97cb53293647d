package signature

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A signee's evidence photo as the signature server sends and receives it: url is the stored
 * file's key and value the date it was taken (Signature.DATE_FORMAT).
 */
data class APIEvidency(
    @SerializedName("id") val id: String,
    @SerializedName("url") val url: String?,
    @SerializedName("value") val value: String?,
    @SerializedName("clientVerificationTimestamp") val clientVerificationTimestamp: Int?,
    @SerializedName("clientVerificationCode") val clientVerificationCode: String?
) {
    fun toPhotoEvidency(envelopeId: String, signeeId: String, value: String) = PhotoEvidency(
        id, envelopeId, signeeId, SimpleDateFormat(Signature.DATE_FORMAT, Locale.US).parse(value)!!,
        url, url, clientVerificationTimestamp, clientVerificationCode
    )

    companion object {
        fun fromPhoto(photo: PhotoEvidency) = APIEvidency(
            photo.id, photo.fileKey, SimpleDateFormat(Signature.DATE_FORMAT, Locale.US).format(photo.createdAt),
            photo.verificationTimestamp, photo.verificationCode
        )
    }
}
