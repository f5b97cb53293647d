package br.com.cylerel.vistorias.remoteconfig.data.repository

import com.google.android.gms.tasks.Task

/**
 * The remote configuration that RemoteConfigWork fetches and activates.
 */
interface RemoteConfigRepo {
    fun fetchAndActivate(): Task<Boolean>
}
