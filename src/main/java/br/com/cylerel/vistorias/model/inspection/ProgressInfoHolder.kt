/*
 * Drives one list row's cloud transfer indicator for an inspection, made up of an icon, an
 * optional counter, a size label and a status text. bind moves the row onto the progress LiveData
 * for the given inspection. Each emitted ProgressStatus goes through updateStatus, which picks the
 * icon, the spin state and the tap action via showIndicator. A Finished status falls back to
 * refreshFromInspection, which reads the inspection's stored cloud state and either feeds an
 * equivalent status back into updateStatus or offers a download tap. Error icons open a retry
 * dialog that restarts a download or requeues an upload.
 */
package br.com.cylerel.vistorias.model.inspection

import extensions.findActivity
import extensions.hide
import extensions.rotateIndefinitely
import extensions.show
import extensions.stopRotation
import app.analytics.AnalyticsTracker
import app.core.AppLogger
import dialog.MessageDialog

import android.animation.ValueAnimator
import android.content.Context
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
import br.com.cylerel.vistorias.repository.InspectionRepository
import br.com.cylerel.vistorias.storage.StorageSyncer

import com.google.android.material.snackbar.Snackbar
import com.bralezo.nkdroid.nksecurity.NKAuthorization

import java.util.Locale

/**
 * The holder is reused across bind calls, so every mutable field here describes whichever
 * inspection was bound last.
 */
class ProgressInfoHolder(rowView: View) {

    /**
     * Every view lookup is nullable, so a layout missing any of these ids still binds, and each
     * use through ?. silently skips that part.
     */
    private val descriptionView: TextView? = rowView.findViewById(R.id.description)
    private val iconView: ImageView? = rowView.findViewById(R.id.icon)
    private val valueView: TextView? = rowView.findViewById(R.id.value)
    private val container: LinearLayout? = rowView.findViewById(R.id.container)
    private val sizeView: TextView? = rowView.findViewById(R.id.fileSize)
    private val rowView: View = rowView
    /**
     * The application context serves transfers, device lookups and strings; dialogs and snackbars
     * resolve an activity from a view instead.
     */
    private val context: Context = rowView.context.applicationContext

    /**
     * This is the counter animation in flight, kept so that a newer value can cancel it before
     * starting its own.
     */
    private var animator: ValueAnimator? = null
    private var progressLive: LiveData<ProgressStatus>? = null
    private var inspection: InspectionItem? = null
    /**
     * Tracks whether rotateIndefinitely is already active, so repeated Uploading or Downloading
     * emissions do not restart the rotation.
     */
    private var spinning: Boolean = false

    /**
     * Picks the power of 1024 below the size with a log ratio and indexes the prefix string by
     * exponent minus one. For 1536 the ratio is about 1.06, so the exponent is 1 and 1536/1024 =
     * 1.5 gives "1.5 kB". A size of 500 stays "500 B", and zero shows the unknown-size string
     * rather than "0 B".
     */
    private fun formatSize(size: Long): String {
        if (size == 0L)
            return rowView.context.getString(R.string.file_size_unknown)
        if (size < 1024) return "$size B"
        val exponent = (Math.log(size.toDouble()) / Math.log(1024.0)).toInt()
        return String.format(Locale.US, "%.1f %sB", size.toDouble() / Math.pow(1024.0, exponent.toDouble()), "kMGTPE"[exponent - 1].toString())
    }

    /**
     * Returns the row to a blank state, with the container hidden, no tap action and no rotation.
     * bind calls it first so that a reused row never shows the previous inspection's indicator.
     */
    private fun reset() {
        container?.hide()
        iconView?.setOnClickListener(null)
        iconView?.stopRotation()
        spinning = false
    }

    /**
     * This is the observer callback for every progress emission, and also the target of the
     * synthetic statuses built in refreshFromInspection.
     */
    private fun updateStatus(progressStatus: ProgressStatus) {
        inspection?.let {
            // Inspections not tracked in the cloud ignore every emission, Finished included, so
            // their row stays as reset left it.
            if (!it.isTrackedInCloud(context)) return
        }
        when (progressStatus) {
            is ProgressStatus.Waiting -> showIndicator(R.drawable.ic_upload_waiting)
            is ProgressStatus.Downloading -> {
                showIndicator(
                    R.drawable.ic_upload,
                    if (progressStatus.stepsRemaining > 0) progressStatus.stepsRemaining.toString() else null,
                    true
                )
                showSize(progressStatus.totalSize)
            }
            is ProgressStatus.Uploading -> {
                showIndicator(
                    R.drawable.ic_upload,
                    if (progressStatus.stepsRemaining > 0) progressStatus.stepsRemaining.toString() else null,
                    true
                )
                showSize(progressStatus.totalSize)
            }
            is ProgressStatus.Finished -> {
                // Finished has no display of its own, so the row redraws from stored state. That
                // path calls updateStatus only with non-Finished statuses, so it cannot recurse
                // endlessly.
                refreshFromInspection()
            }
            is ProgressStatus.Error -> {
                showIndicator(R.drawable.ic_upload_error, rotate = false) {
                    showRetryDialog(it, progressStatus.message)
                }
            }
        }
        // This runs after the branch above, so for Finished it overwrites any description set by
        // the nested updateStatus call with Finished's own text.
        descriptionView?.text =
            if (StorageSyncer.isObsolete)
                rowView.context.getString(R.string.progress_storage_obsolete_short)
            else
                rowView.context.getString(progressStatus.description)
    }

