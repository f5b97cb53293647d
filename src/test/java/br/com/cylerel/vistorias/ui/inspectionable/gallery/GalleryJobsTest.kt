package br.com.cylerel.vistorias.ui.inspectionable.gallery

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.media.CapturedPhoto
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.InspectionRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.template.Templates
import com.google.gson.JsonParser
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** C4: the gallery's view model as GalleryActivity drives it (the screen is InspectionActivity's, which needs the application's Hilt component). */

@RunWith(RobolectricTestRunner::class)
class GalleryJobsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var inspection: Inspection

    @Before
    fun setUp() {
        // what the application does when it starts, and a signed-in account's cloud path (its real estate)
        util.BuildUtils.init(context)
        com.bralezo.nkdroid.nksecurity.NKAuthorization.getInstance(context).registerNewDeviceUuid("Aparelho")
        app.storage.StoragePaths.init(context)
        app.analytics.AnalyticsTracker.init(context)
        preferences.Preferences(context).putString("REAL_ESTATE_NAME", "Office")
        preferences.Preferences(context).putString("REAL_ESTATE_CLOUD_PATH", "cloud/PREFIX")
        br.com.cylerel.vistorias.model.RealEstate::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        app.cloud.CloudStorage::class.java.getDeclaredField("cachedPath").apply { isAccessible = true }.set(app.cloud.CloudStorage, null)
        InspectionsDatabase.initialize(context)
        // the repository holds the database it first saw; each test's application gets a new one
        InspectionRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        TemplateTestDatabase.clear(context)
        val name = context.assets.list("zt")!!.first { it.startsWith("entrada-") }
        val json = ZipInputStream(context.assets.open("zt/$name")).use { zip ->
            while (zip.nextEntry!!.name != "template.json") Unit
            JsonParser.parseString(zip.readBytes().toString(Charsets.UTF_8)).asJsonObject
        }
        val template = Templates.importTemplate(json)!!
        inspection = io { Inspection.create(context, "Casa 1", template) }
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun waitFor(condition: () -> Boolean) {
        repeat(500) { shadowOf(Looper.getMainLooper()).idle(); if (condition()) return; Thread.sleep(10) }
        throw AssertionError("not reached in time")
    }

    /** The device camera app's answer: a JPEG in the file the screen handed it. */
    private fun deviceCameraShot(): String = app.storage.StoragePaths.createImageFile().apply {
        outputStream().use { Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }.path

    @Test
    fun C4_galleryHidesAPhotoFromThePdfAndDeletesIt() {
        val room = inspection.currentBuilding()
        io { InspectionRepository.getRepository(context).savePhoto(inspection, room, CapturedPhoto.Builder(context, File(deviceCameraShot())).build()) }
        // what GalleryActivity.startForComparison hands the screen, which gives it to its view model
        val viewModel = GalleryViewModel(context, SavedStateHandle(mapOf("INSPECTION_ID" to inspection.id, "INSPECTIONABLE_ID" to room.id, "IS_EDITABLE" to true, "OPEN_LAST" to true)))
        viewModel.mGalleryItemsLive.observeForever { }
        waitFor { viewModel.mGalleryItemsLive.value?.size == 1 }
        assertEquals(0, viewModel.selectedPositionLive.value)
        val item = viewModel.mGalleryItemsLive.value!!.single()

        viewModel.toggleShowInPdf(item)
        waitFor { io { PhotoRepository().getRemotePhotosByInspectionable(room.id) }.single().showInPdf == false }
        viewModel.delete(item)
        waitFor { io { PhotoRepository().countPhotos(room.id) } == 0 }
        assertTrue(viewModel.isDataSetChanged)
    }
}
