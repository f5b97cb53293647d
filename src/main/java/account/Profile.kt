package account

import g7.c_2

// email, username, name, created_at, auth_code e device_name podem ser nulos
data class Profile(
        @c_2("email") var email: String? = null,
        @c_2("username") var username: String? = null,
        @c_2("name") var name: String? = null,
        @c_2("created_at") var created_at: Long? = null,
        @c_2("city")
        var city: String = "",
        @c_2("auth_code")
        var authCode: String? = null,
        @c_2("device_name")
        var deviceName: String? = null
)
