package br.com.cylerel.vistorias.signature

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.provider.MediaStore
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.media.Sha256Hasher
import app.signature.provider.SignaturesRepositoryProvider
import br.com.cylerel.vistorias.signature.model.SigneeSyncStatus
import br.com.cylerel.vistorias.signature.ui.EnvelopeActivity
import br.com.cylerel.vistorias.signature.ui.camera.EvidencyCameraActivity
import br.com.cylerel.vistorias.signature.ui.envelope.EnvelopeFragment
import br.com.cylerel.vistorias.storage.FileStorage
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.ServerReplacement
import util.FileHasher

/** Signatures jobs (G1–G6) as the app reaches them, against the signature server's replacement. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignaturesJobsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val envelopeId = "ENV-" + next.incrementAndGet() + "-" + System.nanoTime()
    private val repository get() = Signatures.requireRepository()

    @Before
    fun setUp() {
        // What the application does when it starts (ContextInitializer)
        util.BuildUtils.init(context)
        app.storage.StoragePaths.init(context)
        ServerReplacement.start()
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The repository keeps the first application it was given; each test runs in an application of its own
        SignaturesRepositoryProvider::class.java.getDeclaredField("cachedRepository").apply { isAccessible = true }.set(SignaturesRepositoryProvider, null)
        Signatures.initialize(context, "signatures-bucket", null)
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        repeat(500) { idle(); if (condition()) return; Thread.sleep(10) }
        throw AssertionError("not reached in time")
    }

    /** The office's side of the signature server: what its back office does, over HTTPS. */
    private fun office(method: String, path: String, body: String? = null): String {
        val connection = URL("https://signature.example$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        assertEquals(200, connection.responseCode)
        return connection.inputStream.use { it.readBytes().decodeToString() }
    }

    private fun putEnvelope(signees: String = "[]") = office(
        "PUT", "/envelopes/$envelopeId",
        """{"id":"$envelopeId","defaultTerm":"<p>I, ${'$'}{name}, agree on ${'$'}{day}.</p>",
           "signeeFields":[{"type":"text","key":"name","title":"Name","required":true}],"signees":$signees}"""
    )

    /** The envelope list as InspectionSignaturesFragment shows it for an inspection (envelope id = inspection uuid). */
    private fun openEnvelopeList(): Pair<FragmentActivity, EnvelopeFragment> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val list = EnvelopeFragment.newInstance(envelopeId, "cloud/PREFIX", 0xff1e88e5.toInt())
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, list).commitNow()
        return host to list
    }

    private fun signees() = io { repository.dao.getEnvelopeSignees(envelopeId) }

    @Test
    fun G1_envelopeListShowsTheSigneesOfTheServersEnvelope() {
        putEnvelope("""[{"id":"S-ANA","name":"Ana"},{"id":"S-BIA","name":"Bia"}]""")
        val (_, list) = openEnvelopeList()
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { rows.adapter?.itemCount == 2 }
        assertEquals("cloud/PREFIX", repository.storageRoot)
    }

    @Test
    fun G2_editorOpenedFromTheListSavesASigneeAndItsSignature_withVerificationCodes() {
        putEnvelope()
        io { repository.syncTimeStampKey() }
        val (host, list) = openEnvelopeList()
        waitFor { io { repository.getEnvelopeById(envelopeId) } != null }
        list.requireView().findViewById<View>(R.id.action_button).performClick()
        val editor = Robolectric.buildActivity(EnvelopeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        waitFor { editor.findViewById<EditText>(R.id.field_input) != null }
        editor.findViewById<EditText>(R.id.field_input).setText(" Ana ")
        editor.findViewById<View>(R.id.save_button).performClick()
        waitFor { signees().singleOrNull()?.verificationCode != null }
        val key = Signatures.getTimeStampKey(context)!!
        val signee = signees().single()
        assertEquals(SigneeSyncStatus.CREATED, signee.status)
        assertEquals(Sha256Hasher.hashAll(mutableListOf(key.key, Sha256Hasher.hash("Ana"))), signee.verificationCode)
        assertTrue(signee.terms, signee.terms!!.startsWith("<p>I,  Ana , agree on "))

        // Sign: the terms preview, then the pad
        waitFor { editor.findViewById<View>(R.id.cancel_button).isShown }
        editor.findViewById<View>(R.id.cancel_button).performClick()
        waitFor { editor.findViewById<android.widget.TextView>(R.id.form_title)?.text?.startsWith("I, Ana , agree on ") == true }
        editor.findViewById<View>(R.id.submit_button).performClick()
        waitFor { (editor.findViewById<View>(R.id.signature_pad)?.width ?: 0) > 0 }
        val pad = editor.findViewById<View>(R.id.signature_pad)
        val t = SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60f, 40f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90f, 20f, 0))
        editor.findViewById<View>(R.id.confirm_button).performClick()

        waitFor { io { repository.getSignatureById(signee.id, envelopeId) } != null }
        val signature = io { repository.getSignatureById(signee.id, envelopeId) }!!
        val file = FileStorage.getInstance(context).getFile(signature.filePath!!)
        assertEquals(Sha256Hasher.hashAll(mutableListOf(key.key, FileHasher.computeChecksum(file.path))), signature.verificationCode)
        // The signee's code now covers its signature too
        waitFor { signees().single().verificationCode == Sha256Hasher.hashAll(mutableListOf(key.key, Sha256Hasher.hash("Ana"), signature.verificationCode!!)) }
        waitFor { editor.supportFragmentManager.findFragmentById(R.id.container) is app.envelope.ui.SigneeFragment }
    }

    /** The envelope list's row of a signee opens the editor on that signee (envelope/EnvelopeFragment.onItemClicked). */
    private fun openSigneeFromList(signeeId: String): EnvelopeActivity {
        val (host, list) = openEnvelopeList()
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { rows.adapter?.itemCount == 1 && rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(signeeId, intent.getStringExtra("SIGNEE_ID"))
        return Robolectric.buildActivity(EnvelopeActivity::class.java, intent).setup().get()
    }

    @Test
    fun G3_evidencePhotoTakenForASigneeIsStoredWatermarked_withItsVerificationCode() {
        putEnvelope("""[{"id":"S-ANA","name":"Ana"}]""")
        io { repository.syncTimeStampKey() }
        shadowOf(context).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION)
        val editor = openSigneeFromList("S-ANA")
        waitFor { editor.findViewById<View>(R.id.add_button).isShown }
        editor.findViewById<View>(R.id.add_button).performClick()
        val cameraIntent = shadowOf(editor).nextStartedActivityForResult.intent
        val camera = Robolectric.buildActivity(EvidencyCameraActivity::class.java, cameraIntent).setup().get()

        // No camera device here: the activity offers the device's own camera app instead
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val shot = File(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tmpimagefile.jpg")
        shot.outputStream().use { Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null)
        assertTrue(camera.isFinishing)
        shadowOf(editor).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).resultIntent)

        waitFor { io { repository.dao.getPhotos("S-ANA", envelopeId) }.isNotEmpty() }
        val photo = io { repository.dao.getPhotos("S-ANA", envelopeId) }.single()
        val key = Signatures.getTimeStampKey(context)!!
        val file = FileStorage.getInstance(context).getFile(photo.filePath!!)
        assertEquals("cloud/PREFIX/Signatures/$envelopeId/Evidences/${photo.id}.jpg", photo.filePath)
        assertEquals(Sha256Hasher.hashAll(mutableListOf(key.key, FileHasher.computeChecksum(file.path))), photo.verificationCode)
        val stored = BitmapFactory.decodeFile(file.path)
        assertEquals(1024, stored.width)
        assertTrue("the date's white box is drawn on the photo", Color.red(stored.getPixel(stored.width - 22, stored.height - 30)) > 220)
        waitFor { signees().single().verificationCode == Sha256Hasher.hashAll(mutableListOf(key.key, Sha256Hasher.hash("Ana"), photo.verificationCode!!)) }
        assertEquals(SigneeSyncStatus.EDITED, signees().single().status)
    }

    companion object {
        private val next = AtomicInteger()
    }
}
