/*
 * Abstract camera screen: subclasses supply the CameraViewModel and camera configuration, and this
 * class builds a CustomCameraView and routes its photo, video and error callbacks into the view
 * model. onStart creates the view model and its observers once, then starts custom capture unless
 * the system camera is in use. The system-camera path writes to a file exposed through
 * FileProvider and pauses the chronometer. onActivityResult then saves or deletes that file,
 * resumes the chronometer and returns to the custom view. Setup and camera errors show a dialog
 * that either opens the system camera or finishes the activity.
 */
package br.com.cylerel.vistorias.ui.camera.activity

import app.analytics.AnalyticsTracker
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.camera.CameraControlConfiguration
import br.com.cylerel.vistorias.camera.CustomCameraView
import com.google.android.gms.location.LocationRequest
import androidx.core.content.ContextCompat as ContextColors
import app.location.LocationLiveData
import app.core.AppLogger
import permissions.PermissionUtils as PermissionHelper
import app.storage.StoragePaths
import java.io.File
import java.util.Calendar

abstract class CameraActivity : br.com.cylerel.vistorias.ui.InspectionActivity() {

    /**
     * Camera
     */
    private var cameraView: CustomCameraView? = null
    /**
     * Viewmodel for camera
     */
    protected var cameraViewModel: CameraViewModel? = null

    private var closeButtonEnabled: Boolean = true

    /**
     * Set when the system camera is launched and passed as the duration argument of savePhoto for
     * system-camera photos.
     */
    private var captureStartTime: Long = -1

    /**
     * True from the first system-camera launch until a result fails or is cancelled. While it is
     * true, onStart skips custom capture and reopenDefaultCamera relaunches the system camera.
     */
    private var defaultCameraOpened: Boolean = false

    /**
     * Sequence index sent with each saved photo, reset to 0 in onStart and by resetPhotoCount.
     */
    private var photoCount = 0

    /**
     * Time of the previous save, or of onStart before the first photo, sent along with the next
     * photo.
     */
    private var lastPhotoTime: Long? = null

    private fun savePhoto(filePath: File, duration: Long, usingDeviceCamera: Boolean) {
        // Boost and flash-off flags come from the view's current modes and are false when there is
        // no view.
        getCameraViewModel().save(filePath, cameraView?.selectedCameraMode == CustomCameraView.Mode.BOOST,
                cameraView?.selectedFlashMode == CustomCameraView.Flash.OFF, duration,
                usingDeviceCamera, lastPhotoTime, photoCount)
        // Count and timestamp are updated after save, so the view model gets the values from
        // before this photo. For example, the first photo after onStart gets count 0 and the
        // onStart time.
        photoCount++
        lastPhotoTime = Calendar.getInstance().timeInMillis
    }

    private fun saveVideo(filePath: File) {
        getCameraViewModel().saveVideo(filePath)
    }

    /**
     * JvmName keeps this function's JVM signature distinct from the cameraViewModel property's
     * generated getter, which has the same name.
     */
    @JvmName("requireCameraViewModel") fun getCameraViewModel(): CameraViewModel {
        return cameraViewModel ?: throw RuntimeException("CameraViewModel is not initialized.")
    }


    /**
     * Runs after each saved notification, so in system-camera mode the next shot is launched at
     * once.
     */
    protected open fun reopenDefaultCamera(){
        if(defaultCameraOpened){
            startDefaultCamera()
        }
    }

    protected open fun resetPhotoCount(){
        photoCount = 0
    }

    private fun getCameraView(): CustomCameraView {
        return cameraView ?: throw RuntimeException("CameraView is not initialized.")
    }

    abstract fun createViewModel() : CameraViewModel

