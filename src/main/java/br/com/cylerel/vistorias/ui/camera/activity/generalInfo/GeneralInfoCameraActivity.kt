/*
 * Runs the camera for one general-info record of an inspection. The launcher passes the record id
 * and a video flag. onCreate restores both values from saved state when present and from the
 * intent otherwise, and onSaveInstanceState writes them back so they survive recreation.
 * createViewModel hands them to GeneralInfoCameraViewModel and unwraps the id with !!, so it
 * depends on onCreate having assigned that field first.
 */
package br.com.cylerel.vistorias.ui.camera.activity.generalInfo

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.camera.CameraControlConfiguration
import br.com.cylerel.vistorias.ui.camera.activity.CameraActivity
import br.com.cylerel.vistorias.ui.camera.activity.CameraViewModel
import br.com.cylerel.vistorias.ui.inspectionable.gallery.GalleryActivity

class GeneralInfoCameraActivity : CameraActivity() {

    /**
     * Null until onCreate runs; it becomes -1 when neither saved state nor the intent holds an id.
     */
    private var generalInfoId: Long? = null
    private var videoEnabled = false

    companion object Launcher {
        fun start(
            activity: Activity,
            inspectionId: Long,
            generalInfoId: Long,
            videoEnabled: Boolean
        ) {
            val intent = Intent(activity, GeneralInfoCameraActivity::class.java)
            intent.putExtra("INSPECTION_ID", inspectionId)
            intent.putExtra("GENERAL_INFO_ID", generalInfoId)
            intent.putExtra("VIDEO_ENABLED", videoEnabled)
            // Always uses request code 2034, whatever the video flag is.
            activity.startActivityForResult(intent, 2034)
        }
    }

    override fun createViewModel(): CameraViewModel {
        val factory = object : ViewModelProvider.Factory {
            // The video flag goes into the view model, and createCameraConfig reads video
            // availability back from it.
            override fun <T : ViewModel> create(aClass: Class<T>) =
                GeneralInfoCameraViewModel(
                    application,
                    baseViewModel.getInspectionId(),
                    generalInfoId!!,
                    videoEnabled
                ) as T
        }

        return ViewModelProvider(this, factory).get(GeneralInfoCameraViewModel::class.java)
    }

    override fun createCameraConfig(): CameraControlConfiguration {
        // Only the video settings vary; alpha overlay is always off, and boost and thumbnail
        // preview are always on.
        return CameraControlConfiguration(
            nativeCameraEnabled = true,
            alphaEnabled = false,
            boostModeEnabled = true,
            thumbnailPreviewEnabled = true,
            flashEnabled = true,
            videoAvailable = getCameraViewModel().isVideoCaptureAvailable,
            videoMaxDurationInSeconds = getCameraViewModel().videoCaptureMaxDuration
        )
    }

    override fun reopenDefaultCamera() {
        super.reopenDefaultCamera()
        // Sets an OK result with no data and leaves the activity open.
        setResult(Activity.RESULT_OK)
    }

    override fun resetPhotoCount() {
        super.resetPhotoCount()
        val vm = cameraViewModel as GeneralInfoCameraViewModel
        GalleryActivity.startForGeneralInfo(
            this,
            baseViewModel.getInspectionId(),
            true,
            false,
            generalInfoId = vm.generalInfoId,
            openLastPosition = true
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When saved state is present it takes precedence over the launch intent.
        if (savedInstanceState != null) {
            generalInfoId =
                savedInstanceState.getLong(
                    "GENERAL_INFO_ID",
                    -1L
                )
            videoEnabled =
                savedInstanceState.getBoolean("VIDEO_ENABLED", false)
        } else {
            generalInfoId =
                intent.getLongExtra("GENERAL_INFO_ID", -1L)
            videoEnabled =
                intent.getBooleanExtra("VIDEO_ENABLED", false)
        }
    }

    override fun onResume() {
        super.onResume()

        val inspection = baseViewModel.getInspectionData().value ?: return
        AnalyticsTracker.trackScreenView(
            this,
            "GeneralInfoCamera",
            inspection.inspectionType?.type,
            inspection.uuid
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onCreate always assigns this field, using -1 when no id was supplied, so it is non-null
        // here.
        outState.putLong("GENERAL_INFO_ID", generalInfoId!!)
        outState.putBoolean("VIDEO_ENABLED", videoEnabled)
    }
}
