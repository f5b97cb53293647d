/*
 * Base view model for a camera screen bound to one inspection. It reads resolution, timestamp and
 * video settings from the inspection's template when constructed. It then runs each capture
 * through a background pipeline: save and saveVideo raise pendingCount, build or compose the media
 * off the main thread, and pass it to the subclass's savePhotoFile or saveVideoFile on the IO
 * dispatcher. The returned path is posted as the thumbnail, and the count is lowered again whether
 * the step succeeds or fails. The screen is expected to clear the saved, saveFailed and
 * cantSavePhoto flags through the reset methods after reacting to them.
 */
package br.com.cylerel.vistorias.ui.camera.activity

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AppLogger
import app.media.CapturedPhoto
import app.media.PhotoResolution
import app.media.VideoComposer
import app.storage.BitmapUtils
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.InspectionRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.template.data.model.Template
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

abstract class CameraViewModel(
        application: Application,
        private val inspectionId: Long
) : AndroidViewModel(application) {

    protected val sharedPreferences: SharedPreferences = application.getSharedPreferences("global_preferences", Context.MODE_PRIVATE)

    /**
     * Loaded from the database on first access, and that first access happens during construction
     * because the resolution initializer reads template, which dereferences this value with !!.
     */
    protected val inspection: Inspection? by lazy {
        InspectionDbRepository().getInspection(inspectionId)
    }

    protected val inspectionRepository: InspectionRepository =
            InspectionRepository.getRepository(application)

    /**
     * Thumbnail pointing to most recent image path.
     */
    private val _thumbnail = MutableLiveData<String?>()
    val thumbnail: LiveData<String?> get() = _thumbnail

    open val label: LiveData<String> = MutableLiveData()

    /**
     * The image shown over the camera preview (the photo being retaken), if any.
     */
    abstract val thumbnailLiveData: LiveData<String?>?

    private val _pendingCount = MutableLiveData(0)
    val pendingCount: LiveData<Int> get() = _pendingCount

    private val _saveFailed = MutableLiveData(false)
    val saveFailed: LiveData<Boolean> get() = _saveFailed

    private val _saved = MutableLiveData(false)
    val saved: LiveData<Boolean> get() = _saved

    /**
     * Loads the path of the image shown as thumbnail.
     */
    protected abstract suspend fun loadThumbnailPath(): String?

    protected abstract suspend fun savePhotoFile(
        photoFile: CapturedPhoto,
        isBoostMode: Boolean,
        isFlashOff: Boolean,
        time: Long,
        usingDeviceCamera: Boolean,
        initTime: Long?,
        photoSeq: Int
    ): String?

    protected abstract suspend fun saveVideoFile(file: File): String?

    protected val template: Template get() = inspection!!.requireTemplate()

    private val defaultResolution = PhotoResolution(1024, 768)

    /**
     * When parse yields null, the 1024x768 default is used.
     */
    private val resolution = PhotoResolution.parse(template.getCustomPhotoResolution()) ?: defaultResolution

    val width get() = resolution.width

    val height get() = resolution.height

    /**
     * Decides compression in buildPhoto: a custom resolution disables compression and the default
     * enables it.
     */
    private val isCustomResolution = resolution != defaultResolution

    val isDefaultResolution get() = !isCustomResolution

    var location: Location? = null

    private var withTimestamp: Boolean

    var isVideoCaptureAvailable: Boolean = false
        protected set

    val videoCaptureMaxDuration: Int?

    var currentImagePath: String? = null

    init {
        // Runs after the property initializers declared above it, so template is already loaded
        // here; timestamps are stamped unless the template allows removing them.
        withTimestamp = !template.isAllowedToRemovePhotoTimestamp()
        isVideoCaptureAvailable = template.isVideoCaptureAvailable()
        videoCaptureMaxDuration = template.getVideoCaptureMaxDuration()
    }

    private val _cantSavePhoto = MutableLiveData(false)
    val cantSavePhoto: LiveData<Boolean> get() = _cantSavePhoto

    fun notifyCantSavePhoto() {
        // Posted to Main so callers on any thread can raise the flag through a plain value
        // assignment.
        viewModelScope.launch(Dispatchers.Main) {
            _cantSavePhoto.value = true
        }
    }

    fun clearCantSavePhoto() {
        _cantSavePhoto.value = false
    }

    fun prepareImage(tmpImagePath: String): File {
        // Rescales the temporary capture to the configured width and height before it enters the
        // save pipeline.
        return BitmapUtils.updateMediaStoreImage(getApplication(), tmpImagePath, resolution.width, resolution.height)
    }

    fun refreshThumbnail() {
        viewModelScope.launch(Dispatchers.Main) {
            _thumbnail.value = loadThumbnailPath()
        }
    }

    fun save(
            originalFile: File,
            isBoostMode: Boolean,
            isFlashOff: Boolean,
            time: Long,
            usingDeviceCamera: Boolean,
            initTime: Long?,
            photoSeq: Int
    ): Job = viewModelScope.launch(Dispatchers.Main) {
        // Counts saves in flight and is raised on Main before any background work. For example,
        // two quick captures show 2, and the count falls back to 0 as each one finishes or fails.
        _pendingCount.value = _pendingCount.value?.plus(1)
        try {
            val photoFile = withContext(Dispatchers.Default) {
                buildPhoto(originalFile)
            }
            withContext(Dispatchers.IO) {
                val path = savePhotoFile(photoFile, isBoostMode, isFlashOff, time, usingDeviceCamera, initTime, photoSeq)
                // postValue is required because this block runs on an IO thread.
                _thumbnail.postValue(path)
                // The raw capture is deleted only after the subclass save returns; if an exception
                // is thrown, the file is left in place.
                originalFile.delete()
            }
            _pendingCount.value = _pendingCount.value?.minus(1)
            _saved.value = true
        } catch (ex: Exception) {
            // Any exception from building or saving ends here: the count is lowered, saveFailed is
            // raised, and saved is left unchanged.
            _pendingCount.value = _pendingCount.value?.minus(1)
            _saveFailed.value = true
            AppLogger.logNonFatal(ex)
        }
    }

    /**
     * Same flow as save, except that success never sets saved.
     */
    fun saveVideo(originalFile: File): Job = viewModelScope.launch(Dispatchers.Main) {
        _pendingCount.value = _pendingCount.value?.plus(1)
        try {
            val videoFile = withContext(Dispatchers.Default) {
                createVideoFile(originalFile)
            }
            withContext(Dispatchers.IO) {
                val path = saveVideoFile(videoFile)
                _thumbnail.postValue(path)
                // When composition failed, videoFile is the original recording, so this deletes
                // that recording after it has been saved.
                videoFile.delete()
            }
            _pendingCount.value = _pendingCount.value?.minus(1)
        } catch (ex: Exception) {
            _pendingCount.value = _pendingCount.value?.minus(1)
            _saveFailed.value = true
            AppLogger.logNonFatal(ex)
        }
    }

    fun resetSaveFailed() {
        _saveFailed.value = false
    }

    fun resetSaved() {
        _saved.value = false
    }

    @Throws(IOException::class)
    private suspend fun buildPhoto(originalFile: File): CapturedPhoto {
        val builder = CapturedPhoto.Builder(getApplication(), originalFile)
                .setTimestamp(withTimestamp)
                .setLocation(location)
                .setResolution(resolution.width, resolution.height)
        // Custom resolutions skip compression, and the default 1024x768 is compressed.
        if (isCustomResolution) {
            builder.setCompress(false)
        } else {
            builder.setCompress(true)
        }
        return builder.build()
    }

    /**
     * Creates a new temporary video file.
     *
     */
    @Throws(IOException::class)
    private fun createTempVideoFile(): File {
        // Temporary files are created in the FileHelper export directory with an MP4_temp_ prefix.
        return File.createTempFile("MP4_temp_", ".mp4",
                File(FileHelper(getApplication()).exportDir))
    }

    /**
     * Composes the original video into a new temporary file; on failure the original file is returned.
     */
    @Throws(IOException::class)
    private suspend fun createVideoFile(originalFile: File): File {
        // runInterruptible lets cancellation of the caller interrupt the blocking file creation.
        val videoFile = runInterruptible(Dispatchers.IO) { createTempVideoFile() }

        try {
            VideoComposer().compose(
                    getApplication<Application>().applicationContext,
                    originalFile,
                    videoFile,
                    withTimestamp = withTimestamp
            )
            // The source recording is removed only after compose returns normally.
            originalFile.delete()

            return videoFile
        } catch (e: Throwable) {
            // Throwable is caught so that errors also fall back to the original file, but only
            // Exceptions are logged.
            e?.let { to ->
                if (to is Exception) {
                    AppLogger.logNonFatal(to)
                }
            }
            videoFile.delete()
            // Returning the original lets saveVideo still store the uncomposed recording instead
            // of failing.
            return originalFile
        }
    }
}
