/*
 * Camera view model that captures photos and videos for one damage record inside an inspection.
 * Construction may load a remote photo's file path as the first thumbnail. Each capture follows
 * the same steps: a minimum size check, saving through the inspection repository, validation
 * against the template, deletion of the captured file, and then a background analytics event. The
 * damage is loaded lazily from its id, so every save and thumbnail lookup requires that the damage
 * exists. Each save returns the stored file path.
 */
package br.com.cylerel.vistorias.ui.camera.activity.damage

import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.core.AppLogger
import app.media.CapturedPhoto
import br.com.cylerel.vistorias.camera.CustomCameraView
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.DamagePhoto
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.ui.camera.activity.CameraViewModel
import br.com.cylerel.vistorias.validation.Validator
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DamageCameraViewModel(
    application: Application,
    inspectionId: Long,
    val damageId: Long,
    val originalPhotoId: Long
) : CameraViewModel(application, inspectionId) {

    private val photoRepository = PhotoRepository()

    private val damageRepository = DamageRepository()

    private val thumbnailPathLiveData = MutableLiveData<String?>()

    /**
     * Loaded on first access, inside a save or thumbnail call; the !! means a missing damage row
     * throws there rather than at construction.
     */
    private val damage: Damage by lazy {
        damageRepository.getDamage(damageId)!!
    }

    init {
        // Only a positive id triggers the lookup; with zero or a negative id, the thumbnail
        // LiveData keeps no value from this block. postValue is used because the coroutine runs on
        // the IO dispatcher, off the main thread; a missing photo posts null.
        if (originalPhotoId > 0) {
            viewModelScope.launch(Dispatchers.IO) {
                val photo = photoRepository.getRemotePhotoById(originalPhotoId)
                thumbnailPathLiveData.postValue(photo?.filePath)
            }
        }
    }

    /**
     * Exposes the private MutableLiveData as the base class's thumbnail source.
     */
    override val thumbnailLiveData get() = thumbnailPathLiveData

    override suspend fun savePhotoFile(
        photoFile: CapturedPhoto, isBoostMode: Boolean, isFlashOff: Boolean,
        time: Long, usingDeviceCamera: Boolean, initTime: Long?, photoSeq: Int
    ): String? {
        val fileSize = photoFile.file.length()
        // Captures under 1024 bytes, such as an empty 0-byte file, throw before anything is
        // persisted.
        if (fileSize < 1024) {
            throw Exception("Photo file size is ${photoFile.file.length()}")
        }
        val damagePhoto = inspectionRepository.saveDamagePhoto(
            inspection!!, damage, photoFile, originalPhotoId
        )

        // Validation runs after saving, so the damage photo already exists when it is checked.
        Validator.validate(damagePhoto, true, template)

        // The captured file is deleted only after saving and validation succeed; if either throws,
        // the file is left in place.
        photoFile.deleteFile()

        // Analytics runs in its own coroutine, so the path is returned without waiting for it; any
        // exception inside is logged as non-fatal and never reaches the caller.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Analytics
                val timeSaving = if (time > 0) System.currentTimeMillis() - time else 0L
                var parentName: String? = null
                val location = damage.getInspectionable()
                // Parent name is only reported for inspectionables of type 2
                if ((location.type ?: 0) == 2) {
                    parentName = InspectionableDbRepository().extractTypeName(location.parentId!!)
                }
                // Keeps only the last 100 characters of the storage path. For example, a
                // 130-character path yields characters 30 through 129, and shorter paths are sent
                // whole.
                val fileKey =
                    if (damagePhoto.storagePath!!.length > 100)
                        damagePhoto.storagePath!!.substring(damagePhoto.storagePath!!.length - 100)
                    else
                        damagePhoto.storagePath
                AnalyticsTracker.logEvent(
                    "damage_photo_captured", bundleOf(
                        Pair("inspection_id", inspection!!.id),
                        Pair("inspection_name", inspection!!.currentBuilding().getStringId()),
                        Pair("inspection_type", inspection!!.inspectionType?.type),
                        Pair("inspectionable_type", location.typeName),
                        Pair("inspectionable_name", location.name ?: ""),
                        Pair("inspectionable_label", location.label ?: ""),
                        Pair("parent_name", parentName ?: ""),
                        Pair("damage_resolved", if (damage.resolved == true) "yes" else "no"),
                        Pair("using_device_camera", if (usingDeviceCamera) "yes" else "no"),
                        Pair("capture_save_time", timeSaving),
                        Pair("camera_boost_on", if (isBoostMode) "yes" else "no"),
                        Pair("camera_flash_off", if (isFlashOff) "yes" else "no"),
                        Pair(
                            "using_camera_2",
                            if (CustomCameraView.useCamera2(sharedPreferences)) "yes" else "no"
                        ),
                        Pair("file_key", fileKey),
                        Pair("mode", "Photo-$photoSeq"),
                        Pair("size", fileSize),
                        Pair(
                            "time",
                            initTime?.let { Calendar.getInstance().timeInMillis - it }
                        )
                    )
                )
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }

        return damagePhoto.filePath
    }

    /**
     * Follows the same steps as savePhotoFile: the same 1024-byte minimum and message, save,
     * validate, delete, then a background event. The event uses the same name but omits the camera
     * flags, timing and mode keys.
     */
    override suspend fun saveVideoFile(file: File): String? {
        val fileSize = file.length()
        if (fileSize < 1024) {
            throw Exception("Photo file size is ${file.length()}")
        }
        val damageVideo = inspectionRepository.saveDamageVideo(inspection!!, damage, file)

        Validator.validate(damageVideo, true, template)

        file.delete()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Analytics
                var parentName: String? = null
                val location = damage.getInspectionable()
                // Parent name is only reported for inspectionables of type 2
                if ((location.type ?: 0) == 2) {
                    parentName = InspectionableDbRepository().extractTypeName(location.parentId!!)
                }
                // Applies the same last-100-characters truncation to the video's source path.
                val fileKey =
                    if (damageVideo.getSourcePath()!!.length > 100)
                        damageVideo.getSourcePath()!!.substring(damageVideo.getSourcePath()!!.length - 100)
                    else
                        damageVideo.getSourcePath()
                AnalyticsTracker.logEvent(
                    "damage_photo_captured", bundleOf(
                        Pair("inspection_id", inspection!!.id),
                        Pair("inspection_name", inspection!!.currentBuilding().getStringId()),
                        Pair("inspection_type", inspection!!.inspectionType?.type),
                        Pair("inspectionable_type", location.typeName),
                        Pair("inspectionable_name", location.name ?: ""),
                        Pair("inspectionable_label", location.label ?: ""),
                        Pair("parent_name", parentName ?: ""),
                        Pair("damage_resolved", if (damage.resolved == true) "yes" else "no"),
                        Pair(
                            "using_camera_2",
                            if (CustomCameraView.useCamera2(sharedPreferences)) "yes" else "no"
                        ),
                        Pair("file_key", fileKey),
                        Pair("size", fileSize),
                    )
                )
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }

        return damageVideo.filePath
    }

    /**
     * Creates a new PhotoRepository instead of using the field, and runs the query on the IO
     * dispatcher.
     */
    suspend fun getLastDamagePhotoFromDamage(): DamagePhoto? =
        withContext(Dispatchers.IO) {
            PhotoRepository().getPhotoByDamage(damageId)
        }

    /**
     * Returns the file path of the gallery item the repository reports as last for this damage, or
     * null when there is no such item or it has no media.
     */
    override suspend fun loadThumbnailPath(): String? = withContext(Dispatchers.IO) {
        val fileKey = inspectionRepository.getLastGalleryItemFromDamage(damage)?.media?.filePath
        fileKey
    }

}
