/*
 * Maps a profile reply read from JSON by Gson; role, status and the nested profile are nullable.
 */
package account

import com.google.gson.annotations.SerializedName

data class ProfileResponse(
        @SerializedName("identifier")
        var identifier: String,
        @SerializedName("role")
        var role: String?,
        @SerializedName("status")
        var status: String?,
        @SerializedName("unique_id")
        var unique_id: String,
        @SerializedName("profile")
        var profile: Profile?
) {

    companion object {
        /**
         * Compile-time constant, read as ProfileResponse.SIZE without an instance.
         */
        const val SIZE = 8
    }
}
