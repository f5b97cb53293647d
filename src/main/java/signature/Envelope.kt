/*
 * Gson-mapped envelope record holding its id, signees, terms, default term, signee input fields
 * and version, each with a default when built without arguments.
 */
package signature

import com.google.gson.annotations.SerializedName

data class Envelope(
    @SerializedName("id") var id: String = "",
    @SerializedName("signees") var signees: List<APISigneeWithChildrens> = emptyList(),
    @SerializedName("defaultTerm") var defaultTerm: String? = null,
    @SerializedName("signeeFields") var signeeFields: InputFields? = null,
    @SerializedName("version") var version: Int = 1,
    @SerializedName("terms") var terms: List<ApiTermWithChildren> = emptyList(),
)
