package br.com.cylerel.vistorias.ui.extras

import app.analytics.AnalyticsTracker
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.cloud.InspectionTransfer
import br.com.cylerel.vistorias.cloud.ProgressStatus
import br.com.cylerel.vistorias.common.dialog.ListDeviceHandler
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.Device
import br.com.cylerel.vistorias.model.inspection.InspectionListItem
import br.com.cylerel.vistorias.storage.StorageSyncer
import com.google.android.material.snackbar.Snackbar
import extensions.findActivity as getActivity
import extensions.hide
import extensions.invisible
import extensions.show
import extensions.showDelayed
import widgets.ErrorSnackbar
import app.core.AppLogger

class InspectionStatusController(
    private val mProgressImageView: ImageView
) {
    private val mContext: Context get() = mProgressImageView.context
    private var inspection: InspectionListItem? = null
    private val progressObserver = Observer<ProgressStatus> { applyStatus(it) }
    private var progressLive: LiveData<ProgressStatus>? = null
    private var rotating = false

    init {
        mProgressImageView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                progressLive?.removeObserver(progressObserver)
                progressLive?.observeForever(progressObserver)
            }

            override fun onViewDetachedFromWindow(v: View) {
                progressLive?.removeObserver(progressObserver)
            }
        })
    }

    private fun hideIcon() {
        mProgressImageView.hide()
        mProgressImageView.setOnClickListener(null)
        mProgressImageView.invisible()
        rotating = false
    }

    private fun applyStatus(status: ProgressStatus) {
        if (inspection?.canDelete(mContext) == false) {
            return hideIcon()
        }
        when (status) {
            is ProgressStatus.Waiting -> {
                showIcon(R.drawable.ic_cloud_waiting)
            }
            is ProgressStatus.Downloading -> {
                showIcon(R.drawable.ic_cloud_sync, rotating = true)
            }
            is ProgressStatus.Uploading -> {
                showIcon(R.drawable.ic_cloud_sync, rotating = true)
            }
            is ProgressStatus.Finished -> {
                applyCloudStatus()
            }
            is ProgressStatus.Error -> {
                showIcon(R.drawable.ic_cloud_err) {
                    showError(it, status.message)
                }
            }
        }
    }

    // Editable inspections offer a download; otherwise the stored cloud status decides the icon.
    private fun applyCloudStatus() = inspection.run {
        if (this?.canEdit(mContext) == false && this?.canDelete(mContext) == true) {
            when (this?.cloudStatus) {
                Inspection.CloudStatus.DELETED_FROM_CLOUD -> applyStatus(
                    ProgressStatus.Error.Unknown(mContext.getString(R.string.error_inspection_has_been_deleted_from_cloud))
                )
                Inspection.CloudStatus.DOWNLOAD_ERROR -> applyStatus(
                    ProgressStatus.Error.Unknown("Ocorreu um erro ao baixar a vistoria.")
                )
                Inspection.CloudStatus.UPLOAD_ERROR -> applyStatus(
                    ProgressStatus.Error.Unknown("Ocorreu um erro ao enviar a vistoria.")
                )
                Inspection.CloudStatus.NOT_UPLOADED -> applyStatus(ProgressStatus.Waiting)
                Inspection.CloudStatus.DOWNLOADING -> applyStatus(ProgressStatus.Downloading())
                Inspection.CloudStatus.UPLOADING -> applyStatus(ProgressStatus.Uploading())
                else -> hideIcon()
            }
        } else if (this?.canEdit(mContext) == true) {
            showIcon(R.drawable.ic_cloud_download) {
                val tag = this@InspectionStatusController.inspection!!.cloudTag!!
                InspectionTransfer.startDownload(mContext.applicationContext, tag)

                ListDeviceHandler.setSelectedDevice(Device(tag.deviceUuid!!, mContext.getString(R.string.this_device)))
                AnalyticsTracker.logEvent(
                    "inspection_download_start",
                    bundleOf(
                        "inspection_id" to tag.inspectionUuid,
                        "is_same_device" to "yes",
                        "device_name" to mContext.getString(R.string.this_device),
                        "device_uuid" to tag.deviceUuid,
                        "source" to "schedule"
                    )
                )

                try {
                    if (StorageSyncer.isWifiRequiredAndMissing()) {
                        mContext.getActivity()?.let { activity ->
                            Snackbar.make(
                                    activity.findViewById(android.R.id.content),
                                    activity.getString(R.string.message_files_transfer_rule),
                                    Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    }
                } catch (ex: Exception) {
                    AppLogger.logNonFatal(ex)
                }
            }
        } else {
            hideIcon()
        }
    }

    private fun showIcon(@DrawableRes icon: Int, rotating: Boolean = false, action: ((View) -> Unit)? = null) {
        if (rotating) {
            if (!this.rotating) {
                this.rotating = true
                mProgressImageView.showDelayed(1000)
            }
        } else {
            mProgressImageView.invisible()
            this.rotating = false
        }
        mProgressImageView.setImageResource(icon)
        mProgressImageView.setOnClickListener { action?.invoke(it) }
        mProgressImageView.show()
    }

    private fun showError(view: View, errMsg: String) {
        val activity = view.context.getActivity() ?: return

        val snackbar = ErrorSnackbar(activity, view, errMsg)
        snackbar.setAction("Tentar novamente") {

            inspection?.let { inspection ->
                val tag = inspection.cloudTag!!
                if (tag.isOnline && tag.deviceUuid != null) {

                    ListDeviceHandler.setSelectedDevice(Device(tag.deviceUuid!!, activity.getString(R.string.this_device)))
                    InspectionTransfer.startDownload(mContext, tag)
                    AnalyticsTracker.logEvent(
                        "inspection_download_start",
                        bundleOf(
                            "inspection_id" to tag.inspectionUuid,
                            "is_same_device" to "yes",
                            "device_name" to activity.getString(R.string.this_device),
                            "device_uuid" to tag.deviceUuid,
                            "source" to "retry"
                        )
                    )
                    try {

                        if (StorageSyncer.isWifiRequiredAndMissing()) {
                            Snackbar.make(
                                    activity.findViewById(android.R.id.content),
                                    activity.getString(R.string.message_files_transfer_rule),
                                    Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } catch (ex: Exception) {
                        AppLogger.logNonFatal(ex)
                    }
                }
                snackbar.dismiss()
            }
        }
        snackbar.show()
    }

    fun bind(inspection: InspectionListItem) {
        this.inspection = inspection
        if (inspection?.canDelete(mContext) == false) {
            hideIcon()
        } else {
            applyCloudStatus()
        }
        progressLive?.removeObserver(progressObserver)
        progressLive = InspectionTransfer.getProgressLive(mContext, this.inspection!!.subtitle)
        progressLive?.observeForever(progressObserver)
    }
}
