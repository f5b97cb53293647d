/*
 * Wraps the Firebase Remote Config singleton. initConfigs applies fetch settings and the in-app
 * defaults, and fetchAndActivate returns the Firebase task that pulls remote values and makes them
 * active.
 */
package br.com.cylerel.vistorias.remoteconfig.data.repository

import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.remoteconfig.remoteConfig
import app.remoteconfig.remoteConfigSettings
import remoteconfig.RemoteConfigDefaults

class RemoteConfigRepoImpl: RemoteConfigRepo {
    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    override fun fetchAndActivate(): Task<Boolean> = remoteConfig.fetchAndActivate()

    fun initConfigs() {
        val configSettings = remoteConfigSettings {
            // 3600 seconds means a fetch within one hour of the last successful one is answered
            // from the local cache instead of the server.
            setMinimumFetchIntervalInSeconds(3600)
            setFetchTimeoutInSeconds(60)
        }

        with(remoteConfig) {
            setConfigSettingsAsync(configSettings)
            setDefaultsAsync(RemoteConfigDefaults.defaultValues())
        }
    }

    companion object
}
