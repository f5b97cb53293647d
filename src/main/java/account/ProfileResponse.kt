package account

import g7.c_2

/**
 * identifier and unique_id are required; role, status and profile may be null.
 */
data class ProfileResponse(
        @c_2("identifier")
        var identifier: String,
        @c_2("role")
        var role: String?,
        @c_2("status")
        var status: String?,
        @c_2("unique_id")
        var unique_id: String,
        @c_2("profile")
        var profile: Profile?
) {

    companion object {
        const val SIZE = 8
    }
}
