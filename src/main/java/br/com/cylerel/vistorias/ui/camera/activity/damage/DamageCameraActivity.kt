/*
 * Runs the camera for one damage in either of two modes, chosen by whether a positive original
 * photo id is present: plain capture, or comparison capture against an existing photo. The
 * launcher functions put the ids into the intent. createViewModel copies the damage and original
 * photo extras into DamageCameraViewModel, and later overrides read the mode back from that view
 * model, so it must exist before they run. In comparison mode, reopening the default camera
 * returns the original and newest damage photo ids and closes the screen. Plain mode only sets an
 * OK result and stays open.
 */
package br.com.cylerel.vistorias.ui.camera.activity.damage

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.camera.CameraControlConfiguration
import br.com.cylerel.vistorias.database.model.DamagePhoto
import br.com.cylerel.vistorias.ui.camera.activity.CameraActivity
import br.com.cylerel.vistorias.ui.camera.activity.CameraViewModel
import br.com.cylerel.vistorias.ui.inspectionable.gallery.GalleryActivity
import br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple.detail.EditDamageFragment
import kotlinx.coroutines.runBlocking

class DamageCameraActivity : CameraActivity() {

    /**
     * All three entry points put the same extras under the same keys and differ only in how the
     * caller receives the result.
     */
    companion object Launcher {
        fun start(
            activity: Activity,
            inspectionId: Long,
            inspectionableId: Long,
            damageId: Long,
            originalPhotoId: Long? = null
        ) {
            val intent = Intent(activity, DamageCameraActivity::class.java)
            intent.putExtra("INSPECTION_ID", inspectionId)
            intent.putExtra("INSPECTIONABLE_ID", inspectionableId)
            intent.putExtra("DAMAGE_ID", damageId)

            // The request code follows the mode: 2035 when an original photo id is given and 2034
            // when it is not.
            if (originalPhotoId != null) {
                intent.putExtra("ORIGINAL_PHOTO_ID", originalPhotoId)
                activity.startActivityForResult(intent, 2035)
            } else {
                activity.startActivityForResult(intent, 2034)
            }
        }

        fun startFromFragment(
            context: Context,
            fragment: Fragment,
            inspectionId: Long,
            inspectionableId: Long,
            damageId: Long,
            originalPhotoId: Long
        ) {
            val intent = Intent(context, DamageCameraActivity::class.java)
            intent.putExtra("INSPECTION_ID", inspectionId)
            intent.putExtra("INSPECTIONABLE_ID", inspectionableId)
            intent.putExtra("DAMAGE_ID", damageId)
            intent.putExtra("ORIGINAL_PHOTO_ID", originalPhotoId)
            // Going through the fragment delivers the result to that fragment, not to its host
            // activity; this path always passes an original photo id, so it always uses 2035.
            fragment.startActivityForResult(intent, 2035)
        }

        fun startWithLauncher(
            context: Context,
            inspectionId: Long,
            inspectionableId: Long,
            damageId: Long,
            originalPhotoId: Long,
            launcher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(context, DamageCameraActivity::class.java)
            intent.putExtra("INSPECTION_ID", inspectionId)
            intent.putExtra("INSPECTIONABLE_ID", inspectionableId)
            intent.putExtra("DAMAGE_ID", damageId)
            intent.putExtra("ORIGINAL_PHOTO_ID", originalPhotoId)
            // No request code is involved; the result reaches the callback registered with the
            // launcher.
            launcher.launch(intent)
        }
    }

