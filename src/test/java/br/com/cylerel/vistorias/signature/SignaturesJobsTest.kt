/*
 * Drives the signature feature end to end under Robolectric: each test seeds an envelope on the
 * signature server over HTTP, opens the app's screens (inspection hub, signatures dialog, envelope
 * editor, camera, gallery), and then checks what the repository stored and what the server
 * received. setUp must run first, since it rebuilds the Signatures repository for this test's
 * bucket and prepares templates, chat and office state. Tests are synchronous: waitFor repeatedly
 * drains the main looper and polls a condition, io blocks on repository suspend calls, and
 * runUniqueWork or runEnqueuedWork uses the WorkManager test driver to run queued workers.
 * Verification codes are checked by recomputing the same Sha256Hasher chains from the timestamp
 * key.
 */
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
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.template.Templates
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.media.Sha256Hasher
import app.signature.provider.SignaturesRepositoryProvider
import br.com.cylerel.vistorias.signature.model.SigneeSyncStatus
import br.com.cylerel.vistorias.signature.ui.EnvelopeActivity
import br.com.cylerel.vistorias.signature.ui.camera.EvidencyCameraActivity
import br.com.cylerel.vistorias.signature.ui.gallery.GalleryFragment
import br.com.cylerel.vistorias.signature.worker.SignaturesSyncWorker
import br.com.cylerel.vistorias.signature.ui.envelope.EnvelopeFragment
import br.com.cylerel.vistorias.storage.FileStorage
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.storage.sync.SyncMode
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.Device
import br.com.cylerel.vistorias.chat.operation.AbstractChatFunctions
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.ui.common.fragment.InspectionSignaturesFragment
import java.io.File
import signature.InputField
import signature.PhotoEvidency
import signature.InputFields
import signature.Signee
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import com.google.gson.JsonParser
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
import util.FileHasher

