package account

import g7.c_2

/**
 * force has no default, so every instance must set it explicitly.
 */
data class DeviceConnect(
        @c_2(value = "force")
        var force: Boolean
)
