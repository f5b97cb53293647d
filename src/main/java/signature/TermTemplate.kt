package signature

import com.google.gson.annotations.SerializedName

/**
 * SigneeListItem looks up signees by type to get each signee's title.
 */
data class TermTemplate(
        @SerializedName("layout") val layout: String,
        @SerializedName("fields") val fields: List<InputField>?,
        @SerializedName("signees") val signees: List<SigneeTemplate>
)
