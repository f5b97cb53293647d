/*
 * Opens the camera for one inspectionable item of an inspection and adjusts the shared camera
 * behaviour for it. The launch helper passes both ids as extras and starts the screen for a
 * result. The view model is then built from ids read through baseViewModel. Each override runs the
 * parent's step first and then adds its own: it either marks the result as OK or opens the
 * editable comparison gallery at its last position.
 */
package br.com.cylerel.vistorias.ui.camera.activity.inspectionable

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.camera.CameraControlConfiguration
import br.com.cylerel.vistorias.ui.camera.activity.CameraActivity
import br.com.cylerel.vistorias.ui.camera.activity.CameraViewModel
import br.com.cylerel.vistorias.ui.inspectionable.gallery.GalleryActivity

class InspectionableCameraActivity : CameraActivity() {

    companion object {

        fun launch(activity: Activity, inspectionId: Long?, inspectionableId: Long?) {
            val intent = Intent(activity, InspectionableCameraActivity::class.java)
            intent.putExtra("INSPECTION_ID", inspectionId)
            intent.putExtra("INSPECTIONABLE_ID", inspectionableId)
            // The screen is started for a result, so the caller receives whatever setResult sets
            // later under this request code.
            activity.startActivityForResult(intent, 2034)
        }

    }

    override fun createViewModel(): CameraViewModel {
        // A custom factory is needed because the view model takes constructor arguments.
        // ViewModelProvider returns the cached instance on later calls, so the factory only runs
        // when this activity has no instance yet.
        return ViewModelProvider(this, object : ViewModelProvider.Factory {

            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return InspectionableCameraViewModel(
                    application,
                    inspectionId = baseViewModel.getInspectionId(),
                    inspectionableId = baseViewModel.getInspectionableId()
                ) as T
            }

        })[InspectionableCameraViewModel::class.java]
    }

    override fun createCameraConfig(): CameraControlConfiguration {
        return CameraControlConfiguration(
            nativeCameraEnabled = true,
            videoAvailable = false,
            flashEnabled = true,
            alphaEnabled = false,
            thumbnailPreviewEnabled = true
        )
    }

    override fun reopenDefaultCamera() {
        super.reopenDefaultCamera()

        setResult(RESULT_OK)
    }

    override fun resetPhotoCount() {
        super.resetPhotoCount()

        GalleryActivity.startForComparison(
            this,
            inspectionId = baseViewModel.getInspectionId(),
            isEditable = true,
            isReversed = false,
            inspectionableId = baseViewModel.getInspectionableId(),
            openLastPosition = true
        )
    }

    override fun onResume() {
        super.onResume()

        // A screen view is reported only once inspection data has loaded. A resume before that
        // reports nothing.
        baseViewModel.getInspectionData().value?.let { inspection ->
            val section = baseViewModel.getSectionData().value
            // A null section falls into the else branch, so it is reported as ItemCamera, as is
            // any order other than 0 or 1.
            val screenName = when (section?.order) {
                0 -> "BuildingCamera"
                1 -> "DependencyCamera"
                else -> "ItemCamera"
            }
            val inspectionType = inspection.inspectionType
            AnalyticsTracker.trackScreenView(
                activity = this,
                screenName = screenName,
                inspectionType = inspectionType?.type,
                inspectionId = inspection.uuid
            )
        }

    }

}
