/*
 * Binds one list row to an inspection's cloud transfer state, drawing a status icon, a step
 * counter, a size line and a status label. `bind` stores the item and moves a single LiveData
 * observer to the progress stream keyed by the item's subtitle, and the attach listener in `init`
 * detaches and reattaches that observer with the row's window. Every update passes through
 * `applyProgress`, which draws the row via `showIndicator`. A `Finished` update drops into
 * `applyCloudStatus`, which reads the item's stored cloud status and may feed a built progress
 * value back into `applyProgress`. Icon clicks either start a download or open an error snackbar
 * whose retry action downloads again or queues a new upload.
 */
package br.com.cylerel.vistorias.model.inspection

import app.analytics.AnalyticsTracker
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.cloud.InspectionTransfer
import br.com.cylerel.vistorias.cloud.ProgressStatus
import br.com.cylerel.vistorias.common.dialog.ListDeviceHandler
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.storage.StorageSyncer
import com.google.android.material.snackbar.Snackbar
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import app.core.AppLogger
import br.com.cylerel.vistorias.ui.inspectionable.tabs.note.ActivityUtils
import extensions.hide
import extensions.show
import extensions.rotateIndefinitely as startRotation
import extensions.stopRotation
import widgets.ErrorSnackbar
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

class InspectionRowHolder(private val rowView: View) {

    /**
     * All row views are looked up as nullable and every use below is null-safe, so a layout
     * lacking any of these ids still binds without failing.
     */
    private val statusView: TextView? = rowView.findViewById(R.id.text_state)
    private val iconView: ImageView? = rowView.findViewById(R.id.image_state)
    private val messageView: TextView? = rowView.findViewById(R.id.text_message)
    private val detailsLayout: LinearLayout? = rowView.findViewById(R.id.details_layout)
    private val sizeView: TextView? = rowView.findViewById(R.id.text_size)

    private val appContext = rowView.context.applicationContext

    /**
     * The item currently shown; click handlers read it when clicked, not when created, so they act
     * on whatever item is bound then.
     */
    private var inspection: InspectionListItem? = null

    /**
     * Set while the icon's rotation runs, so repeated progress updates don't restart the rotation.
     */
    private var spinning = false

    /**
     * The running counter animation, kept so a newer update can cancel it before starting its own.
     */
    private var animator: ValueAnimator? = null

    private var progressLive: LiveData<ProgressStatus>? = null

    /**
     * A single observer instance, so `bind` and the detach listener can remove exactly what was
     * added.
     */
    private val progressObserver = Observer<ProgressStatus> { applyProgress(it) }

    /**
     * Picks a 1024-based unit from the base-1024 logarithm: 1536 gives exp 1, unit 'k', and "1.5
     * kB". Below 1024 it prints raw bytes, and 0 shows the `filter_option_none` string.
     */
    private fun formatSize(size: Long): String {
        return if (size == 0L) {
            rowView.context.getString(R.string.filter_option_none)
        } else if (size < 1024) {
            "$size B"
        } else {
            val units = "kMGTPE"
            val exp = (ln(size.toDouble()) / ln(1024.0)).toInt()
            val pre = units[exp - 1]
            String.format(Locale.US, "%.1f %sB", size / 1024.0.pow(exp.toDouble()), pre)
        }
    }

