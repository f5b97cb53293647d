package signature

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys "to-many" and "max-count" differ from the Kotlin names, so these SerializedName
 * mappings must stay.
 */
data class SigneeTemplate(
        @SerializedName("key") val key: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("required") val required: Boolean = false,
        @SerializedName("to-many") val toMany: Boolean = false,
        @SerializedName("max-count") val maxCount: Int? = null,
        @SerializedName("fields") val fields: List<InputField>? = null
)
