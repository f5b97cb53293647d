package account

import com.google.gson.annotations.SerializedName

// email, username, name, created_at, auth_code e device_name podem ser nulos
data class Profile(
        @SerializedName("email") var email: String? = null,
        @SerializedName("username") var username: String? = null,
        @SerializedName("name") var name: String? = null,
        @SerializedName("created_at") var created_at: Long? = null,
        @SerializedName("city")
        var city: String = "",
        @SerializedName("auth_code")
        var authCode: String? = null,
        @SerializedName("device_name")
        var deviceName: String? = null
)
