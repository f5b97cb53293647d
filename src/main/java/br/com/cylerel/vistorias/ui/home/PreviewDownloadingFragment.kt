/*
 * Shows a progress bar while it gets an inspection for one remote item and passes the result to
 * inspectionViewModel. It reuses a local database copy accessed within the last 12 hours, or else
 * downloads one through PreviewDownloadHandler. onViewCreated reads the item's ids from saved
 * state or arguments and calls downloadPreviewInspection. onPause cancels both jobs and remembers
 * whether a load was still running, and onResume starts that same item again. On failure the
 * progress row is replaced by a message row whose button hands the item to InspectionHubActivity.
 */
package br.com.cylerel.vistorias.ui.home

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import app.binding.ProgressTopBarBinding
import extensions.hide
import extensions.show
import app.core.AppLogger

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.cloud.PreviewDownloadHandler
import br.com.cylerel.vistorias.common.tags.Tag
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.CloudTag
import br.com.cylerel.vistorias.model.inspection.OnlineInspection
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.ui.common.fragment.EditableFragment
import br.com.cylerel.vistorias.ui.zip.importer.exception.TemplateNotFoundException

import com.bralezo.nkdroid.authserver.NotConnectedException

import java.util.Date
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PreviewDownloadingFragment : EditableFragment() {

    companion object {
        /**
         * These keys are used both in the arguments bundle and in the saved instance state, so
         * onViewCreated can read either source the same way.
         */
        private const val KEY_ONLINE_INSPECTION_ID = "KEY_ONLINE_INSPECTION_ID"
        private const val KEY_DEVICE_ID = "KEY_DEVICE_ID"

        /**
         * The item's subtitle is stored as the inspection id and deviceRemoteId as the device id;
         * onViewCreated turns them back into a RemoteInspectionListItem.
         */
        fun newInstance(onlineInspection: RemoteInspectionListItem): PreviewDownloadingFragment {
            val fragment = PreviewDownloadingFragment()
            val args = Bundle()
            args.putString(KEY_ONLINE_INSPECTION_ID, onlineInspection.subtitle)
            args.putString(KEY_DEVICE_ID, onlineInspection.deviceRemoteId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroy; requireBinding throws outside that window.
     */
    private var binding: ProgressTopBarBinding? = null
    private val requireBinding get() = binding!!
    /**
     * Marks the item currently loading or loaded; downloadPreviewInspection compares against it to
     * skip repeated requests.
     */
    private var onlineInspection: OnlineInspection? = null

    /**
     * PreviewDownloadHandler receives lifecycleScope rather than running inside loadJob, so this
     * handle is kept to cancel the download explicitly.
     */
    private var downloadJob: Deferred<Inspection?>? = null
    private var loadJob: Job? = null
    /**
     * Last item asked for, kept so onResume can restart it after a pause.
     */
    private var requestedPreview: RemoteInspectionListItem? = null
    private var restartOnResume = false

    private var onlineInspectionId: String? = null
    private var deviceId: String? = null

    /**
     * Acts only when both ids are set and the host activity is an InspectionHubActivity; otherwise
     * the click does nothing.
     */
    private fun openInspectionHub(view: View) {
        if (onlineInspectionId != null && deviceId != null) {
            (activity as? InspectionHubActivity)?.onInspectionSelected(RemoteInspectionListItem(context, onlineInspectionId!!, deviceId!!))
        }
    }

    /**
     * A request matching the current item on both device uuid and inspection uuid returns at once;
     * any other request cancels the previous load and download first.
     */
    fun downloadPreviewInspection(previewInspection: RemoteInspectionListItem) {
        val current = onlineInspection
        if (current != null && current.deviceUuid == previewInspection.deviceRemoteId && current.uuid == previewInspection.subtitle) return

        downloadJob?.cancel()
        loadJob?.cancel()

        onlineInspection = OnlineInspection(requireContext(), previewInspection.subtitle, previewInspection.deviceRemoteId!!)
        requestedPreview = previewInspection
        // Captured so the catch block clears the marker only if no newer request has replaced it
        // meanwhile.
        val requestedInspection = onlineInspection
        // Progress row visible, message row hidden until an error occurs.
        requireBinding.topRow.show()
        requireBinding.bottomRow.hide()

        val previewCloudTag = CloudTag.forOnline(previewInspection.deviceRemoteId!!, previewInspection.subtitle)

        loadJob = lifecycleScope.launch(Dispatchers.Main) {
            try {
                // Application context is taken so the download does not hold the fragment's
                // context; if the fragment is detached, nothing is loaded.
                val context = context?.applicationContext ?: return@launch
                val repository = InspectionDbRepository()
                val inspectionDeviceUuid = previewCloudTag.deviceUuid
                // Without a device uuid no local lookup is made, so the item is always downloaded.
                val oldInspection: Inspection? = if (inspectionDeviceUuid == null) {
                    null
                } else {
                    withContext(Dispatchers.IO) {
                        repository.getInspectionByUuidAndDevice(previewCloudTag.inspectionUuid, inspectionDeviceUuid)
                    }
                }
                // Reuse the local copy if it was accessed within the last 12 hours
                if (oldInspection != null && Date().time - (oldInspection.lastAccess?.time
                        ?: 0L) < 12 * DateUtils.HOUR_IN_MILLIS
                ) {
                    // For example, a copy last opened 5 hours ago is reused here, while a null
                    // lastAccess counts as time zero, so the elapsed time exceeds 12 hours and
                    // forces a download.
                    oldInspection.lastAccess = Date()
                    withContext(Dispatchers.IO) {
                        repository.updateLastAccess(oldInspection.id, oldInspection.lastAccess!!)
                    }
                    inspectionViewModel.setInspection(oldInspection)
                    return@launch
                }

                // Assigned before awaiting so onPause or a newer request can cancel the running
                // download.
                downloadJob = PreviewDownloadHandler.downloadPreviewAsync(context, previewCloudTag, lifecycleScope)
                // A null result makes the !! throw, which the catch block maps to the generic
                // not-found message.
                val inspection = withContext(Dispatchers.IO) {
                    downloadJob?.await()
                }!!
                // Stamping lastAccess on the downloaded copy lets a repeat request within 12 hours
                // take the reuse branch above.
                inspection.lastAccess = Date()
                withContext(Dispatchers.IO) {
                    repository.updateLastAccess(inspection.id, inspection.lastAccess!!)
                }

                inspectionViewModel.setInspection(inspection)
            } catch (e: Exception) {
                // Every exception is logged, cancellations included, before deciding whether to
                // show it.
                AppLogger.logNonFatal(e)
                if (e !is CancellationException && isVisible) {
                    // After onDestroy the binding is null, so only the marker is reset and no
                    // message is shown.
                    if (binding?.messageText == null) {
                        onlineInspection = null
                        return@launch
                    }
                    when (e) {
                        is TemplateNotFoundException -> requireBinding.messageText.text = getString(R.string.app_cloud_exception_template_not_found)
                        is Tag.UnsupportedFormatException,
                        is Tag.TagFromVistoriaSaidaException -> requireBinding.messageText.text = getString(R.string.inspection_warn_zipcontains)
                        is Tag.ShouldUpdateTheAppException -> requireBinding.messageText.text = getString(R.string.app_newVersionNeeded)
                        is NotConnectedException -> requireBinding.messageText.text = getString(R.string.menu_notconnectedtoheadquarters)
                        else -> requireBinding.messageText.text = getString(R.string.menu_vistoriaNotFoundremoteorreadzip)
                    }
                    // Swaps the progress row for the message row so the error text and action
                    // button appear.
                    requireBinding.bottomRow.show()
                    requireBinding.topRow.hide()
                    requireBinding.actionButton.setOnClickListener {
                        openInspectionHub(it)
                    }
                }
                // Clearing this after any failure of the current item, including cancellation by onPause, lets the
                // check at the top of downloadPreviewInspection accept the same item again.
                if (onlineInspection === requestedInspection) onlineInspection = null
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProgressTopBarBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * The binding is released in onDestroy, so views referenced by the catch block stay reachable
     * until then.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onPause() {
        // Leaving the screen stops the download; onResume starts it again. The catch block treats this as a cancellation and
        // shows no error.
        restartOnResume = loadJob?.isActive == true
        // restartOnResume is read before these cancels because isActive becomes false once cancel
        // is called; a load that had already finished is therefore not repeated.
        loadJob?.cancel()
        downloadJob?.cancel()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val preview = requestedPreview
        if (restartOnResume && preview != null) {
            restartOnResume = false
            // Clearing the marker keeps the same-item check in downloadPreviewInspection from
            // skipping the restart.
            onlineInspection = null
            downloadPreviewInspection(preview)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the ids so a recreated fragment reloads the same item rather than falling back to
        // the arguments.
        outState.putString(KEY_ONLINE_INSPECTION_ID, onlineInspectionId)
        outState.putString(KEY_DEVICE_ID, deviceId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.topBar.setLeftItemsEnabled(false, 0)
        requireBinding.topBar.setRightButtonEnabled(false)

        // Saved state wins only when both ids are present in it; otherwise both come from the
        // arguments.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_ONLINE_INSPECTION_ID) != null &&
            savedInstanceState.getString(KEY_DEVICE_ID) != null
        ) {
            onlineInspectionId = savedInstanceState.getString(KEY_ONLINE_INSPECTION_ID, "")
            deviceId = savedInstanceState.getString(KEY_DEVICE_ID, "")
        } else {
            onlineInspectionId = this.arguments?.getString(KEY_ONLINE_INSPECTION_ID, "")
            deviceId = this.arguments?.getString(KEY_DEVICE_ID, "")
        }
        // Runs each time the view is created, so a recreated view starts the load again.
        downloadPreviewInspection(RemoteInspectionListItem(context, onlineInspectionId!!, deviceId!!))
    }
}