    abstract fun createCameraConfig() : CameraControlConfiguration


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CAMERA_REQUEST_CODE -> {
                // A photo is saved only for RESULT_OK with a path recorded by startDefaultCamera.
                if (resultCode == Activity.RESULT_OK && getCameraViewModel().currentImagePath != null) {
                    try {
                        // Photos from the system camera are saved with usingDeviceCamera set to
                        // true.
                        savePhoto(cameraViewModel!!.prepareImage(getCameraViewModel().currentImagePath!!), captureStartTime, true)
                        AppLogger.logDebug("CameraActivity", "Take picture with Android default camera")
                    } catch (e: Exception) {
                        // If saving fails, the file is deleted, the path is cleared and
                        // system-camera mode is left, so onStart goes back to custom capture.
                        AppLogger.logNonFatal(e)
                        getCameraViewModel().notifyCantSavePhoto()
                        val path = getCameraViewModel().currentImagePath
                        if (path != null) {
                            val file = File(path)
                            if (file.exists()) {
                                file.delete()
                            }
                            getCameraViewModel().currentImagePath = null
                        }
                        defaultCameraOpened = false

                        if (cameraView == null) {
                            setupCameraView()
                        }
                    }

                } else {
                    // On cancel or another result, the same cleanup runs, and the custom view is
                    // built if the activity has none yet.
                    val path = getCameraViewModel().currentImagePath
                    if (path != null) {
                        val file = File(path)
                        if (file.exists()) {
                            file.delete()
                        }
                        getCameraViewModel().currentImagePath = null
                    }
                    defaultCameraOpened = false
                    if (cameraView == null) {
                        setupCameraView()
                    }
                }
                // Runs after both branches, so custom capture and the chronometer restart after
                // every system-camera result.
                cameraView?.capturePhoto()
                resumeChronometer()
            }
            PERMISSION_REQUEST_CODE_RECORD_AUDIO -> {
                if (resultCode == Activity.RESULT_OK) {
                    getCameraViewModel().refreshThumbnail()
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        if (closeButtonEnabled) {
            // Back is ignored while photos are pending or while the preview is running; a null
            // view counts as not running.
            if (cameraView?.isPreviewRunning != true)
                super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.logEvent("camera_open")
    }

    override fun onDestroy() {
        // The preview is stopped before the activity is torn down.
        cameraView?.stopPreview()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Initialize CameraViewModel
        if (cameraViewModel == null) {
            observeViewModel()
        }
        // Skipped while the system camera is in use, so returning from it keeps the count and
        // timestamp.
        if(!defaultCameraOpened){
            lastPhotoTime = Calendar.getInstance().timeInMillis
            photoCount = 0
            if (cameraView == null) {
                setupCameraView()
            }
            cameraView?.capturePhoto()
        }
    }

    override fun onStop() {
        super.onStop()
        cameraView?.switchCamera()
    }

    private fun observeViewModel() {
        cameraViewModel = createViewModel()

        // Location is observed only if fine location is already granted, and each fix is stored on
        // the view model.
        if (PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationLiveData(this, 6000L,
                    LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).observe(this) { location ->
                getCameraViewModel().location = location
            }
        }

        getCameraViewModel().thumbnail.observe(this) { photoPath ->
            try {
                getCameraView().loadImagePreview(photoPath)
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }

        getCameraViewModel().pendingCount.observe(this) { captureMode ->
            try {
                // The close button is enabled only when no photos are pending, and its label
                // switches between going back and taking a photo.
                closeButtonEnabled = captureMode == 0
                getCameraView().closeButton.text = if (closeButtonEnabled) getString(R.string.go_back_to_vehicle_data) else getString(R.string.take_photo)
                getCameraView().closeButton.isEnabled = closeButtonEnabled
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }

        getCameraViewModel().saveFailed.observe(this) { isVideoError ->
            if (isVideoError == true) {
                try {
                    Toast.makeText(this, R.string.camera_error_record_video, Toast.LENGTH_SHORT).show()
                    // The failure flag is reset after the toast so it is not shown again.
                    getCameraViewModel().resetSaveFailed()
                } catch (e: Exception) {
                    AppLogger.logNonFatal(e)
                }
            }
        }

        getCameraViewModel().saved.observe(this) { isVideoSaved ->
            if (isVideoSaved == true) {
                try {
                    // The flag is reset before reopening, so one save leads to one system-camera
                    // launch.
                    getCameraViewModel().resetSaved()
                    reopenDefaultCamera()
                } catch (e: Exception) {
                    AppLogger.logNonFatal(e)
                }
            }
        }

        // Called after the thumbnail observer is attached so the preview gets loaded.
        getCameraViewModel().refreshThumbnail()

        getCameraViewModel().cantSavePhoto.observe(this) {
            if (it) {
                Toast.makeText(this, R.string.camera_error_record_video, Toast.LENGTH_SHORT).show()
                getCameraViewModel().clearCantSavePhoto()
            }
        }

        // Audio permission is requested only when video capture is available and permission is not
        // yet granted.
        if (getCameraViewModel().isVideoCaptureAvailable && ContextColors.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestAudioPermission(this, null)
        }
    }



    /**
     * Any exception while building or wiring the view leads to an error dialog whose choices are
     * the system camera or finishing.
     */
    private fun setupCameraView() {
        try {
            val configuration = createCameraConfig()

            CustomCameraView.create(this, configuration, getSharedPreferences("global_preferences", Context.MODE_PRIVATE), this,
                    getCameraViewModel().width, getCameraViewModel().height, getString(R.string.take_photo), lifecycleScope).also { view ->
                // Default camera button callback
                view.defaultCameraButton?.setOnClickListener { onDefaultCameraButtonClick(it) }

                // Close button callback
                view.closeButton.setOnClickListener { onCloseButtonClick(it) }

                // Image preview button callback
                view.imagePreviewButton.setOnClickListener { onImagePreviewClick(it) }

                // Assigned before the getCameraView calls below, which throw while cameraView is
                // null.
                cameraView = view
                setContentView(view)
            }

            getCameraView().photoTakenListener = { filePath, duration -> onPhotoTakenCallback(filePath, duration) }

            getCameraView().videoCapturedListener = { file -> onVideoCaptured(file) }

            getCameraView().photoNotTakenListener = { onPhotoNotTaken() }

            getCameraView().cameraNotAvailableCallback = { filePath -> onCameraNotAvailable(filePath) }

            getCameraView().cameraUnknownErrorCallback = { filePath -> onCameraUnknownError(filePath) }

            // thumbnailLiveData may be null, and only non-null paths are drawn as an overlay.
            getCameraViewModel().thumbnailLiveData?.observe(this) { filePath ->
                if (filePath != null) {
                    getCameraView().showOverlayImage(filePath)
                }
            }

        } catch (e: Exception) {
            AppLogger.logNonFatal(e)

            // Show error message
            showErrorMessage(getString(R.string.camera_error_title),
                    getString(R.string.camera_error_message),
                    ::finishOnSetupError)
        }

    }

    private fun onPhotoTakenCallback(filePath: File, captureStartTime: Long){
        savePhoto(filePath, captureStartTime, false)
    }

    private fun onVideoCaptured(filePath: File){
        saveVideo(filePath)
    }

    private fun onPhotoNotTaken(){
        getCameraViewModel().notifyCantSavePhoto()
    }

    private fun onCameraNotAvailable(filePath: String?){
        // Show error message
        val errorTitle = getString(R.string.camera_not_available_title)
        val errorMessage = getString(R.string.camera_not_available_message)
        showErrorMessage(errorTitle, errorMessage, ::finishOnCameraUnavailable)
    }

    private fun finishOnCameraUnavailable() {
        finish()
    }

    private fun onCameraUnknownError(errorMsg: String?) {
        // Show error message
        val errorTitle = getString(R.string.camera_unknown_error_title)
        val errorMessage = getString(R.string.camera_unknown_error_message, errorMsg)
        showErrorMessage(errorTitle, errorMessage, ::finishOnCameraError)
    }

    private fun finishOnCameraError() {
        this.finish()
    }

    private fun finishOnSetupError() {
        this.finish()
    }

    private fun onCloseButtonClick(v: View?) {
        onBackPressed()
    }

    private fun onImagePreviewClick(v: View?) {
        // This checks that the LiveData object exists, not its current value.
        if (cameraViewModel?.thumbnail != null) {
            resetPhotoCount()
        }
    }

    private fun onDefaultCameraButtonClick(v: View?) {
        AnalyticsTracker.logEvent("system_camera_open")
        startDefaultCamera()
    }


    private fun startDefaultCamera() {
        cameraView?.switchCamera()
        captureStartTime = System.currentTimeMillis()
        // Below Android Q without storage permission, this only requests the permission and
        // returns without launching, so the user has to tap again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestStoragePermission(this, null)
        } else {
            // The path is stored before launch so that onActivityResult can save or delete the
            // file.
            val filePath = StoragePaths.createImageFile()
            // Save file path
            getCameraViewModel().currentImagePath = filePath.absolutePath

            // Content URI of the photo file
            val photoURI = FileProvider.getUriForFile(baseContext,
                    "br.com.cylerel.vistorias.fileprovider",
                    filePath)

            // Start photo capture using default Android camera
            val cameraIntent = Intent("android.media.action.IMAGE_CAPTURE")
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // Lets the camera app write to the content URI.
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE)
            // The chronometer stays paused until onActivityResult resumes it.
            pauseChronometer()
            if(!defaultCameraOpened) {
                AppLogger.logDebug("CameraActivity", "Start default camera")
                defaultCameraOpened = true
            }
        }

    }

    private fun showErrorMessage(title: String, message: String, completion: () -> Unit) {
        val builder = AlertDialog.Builder(this, R.style
                .VistoriadoresTheme_AlertDialogTheme)
        // Not cancelable: cancel runs the completion, which finishes the activity, and the
        // positive button launches the system camera. The dialog is skipped if the activity is
        // already finishing.
        val alertDialog = builder.setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel) { _, _ -> completion() }
                .setPositiveButton(R.string.default_camera) { _, _ -> startDefaultCamera() }
                .setCancelable(false)
                .create()

        if(!isFinishing){
            alertDialog.show()
        }
    }

    companion object {
        /**
         * Request codes checked in onActivityResult; other codes go to the superclass.
         */
        private const val CAMERA_REQUEST_CODE = 11
        private const val PERMISSION_REQUEST_CODE_RECORD_AUDIO = 12
    }
}
