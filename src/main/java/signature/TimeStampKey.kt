package signature

import com.google.gson.annotations.SerializedName
import java.util.Date

data class TimeStampKey(
        @SerializedName("timestamp") val timestamp: Int,
        @SerializedName("key") val key: String,
        var syncedAt: Date?
) {
    /**
     * An empty companion lets companion extension functions be declared on TimeStampKey.
     */
    companion object {}
}
