package br.com.cylerel.vistorias.common

import br.com.cylerel.vistorias.BuildConfig

/**
 * Keys the app sends to outside services. The maps key goes out as the build holds it; it is not
 * decoded here.
 */
class ServiceKeys private constructor() {
    val primaryKey: String
        get() = BuildConfig.ENCODED_MAP_API_KEY_VALUE

    companion object {
        val instance = ServiceKeys()
    }
}
