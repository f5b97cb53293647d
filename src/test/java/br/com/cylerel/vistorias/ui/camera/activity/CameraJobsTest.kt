/*
 * Runs the camera, gallery and chronometer flows under Robolectric against an inspection built
 * from the imported "entrada" template. A camera test calls a screen's own launcher from the plain
 * `caller` activity. `openCamera` then builds the started activity and presses the error dialog's
 * positive button, so the screen starts the device camera app. `shoot` stands in for that app: it
 * writes a JPEG to the `EXTRA_OUTPUT` Uri and answers `RESULT_OK`. Each test then polls the
 * repositories on `Dispatchers.IO` through `waitFor` until the stored photo, thumbnail or activity
 * result shows up. `setUp` has to run first, because every test reads `inspection`.
 */
package br.com.cylerel.vistorias.ui.camera.activity

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import app.storage.BitmapUtils
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.liveData
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.Chronometer
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.repository.GeneralInfoRepository
import br.com.cylerel.vistorias.repository.InspectionRepository
import br.com.cylerel.vistorias.ui.camera.activity.damage.DamageCameraActivity
import br.com.cylerel.vistorias.ui.camera.activity.generalInfo.GeneralInfoCameraActivity
import br.com.cylerel.vistorias.ui.camera.activity.inspectionable.InspectionableCameraActivity
import app.inspection.GeneralInfoRecord
import app.media.CapturedPhoto
import app.storage.StoragePaths
import app.binding.PlayerBinding
import android.view.View
import br.com.cylerel.vistorias.ui.inspectionable.gallery.GalleryActivity
import br.com.cylerel.vistorias.ui.inspectionable.gallery.GalleryPagerAdapter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.TestSetup.waitFor
import br.com.cylerel.vistorias.authorization.SigninActivity
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.closeGalleryItems
import br.com.cylerel.vistorias.model.MediaPair
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The camera screens as the inspection screens open them: no camera device here, so each takes the device camera app's path. */
@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Assigned in `setUp`; reading it before then throws `UninitializedPropertyAccessException`.
     */
    private lateinit var inspection: Inspection
    /**
     * Built on first use, so a test that never launches a screen, such as the gallery-provider
     * one, never creates it. `setup()` takes it through create, start and resume, so it can start
     * activities for result.
     */
    private val caller by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        // A signed-in account's cloud path (its real estate)
        TestSetup.office(context)
        // Clears the template store before the import, so each test imports into an empty store.
        TemplateTestDatabase.clear(context)
        // The `!!` makes `setUp` fail at once with a `NullPointerException` when the import
        // returns null.
        val template = Templates.importTemplate(TestSetup.templateJson(context, "entrada"))!!
        // `Inspection.create` is a suspend call, so it runs through `io`, which blocks until the
        // inspection exists.
        inspection = io { Inspection.create(context, "Casa 1", template) }
    }

    /**
     * Runs the suspend block on the IO dispatcher and blocks the test thread until it returns.
     * Repository reads go through here, including the reads inside `waitFor` probes.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Runs the tasks already due on the paused main looper, such as posted clicks and LiveData
     * updates; it does not advance the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the screen from the intent its launcher sent and answers the camera-error dialog with the device camera. */
    private fun <T : CameraActivity> openCamera(type: Class<T>, expectedRequest: Int, from: Activity = caller): T {
        // Pulls started-for-result launches until it reaches one that is not `SigninActivity`, so
        // sign-in launches are skipped. When the queue runs out, the call returns null and the
        // sequence ends, so `first` throws `NoSuchElementException`.
        val started = generateSequence { shadowOf(from).nextStartedActivityForResult }.first { it.intent.component?.className != SigninActivity::class.java.name }
        // The tests pass 2034 for the room and general-info screens and 2035 for the damage
        // screen.
        assertEquals(expectedRequest, started.requestCode)
        // The screen is built with the exact intent the launcher sent, so it receives that
        // intent's extras.
        val camera = Robolectric.buildActivity(type, started.intent).setup().get()
        // With no camera device the screen shows an `AlertDialog` asynchronously, so the helper
        // polls until it is showing before clicking.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the click's queued work run, so the device-camera launch is already recorded when
        // `shoot` reads it.
        idle()
        return camera
    }

    /** What the device camera app does: writes a JPEG to the output it was given and answers OK. */
    private fun shoot(camera: Activity): Intent {
        // The launch that the positive button caused; it must be the next one after the dialog.
        val capture = shadowOf(camera).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The `!!` fails the test when the screen gave the camera app no output Uri to write to.
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        context.contentResolver.openOutputStream(output)!!.use {
            // A 1600×1200 gray bitmap, compressed at quality 90, written through the content
            // resolver as the real camera app would write it.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // Delivers `RESULT_OK` with null data, as a camera app does after writing to
        // `EXTRA_OUTPUT`; the screen has to read the photo from the Uri it passed.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null)
        return capture.intent
    }

    @Test
    fun C1_roomPhotoFromTheDeviceCameraIsStoredAsAPhotoOfTheRoom() {
        val roomId = inspection.building.id
        InspectionableCameraActivity.launch(caller, inspection.id, roomId)
        val camera = openCamera(InspectionableCameraActivity::class.java, 2034)
        shoot(camera)

        // Polls until exactly one photo is counted for the room; it times out through `waitFor` if
        // the count stays 0 or overshoots.
        waitFor { io { PhotoRepository().countPhotos(roomId) } == 1 }
        val photo = io { PhotoRepository().getRemotePhotosByInspectionable(roomId) }.single()
        // More than 1024 bytes, so a real JPEG was stored rather than an empty file.
        assertTrue(File(photo.filePath!!).length() > 1024)
        // The view model's thumbnail LiveData must end up holding the stored file's path.
        waitFor { camera.getCameraViewModel().thumbnail.value == photo.filePath }
        // The screen sets `RESULT_OK` but stays open, unlike the damage camera, which finishes.
        waitFor { shadowOf(camera).resultCode == Activity.RESULT_OK }
        // the device camera opens again for the next photo
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).nextStartedActivityForResult.intent.action)
    }

    /** The device's gallery (MediaStore images), filled by the test. */
    class Gallery : ContentProvider() {
        /**
         * A private in-memory SQLite database (`create(null)`) per provider instance, with a table
         * of the image columns the code under test queries and deletes by.
         */
        val db: SQLiteDatabase = SQLiteDatabase.create(null).apply { execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER, _size INTEGER)") }
        override fun onCreate() = true
        /**
         * Ignores the Uri and forwards the projection, selection and order straight to the table.
         */
        override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) = db.query("images", columns, where, args, null, null, order)
        /**
         * Deletes with the caller's selection and returns how many rows went, so a loose selection
         * shows up as extra deleted rows.
         */
        override fun delete(uri: Uri, where: String?, args: Array<String>?) = db.delete("images", where, args)
        /**
         * Insert, update and getType do nothing here: insert returns null and update reports 0
         * rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun C1_theDeviceCameraPhotoTakesOnlyItsOwnEntryOutOfTheGallery() {
        // Writes the same 1600×1200 gray JPEG into the given file and returns that file.
        val jpeg = { file: File -> file.apply { outputStream().use { Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.JPEG, 90, it) } } }
        // the user's own picture happens to have the byte size of the cropped photo
        val croppedSize = BitmapUtils.updateMediaStoreImage(context, jpeg(File(context.cacheDir, "same.jpg")).path, 1024, 768).length()
        // The photo sits in the app's external Pictures directory under the name
        // `tmpimagefile.jpg`.
        val photo = jpeg(File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tmpimagefile.jpg"))
        // Registering under `MediaStore.AUTHORITY` makes `contentResolver` calls for MediaStore
        // images reach this provider.
        val gallery = Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        // Row 1 is the photo at its current size. Row 2 is another path whose size equals the
        // resized photo's size, so a match on size alone would delete both rows.
        gallery.db.execSQL("INSERT INTO images VALUES (1, ?, 0, ?), (2, '/sdcard/DCIM/family.jpg', 0, ?)", arrayOf(photo.path, photo.length(), croppedSize))
        // Resizes the photo to 1024×768; this call is expected to remove only its own MediaStore
        // row.
        BitmapUtils.updateMediaStoreImage(context, photo.path, 1024, 768)
        // `group_concat` joins the paths still in the table, so row 2's path as the only value
        // means row 1 alone was deleted.
        assertEquals("/sdcard/DCIM/family.jpg", DatabaseUtils.stringForQuery(gallery.db, "SELECT group_concat(_data) FROM images", null))
    }

    @Test
    fun C1_aChronometerRestoredWithNoDeviceCameraOpenAddsOnlyTheCameraTimeToTheRoom() {
        val roomId = inspection.building.id
        // state saved (a rotation) while the device camera was not open, then restored
        val chronometer = Chronometer().apply { restoreInstanceState(Chronometer().saveInstanceState()) }
        chronometer.setInspectionId(roomId)
        // the device camera opens and answers at once
        chronometer.startBackgroundSession()
        // The session ends right after it starts, so only a moment of camera time should be added.
        chronometer.endBackgroundSession()
        // Gives the chronometer's background write half a second to reach the database before the
        // read.
        Thread.sleep(500)
        // A null `secondsSpent` counts as 0; anything under 60 seconds passes.
        assertTrue(io { InspectionableDbRepository().getInspectionable(roomId)!!.secondsSpent ?: 0 } < 60)
    }

    @Test
    fun C2_retakeInCompareModeStoresTheDamagePhotoAndHandsBothIdsBack() {
        val room = inspection.currentBuilding()
        // Adds a blank damage to the current room; the returned id is what the damage camera and
        // the damage photo query use.
        val damageId = io { room.addDamage(Damage(), true) }
        val original = io {
            val shot = File(context.cacheDir, "original.jpg").apply { outputStream().use { Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
            // Saves a 1024×768 photo as a room photo; its `localId` becomes the compare target.
            InspectionRepository.getRepository(context).savePhoto(inspection, room, CapturedPhoto.Builder(context, shot).setResolution(1024, 768).build())
        }
        // Passing the original photo's id opens the damage camera against that photo.
        DamageCameraActivity.Launcher.start(caller, inspection.id, room.id, damageId, original.localId)
        val camera = openCamera(DamageCameraActivity::class.java, 2035)
        shoot(camera)

        // The damage camera finishes after a single shot, so the test waits for `isFinishing`
        // instead of a thumbnail.
        waitFor { camera.isFinishing }
        val damagePhoto = io { PhotoRepository().getPhotosByDamage(damageId) }.single()
        // The stored damage photo must point back at the original through `originalPhotoId`.
        assertEquals(original.localId, damagePhoto.originalPhotoId)
        val result = shadowOf(camera).resultIntent
        waitFor { shadowOf(camera).resultCode == Activity.RESULT_OK }
        // Both ids are returned to the caller as extras: the original's id as a long and the
        // damage photo's identifier as a string.
        assertEquals(original.localId, result.getLongExtra("RESULT_EXTRA_ORIGINAL_PHOTO_ID", -1))
        assertEquals(damagePhoto.identifier, result.getStringExtra("RESULT_EXTRA_DAMAGE_PHOTO_ID"))
    }

    @Test
    fun C3_generalInfoPhotoIsStoredUnderItsField() {
        // Inserts a general-info record with key "keys" and uses its returned id to launch the
        // camera and to query the photos.
        val infoId = io { GeneralInfoRepository().insert(GeneralInfoRecord(key = "keys", inspectionId = inspection.id)) }
        GeneralInfoCameraActivity.start(caller, inspection.id, infoId, false)
        // The general-info screen is started with the same request code, 2034, as the room camera.
        val camera = openCamera(GeneralInfoCameraActivity::class.java, 2034)
        shoot(camera)

        // Polls until exactly one photo is linked to the record, then reads it once more for the
        // file check.
        waitFor { io { PhotoRepository().getPhotoEntitiesByGeneralInfoId(infoId) }.size == 1 }
        val photo = io { PhotoRepository().getPhotoEntitiesByGeneralInfoId(infoId) }.single()
        assertTrue(File(photo.filePath!!).exists())
        // Like the room camera, the screen reports `RESULT_OK` while the test only waits for the
        // code.
        waitFor { shadowOf(camera).resultCode == Activity.RESULT_OK }
    }

    @Test
    fun C4_galleryHidesAPhotoFromThePdfAndDeletesIt() {
        val room = inspection.currentBuilding()
        // The photo file is created under `StoragePaths` and then saved as a room photo of the
        // current building.
        io { InspectionRepository.getRepository(context).savePhoto(inspection, room, CapturedPhoto.Builder(context, File(StoragePaths.createImageFile().path).apply {
            outputStream().use { Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }).setResolution(1024, 768).build()) }
        // Opens the gallery on that room, scrolled to the last photo.
        GalleryActivity.startForComparison(caller, inspection.id, true, false, inspectionableId = room.id, openLastPosition = true)
        val started = shadowOf(caller).nextStartedActivityForResult
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, started.intent).setup().get()
        // `binding` is a private field, so it is read by reflection. Renaming that field breaks
        // this test at run time with `NoSuchFieldException`.
        val binding = GalleryActivity::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(gallery) as PlayerBinding
        // The secondary button appears only once a photo is shown, so its visibility marks the
        // page as loaded.
        waitFor { binding.secondaryButton.visibility == View.VISIBLE }

        // Clicking the secondary button must set the photo's `showInPdf` to false in the database.
        binding.secondaryButton.performClick()
        waitFor { io { PhotoRepository().getRemotePhotosByInspectionable(room.id) }.single().showInPdf == false }
        // The icon asks for confirmation; only the dialog's positive button deletes the photo.
        binding.icon.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { io { PhotoRepository().countPhotos(room.id) } == 0 }
        gallery.onBackPressed()
        // Going back after a change leaves `RESULT_OK` for the screen that opened the gallery.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).resultCode)
    }

    @Test
    fun C4_retakeOfADamagePhotoInTheGalleryReplacesItAndShowsTheNewOne() {
        val room = inspection.currentBuilding()
        val damageId = io { room.addDamage(Damage(), true) }
        val shot = { name: String -> CapturedPhoto.Builder(context, File(context.cacheDir, name).apply { outputStream().use { Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }).setResolution(1024, 768).build() }
        val original = io { InspectionRepository.getRepository(context).savePhoto(inspection, room, shot("original.jpg")) }
        // A damage photo already linked to the original. The retake must replace it and keep that
        // link.
        val old = io { InspectionRepository.getRepository(context).saveDamagePhoto(inspection, DamageRepository().getDamage(damageId)!!, shot("damage.jpg"), original.localId) }
        // Opens the gallery on the damage, showing the old damage photo by its identifier.
        GalleryActivity.startForDamage(caller, inspection.id, room.id, true, false, old.identifier, damageId)
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        val binding = GalleryActivity::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(gallery) as PlayerBinding
        waitFor { binding.coverImage.visibility == View.VISIBLE }

        // The cover image starts the retake once the dialog is confirmed; `idle` then lets the
        // gallery launch the damage camera.
        binding.coverImage.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The damage camera is launched from the gallery here, so the launch is read from the
        // gallery's shadow.
        val camera = openCamera(DamageCameraActivity::class.java, 2035, gallery)
        shoot(camera)
        waitFor { camera.isFinishing }
        // `single` fails if the old photo survived beside the new one.
        val retaken = io { PhotoRepository().getPhotosByDamage(damageId) }.single()
        assertTrue(retaken.identifier != old.identifier)
        assertEquals(original.localId, retaken.originalPhotoId)
        // Robolectric does not route results between activities, so the camera's result is handed
        // to the gallery by hand.
        shadowOf(gallery).receiveResult(camera.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        val items = (binding.recyclerView.adapter as GalleryPagerAdapter).items
        // The pager's items must hold only the retaken photo, with the cover image visible again.
        waitFor { items.map { it.media?.identifier } == listOf(retaken.identifier) && binding.coverImage.visibility == View.VISIBLE }
    }

    @Test
    fun C4_closingTheGalleryLeavesItEmpty() {
        // `liveData` runs its block only while observed, so an empty observer starts
        // `closeGalleryItems`.
        val items = liveData<List<MediaPair>> { closeGalleryItems() }.apply { observeForever {} }
        idle()
        // The value must be an empty list rather than null, which means the block emitted.
        assertEquals(emptyList<MediaPair>(), items.value)
    }
}