    fun setIconColor(color: Int) {
        iconView?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Hides the details block, drops the icon's click action and stops rotation; clearing
     * `spinning` lets the next rotating indicator start again.
     */
    private fun reset() {
        detailsLayout?.let { it.hide() }
        iconView?.setOnClickListener(null)
        iconView?.let { it.stopRotation() }
        spinning = false
    }

    private fun applyProgress(progress: ProgressStatus) {
        // The check passes when no item is bound or the item can be deleted, so updates are
        // ignored only for a bound item whose `canDelete` is false.
        if (inspection?.let { it.canDelete(appContext) } != false) {
            when (progress) {
                is ProgressStatus.Waiting -> {
                    showIndicator(R.drawable.ic_cloud_queue)
                }
                is ProgressStatus.Downloading -> {
                    // A positive step count is shown as the counter, for example 3 as "3"; zero or
                    // less becomes null and hides the counter.
                    showIndicator(
                        R.drawable.ic_cloud_download,
                        progress.stepsRemaining.takeIf { it > 0 }?.toString(),
                        true
                    )
                    setSizeText(progress.totalSize)
                }
                is ProgressStatus.Uploading -> {
                    showIndicator(
                        R.drawable.ic_cloud_upload,
                        progress.stepsRemaining.takeIf { it > 0 }?.toString(),
                        true
                    )
                    setSizeText(progress.totalSize)
                }
                is ProgressStatus.Finished -> applyCloudStatus()
                is ProgressStatus.Error -> {
                    // Clicking the offline icon opens the error snackbar with this error's message
                    // and its retry action.
                    showIndicator(R.drawable.ic_cloud_off) {
                        showErrorSnackbar(it, progress.message)
                    }
                }
            }

            // The label is updated for every progress kind, including `Finished` after
            // `applyCloudStatus` has run.
            statusView?.let {
                // While files wait for Wi-Fi this label replaces the progress description for
                // every state.
                if (StorageSyncer.isWifiRequiredAndMissing()) {
                    it.text = rowView.context.getString(R.string.inspection_remote_space)
                } else {
                    it.text =
                        rowView.context.getString(progress.description)
                }
            }
        }
    }

    private fun applyCloudStatus() {
        setSizeText(inspection?.timestamp ?: 0)
        // Only editable items get the done icon; its click starts a download of the item's cloud
        // copy.
        if (inspection?.let { it.canEdit(appContext) } == true) {
            showIndicator(R.drawable.ic_cloud_done) { view ->
                val cloudTagDevice = inspection!!.cloudTag!!
                val selectedDevice = ListDeviceHandler.getSelectedDevice(appContext)
                // When a device is selected and its uuid differs from the tag's, the mismatch is
                // logged as non-fatal and the tag is repointed to the selected device before the
                // download starts.
                if (selectedDevice != null && selectedDevice.uuid != null && selectedDevice.uuid != cloudTagDevice.deviceUuid) {
                    val errorMessage =
                        "Different Device UUID in Inspection ${inspection!!.subtitle} cloudTagDevice was ${cloudTagDevice.deviceUuid} but selectedDevice was ${selectedDevice.uuid}"
                    AppLogger.logNonFatal(Exception(errorMessage))
                    cloudTagDevice.deviceUuid = selectedDevice.uuid
                }

                // The download starts before the analytics event, so the event records the tag's
                // device uuid after any repointing; `is_same_device` compares it with this
                // device's own uuid.
                InspectionTransfer.startDownload(appContext, cloudTagDevice)
                AnalyticsTracker.logEvent(
                    "inspection_download_start", bundleOf(
                        "inspection_id" to cloudTagDevice.inspectionUuid,
                        "is_same_device" to if (NKAuthorization.getInstance(appContext).getDeviceUuid() == cloudTagDevice.deviceUuid) "yes" else "no",
                        "device_name" to ListDeviceHandler.getSelectedDevice(appContext)?.name,
                        "device_uuid" to cloudTagDevice.deviceUuid,
                        "source" to "list",
                    )
                )
                // The short snackbar appears only when Wi-Fi is required but missing; any
                // exception while finding the activity or content view is logged, not thrown.
                try {
                    if (StorageSyncer.isWifiRequiredAndMissing()) {
                        val activity = ActivityUtils.findActivity(view.context)
                        if (activity != null) {
                            val content =
                                activity.findViewById<View>(android.R.id.content)
                            Snackbar.make(
                                content,
                                activity.getString(R.string.rv_process_downloadstart),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    }
                } catch (e: Exception) {
                    AppLogger.logNonFatal(e)
                }
            }
        } else {
            // For non-editable items that can be deleted, the stored cloud status is turned into a
            // built progress value, so the row looks the same as it would under live updates.
            if (inspection?.canDelete(appContext) == true) {
                when (inspection?.cloudStatus) {
                    Inspection.CloudStatus.DELETED_FROM_CLOUD -> {
                        val errorMessage =
                            appContext.getString(R.string.inspection_error_deleted_remote)
                        applyProgress(
                            ProgressStatus.Error.Unknown(errorMessage)
                        )
                    }
                    Inspection.CloudStatus.DOWNLOAD_ERROR -> {
                        applyProgress(
                            ProgressStatus.Error.Unknown("Ocorreu um erro ao baixar a vistoria.")
                        )
                    }
                    Inspection.CloudStatus.UPLOAD_ERROR -> {
                        applyProgress(
                            ProgressStatus.Error.Unknown("Ocorreu um erro ao enviar a vistoria.")
                        )
                    }
                    Inspection.CloudStatus.NOT_UPLOADED -> {
                        applyProgress(
                            ProgressStatus.Waiting
                        )
                    }
                    Inspection.CloudStatus.DOWNLOADING -> {
                        applyProgress(
                            ProgressStatus.Downloading()
                        )
                    }
                    Inspection.CloudStatus.UPLOADING -> {
                        applyProgress(
                            ProgressStatus.Uploading()
                        )
                    }
                    else -> {
                        // Any other stored status, and items that can't be deleted, get a cleared
                        // indicator.
                        reset()
                    }
                }
            } else {
                reset()
            }
        }
    }

    /**
     * Sets the icon, its rotation, its click action and the counter, then always shows the details
     * block.
     */
    private fun showIndicator(
        image: Int,
        description: String? = null,
        rotate: Boolean = false,
        action: ((View) -> Unit)? = null
    ) {
        if (rotate) {
            if (!spinning) {
                spinning = true
                iconView?.let { it.startRotation(1000L) }
            }
        } else {
            iconView?.let { it.stopRotation() }
            spinning = false
        }
        iconView?.setImageResource(image)
        // A listener is set even when `action` is null, in which case a click does nothing.
        iconView?.setOnClickListener { action?.invoke(it) }

        if (description != null) {
            // Cancelling first keeps an older animation from overwriting the new counter value.
            animator?.cancel()
            // Animate the counter only while the row still shows the same inspection
            if (messageView?.tag == inspection?.subtitle) {
                // When the row still shows the same inspection and both texts are numbers, the
                // counter counts from old to new over two seconds, for example 5 down to 3.
                // Otherwise the new text is set at once, so a recycled row never animates from
                // another item's count.
                val startValue = messageView?.text?.toString()?.toIntOrNull()
                val endValue = description.toIntOrNull()
                if (startValue != null && endValue != null) {
                    animator = ValueAnimator.ofInt(startValue, endValue)
                    animator?.duration = 2000L
                    animator?.addUpdateListener {
                        messageView?.text = it.animatedValue.toString()
                    }
                    animator?.start()
                } else {
                    messageView?.text = description
                }
            } else {
                messageView?.text = description
            }
            // Records which inspection the counter now belongs to, for the same-row check on the
            // next update.
            messageView?.tag = inspection?.subtitle
            messageView?.let { it.show() }
        } else {
            messageView?.let { it.hide() }
        }
        showDetails()
    }

    private fun setSizeText(size: Long) {
        sizeView?.text = formatSize(size)
    }

    private fun showDetails() {
        detailsLayout?.let { it.show() }
    }

    private fun showErrorSnackbar(view: View, message: String?) {
        // Without a host activity there is nothing to anchor the snackbar to, so no error is
        // shown.
        val activity: Activity = ActivityUtils.findActivity(view.context) ?: return
        val snackbar = ErrorSnackbar(activity, view, message)
        snackbar.setAction(
            "Tentar novamente"
        ) {
            // An unbound row ignores the retry, and this path also skips the dismiss below.
            if (inspection == null) {
                return@setAction
            } else {
                val cloudTag = inspection!!.cloudTag!!
                // An online tag means the copy lives in the cloud, so retry downloads again, with
                // the same device-uuid repointing as the done icon but reported with source
                // "retry".
                if (cloudTag.isOnline) {
                    val selectedDevice = ListDeviceHandler.getSelectedDevice(appContext)

                    if (selectedDevice != null && selectedDevice.uuid != null && selectedDevice.uuid != cloudTag.deviceUuid) {
                        val errorMessage =
                            "Different Device UUID in Inspection ${inspection!!.subtitle} cloudTagDevice was ${cloudTag.deviceUuid} but selectedDevice was ${selectedDevice.uuid}"
                        AppLogger.logNonFatal(Exception(errorMessage))
                        cloudTag.deviceUuid = selectedDevice.uuid
                    }

                    InspectionTransfer.startDownload(appContext, cloudTag)
                    AnalyticsTracker.logEvent(
                        "inspection_download_start", bundleOf(
                            "inspection_id" to cloudTag.inspectionUuid,
                            "is_same_device" to if (NKAuthorization.getInstance(appContext).getDeviceUuid() == cloudTag.deviceUuid) "yes" else "no",
                            "device_name" to ListDeviceHandler.getSelectedDevice(appContext)?.name,
                            "device_uuid" to cloudTag.deviceUuid,
                            "source" to "retry",
                        )
                    )
                    try {
                        if (StorageSyncer.isWifiRequiredAndMissing()) {
                            val content =
                                activity.findViewById<View>(android.R.id.content)
                            Snackbar.make(
                                content,
                                activity.getString(R.string.rv_process_downloadstart),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {
                        AppLogger.logNonFatal(e)
                    }
                } else {
                    // Only local items are queued for upload; other non-online items fall through
                    // to the dismiss with no action.
                    if (inspection is LocalInspectionListItem) {
                        val localItem = inspection as LocalInspectionListItem
                        // The status is reset both in memory and in the database before
                        // `checkForUploads`, so the queued state is already stored when the upload
                        // check runs.
                        localItem.cloudStatus = Inspection.CloudStatus.NOT_UPLOADED
                        InspectionDbRepository().updateCloudStatus(
                            localItem._id,
                            Inspection.CloudStatus.NOT_UPLOADED
                        )
                        InspectionTransfer.checkForUploads(appContext)
                        try {
                            if (StorageSyncer.isWifiRequiredAndMissing()) {
                                val content =
                                    activity.findViewById<View>(android.R.id.content)
                                Snackbar.make(
                                    content,
                                    activity.getString(R.string.rv_process_uplodastart),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        } catch (e: Exception) {
                            AppLogger.logNonFatal(e)
                        }
                    }
                }
            }

            // Dismisses after the retry work, whichever branch ran.
            snackbar.dismiss()
        }
        snackbar.show()
    }

    /**
     * Call once per row binding; `reset` clears the previous item's indicator first, since updates
     * for the new item may not cover every view.
     */
    fun bind(inspection: InspectionListItem) {
        reset()

        this.inspection = inspection

        // Detach previous progress observable
        progressLive?.removeObserver(progressObserver)
        // Attach new progress observable
        progressLive = InspectionTransfer.getProgressLive(
            rowView.context.applicationContext,
            inspection.subtitle
        )
        // Removing from the old stream before switching keeps a recycled row from drawing another
        // item's progress. If the new LiveData already holds a value, it is delivered at once and
        // paints the current state.
        progressLive?.observeForever(progressObserver)
    }

    init {
        // The forever observer follows the row's window attachment, so a detached or destroyed
        // row stops receiving progress and is observed again when it is reattached.
        rowView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                progressLive?.observeForever(progressObserver)
            }

            override fun onViewDetachedFromWindow(v: View) {
                progressLive?.removeObserver(progressObserver)
            }
        })
    }
}