    /**
     * Shows a tappable cloud icon for downloadable inspections, or a status mapped from the stored
     * cloud status for tracked ones, and resets the row otherwise. The tap lambda reads the field
     * when tapped, so it acts on whatever inspection is bound at that moment.
     */
    private fun refreshFromInspection() {
        showSize(inspection?.size() ?: 0L)
        if (inspection?.isDownloadable(context) == true) {
            showIndicator(R.drawable.ic_cloud, rotate = false) {
                val inspection = inspection!!
                val store = inspection.cloudInspection()!!
                // Align the inspection's device tag with the currently selected device
                val cloudTagDevice = ListDeviceHandler.getSelectedDevice(context)?.deviceUuid()
                if (cloudTagDevice != null) {
                    if (cloudTagDevice != store.cloudTagDevice) {
                        AppLogger.logNonFatal(
                            Exception(
                                "Different Device UUID in Inspection ${inspection.inspectionId()} cloudTagDevice was ${store.cloudTagDevice} but selectedDevice was $cloudTagDevice"
                            )
                        )
                        store.cloudTagDevice = cloudTagDevice
                    }
                }
                // The download starts after the tag adjustment, so both the transfer and the
                // event's device_uuid see the corrected tag.
                InspectionTransfer.startDownload(context, store)
                AnalyticsTracker.logEvent("inspection_download_start", bundleOf(
                    "inspection_id" to store.id,
                    "is_same_device" to if (NKAuthorization.s(context).p() == store.cloudTagDevice) "yes" else "no",
                    "device_name" to ListDeviceHandler.getSelectedDevice(context)?.deviceName(),
                    "device_uuid" to store.cloudTagDevice,
                    "source" to "list"
                ))
                // A failure while showing the snackbar is only logged and does not undo the
                // download already started.
                try {
                    if (StorageSyncer.isObsolete) {
                        it.context.findActivity()
                            ?.run {
                                Snackbar.make(
                                    findViewById(android.R.id.content),
                                    getString(R.string.progress_inspection_download_queued),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }
                    }
                } catch (e: Exception) {
                    AppLogger.logNonFatal(e)
                }
            }
        } else if (inspection?.isTrackedInCloud(context) == true) {
            // Each stored status becomes the matching ProgressStatus, so live and stored states
            // share one drawing path; statuses without a mapping clear the row.
            when (inspection?.cloudStatus()) {
                Inspection.CloudStatus.UPLOADING -> {
                    updateStatus(ProgressStatus.Uploading())
                }
                Inspection.CloudStatus.DOWNLOADING -> {
                    updateStatus(ProgressStatus.Downloading())
                }
                Inspection.CloudStatus.DOWNLOAD_ERROR -> {
                    updateStatus(ProgressStatus.Error.Unknown(message = "Ocorreu um erro ao baixar a vistoria."))
                }
                Inspection.CloudStatus.UPLOAD_ERROR -> {
                    updateStatus(ProgressStatus.Error.Unknown(message = "Ocorreu um erro ao enviar a vistoria."))
                }
                Inspection.CloudStatus.DELETED_FROM_CLOUD -> {
                    updateStatus(ProgressStatus.Error.Unknown(message = context.getString(R.string.vistoria_foi_excluida_do_servidor)))
                }
                Inspection.CloudStatus.NOT_UPLOADED -> {
                    updateStatus(ProgressStatus.Waiting)
                }
                else -> {
                    reset()
                }
            }
        } else {
            reset()
        }
    }

    /**
     * rotate toggles spinning, and action becomes the icon's tap handler, where a null action
     * leaves a listener that does nothing. A non-null description fills and shows the counter,
     * while null hides it; the container is shown in every case.
     */
    private fun showIndicator(image: Int, description: String? = null, rotate: Boolean = false, action: ((View) -> Unit)? = null) {
        if (rotate) {
            if (!spinning) {
                spinning = true
                iconView?.rotateIndefinitely(1000)
            }
        } else {
            iconView?.stopRotation()
            spinning = false
        }
        iconView?.setImageResource(image)
        iconView?.setOnClickListener { view -> action?.invoke(view) }
        if (description != null) {
            animator?.cancel()
            // Animate the counter only when the view still shows the same inspection
            if (valueView?.tag == inspection?.inspectionId()) {
                // Animates only when both the old and new texts parse as integers. For "5"
                // followed by "3", the counter counts down from 5 to 3 over 2000 ms, while
                // non-numeric text is set at once.
                val currentValue = valueView?.text?.toString()?.toIntOrNull()
                val newValue = description.toIntOrNull()
                if (currentValue != null && newValue != null) {
                    animator = ValueAnimator.ofInt(currentValue, newValue).apply {
                        duration = 2000
                        addUpdateListener {
                            valueView?.text = it.animatedValue.toString()
                        }
                    }
                    animator?.start()
                } else {
                    valueView?.text = description
                }
            } else {
                valueView?.text = description
            }
            // The tag records which inspection the counter text belongs to. After the row is
            // rebound, its first value is therefore set directly instead of animating from another
            // inspection's number.
            valueView?.tag = inspection?.inspectionId()
            valueView?.show()
        } else {
            valueView?.hide()
        }
        showContainer()
    }

    private fun showSize(size: Long) {
        sizeView?.text = formatSize(size)
    }

    private fun showContainer() {
        container?.show()
    }

    /**
     * The retry button restarts the download when the cloud copy allows it, and otherwise requeues
     * a pending inspection for upload. Nothing is shown when no hosting activity is found.
     */
    private fun showRetryDialog(view: View, message: String?) {
        view.context.findActivity()?.let { activity ->
            MessageDialog(activity, view, message).apply {
                setActionButton("Tentar novamente") {
                    inspection?.let {
                        val store = it.cloudInspection()!!
                        if (store.canDownload) {
                            val cloudTagDevice = ListDeviceHandler.getSelectedDevice(context)?.deviceUuid()
                            if (cloudTagDevice != null) {
                                if (cloudTagDevice != store.cloudTagDevice) {
                                    AppLogger.logNonFatal(
                                        Exception(
                                            "Different Device UUID in Inspection ${it.inspectionId()} cloudTagDevice was ${store.cloudTagDevice} but selectedDevice was $cloudTagDevice"
                                        )
                                    )
                                    store.cloudTagDevice = cloudTagDevice
                                }
                            }
                            InspectionTransfer.startDownload(context, store)
                            AnalyticsTracker.logEvent("inspection_download_start", bundleOf(
                                "inspection_id" to store.id,
                                "is_same_device" to if (NKAuthorization.s(context).p() == store.cloudTagDevice) "yes" else "no",
                                "device_name" to ListDeviceHandler.getSelectedDevice(context)?.deviceName(),
                                "device_uuid" to store.cloudTagDevice,
                                "source" to "retry"
                            ))
                            try {
                                if (StorageSyncer.isObsolete) {
                                    activity.run {
                                        Snackbar.make(
                                            findViewById(android.R.id.content),
                                            getString(R.string.progress_inspection_download_queued),
                                            Snackbar.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            } catch (e: Exception) {
                                AppLogger.logNonFatal(e)
                            }
                        } else {
                            // Items that are neither downloadable nor a PendingInspection get no
                            // action beyond dismissal.
                            if (it is PendingInspection) {
                                it.updateCloudStatus(Inspection.CloudStatus.NOT_UPLOADED)
                                // The status is reset in memory and in the repository before
                                // checkForUploads, so it already reads NOT_UPLOADED when uploads
                                // are checked.
                                InspectionRepository().updateCloudStatus(it.localId(), Inspection.CloudStatus.NOT_UPLOADED)
                                InspectionTransfer.checkForUploads(context)
                                try {
                                    if (StorageSyncer.isObsolete) {
                                        activity.run {
                                            Snackbar.make(
                                                findViewById(android.R.id.content),
                                                getString(R.string.upload_reset_break),
                                                Snackbar.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                } catch (e: Exception) {
                                    AppLogger.logNonFatal(e)
                                }

                            }
                        }
                        // Dismissal happens only when an inspection is bound; with none bound, the
                        // button leaves the dialog open.
                        dismiss()
                    }
                }
                show()
            }
        }
    }

    /**
     * The observer is removed from the previous inspection's LiveData before subscribing to the
     * new one, or the old stream would keep driving this row. observeForever delivers any current
     * value straight away, which redraws the row immediately.
     */
    fun bind(inspection: InspectionItem) {
        reset()

        this.inspection = inspection

        progressLive?.removeObserver(observer)
        progressLive = InspectionTransfer.getProgressLive(rowView.context.applicationContext, inspection.inspectionId())
        progressLive?.observeForever(observer)
    }

    /**
     * The filter stays on the ImageView, so it also tints every drawable that showIndicator sets
     * later.
     */
    fun setIconColor(color: Int) {
        iconView?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * A single observer instance lets removeObserver match the one added in bind and by the attach
     * listener.
     */
    private val observer = Observer<ProgressStatus>(this::updateStatus)

    init {
        // The forever observer follows the row's window attachment, so a detached or destroyed
        // row stops receiving progress and is observed again when it is reattached.
        rowView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                progressLive?.observeForever(observer)
            }

            override fun onViewDetachedFromWindow(v: View) {
                progressLive?.removeObserver(observer)
            }
        })
    }

}
