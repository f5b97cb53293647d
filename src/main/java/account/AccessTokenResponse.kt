/*
 * Maps a token reply, read by Gson from snake_case JSON keys.
 */
package account

import com.google.gson.annotations.SerializedName

data class AccessTokenResponse(
        @SerializedName("token_type") var tokenType: String,
        @SerializedName("expires_in") var expiresIn: Int,
        @SerializedName("access_token") var accessToken: String,
        @SerializedName("refresh_token") var refreshToken: String
) {
    /**
     * Recomputed on each read, so accessToken abc yields Bearer abc.
     */
    val bearerHeader: String
        get() = "Bearer $accessToken"
}
