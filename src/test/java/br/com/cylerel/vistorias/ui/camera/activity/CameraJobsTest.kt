package br.com.cylerel.vistorias.ui.camera.activity

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.inspection.GeneralInfoRecord
import app.media.CapturedPhoto
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.GeneralInfoRepository
import br.com.cylerel.vistorias.repository.InspectionRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.ui.camera.activity.damage.DamageCameraViewModel
import br.com.cylerel.vistorias.ui.camera.activity.generalInfo.GeneralInfoCameraViewModel
import br.com.cylerel.vistorias.ui.camera.activity.inspectionable.InspectionableCameraViewModel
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

/**
 * What the camera screens hand their view models: the file the device camera app wrote (the path with no camera
 * device here), saved as the screen saves it. The screens themselves are InspectionActivity's, which needs the
 * application's Hilt component to start.
 */
@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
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

    /** onActivityResult's steps for the device camera's photo. */
    private fun saveShot(viewModel: CameraViewModel) {
        viewModel.save(viewModel.prepareImage(deviceCameraShot()), false, false, System.currentTimeMillis(), true, null, 0)
    }

    @Test
    fun C1_roomPhotoIsStoredAsAPhotoOfTheRoomAndShownAsThumbnail() {
        val roomId = inspection.building.id
        val viewModel = InspectionableCameraViewModel(context, inspection.id, roomId)
        saveShot(viewModel)

        waitFor { viewModel.saved.value == true }
        val photo = io { PhotoRepository().getRemotePhotosByInspectionable(roomId) }.single()
        val stored = BitmapFactory.decodeFile(photo.filePath)
        assertEquals(1024, stored.width)
        assertEquals(photo.filePath, viewModel.thumbnail.value)
        assertEquals(0, viewModel.pendingCount.value)
    }

    @Test
    fun C2_retakenDamagePhotoKeepsItsOriginalAndIsTheLastOfTheDamage() {
        val room = inspection.currentBuilding()
        val damageId = io { room.addDamage(Damage(), true) }
        val original = io {
            InspectionRepository.getRepository(context).savePhoto(inspection, room, CapturedPhoto.Builder(context, File(deviceCameraShot())).build())
        }
        val viewModel = DamageCameraViewModel(context, inspection.id, damageId, original.localId)
        waitFor { viewModel.thumbnailLiveData.value == original.filePath }
        saveShot(viewModel)

        waitFor { viewModel.saved.value == true }
        val damagePhoto = io { PhotoRepository().getPhotosByDamage(damageId) }.single()
        assertEquals(original.localId, damagePhoto.originalPhotoId)
        assertEquals(damagePhoto.identifier, io { viewModel.getLastDamagePhotoFromDamage() }!!.identifier)
        assertTrue(File(damagePhoto.filePath!!).exists())
    }

    @Test
    fun C3_generalInfoPhotoIsStoredUnderItsField() {
        val infoId = io { GeneralInfoRepository().insert(GeneralInfoRecord(key = "keys", inspectionId = inspection.id)) }
        val viewModel = GeneralInfoCameraViewModel(context, inspection.id, infoId, false)
        saveShot(viewModel)

        waitFor { viewModel.saved.value == true }
        val photo = io { PhotoRepository().getPhotoEntitiesByGeneralInfoId(infoId) }.single()
        assertTrue(File(photo.filePath!!).exists())
        assertEquals(photo.filePath, viewModel.thumbnail.value)
    }
}
