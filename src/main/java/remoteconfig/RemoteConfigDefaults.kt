package remoteconfig

/**
 * The in-app defaults of the remote configuration, in force until fetched values are activated. The app reads
 * no remote key yet, so there are none.
 */
object RemoteConfigDefaults {
    fun defaultValues(): Map<String, Any> = emptyMap()
}
