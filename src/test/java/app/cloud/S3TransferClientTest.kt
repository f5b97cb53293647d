/*
 * Robolectric test of S3TransferClient's upload, listing and download against the stub object
 * store, blocking on each transfer through a listener that records how it ended. A file is
 * uploaded under a key that contains a space, found again by prefix listing, downloaded to a new
 * file and compared by content. A download of an absent key must then end with the store's
 * missing-key error.
 */
package app.cloud

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.TestSetup
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.ObjectStore

/** B1's transfer layer: the S3 client the file sync goes through, against the server replacement's object store. */
@RunWith(RobolectricTestRunner::class)
class S3TransferClientTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() = TestSetup.cloud()

    /** Waits for the transfer's end: its final state, or the error's message. */
    private fun await(observer: TransferObserver): String {
        // A state is recorded only when nothing is recorded yet, but an error replaces whatever is
        // there, so when both arrive in one looper pass the error's message wins.
        var end: String? = null
        observer.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState?) {
                if (state == TransferState.COMPLETED || state == TransferState.FAILED) end = end ?: state.name
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {}

            override fun onError(id: Int, ex: Exception) {
                end = ex.message
            }
        })
        // Polls at most 200 times, 50 ms apart, which is about 10 seconds: each pass first runs
        // queued main-looper work so posted callbacks can fire, then returns as soon as an end is
        // recorded.
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            end?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("transfer did not end")
    }

    @Test
    fun B1_uploadedFilesAreListedAndDownloaded_aMissingKeyIsReported() {
        val client = S3TransferClient.getInstance(app)
        val photo = File(app.cacheDir, "photo.jpg").apply { writeText("jpeg bytes") }
        // The key holds a space, so the later listing and download only pass if the key is kept
        // exactly as uploaded.
        assertEquals("COMPLETED", await(client.uploadFile(app, ObjectStore.BUCKET, "cloud/DEV/INSP/Photos/p 1.jpg", photo)))

        assertEquals(listOf("cloud/DEV/INSP/Photos/p 1.jpg"), client.listObjects(ObjectStore.BUCKET, "cloud/DEV/INSP/").map { it.key })

        val copy = File(app.filesDir, "copy.jpg")
        assertEquals("COMPLETED", await(client.downloadFile(app, ObjectStore.BUCKET, "cloud/DEV/INSP/Photos/p 1.jpg", copy)))
        assertEquals("jpeg bytes", copy.readText())

        val missing = await(client.downloadFile(app, ObjectStore.BUCKET, "cloud/DEV/INSP/none.jpg", File(app.filesDir, "none.jpg")))
        // The received message doubles as the assertion text, so a failure shows what actually
        // came back.
        assertTrue(missing, missing.contains("The specified key does not exist"))
    }
}
