/*
 * Robolectric tests of the service built by SignatureServiceProvider against the server
 * replacement, which is started before each test. Envelopes are seeded through an HTTPS PUT, as
 * the back office would do it. The service then creates a signee, is refused a duplicate, updates
 * the signee with a signature and reads it back from the envelope. Unknown envelopes and signees
 * answer 404, and the timestamp key is fetched.
 */
package app.signature.provider

import androidx.test.core.app.ApplicationProvider
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import signature.APISignee
import signature.APISigneeWithChildrens
import signature.InputField
import signature.InputFields
import signature.Signature
import stubs.server.ServerReplacement

/**
 * The signature server as the app reaches it: its own client (server certificate from res/raw, client key store)
 * against the server replacement, envelopes read by version and signees sent back with their signature.
 */
@RunWith(RobolectricTestRunner::class)
class SignatureServiceProviderTest {
    private val service by lazy {
        SignatureServiceProvider.provideService(ApplicationProvider.getApplicationContext(), "https://signature.example")
    }

    @Before
    fun start() = ServerReplacement.start()

    /** What the back office does: puts an envelope on the signature server. */
    private fun putEnvelope(id: String, json: String) {
        val connection = URL("https://signature.example/envelopes/$id").openConnection() as HttpsURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        // Fails the test at once if the server refuses the seeded envelope.
        assertEquals(200, connection.responseCode)
    }

    @Test
    fun signeeSentWithItsSignatureComesBackInTheEnvelope() = runBlocking {
        putEnvelope("E1", """{"id":"E1","signeeFields":[{"type":"text","key":"name"}],"signees":[]}""")
        val fields = InputFields(listOf(InputField("text", null, "name", null, "Ana", null, null, null, null, null)))

        assertEquals(201, service.createSignee("E1", APISignee("S1", fields, null, "terms", null)).code())
        // Sending the same signee id a second time is a conflict and answers 409.
        assertEquals(409, service.createSignee("E1", APISignee("S1", fields, null, "terms", null)).code())
        val signature = Signature("G1", "p/Signatures/E1/Evidences/G1.jpg", "2024-01-02 03:04:05 +0000", 7, "CODE")
        val put = service.updateSignee("E1", "S1", APISigneeWithChildrens("S1", fields, 7, "CODE", "terms", signature = signature))
        assertTrue(put.isSuccessful)

        // The envelope must hold exactly one signee, and its field value, verification code and
        // signature must all match what was sent.
        val signee = service.fetchEnvelope("E1").body()!!.signees.single()
        assertEquals("Ana", signee.fields!!.items!!.single().value)
        assertEquals("CODE", signee.clientVerificationCode)
        assertEquals(signature, signee.signature)
    }

    @Test
    fun unknownEnvelopeAndSigneeAnswerNotFound() = runBlocking {
        assertEquals(404, service.fetchEnvelope("NONE").code())
        putEnvelope("E2", """{"id":"E2","version":2,"terms":[]}""")
        assertEquals(404, service.updateSignee("E2", "X", APISigneeWithChildrens("X", null, null, null, null)).code())
        val key = service.fetchTimeStampKey().body()!!
        // Only the key's length of 64 characters is checked, not its value.
        assertEquals(64, key.key.length)
    }
}
