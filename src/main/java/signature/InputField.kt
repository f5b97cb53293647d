package signature

import com.google.gson.annotations.SerializedName

/**
 * Only type is non-null. value is mutable and the only property without a SerializedName key.
 */
data class InputField(
    @SerializedName("type") val type: String,
    @SerializedName("title") val title: String?,
    @SerializedName("key") val key: String?,
    @SerializedName("maxlength") val maxlength: Int?,
    var value: String?,
    @SerializedName("options") val options: List<String>?,
    @SerializedName("default") val default: String?,
    @SerializedName("preFillValue") val preFillValue: String?,
    @SerializedName("mask") val mask: String?,
    @SerializedName("required") val required: Boolean?
)
