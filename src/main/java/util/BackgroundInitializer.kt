package util

import app.staticmap.MapConfig
import br.com.cylerel.vistorias.BuildConfig
import com.bralezo.nkdroid.authserver.AuthServer

/**
 * Start-up setup that needs no context, run off the main thread while the application is created.
 */
object BackgroundInitializer {
    fun run() {
        // The licence server, reached with the app's client certificate.
        AuthServer.init(BuildConfig.SERVER_URL, MapConfig.primaryCode, MapConfig.encodedValue)
    }
}
