/*
 * Camera view model that saves photos and videos to one general-info item of an inspection. Each
 * save rejects files under 1024 bytes and stores the file through inspectionRepository under the
 * inspection and generalInfoId. It then deletes the temporary capture, starts an analytics event
 * on the IO dispatcher without waiting for it, and returns the stored filePath. No thumbnail is
 * exposed as LiveData; the path is looked up on demand from the general-info store. Both save
 * methods dereference inspection with !!, so it must be set before either is called.
 */
package br.com.cylerel.vistorias.ui.camera.activity.generalInfo

import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.core.AppLogger
import app.media.CapturedPhoto
import br.com.cylerel.vistorias.camera.CustomCameraView
import br.com.cylerel.vistorias.repository.GeneralInfoRepository
import br.com.cylerel.vistorias.ui.camera.activity.CameraViewModel
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GeneralInfoCameraViewModel(
    application: Application,
    inspectionId: Long,
    val generalInfoId: Long,
    videoEnabled: Boolean
) : CameraViewModel(application, inspectionId) {

    private val generalInfoStore = GeneralInfoRepository()

    init {
        // Copies the constructor flag into the base class's isVideoCaptureAvailable once, at
        // construction.
        isVideoCaptureAvailable = videoEnabled
    }

    override suspend fun savePhotoFile(
        photoFile: CapturedPhoto,
        isBoostMode: Boolean,
        isFlashOff: Boolean,
        time: Long,
        usingDeviceCamera: Boolean,
        initTime: Long?,
        photoSeq: Int
    ): String? {
        val length = photoFile.file.length()
        // A capture under 1024 bytes makes this method throw to its caller, so nothing is stored
        // and the temporary file is left in place.
        if (length < 1024) {
            throw Exception("Photo file size is ${photoFile.file.length()}")
        } else {
            val m = inspectionRepository.saveGeneralInfoPhoto(inspection!!, generalInfoId, photoFile)
            // The temporary file is deleted only after the repository save has returned, so a
            // throwing save leaves it on disk.
            photoFile.deleteFile()

            // Analytics run in a separate coroutine, so the returned path is not delayed. Any
            // exception inside it, including a null fullPath, is only logged as non-fatal and
            // never reaches the caller.
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // Elapsed milliseconds since time. For example, a time 1500 ms in the past
                    // gives 1500, and a time of zero or less gives 0.
                    val saveTime = if (time > 0) {
                        System.currentTimeMillis() - time
                    } else {
                        0
                    }

                    // Analytics keep only the last 100 characters of the path
                    val path = if (m.fullPath!!.length > 100) {
                        // For example, a 130-character path keeps its characters at indexes 30
                        // through 129.
                        m.fullPath!!.substring(m.fullPath!!.length - 100)
                    } else {
                        m.fullPath
                    }

                    // The "time" entry is the milliseconds since initTime, or null when initTime
                    // is null.
                    AnalyticsTracker.logEvent(
                        "inspectionable_photo_captured", bundleOf(
                            "inspection_id" to inspection!!.id,
                            "inspection_name" to inspection!!.currentBuilding().getStringId(),
                            "inspection_type" to inspection!!.inspectionType?.type,
                            "using_device_camera" to if (usingDeviceCamera) "yes" else "no",
                            "capture_save_time" to saveTime,
                            "camera_boost_on" to if (isBoostMode) "yes" else "no",
                            "camera_flash_off" to if (isFlashOff) "yes" else "no",
                            "using_camera_2" to if (CustomCameraView.useCamera2(
                                    sharedPreferences
                                )
                            ) "yes" else "no",
                            "file_key" to path,
                            "mode" to "Photo-$photoSeq",
                            "size" to length,
                            "time" to initTime?.
                            let { Calendar.getInstance().timeInMillis - it}
                        )
                    )

                } catch (e: Exception) {
                    AppLogger.logNonFatal(e)
                }
            }

            return m.filePath
        }
    }

    override suspend fun saveVideoFile(file: File): String? {
        val length = file.length()
        if (length < 1024) {
            throw Exception("Photo file size is ${file.length()}")
        } else {
            val m = inspectionRepository.saveGeneralInfoVideo(inspection!!, generalInfoId, file)
            // As with photos, the temporary file is deleted only after the repository save
            // succeeds.
            file.delete()

            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val path = if (m.fullPath!!.length > 100) {
                        m.fullPath!!.substring(m.fullPath!!.length - 100)
                    } else {
                        m.fullPath
                    }

                    AnalyticsTracker.logEvent(
                        "inspectionable_video_captured", bundleOf(
                            "inspection_id" to inspection!!.id,
                            "inspection_name" to inspection!!.currentBuilding().getStringId(),
                            "inspection_type" to inspection!!.inspectionType?.type,
                            "file_key" to path,
                            "size" to length
                        )
                    )

                } catch (e: Exception) {
                    AppLogger.logNonFatal(e)
                }
            }


            return m.filePath
        }
    }

    /**
     * Always null, so callers get this item's thumbnail through loadThumbnailPath rather than by
     * observing.
     */
    override val thumbnailLiveData: LiveData<String?>?
        get() = null

    override suspend fun loadThumbnailPath(): String? = withContext(Dispatchers.IO) {
        // Yields null when no wrapper exists for generalInfoId or when that wrapper has no media.
        return@withContext this@GeneralInfoCameraViewModel.generalInfoStore.findWrapper(generalInfoId)?.media?.filePath
    }
}