    override fun createViewModel(): CameraViewModel {
        // A missing extra defaults to -1, and the later checks treat any value of zero or less as
        // plain mode. For example, start() without originalPhotoId leaves the extra unset, so the
        // view model gets -1 and the camera opens in plain mode.
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>) =
                DamageCameraViewModel(
                    application,
                    baseViewModel.getInspectionId(),
                    intent.getLongExtra("DAMAGE_ID", -1L),
                    intent.getLongExtra("ORIGINAL_PHOTO_ID", -1L)
                ) as T
        }

        // On recreation the provider returns the view model already held for this activity, so the
        // factory runs only the first time.
        return ViewModelProvider(this, factory).get(DamageCameraViewModel::class.java)
    }

    override fun createCameraConfig(): CameraControlConfiguration {
        val vm = cameraViewModel as DamageCameraViewModel
        // Every mode flag depends on originalPhotoId. With id 57 you get alpha, single photo, no
        // boost, no thumbnail and no video; with -1 it is the reverse, and video is offered only
        // if the view model reports it as available.
        return CameraControlConfiguration(
            nativeCameraEnabled = true,
            alphaEnabled = vm.originalPhotoId > 0,
            // Não permite trocar o split quando a foto já foi tirada (pra comparação)
            boostModeEnabled = vm.originalPhotoId <= 0,
            // Não permite abrir galeria quando a foto já foi tirada (pra comparação)
            thumbnailPreviewEnabled = vm.originalPhotoId <= 0,
            singlePhoto = vm.originalPhotoId > 0,
            flashEnabled = true,
            videoAvailable = vm.originalPhotoId <= 0 && vm.isVideoCaptureAvailable,
            videoMaxDurationInSeconds = vm.videoCaptureMaxDuration
        )
    }

    override fun reopenDefaultCamera() {
        super.reopenDefaultCamera()
        val vm = cameraViewModel as DamageCameraViewModel
        // Plain mode returns an OK result with an empty intent and does not finish, so the user
        // can keep shooting.
        if (vm.originalPhotoId <= 0) {
            val intent = Intent()
            setResult(Activity.RESULT_OK, intent)
            return
        }

        // runBlocking holds the calling thread until the lookup of the newest photo for this
        // damage completes.
        val damagePhoto: DamagePhoto? = runBlocking {
            (cameraViewModel as DamageCameraViewModel).getLastDamagePhotoFromDamage()
        }
        val intent = Intent()
        intent.putExtra("RESULT_EXTRA_ORIGINAL_PHOTO_ID", vm.originalPhotoId)
        // When no damage photo is found, the result carries only the original photo id.
        damagePhoto?.let {
            intent.putExtra("RESULT_EXTRA_DAMAGE_PHOTO_ID", it.identifier)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun resetPhotoCount() {
        super.resetPhotoCount()
        val vm = cameraViewModel as DamageCameraViewModel
        // Opens the gallery filtered to this damage and positioned at its last photo.
        GalleryActivity.startForDamage(
            this,
            baseViewModel.getInspectionId(),
            baseViewModel.getInspectionableId(),
            true,
            false,
            damageId = vm.damageId,
            openLastPosition = true
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destroy, including recreation after a configuration change, so the
        // damage editor is notified whenever this screen goes away.
        EditDamageFragment.notifyPhotosChanged(applicationContext)
    }

    override fun onResume() {
        super.onResume()

        // Nothing is tracked until the inspection data has loaded; a null value returns silently.
        val inspection = baseViewModel.getInspectionData().value ?: return
        AnalyticsTracker.trackScreenView(
            this,
            if ((cameraViewModel as DamageCameraViewModel).originalPhotoId > 0) {
                // Section order 0 gives Building and 1 gives Dependency; any other order,
                // including a missing section, gives Item.
                when (baseViewModel.getSectionData().value?.order) {
                    0 -> "BuildingDamageCompareCamera"
                    1 -> "DependencyDamageCompareCamera"
                    else -> "ItemDamageCompareCamera"
                }
            } else {
                when (baseViewModel.getSectionData().value?.order) {
                    0 -> "BuildingDamageCamera"
                    1 -> "DependencyDamageCamera"
                    else -> "ItemDamageCamera"
                }
            },
            inspection.inspectionType?.type,
            inspection.uuid
        )
    }
}
