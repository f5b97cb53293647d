/*
 * Calls HttpRequestClient against the replacement server that each test starts first. One client
 * gets an identity from two raw resources and a value named by MapConfig, plus the host name, a
 * bearer header and form fields, and its POST is expected to come back 201 with a JSON body.
 */
package network

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.staticmap.MapConfig
import com.bralezo.nkdroid.authserver.NotConnectedException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ServerReplacement

/** The HTTP client VistoriaServer and AuthServer build on: pinned TLS with the client identity, form posts, error bodies. */
@RunWith(RobolectricTestRunner::class)
class HttpRequestClientTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = ServerReplacement.start()

    @Test
    fun B3_formPostReachesTheApiOverPinnedTls_andErrorsCarryTheirBody() {
        val client = HttpRequestClient()
        client.setClientIdentity(
            app.resources.openRawResource(MapConfig.primaryCode), MapConfig.encodedValue,
            app.resources.openRawResource(MapConfig.secondaryCode), "api.beta-inspect.example"
        )
        client.addHeader("Authorization", "Bearer TOKEN")
        client.setFormParams(hashMapOf("inspectionid" to "insp-1", "inspectiontype" to "ENTRADA", "templateid" to "t", "inspectionenddate" to "0"))
        val posted = client.execute2(app, "POST", "https://api.beta-inspect.example/devices/DEV-1/inspections")
        assertEquals(201, posted.statusCode)
        assertTrue(posted.json!!.getBoolean("uploadallowed"))

        // A fresh client with no identity or token: the 401 comes back as a result rather than an
        // exception, with its JSON error body parsed.
        val refused = HttpRequestClient().execute2(app, "GET", "https://api.beta-inspect.example/estate")
        assertEquals(401, refused.statusCode)
        assertEquals("unauthorized", refused.json!!.getString("error"))
    }

    @Test(expected = NotConnectedException::class)
    fun B3_unknownHostIsNotConnected() {
        // The .invalid top-level domain never resolves, so the failure comes before any connection
        // and is expected as NotConnectedException.
        HttpRequestClient().execute2(app, "GET", "https://nowhere.invalid/estate")
    }
}
