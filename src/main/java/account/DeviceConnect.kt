/*
 * Carries one flag, serialized by Gson under the JSON key force.
 */
package account

import com.google.gson.annotations.SerializedName

data class DeviceConnect(
        @SerializedName(value = "force")
        var force: Boolean
)
