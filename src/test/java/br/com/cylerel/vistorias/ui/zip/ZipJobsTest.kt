/*
 * Exports inspections, photos and templates through the same helpers the export buttons use, and
 * feeds .zins files to the importer. setUp clears the template database, signs the device in and
 * resets ImporterActivity's static pending-back flag. Export tests build data with
 * createInspection and then export it. shared() waits for the share intent, and entries() lists
 * the zip's entry names. Import tests call open(), which hands a content URI to ImporterViewModel
 * and waits on its live data for a done or error event.
 */
package br.com.cylerel.vistorias.ui.zip

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import app.inspection.Photo
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.template.SignedInDevice
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.zip.exporter.ZTExporterTask
import br.com.cylerel.vistorias.ui.zip.importer.ImporterActivity
import br.com.cylerel.vistorias.ui.zip.importer.ImporterViewModel
import br.com.cylerel.vistorias.util.ExportShareHelper
import java.io.File
import java.time.Duration
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Exporting inspections, photos and templates as the export buttons do, and opening the files in the importer. */
// A class loader of its own (a sandbox of its own): the app's singletons (the json mapper's repositories, the
// cloud path, the device id) are made once per process, and other tests' databases and sign-in must not leak in or out.
@Config(instrumentedPackages = ["br.com.cylerel.vistorias.sandbox"])
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ZipJobsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var template: Template
    private lateinit var inspection: Inspection
    /**
     * Lazy, so tests that only import never build an activity. JUnit makes a new instance per
     * test, so each test gets its own activity and queue of started activities.
     */
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) } }

    @Before
    fun setUp() {
        TemplateTestDatabase.clear(context)
        SignedInDevice.setUp(context)
        // The flag lives on ImporterActivity itself and outlasts a single test, so it is reset
        // before each one.
        ImporterActivity.setPendingBack(false)
    }

    private fun installEntrada() {
        // importTemplate returns null when the JSON is not installed; !! turns that into an
        // immediate failure.
        template = Templates.importTemplate(TestSetup.templateJson(context, "entrada"))!!
    }

    /**
     * Builds one "Sala" room holding one item of type 2, labelled with itemLabel. When withPhoto
     * is false it returns before any photo is written.
     */
    private fun createInspection(withPhoto: Boolean = true, itemLabel: String = "Piso") {
        installEntrada()
        inspection = Inspection.create(context, "Casa 12", template)
        val room = Room().apply { parentId = inspection.building.id; label = "Sala"; name = "Sala"; type = 1 }
        room.id3 = InspectionableDbRepository().getInspectionableId(room)
        val item = BuildingRoomItem().apply { parentId = room.id3; label = itemLabel; name = itemLabel; type = 2; observation = "Sem avarias" }
        item.id3 = InspectionableDbRepository().getInspectionableId(item)
        if (!withPhoto) return
        val jpeg = File(context.filesDir, "piso.jpg")
        // A small 64x48 red JPEG is enough to give the photo export a real file.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.JPEG, 90, jpeg.outputStream())
        PhotoRepository().insertRemotePhoto(Photo().apply { filePath = jpeg.absolutePath; _inspectionId = item.id3; showInPdf = true; identifier = "p1" })
    }

    /** Idles the app until it hands a file to another app, and returns the shared file's address. */
    private fun shared(): Uri {
        // Same polling as in the report tests, with up to 200 rounds of 100 ms of looper time plus
        // 20 ms of sleep. single() fails unless exactly one file is shared.
        var started: Intent? = null
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            started = shadowOf(activity).nextStartedActivity
            if (started != null) break
            Thread.sleep(20)
        }
        assertEquals(Intent.ACTION_SEND_MULTIPLE, started!!.action)
        return started.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single()
    }

    /**
     * generateSequence stops when nextEntry returns null at the end of the archive. Only the names
     * are collected, not the contents.
     */
    private fun entries(uri: Uri): List<String> = ZipInputStream(context.contentResolver.openInputStream(uri)).use { zip ->
        generateSequence { zip.nextEntry }.map { it.name }.toList()
    }

    /** Opens the file as another app hands it over, and waits for the import to end. */
    private fun open(uri: Uri): ImporterViewModel {
        // Used without an activity: handleIntent gets an ACTION_VIEW intent, as when another app
        // opens the file.
        val viewModel = ImporterViewModel(context)
        viewModel.handleIntent(Intent(Intent.ACTION_VIEW, uri))
        return awaitImport(viewModel)
    }

    private fun awaitImport(viewModel: ImporterViewModel): ImporterViewModel {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Stops on either the done event or an error and returns the view model in both cases,
            // so each caller asserts which one happened.
            if (viewModel.importDoneEventLiveData.value == true || viewModel.errorInfoEventLiveData.value != null) break
            Thread.sleep(20)
        }
        return viewModel
    }

    /**
     * The authority must be packageName + ".fileprovider" to match the provider that serves these
     * files.
     */
    private fun provided(file: File) = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

    @Test
    fun Z1_anOpenedZinsFileIsImportedOnceItsTemplateIsInstalled() {
        // The bundled sample asset is copied into filesDir so the app's FileProvider can hand out
        // a URI for it.
        val sample = File(context.filesDir, "exemplo.zins").apply { outputStream().use { context.assets.open("VistoriaEntradaExampleInspection.zins").copyTo(it) } }

        // without its template the importer says so (error 11)
        assertEquals(11, open(provided(sample)).errorInfoEventLiveData.value!!.zinsErrorCode)

        installEntrada()
        // Reset again so the second import starts with the same flag as the first.
        ImporterActivity.setPendingBack(false)
        val viewModel = open(provided(sample))
        // The view model reports the imported inspection's uuid. The same uuid then finds the
        // inspection and its rooms, checked in order.
        assertEquals("9B2F6C1E-3D4A-4E5B-8C7D-1A2B3C4D5E6F", viewModel.getLastInspectionId())
        val imported = InspectionDbRepository().getInspectionByUuid("9B2F6C1E-3D4A-4E5B-8C7D-1A2B3C4D5E6F")!!
        assertEquals(listOf("Sala", "Cozinha"), InspectionableDbRepository().getRoomsByBuilding(imported.building.id).map { it.name })
    }

    @Test
    fun anUnlicensedDeviceOpeningAFileImportsNothing() {
        installEntrada()
        val sample = File(context.filesDir, "exemplo.zins").apply { outputStream().use { context.assets.open("VistoriaEntradaExampleInspection.zins").copyTo(it) } }
        val before = InspectionDbRepository().getAllInspections().size
        // The full activity runs on 2 s of looper time. Success here means the inspection count is
        // unchanged.
        Robolectric.buildActivity(ImporterActivity::class.java, Intent(Intent.ACTION_VIEW, provided(sample))).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(before, InspectionDbRepository().getAllInspections().size)
    }

    @Test
    fun Z3_anExportedZinsIsReadBackAsTheInspectionItCameFrom() {
        createInspection(withPhoto = false)
        ExportShareHelper.exportInspections(activity, longArrayOf(inspection.id), 1, -1)
        val zins = shared()
        // named with its checksum, which the share text repeats
        assertTrue(zins.path!!, Regex("_[0-9a-f]{64}\\.zins$").containsMatchIn(zins.path!!))

        // the inspection is still here: the importer knows it (error 2) and offers to import it anyway
        assertEquals(2, open(zins).errorInfoEventLiveData.value!!.zinsErrorCode)
    }

    @Test
    fun Z4_photosAreExportedAsAZip() {
        createInspection()
        ExportShareHelper.exportInspections(activity, longArrayOf(inspection.id), 2, -1)
        assertTrue(entries(shared()).any { it.endsWith(".jpg") })
    }

    @Test
    fun photosOfAnItemWithAPercentSignInItsNameAreExported() {
        createInspection(itemLabel = "Piso 100%")
        ExportShareHelper.exportInspections(activity, longArrayOf(inspection.id), 2, -1)
        // The entry is named from the item label plus a three-digit counter, as in "Piso
        // 100%-001.jpg", so the "%" must come through literally.
        assertTrue(entries(shared()).any { it.endsWith("Piso 100%-001.jpg") })
    }

    @Test
    fun aSharedFileThatCannotBeReadEndsTheImport() {
        val viewModel = ImporterViewModel(context)
        // The file is never created, so reading the URI fails. The import then has to end with the
        // finished event rather than hang.
        viewModel.handleIntent(Intent(Intent.ACTION_VIEW, provided(File(context.filesDir, "apagado.zins"))))
        TestSetup.waitFor { viewModel.finishedEventLiveData.value == true }
    }

    @Test
    fun Z5_zintHoldsTheInspectionAndItsTemplate() {
        createInspection()
        // Unlike exportInspections, this call also receives the template, which the .zint bundles
        // with the inspection.
        ExportShareHelper.startExportTask(activity, longArrayOf(inspection.id), template, 5, -1)
        val zint = shared()
        assertTrue(zint.path!!.endsWith(".zint"))
        // At least two entries, holding the inspection and its template.
        assertTrue(entries(zint).size >= 2)
    }

    @Test
    fun TP4_aTemplateIsExportedAsZt() {
        installEntrada()
        // The task runs on the activity's lifecycleScope, and its result arrives through the same
        // share intent that shared() waits for.
        ZTExporterTask(activity, template).execute(activity.lifecycleScope)
        val zt = shared()
        assertTrue(zt.path!!.endsWith(".zt"))
        // singleOrNull is null when there is no "template.json" entry or more than one.
        assertNotNull(entries(zt).singleOrNull { it == "template.json" })
    }
}
