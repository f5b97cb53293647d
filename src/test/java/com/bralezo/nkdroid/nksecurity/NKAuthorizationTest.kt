/*
 * Puts NKAuthorization through licence states: no code, wrong codes, a last launch ahead of now or
 * with a wrong hash, a changed device identifier, and refusals by the server or before the server
 * is asked. The tests write straight into auth.store under the keys the class reads, reaching
 * states the app meets only after time passes or data is altered.
 */
package com.bralezo.nkdroid.nksecurity

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import auth.AuthorizationCallback
import com.bralezo.nkdroid.nksecurity.NKAuthorization.NKAuthorizationStatus
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import storage.HmacKey
import stubs.server.ServerReplacement

/** The licence states the gate rests on (A3, A7–A10), and the licence server's refusal. */
@RunWith(RobolectricTestRunner::class)
class NKAuthorizationTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var auth: NKAuthorization

    @Before
    fun setUp() {
        auth = NKAuthorization.getInstance(app)
        // Registers a device identifier before each test; the launch-date hash below is keyed with
        // it through getDeviceUuid.
        auth.registerNewDeviceUuid("Aparelho")
    }

    @Test
    fun A10_registeredDevice_isNotAuthorized_untilAValidCode_andARolledBackClockIsInconsistent() {
        assertTrue(auth.initialize(null))
        assertEquals(NKAuthorizationStatus.NOT_AUTHORIZED, auth.checkAuthorization())
        // A code of the right form that was not made for this device, and one of the wrong length.
        assertEquals(NKAuthorizationStatus.NOT_AUTHORIZED, auth.authorizeWithCode("0101991123456"))
        assertEquals(NKAuthorizationStatus.NOT_AUTHORIZED, auth.authorizeWithCode("123"))
        assertFalse(auth.isLoggedIn())

        // The last launch lies two days ahead of now: the clock was turned back.
        val future = Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L)
        auth.store.putDate("kLastLaunchDateKey", future)
        // The hash is made the class's own way from the future date and the device key, so it
        // matches, and only the date lying ahead can give INCONSISTENT.
        auth.store.putString("kLastLaunchDateHashKey",
            HmacKey.encode(NKAuthorization.computeDateHash(future, HmacKey(auth.getDeviceUuid()))))
        assertEquals(NKAuthorizationStatus.INCONSISTENT, auth.checkAuthorization())

        // A launch date whose hash does not match is inconsistent too.
        auth.store.putDate("kLastLaunchDateKey", Date())
        // The stored hash still belongs to the future date, so now only the hash mismatch can flag
        // it.
        assertEquals(NKAuthorizationStatus.INCONSISTENT, auth.checkAuthorization())
    }

    @Test
    fun A10_tamperedDeviceUuid_isNoLongerVerified() {
        auth.store.putString("kDeviceUUID", "00000000-0000-0000-0000-000000000000")
        // Writing the identifier directly, instead of registering it, is expected to leave it
        // unverified: null here, and initialize then fails.
        assertNull(auth.getDeviceUuid())
        assertFalse(auth.initialize(null))
    }

    @Test
    fun A9_licenceServerRefuses_theUserIdIsCleared() {
        ServerReplacement.start()
        var refusal: Pair<Int?, String?>? = null
        auth.requestAuthorization(app, "INSPETOR00001", object : AuthorizationCallback {
            override fun onAuthorized(nkToken: String?, nkError: Int?, serverURL: String?) = throw AssertionError("authorized")
            override fun onInconsistent() = throw AssertionError("inconsistent")
            override fun onNotAuthorized(code: Int?, message: String?) {
                refusal = code to message
            }
        })
        // Up to 200 rounds of 50 ms, about 10 s: each round runs the main looper's pending tasks,
        // where the reply may be posted, and the loop stops once a refusal has arrived.
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            if (refusal != null) break
            Thread.sleep(50)
        }
        assertEquals(403 to "Este aparelho não tem licença.", refusal)
        assertNull(auth.getUserId())
        assertEquals(NKAuthorizationStatus.NOT_AUTHORIZED, auth.checkAuthorization())
    }

    @Test
    fun A9_userIdWithSpace_isRefusedWithoutAsking() {
        var refusal: String? = null
        // No server is started here and no looper is run, so the refusal has to come at once from
        // the check on the id.
        auth.requestAuthorization(app, "a b", object : AuthorizationCallback {
            override fun onAuthorized(nkToken: String?, nkError: Int?, serverURL: String?) = throw AssertionError()
            override fun onInconsistent() = throw AssertionError()
            override fun onNotAuthorized(code: Int?, message: String?) {
                refusal = message
            }
        })
        assertEquals(app.getString(br.com.cylerel.vistorias.R.string.invalid_auth_code), refusal)
    }
}
