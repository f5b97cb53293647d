package account

import g7.c_2

data class AccessTokenResponse(
        @c_2("token_type") var tokenType: String,
        @c_2("expires_in") var expiresIn: Int,
        @c_2("access_token") var accessToken: String,
        @c_2("refresh_token") var refreshToken: String
) {
    /**
     * For accessToken "abc" this yields "Bearer abc".
     */
    val bearerHeader: String
        get() = "Bearer $accessToken"
}