/** Signatures jobs (G1–G6) as the app reaches them, against the signature server's replacement. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignaturesJobsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new instance for each test, so every test gets its own id, such as
     * "ENV-3-81234567890": the shared counter plus nanoTime. This keeps tests' envelopes apart on
     * the server and in storage.
     */
    private val envelopeId = "ENV-" + next.incrementAndGet() + "-" + System.nanoTime()
    /**
     * A getter, not a stored value, so each use reads the repository that setUp's initialize
     * creates, not whatever existed when the instance was built.
     */
    private val repository get() = Signatures.requireRepository()

    @Before
    fun setUp() {
        TestSetup.cloud()
        TestSetup.workManager(context)
        // The start's repository keeps the start's bucket: this test's bucket gets a new one
        SignaturesRepositoryProvider::class.java.getDeclaredField("cachedRepository").apply { isAccessible = true }.set(SignaturesRepositoryProvider, null)
        // Runs only after the cached repository field has been cleared on the line above, so that
        // this call builds a repository for "signatures-bucket" instead of reusing the one from
        // the start.
        Signatures.initialize(context, "signatures-bucket", null)
        TemplateTestDatabase.of(context)
        Chat.init<AbstractChatFunctions>(context, Device("device", "token", setOf()), null, "chat-bucket", "inspector")
        // The office setup comes last, after Signatures, the template database and Chat have been
        // initialized.
        TestSetup.office(context)
    }

    /**
     * Blocks the calling test thread until the suspend block finishes on Dispatchers.IO and
     * returns its result, so repository and DAO calls stay off the main thread.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Runs every task queued on Robolectric's paused main looper, so posted UI updates, fragment
     * transactions and observers take effect before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 2000 times with a 10 ms sleep after each miss, so about 20 seconds plus idling
     * time. The looper is drained before every check. An exception thrown by the condition is not
     * caught; callers that expect failures wrap the condition in runCatching.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(2000) { idle(); if (condition()) return; Thread.sleep(10) }
        throw AssertionError("not reached in time")
    }

    /** The office's side of the signature server: what its back office does, over HTTPS. */
    private fun office(method: String, path: String, body: String? = null): String {
        // The path is appended directly after the host, so callers must pass it with a leading
        // slash, such as "/envelopes/ENV-1-…".
        val connection = URL("https://signature.example$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        // A body is written only when one is given, so GET requests send nothing. toByteArray
        // encodes the text as UTF-8, and no Content-Type header is set.
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // Reading responseCode sends the request, and any status other than 200 fails the calling
        // test.
        assertEquals(200, connection.responseCode)
        // Returns the response body decoded as UTF-8; putEnvelope's result is not used, while GET
        // callers parse it as JSON.
        return connection.inputStream.use { it.readBytes().decodeToString() }
    }

    /**
     * Replaces the whole envelope on the server. ${'$'} produces a literal dollar sign, so the
     * term keeps ${name} and ${day} placeholders for the app to fill. For example, " Ana " becomes
     * "<p>I,  Ana , agree on …" in G2. The id parameter lets G1 use an inspection's uuid.
     */
    private fun putEnvelope(signees: String = "[]", id: String = envelopeId) = office(
        "PUT", "/envelopes/$id",
        """{"id":"$id","defaultTerm":"<p>I, ${'$'}{name}, agree on ${'$'}{day}.</p>",
           "signeeFields":[{"type":"text","key":"name","title":"Name","required":true}],"signees":$signees}"""
    )

    /** The inspection's signatures dialog as the summary's signatures button opens it; its envelope list (envelope id = inspection uuid). */
    private fun openEnvelopeList(): Pair<FragmentActivity, EnvelopeFragment> {
        // setup() takes the host activity through create, start and resume, so the dialog can be
        // shown on it right away.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Gives the host a MaterialComponents theme, which the Material widgets inside the dialog
        // need in order to inflate.
        host.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        InspectionSignaturesFragment.newInstance(envelopeId, host).show(host.supportFragmentManager, "sign")
        // The show() transaction is only queued; idling commits it, so the dialog and its child
        // fragment exist when they are looked up below.
        idle()
        val dialog = host.supportFragmentManager.findFragmentByTag("sign") as InspectionSignaturesFragment
        // Returns the host activity, which later tests use to read the activity the list starts,
        // together with the envelope list placed inside the dialog's container.
        return host to dialog.childFragmentManager.findFragmentById(R.id.signatures_container) as EnvelopeFragment
    }

    /**
     * Reads the local signee rows for this test's envelope, whatever their sync status.
     */
    private fun signees() = io { repository.dao.getEnvelopeSignees(envelopeId) }

    @Test
    fun G1_summarysSignaturesButtonOpensTheDialogListingTheSigneesOfTheServersEnvelope_andFillsTheEnvelopeFields() {
        // an inspection of the bundled entry template, which signs on the spot; its envelope id is the inspection's uuid
        TestSetup.installTemplates(context, "entrada")
        // Takes the first template allowed for "entrada" after the bundled templates are
        // installed; the envelope below uses the uuid of this inspection.
        val inspection = Inspection.create(context, "Casa", Templates.getAllAllowedToCreate("entrada").first())
        putEnvelope("""[{"id":"S-ANA","name":"Ana"},{"id":"S-BIA","name":"Bia"}]""", inspection.uuid)
        // IS_ONLINE is false, so the hub opens in offline mode.
        val intent = Intent(context, InspectionHubActivity::class.java).putExtra("id", inspection.uuid).putExtra("IS_ONLINE", false)
        val hub = Robolectric.buildActivity(InspectionHubActivity::class.java, intent).setup().get()
        // The badge can be shown only after the hub loads the inspection, so the click waits for
        // it.
        waitFor { hub.findViewById<View>(R.id.fourth_badge)?.isShown == true }
        hub.findViewById<View>(R.id.fourth_badge).findViewById<View>(R.id.button).performClick()
        waitFor { (hub.supportFragmentManager.findFragmentByTag("sign") as InspectionSignaturesFragment?)?.view != null }
        val list = (hub.supportFragmentManager.findFragmentByTag("sign") as InspectionSignaturesFragment).childFragmentManager.findFragmentById(R.id.signatures_container) as EnvelopeFragment
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Two rows, one each for Ana and Bia from the server's envelope.
        waitFor { rows.adapter?.itemCount == 2 }
        assertEquals("cloud/PREFIX", repository.storageRoot)
        // Passes once the envelope field "inspectionType" holds the template name "entrada".
        waitFor { Signatures.getEnvelopeField("inspectionType") == "entrada" }
    }

    @Test
    fun G1_envelopeTheServerDoesNotHaveIsReportedNotFound() {
        // No putEnvelope here, so the server has no envelope with this id.
        val (_, list) = openEnvelopeList()
        // Uses the root view because the snackbar is added above the list's own view hierarchy.
        val root = list.requireView().rootView
        waitFor { root.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)?.text == context.getString(SignatureStrings.envelopeNotFound) }
        // Nothing is stored locally for an envelope the server does not have.
        assertEquals(null, io { repository.getEnvelopeById(envelopeId) })
    }

    @Test
    fun G2_editorOpenedFromTheListSavesASigneeAndItsSignature_withVerificationCodes() {
        // The envelope has no signees, so the editor opens on a new signee.
        putEnvelope()
        // The timestamp key must be present before saving, because the signee's verification code
        // is built from it and the test reads it with !!.
        io { repository.syncTimeStampKey() }
        val (host, list) = openEnvelopeList()
        // The action button is clicked only after the envelope is stored locally.
        waitFor { io { repository.getEnvelopeById(envelopeId) } != null }
        list.requireView().findViewById<View>(R.id.action_button).performClick()
        // Builds the editor from the intent the list tried to start, since Robolectric records
        // started activities but does not launch them.
        val editor = Robolectric.buildActivity(EnvelopeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        waitFor { editor.findViewById<EditText>(R.id.field_input) != null }
        // The surrounding spaces are deliberate: the verification code below hashes "Ana", while
        // the stored terms keep " Ana " as typed.
        editor.findViewById<EditText>(R.id.field_input).setText(" Ana ")
        editor.findViewById<View>(R.id.save_button).performClick()
        waitFor { signees().singleOrNull()?.verificationCode != null }
        val key = Signatures.getTimeStampKey(context)!!
        val signee = signees().single()
        // CREATED because the new signee has not been uploaded yet.
        assertEquals(SigneeSyncStatus.CREATED, signee.status)
        // Code = hashAll([timestamp key, hash("Ana")]). The signature and evidence codes later in
        // this file follow the same chain, with a file checksum or further codes appended.
        assertEquals(Sha256Hasher.hashAll(mutableListOf(key.key, Sha256Hasher.hash("Ana"))), signee.verificationCode)
        // "<p>I, " + " Ana " + ", agree on " gives two spaces after the comma; the terms are
        // passed as the failure message.
        assertTrue(signee.terms, signee.terms!!.startsWith("<p>I,  Ana , agree on "))

        // Sign: the terms preview, then the pad
        waitFor { editor.findViewById<View>(R.id.cancel_button).isShown }
        editor.findViewById<View>(R.id.cancel_button).performClick()
        // The rendered title shows one space after the comma, where the stored HTML has two.
        waitFor { editor.findViewById<android.widget.TextView>(R.id.form_title)?.text?.startsWith("I, Ana , agree on ") == true }
        editor.findViewById<View>(R.id.submit_button).performClick()
        // Waits until the pad has been laid out, so the touch points below fall inside it.
        waitFor { (editor.findViewById<View>(R.id.signature_pad)?.width ?: 0) > 0 }
        val pad = editor.findViewById<View>(R.id.signature_pad)
        // One stroke from (10,10) through (60,40) to (90,20), with events 10 ms apart, so that the
        // pad has a signature to confirm.
        val t = SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60f, 40f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90f, 20f, 0))
        editor.findViewById<View>(R.id.confirm_button).performClick()

        waitFor { io { repository.getSignatureById(signee.id, envelopeId) } != null }
        val signature = io { repository.getSignatureById(signee.id, envelopeId) }!!
        // The signature's filePath is a storage key, which FileStorage resolves to a local file
        // for checksumming.
        val file = FileStorage.getInstance(context).getFile(signature.filePath!!)
        // Signature code = hashAll([key, checksum of the saved image file]).
        assertEquals(Sha256Hasher.hashAll(mutableListOf(key.key, FileHasher.computeChecksum(file.path))), signature.verificationCode)
        // The signee's code now covers its signature too
        waitFor { signees().single().verificationCode == Sha256Hasher.hashAll(mutableListOf(key.key, Sha256Hasher.hash("Ana"), signature.verificationCode!!)) }
        // After confirming, the editor shows SigneeFragment in its container.
        waitFor { editor.supportFragmentManager.findFragmentById(R.id.container) is app.envelope.ui.SigneeFragment }
    }

    @Test
    fun G2_termOfALaterEnvelopeOpensWithItsFieldsAndSignees_andItsEditedFieldReachesTheServer() {
        // A version 2 envelope holds terms, not a top-level signee list: term "T" titled "Lease"
        // has the field city with value "Recife" in its infos, and one signee, Bia.
        office("PUT", "/envelopes/$envelopeId", """{"id":"$envelopeId","version":2,"terms":[{"identifier":"T","title":"Lease","templateHtml":"<p/>",
            "infos":{"city":"Recife"},"templateData":{"fields":[{"type":"text","key":"city","title":"City"}],"signees":[]},
            "signees":[{"id":"S","type":"owner","name":"Bia"}]}]}""")
        val (host, list) = openEnvelopeList()
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // One row, which is the term.
        waitFor { rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals("T", intent.getStringExtra("TERM_ID"))
        // The controller is kept so that the activity can be paused later.
        val controller = Robolectric.buildActivity(EnvelopeActivity::class.java, intent).setup()
        val editor = controller.get()

        // The header shows the term's title, and the side list shows its single signee.
        waitFor { editor.findViewById<android.widget.TextView>(R.id.status_text).text == "Lease" && editor.findViewById<RecyclerView>(R.id.side_list).adapter?.itemCount == 1 }
        // The field starts with the value from the term's infos.
        waitFor { editor.findViewById<EditText>(R.id.field_input)?.text?.toString() == "Recife" }
        editor.findViewById<EditText>(R.id.field_input).setText("Olinda")
        // The edited value is written to the repository only on pause, which the next wait checks.
        controller.pause()
        waitFor { io { repository.getTermById("T", envelopeId) }!!.fields!!.items!!.single().value == "Olinda" }

        // The upload worker sends the edited term, and the GET reads back what the server now
        // stores.
        runUniqueWork("SignaturesOneTimeUploadWorker")
        val term = JsonParser.parseString(office("GET", "/envelopes/$envelopeId")).asJsonObject["terms"].asJsonArray.single().asJsonObject
        assertEquals("Olinda", term["infos"].asJsonObject["city"].asString)
    }

    /** The envelope list's row of a signee opens the editor on that signee (envelope/EnvelopeFragment.onItemClicked). */
    private fun openSigneeFromList(signeeId: String): EnvelopeActivity {
        // Expects exactly one row, so the envelope must hold a single signee.
        val (host, list) = openEnvelopeList()
        val rows = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { rows.adapter?.itemCount == 1 && rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        val intent = shadowOf(host).nextStartedActivity
        // The row's intent must carry the id of the signee that was clicked.
        assertEquals(signeeId, intent.getStringExtra("SIGNEE_ID"))
        return Robolectric.buildActivity(EnvelopeActivity::class.java, intent).setup().get()
    }

    @Test
    fun G3_evidencePhotoTakenForASigneeIsStoredWatermarked_withItsVerificationCode() {
        putEnvelope("""[{"id":"S-ANA","name":"Ana"}]""")
        io { repository.syncTimeStampKey() }
        // Both permissions are granted in advance, so the camera activity does not stop to request
        // them.
        shadowOf(context).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION)
        val editor = openSigneeFromList("S-ANA")
        waitFor { editor.findViewById<View>(R.id.add_button).isShown }
        editor.findViewById<View>(R.id.add_button).performClick()
        // The editor starts the camera for a result, and the same intent is later used to return
        // the result.
        val cameraIntent = shadowOf(editor).nextStartedActivityForResult.intent
        val camera = Robolectric.buildActivity(EvidencyCameraActivity::class.java, cameraIntent).setup().get()

        // No camera device here: the activity offers the device's own camera app instead
        waitFor { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Clicking the negative button posts work on the main thread; idling runs it, so the
        // camera app's intent has been started.
        idle()
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // Writes a 1600×1200 gray JPEG to the file the camera activity reads back, as the device's
        // camera app would write it.
        val shot = File(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tmpimagefile.jpg")
        shot.outputStream().use { Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null)
        // Once it receives the capture result, the camera activity finishes itself.
        assertTrue(camera.isFinishing)
        // Passes the camera activity's own result intent on to the editor.
        shadowOf(editor).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).resultIntent)

        waitFor { io { repository.dao.getPhotos("S-ANA", envelopeId) }.isNotEmpty() }
        val photo = io { repository.dao.getPhotos("S-ANA", envelopeId) }.single()
        val key = Signatures.getTimeStampKey(context)!!
        val file = FileStorage.getInstance(context).getFile(photo.filePath!!)
        // Evidence is stored under the configured prefix, then the envelope and "Evidences", and
        // named by the photo id.
        assertEquals("cloud/PREFIX/Signatures/$envelopeId/Evidences/${photo.id}.jpg", photo.filePath)
        assertEquals(Sha256Hasher.hashAll(mutableListOf(key.key, FileHasher.computeChecksum(file.path))), photo.verificationCode)
        val stored = BitmapFactory.decodeFile(file.path)
        // The 1600-pixel-wide shot is stored 1024 pixels wide.
        assertEquals(1024, stored.width)
        // Color.GRAY has a red channel of 136, so a value above 220 at 22 pixels from the right
        // edge and 30 from the bottom shows the white date box drawn over the photo.
        assertTrue("the date's white box is drawn on the photo", Color.red(stored.getPixel(stored.width - 22, stored.height - 30)) > 220)
        // The signee's code now chains the evidence code after its name hash.
        waitFor { signees().single().verificationCode == Sha256Hasher.hashAll(mutableListOf(key.key, Sha256Hasher.hash("Ana"), photo.verificationCode!!)) }
        // This signee came from the server, so adding a photo marks it EDITED instead of CREATED.
        assertEquals(SigneeSyncStatus.EDITED, signees().single().status)

        // The signee's photo opens in its gallery
        val photos = editor.findViewById<RecyclerView>(R.id.second_list)
        waitFor { photos.childCount == 1 }
        photos.getChildAt(0).findViewById<View>(R.id.evidence_image_wrapper).performClick()
        // The gallery's list has exactly one photo.
        waitFor { (editor.supportFragmentManager.findFragmentById(R.id.container) as? GalleryFragment)?.view?.findViewById<RecyclerView>(R.id.second_list)?.adapter?.itemCount == 1 }
    }

    @Test
    fun G3_galleryDeletesTheSigneesLastPhoto_andADeleteOnTheEmptyGalleryDeletesNothing() {
        putEnvelope("""[{"id":"S-ANA","name":"Ana"}]""")
        // syncEnvelope stores the envelope and Ana locally, and the photo row P-1 is then inserted
        // directly without a file.
        io { repository.syncEnvelope(envelopeId); repository.dao.insertPhoto(PhotoEvidency("P-1", envelopeId, "S-ANA", java.util.Date(), null, null, null, null)) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val gallery = GalleryFragment.newInstance("S-ANA", envelopeId, 0)
        // commitNow attaches the gallery at once, so its view exists on the next line.
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, gallery).commitNow()
        val photos = gallery.requireView().findViewById<RecyclerView>(R.id.second_list)
        // Clicks the preview, confirms the dialog's positive button, then idles so the deletion's
        // UI updates run.
        val confirmDelete = {
            gallery.requireView().findViewById<View>(R.id.preview_image).performClick()
            (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        waitFor { photos.childCount == 1 }
        confirmDelete()
        // Both the stored photo and the adapter's row must be gone.
        waitFor { io { repository.dao.getPhotos("S-ANA", envelopeId) }.isEmpty() && photos.adapter?.itemCount == 0 }
        // A second delete on the empty gallery must leave the fragment attached.
        confirmDelete()
        assertTrue(gallery.isAdded)
    }

    @Test
    fun G2_termsAddSigneeButtonAndTheGallerysDeleteDialogTakeTheEnvelopeListsColour() {
        // Sets the global primary color; both checks below expect this red.
        Signatures.config.primaryColor = Color.RED
        val intent = Intent(context, EnvelopeActivity::class.java).putExtra("ENVELOPE_ID", envelopeId).putExtra("TERM_ID", "T")
        val editor = Robolectric.buildActivity(EnvelopeActivity::class.java, intent).setup().get()
        // Lays the button out by hand at 200×100, since it has not been measured yet, so it can be
        // drawn.
        val button = editor.findViewById<View>(R.id.header_action_button).apply { layout(0, 0, 200, 100) }
        val drawn = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).also { button.draw(android.graphics.Canvas(it)) }
        // The pixel at (10,50) lies inside the button's painted background.
        assertEquals(Color.RED, drawn.getPixel(10, 50))
        val gallery = GalleryFragment.newInstance("S-ANA", envelopeId, 0)
        editor.supportFragmentManager.beginTransaction().replace(R.id.container, gallery).commitNow()
        gallery.requireView().findViewById<View>(R.id.preview_image).performClick()
        // The positive button of the delete dialog uses the same color for its text.
        assertEquals(Color.RED, (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).currentTextColor)
    }

    /** Runs the app's queued unique work once, as WorkManager does once its network constraint and delay are met. */
    private fun runUniqueWork(name: String): WorkInfo {
        // The waitFor retries while either step throws: first() while no unfinished work is stored
        // under the name yet, and the driver calls while the test scheduler does not know the id
        // yet. On every pass it takes the current unfinished work, since a later save may have
        // replaced it.
        val workManager = WorkManager.getInstance(context)
        var work: WorkInfo? = null
        // the test scheduler hears of the work a moment after it is stored, and a later save may replace it
        waitFor {
            runCatching {
                work = workManager.getWorkInfosForUniqueWork(name).get().first { !it.state.isFinished }
                WorkManagerTestInitHelper.getTestDriver(context)!!.run { setAllConstraintsMet(work!!.id); setInitialDelayMet(work!!.id) }
            }.isSuccess
        }
        // The id and attempt count are saved before the run, so a retry can be told apart from the
        // wait's starting state.
        val id = work!!.id
        val attempts = work!!.runAttemptCount
        // Done when the work has finished, or when it has run again and gone back to ENQUEUED,
        // which is a retry.
        waitFor { workManager.getWorkInfoById(id).get()!!.let { it.state.isFinished || it.runAttemptCount > attempts && it.state == WorkInfo.State.ENQUEUED } }
        return workManager.getWorkInfoById(id).get()!!
    }

    /** Runs the app's latest queued request of a worker class once its constraints are met. */
    private fun runEnqueuedWork(workerClass: String): WorkInfo {
        val workManager = WorkManager.getInstance(context)
        // single() throws unless exactly one request tagged with the worker class is ENQUEUED.
        val id = workManager.getWorkInfosByTag(workerClass).get().single { it.state == WorkInfo.State.ENQUEUED }.id
        waitFor { runCatching { WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(id) }.isSuccess }
        // Only the constraints are met; the run then goes on until the work reaches a finished
        // state.
        waitFor { workManager.getWorkInfoById(id).get()!!.state.isFinished }
        return workManager.getWorkInfoById(id).get()!!
    }

    /** A signee saved on this device as the editor's save does (EnvelopeViewModel.saveNewSignee). */
    private fun saveSignee(id: String, name: String) = io {
        putEnvelope()
        repository.syncTimeStampKey()
        repository.syncEnvelope(envelopeId)
        // A required text field keyed "name" that holds the signee's name.
        val field = InputField("text", "Name", "name", null, name, null, null, null, null, true)
        repository.insertSignee(Signee(id, envelopeId, fields = InputFields(listOf(field)), status = SigneeSyncStatus.CREATED))
        repository.scheduleSigneeUpload(id, envelopeId)
        // Returns the row as stored, so callers compare against the code the repository saved.
        repository.getSigneeById(id, envelopeId)!!
    }

    /**
     * Reads the server's envelope and returns its signee objects in the order the server lists
     * them.
     */
    private fun servedSignees() = JsonParser.parseString(office("GET", "/envelopes/$envelopeId")).asJsonObject["signees"].asJsonArray.map { it.asJsonObject }

    @Test
    fun G4_signeeSavedOnTheDeviceIsSentToTheSignatureServer_andTheEnvelopeQueuedForS3() {
        // The S3 file path checked below uses this prefix.
        Signatures.config.fileKeyPrefix = "cloud/PREFIX"
        val signee = saveSignee("S-G4", "Ana")

        runUniqueWork("SignaturesOneTimeUploadWorker")
        val served = servedSignees().single()
        assertEquals("Ana", served["name"].asString)
        // The server receives the locally computed verification code as clientVerificationCode.
        assertEquals(signee.verificationCode, served["clientVerificationCode"].asString)
        assertEquals(SigneeSyncStatus.SYNCED, signees().single().status)

        // A separate unique work, named after the envelope, writes the envelope's JSON into file
        // storage.
        assertEquals(WorkInfo.State.SUCCEEDED, runUniqueWork("EnvelopeToS3Worker_$envelopeId").state)
        // That JSON file is stored under the prefix, then "Signatures" and the envelope id.
        val queued = FileStorage.getInstance(context).getFile("cloud/PREFIX/Signatures/$envelopeId/envelope_client.json")
        val envelope = JsonParser.parseString(queued.readText()).asJsonObject
        assertEquals(signee.verificationCode, envelope["signees"].asJsonArray.single().asJsonObject["clientVerificationCode"].asString)
    }

    @Test
    fun G4_signeeWaitsForItsSignatureFile_isSentOnceTheFileIsUploaded_andOneTheServerLostIsCreatedAgain() {
        Signatures.config.fileKeyPrefix = "cloud/PREFIX"
        // the app in the foreground, as on the signee's screen: the file syncer goes on after the upload worker's run
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        saveSignee("S-WAIT", "Ana")
        // A 40×20 bitmap saved as the signee's signature; its file is not yet in storage.
        io { repository.saveSignature(envelopeId, "S-WAIT", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), null) }
        runUniqueWork("SignaturesOneTimeUploadWorker")
        // The server stays empty, and the signee stays CREATED, while the signature file is not
        // synced.
        assertEquals("not sent while its signature is not in storage", emptyList<Any>(), servedSignees())
        assertEquals(SigneeSyncStatus.CREATED, signees().single().status)

        // The sync mode "any connection": the file syncer, still running after that run, uploads the signature; the retry sends the signee
        StorageSyncer.saveSyncMode(SyncMode.ALWAYS)
        val signature = io { repository.getSignatureById("S-WAIT", envelopeId) }!!.filePath!!
        // Waits until storage reports no unsynced file for the signature's key.
        waitFor { io { FileStorage.getInstance(context).getNotSyncedCountByKey(listOf(signature)) } == 0 }
        assertEquals(WorkInfo.State.SUCCEEDED, runUniqueWork("SignaturesOneTimeUploadWorker").state)
        // The server's signature URL is the storage key of the file.
        assertEquals(signature, servedSignees().single()["signature"].asJsonObject["url"].asString)

        // An edited signee that the server no longer has: the PUT's 404 makes it a new one, the next run creates it
        val lost = Signee("S-LOST", envelopeId, fields = InputFields(listOf()), status = SigneeSyncStatus.EDITED)
        // The first upsert's PUT gets a 404, which turns the lost signee back into CREATED.
        io { repository.insertSignee(lost); repository.upsertSigneeInServer(lost, null, null) }
        assertEquals(SigneeSyncStatus.CREATED, io { repository.getSigneeById("S-LOST", envelopeId) }!!.status)
        // A second upsert on the reloaded CREATED row creates the signee, so it ends SYNCED after
        // S-WAIT on the server.
        io { repository.upsertSigneeInServer(repository.getSigneeById("S-LOST", envelopeId)!!, null, null) }
        assertEquals(SigneeSyncStatus.SYNCED, io { repository.getSigneeById("S-LOST", envelopeId) }!!.status)
        assertEquals(listOf("S-WAIT", "S-LOST"), servedSignees().map { it["id"].asString })
    }

    /**
     * Throws unless exactly one unfinished work is stored under this unique name.
     */
    private fun timestampWork() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("TimeStampSyncWorker").get().single { !it.state.isFinished }

    @Test
    fun G5_timestampKeyIsFetchedByThePeriodicWorkRegisteredOnceAnEnvelopeIsHere() {
        putEnvelope()
        // Storing an envelope registers the periodic timestamp work that the test waits for.
        io { repository.syncEnvelope(envelopeId) }
        waitFor { WorkManager.getInstance(context).getWorkInfosForUniqueWork("TimeStampSyncWorker").get().any { !it.state.isFinished } }
        val work = timestampWork()
        // A periodic work's first run waits for its constraints only
        waitFor { runCatching { WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.id) }.isSuccess }
        waitFor { Signatures.getTimeStampKey(context) != null }
        val key = Signatures.getTimeStampKey(context)!!
        // The key has 64 characters.
        assertEquals(64, key.key.length)
        // syncedAt must fall within the last 60 seconds.
        assertTrue(System.currentTimeMillis() - key.syncedAt!!.time < 60_000)

        // Synced a moment ago: a new start keeps the schedule, and a run now does not ask the server again
        Signatures.registerWorkers(context)
        idle()
        assertEquals(work.id, timestampWork().id)
        // Starts the next period's run at once.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setPeriodDelayMet(work.id)
        // After a successful run, a periodic work goes back to ENQUEUED with zero attempts.
        waitFor { timestampWork().runAttemptCount == 0 && timestampWork().state == WorkInfo.State.ENQUEUED }
        // The stored key is equal to the earlier one, so this run did not replace it.
        assertEquals(key, Signatures.getTimeStampKey(context))
    }

    @Test
    fun G6_envelopeSyncDispatchedInTheBackgroundStoresTheServersEnvelope_keepingLocalEdits() {
        putEnvelope("""[{"id":"S-ANA","name":"Ana"},{"id":"S-BIA","name":"Bia"}]""")
        // Dispatching enqueues a SignaturesSyncWorker tagged with its class name.
        io { Signatures.dispatchSyncEnvelope(context, envelopeId) }
        assertEquals(WorkInfo.State.SUCCEEDED, runEnqueuedWork(SignaturesSyncWorker::class.java.name).state)
        // Sorted by id, S-ANA comes before S-BIA, so the names read Ana then Bia.
        assertEquals(listOf("Ana", "Bia"), signees().sortedBy { it.id }.map { it.fields!!.items!!.single().value })

        // Bia is edited here and not yet sent; both are signed again elsewhere (a new verification timestamp)
        io { repository.updateSignee(signees().single { it.id == "S-BIA" }.apply { fields!!.items!!.single().value = "Beatriz"; status = SigneeSyncStatus.EDITED }) }
        // The server now has new names with verification timestamp 5 for both signees.
        putEnvelope("""[{"id":"S-ANA","name":"Ana Maria","clientVerificationTimestamp":5},{"id":"S-BIA","name":"Bianca","clientVerificationTimestamp":5}]""")
        io { Signatures.dispatchSyncEnvelope(context, envelopeId) }
        runEnqueuedWork(SignaturesSyncWorker::class.java.name)
        // Ana takes the server's "Ana Maria", and Bia keeps the local, unsent "Beatriz".
        assertEquals(listOf("Ana Maria", "Beatriz"), signees().sortedBy { it.id }.map { it.fields!!.items!!.single().value })
    }

    companion object {
        /**
         * One counter for the whole class, so ids stay unique across test instances.
         */
        private val next = AtomicInteger()
    }
}
