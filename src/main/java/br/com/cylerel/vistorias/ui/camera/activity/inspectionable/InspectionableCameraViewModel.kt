/*
 * Camera view model tied to a single inspectionable item within an inspection. It loads the item
 * lazily from the database, stores each captured photo or video against the inspection and that
 * item through the inherited inspectionRepository, validates the result against the template and
 * deletes the temporary capture. It then starts a background coroutine on viewModelScope to log an
 * analytics event and returns the stored path without waiting for it. Exceptions inside that
 * coroutine are caught and reported as non-fatal.
 */
package br.com.cylerel.vistorias.ui.camera.activity.inspectionable

import app.analytics.AnalyticsTracker
import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.camera.CustomCameraView
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.ui.camera.activity.CameraViewModel
import br.com.cylerel.vistorias.validation.Validator
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppLogger
import app.media.CapturedPhoto

class InspectionableCameraViewModel(application: Application, inspectionId: Long, val inspectionableId: Long) : CameraViewModel(application, inspectionId) {

    /**
     * The first access runs the database query, and later accesses reuse its result, including
     * null when no item matches inspectionableId.
     */
    private val inspectionable: InspectionLocation? by lazy { InspectionableDbRepository().getInspectionable(inspectionableId) }

    /**
     * Returns null here, so this class offers its thumbnail only through loadThumbnailPath.
     */
    override val thumbnailLiveData: LiveData<String?>?
        get() = null

    /**
     * Runs on the IO dispatcher and yields null when the item is missing or has no last gallery
     * item or media.
     */
    override suspend fun loadThumbnailPath(): String? = withContext(Dispatchers.IO) {
        val c = inspectionable ?: return@withContext null
        inspectionRepository.getLastGalleryItemFromInspectionable(c)?.media?.filePath
    }

    override suspend fun savePhotoFile(photoFile: CapturedPhoto, isBoostMode: Boolean, isFlashOff: Boolean, time: Long, usingDeviceCamera: Boolean, initTime: Long?, photoSeq: Int): String? {
        // Size is taken before the file is deleted, so analytics still see it
        val fileSize = photoFile.file.length()
        // Captures under 1024 bytes are rejected before anything is stored. For example, an
        // 800-byte file throws, nothing is saved and the temporary file stays on disk.
        if (fileSize < 1024) {
            throw Exception("Photo file size is ${photoFile.file.length()}")
        }

        // inspection and inspectionable are force-unwrapped, so a missing one throws before the
        // save. The temporary file is deleted only after both saving and validation succeed.
        val photo = inspectionRepository.savePhoto(inspection!!, inspectionable!!, photoFile)
        Validator.validate(photo, true, template)

        photoFile.deleteFile()

        // Fire-and-forget: the returned path does not depend on this block finishing.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val photoCount = PhotoRepository().countPhotos(inspectionableId)
                val c = inspectionable
                // When type is 2, the parent's type name is looked up, which requires a non-null
                // parentId. A failure lands in the catch below and the event is skipped.
                val typeName = if ((c?.type ?: 0) == 2) InspectionableDbRepository().extractTypeName(c!!.parentId!!) else null
                // An item that is not a BuildingRoomItem fails the cast and reports "N/A". A null
                // condition reports "".
                val evaluation = try {
                    (c as BuildingRoomItem).condition ?: ""
                } catch (e: Exception) {
                    "N/A"
                }

                // Milliseconds elapsed since time. For example, a time set 1500 ms earlier gives
                // 1500, and a time of 0 or less gives 0.
                val saveTime = if (time > 0) System.currentTimeMillis() - time else 0L

                // Keeps only the last 100 characters, so a 130-character path becomes
                // substring(30).
                val fileKey = photo.absolutePath!!.let {
                    if (it.length > 100) it.substring(it.length - 100) else it
                }

                // "time" stays null when initTime is null.
                val analyticsParams = bundleOf(
                    "inspection_id" to inspection!!.id,
                    "inspection_name" to inspection!!.requireTemplate().name,
                    "inspection_type" to inspection!!.inspectionType?.type,
                    "inspectionable_type" to c!!.typeName,

                    "inspectionable_name" to (c.name ?: ""),
                    "inspectionable_label" to (c.label ?: ""),

                    "parent_name" to (typeName ?: ""),

                    "inspectionable_photo_count" to photoCount.toString(),
                    "inspectionable_has_observation" to if (c.observation.isNullOrBlank()) "no" else "yes",
                    "inspectionable_evaluation" to evaluation,

                    "using_device_camera" to if (usingDeviceCamera) "yes" else "no",
                    "capture_save_time" to saveTime,

                    "camera_boost_on" to if (isBoostMode) "yes" else "no",
                    "camera_flash_off" to if (isFlashOff) "yes" else "no",
                    "using_camera_2" to if (CustomCameraView.useCamera2(sharedPreferences)) "yes" else "no",

                    "file_key" to fileKey,
                    "mode" to "Photo-$photoSeq",
                    "size" to fileSize,
                    "time" to initTime?.let { Calendar.getInstance().timeInMillis - it }
                )

                AnalyticsTracker.logEvent("inspectionable_photo_captured", analyticsParams)
            } catch (e: Exception) {
                // Any lookup or logging failure is reported here, and only the analytics event is
                // lost.
                AppLogger.logNonFatal(e)
            }
        }

        return photo.filePath
    }

    /**
     * Follows the same size check, save, validate, delete and background-analytics flow as
     * savePhotoFile. The event carries no photo count and no camera or timing fields.
     */
    override suspend fun saveVideoFile(file: File): String? {
        // Size is taken before the file is deleted, so analytics still see it
        val fileSize = file.length()
        if (fileSize < 1024) {
            throw Exception("Photo file size is ${file.length()}")
        }

        // Both values are force-unwrapped just as in savePhotoFile, so a null throws before
        // anything is stored.
        val video = inspectionRepository.saveVideo(inspection!!, inspectionable!!, file)
        Validator.validate(video, true, template)

        // Deleted only after saving and validation succeed, so an earlier exception leaves the
        // file on disk.
        file.delete()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val c = inspectionable
                val typeName = if ((c?.type ?: 0) == 2) InspectionableDbRepository().extractTypeName(c!!.parentId!!) else null
                val evaluation = try {
                    (c as BuildingRoomItem).condition ?: ""
                } catch (e: Exception) {
                    "N/A"
                }

                val fileKey = video.absolutePath!!.let {
                    if (it.length > 100) it.substring(it.length - 100) else it
                }

                val analyticsParams = bundleOf(
                    "inspection_id" to inspection!!.id,
                    "inspection_name" to inspection!!.requireTemplate().name,
                    "inspection_type" to inspection!!.inspectionType?.type,
                    "inspectionable_type" to c!!.typeName,

                    "inspectionable_name" to (c.name ?: ""),
                    "inspectionable_label" to (c.label ?: ""),
                    "parent_name" to (typeName ?: ""),

                    "inspectionable_has_observation" to if (c.observation.isNullOrBlank()) "no" else "yes",
                    "inspectionable_evaluation" to evaluation,

                    "file_key" to fileKey,
                    "size" to fileSize
                )

                // The event is logged under a separate name from photo captures.
                AnalyticsTracker.logEvent("inspectionable_video_captured", analyticsParams)
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }

        return video.filePath;
    }
}
