/*
 * Backs the inspection summary screen: it shows a title for the current inspection and toggles
 * that inspection between editing and finished, or starts a download when its cloud status isn't
 * editable. The title follows the id: setInspectionId pushes into inspectionIdLiveData, which
 * switchMaps to a repository observation and builds the string on the IO dispatcher.
 * toggleInspectionStatus is guarded by the processing flag and moves the work to IO. There,
 * processToggleInspectionStatus picks one branch, and validate may call back into it with
 * validated = true. The dialog and syncing flags are one-shot signals that the screen turns off
 * through the matching clear methods.
 */
package br.com.cylerel.vistorias.ui.home

import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.analytics.EventParam
import br.com.cylerel.vistorias.cloud.InspectionTransfer
import br.com.cylerel.vistorias.cloud.autobackup.AutoBackupDatabase
import br.com.cylerel.vistorias.cloud.autobackup.InspectionBackupControl
import br.com.cylerel.vistorias.chat.worker.PendingMessagesSyncWorker
import br.com.cylerel.vistorias.common.dialog.ListDeviceHandler
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.CloudTag
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.signature.worker.SignaturesUploadWorker
import br.com.cylerel.vistorias.storage.FileStorage
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.storage.sync.SyncMode
import br.com.cylerel.vistorias.validation.ValidationStatus
import br.com.cylerel.vistorias.validation.Validator
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppLogger
import java.util.Date

/**
 * setInspectionId has to run before toggleInspectionStatus, because the toggle path reads the
 * plain inspectionId field, which starts at -1.
 */
class InspectionSummaryViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val repository = InspectionDbRepository()
    /**
     * Only used to count an inspection's inspectionables, for the backup control row and the
     * finalize event's time value.
     */
    private val timeEstimator = InspectionableDbRepository()
    private val fileStorage = FileStorage(application)
    /**
     * This plain field is set at the same moment as the LiveData below, so the toggle path sees a
     * new id at once, even before the posted LiveData value is delivered.
     */
    private var inspectionId = -1L
    private var inspectionIdLiveData = MutableLiveData(-1L)

    private val checkoutDialogShown = MutableLiveData(false)
    val checkoutDialogShownLiveData: LiveData<Boolean> get() = checkoutDialogShown

    private val errorsDialogShown = MutableLiveData(false)
    val errorsDialogShownLiveData: LiveData<Boolean> get() = errorsDialogShown

    private val finalizeSyncing = MutableLiveData(false)
    val showFinalizeSyncingLiveData: LiveData<Boolean> get() = finalizeSyncing

    private val downloadSyncing = MutableLiveData(false)
    val showInspectionDownloadSyncingLiveData: LiveData<Boolean> get() = downloadSyncing

    private val inspectionLiveData = MutableLiveData<Inspection?>()
    val inspection: LiveData<Inspection?> get() = inspectionLiveData

    /**
     * A re-entrancy guard. It is set to true on the main thread, and each return path in the
     * toggle flow below posts it back to false from IO.
     */
    private val processing = MutableLiveData(false)
    val processingLiveData: LiveData<Boolean> get() = processing

    /**
     * Each new id replaces the previous source. For example, setInspectionId(42) drops the
     * observation for -1 and starts observing inspection 42.
     */
    private val summaryText: LiveData<String> = inspectionIdLiveData.switchMap { idValue ->
        fetchSummary(idValue)
    }
    val summaryTextLiveData: LiveData<String> get() = summaryText

    fun setInspectionId(id: Long) {
        inspectionId = id
        // postValue lets this be called from any thread, but it delivers the id asynchronously, so
        // the summary refreshes a little later.
        inspectionIdLiveData.postValue(id)
    }

    fun clearCheckoutDialog() {
        checkoutDialogShown.value = false
    }

    fun clearErrorsDialog() {
        errorsDialogShown.value = false
    }

    fun clearDownloadSyncing() {
        downloadSyncing.value = false
    }

    fun clearFinalizeSyncing() {
        finalizeSyncing.value = false
    }

    fun clearInspection() {
        inspectionLiveData.value = null
    }

    /**
     * Reads and writes processing.value synchronously, so this must be called on the main thread;
     * that thread's ordering is what makes the check-then-set hold. With the default validated =
     * false, a finish request always goes through validation first.
     */
    fun toggleInspectionStatus(validated: Boolean = false) {
        if (processing.value == true) {
            return
        }
        processing.value = true

        viewModelScope.launch(Dispatchers.IO) {
            processToggleInspectionStatus(validated)
        }
    }

    /**
     * Decision table for an editable inspection: status not 0 goes to editing; status 0 with
     * finishing disabled shows the checkout dialog; status 0 and not yet validated runs
     * validation; status 0 and validated finishes. A non-editable inspection starts a download
     * instead.
     */
    private suspend fun processToggleInspectionStatus(validated: Boolean) {
        // The inspection is re-read on every call, so when validate re-enters, this sees fresh
        // data.
        val inspection = repository.getInspection(inspectionId) ?: run {
            processing.postValue(false)
            return
        }

        if (inspection.isCloudStatusEditable()) {
            if (inspection.status != 0) {
                setEditing(inspection)
            } else if (inspection.isFinishDisabled) {
                checkoutDialogShown.postValue(true)
                processing.postValue(false)

                AnalyticsTracker.logEvent(
                    "checkout_not_realized_dialog_show",
                    bundleOf(
                        "inspection_id" to inspection.uuid,
                        "inspection_name" to inspection.building.name,
                        "inspection_type" to inspection.inspectionType!!.type
                    )
                )
                return
            } else if (!validated) {
                // validate() clears the processing flag itself or re-enters with validated = true
                validate(inspection)
                // Returning here skips the reset at the end of this method, because validate now
                // owns the processing flag.
                return
            } else {
                setFinished(inspection)
            }
        } else {
            setDownloadTag(inspection)
        }

        processing.postValue(false)
    }

    /**
     * Resolves the inspection's template and runs the Validator. If there is no template, it just
     * clears processing. On PASS it re-enters the toggle flow with validated = true, which fetches
     * the inspection again and normally reaches setFinished.
     */
    private suspend fun validate(inspection: Inspection) {
        withContext(Dispatchers.IO) {
            val template = inspection.resolveTemplate() ?: run {
                processing.postValue(false)
                return@withContext
            }
            val validateResult = Validator.validateAsync(
                inspection,
                false,
                template,
                false
            )

            // A null result also counts as a failure here, because null is never equal to PASS.
            if (validateResult?.status != ValidationStatus.PASS) {
                processing.postValue(false)
                errorsDialogShown.postValue(true)

                AnalyticsTracker.logEvent(
                    "errors_found_dialog_show",
                    bundleOf(
                        "inspection_id" to inspection.uuid,
                        "inspection_name" to inspection.building.name,
                        "inspection_type" to inspection.inspectionType!!.type
                    )
                )
            } else {
                processToggleInspectionStatus(true)
            }
        }
    }

    /**
     * Reopens the inspection: it sets status to 0 and resets the cloud status, persists and
     * publishes the change, then inserts a backup control row carrying the inspectionable count.
     */
    private suspend fun setEditing(inspection: Inspection) {
        inspection.status = 0
        // This must be captured before the next line overwrites cloudStatus; checked afterwards,
        // it would always be false.
        val wasUploaded = inspection.cloudStatus == Inspection.CloudStatus.IS_UPLOADED
        inspection.cloudStatus = Inspection.CloudStatus.NOT_UPLOADED
        AppLogger.logDebug("Inspection", "Change inspection(" + inspection.building.name + ") to editing")

        AnalyticsTracker.logEventWithParams(
            "inspection_edit",
            EventParam("inspection_id", inspection.uuid),
            EventParam("inspection_name", inspection.building.name),
            EventParam("inspection_type", inspection.inspectionType!!.type),
            EventParam("reason", "user_action")
        )

        repository.updateInspection(inspection)
        inspectionLiveData.postValue(inspection)

        AutoBackupDatabase.getInstance(getApplication()).getInspectionBackupControlDao().insert(
            InspectionBackupControl(
                inspection.uuid,
                timeEstimator.countInspectionables(inspection.id)
            )
        )

        // The upload is cancelled only when the inspection was not already marked as uploaded.
        if (!wasUploaded) {
            InspectionTransfer.cancelUpload(getApplication(), inspection.uuid)
        }
    }

    /**
     * coroutineScope lets the async count run alongside the tag-status read, and the scope does
     * not finish until that child is done.
     */
    private suspend fun setFinished(inspection: Inspection) {
        coroutineScope {
            inspection.status = 1
            inspection.endDate = Date()
            AppLogger.logDebug("Inspection", "Change inspection(" + inspection.building.name + ") to finished")

            try {
                if (StorageSyncer.isWifiRequiredAndMissing()) {
                    finalizeSyncing.postValue(true)
                }
            } catch (nonFatal: Exception) {
                AppLogger.logNonFatal(nonFatal)
            }

            val estimatedSecondsJob = async(Dispatchers.IO) {
                // The count is multiplied by 1000. For example, 12 inspectionables give 12000,
                // which is logged as "time".
                timeEstimator.countInspectionables(inspection.id) * 1000
            }

            val tagStatus = try {
                fileStorage.getTagStatus(inspection.uuid)
            } catch (error: Exception) {
                AppLogger.logNonFatal(RuntimeException("cant get file sync status when inspection is finished"))
                null
            }
            // For example, 30 synced out of 40 gives 75.0. A missing tag status or a total of 0
            // gives 100.0, which also avoids dividing by zero.
            val statusPercent =
                if (tagStatus != null && tagStatus.totalCount != 0) 100 * (tagStatus.syncedCount.toDouble() / tagStatus.totalCount) else 100.0

            val estimatedTime = estimatedSecondsJob.await()

            // An inspection that is already uploaded only has its finish persisted. It keeps
            // IS_UPLOADED and skips upload scheduling, the workers and the finalize event.
            if (inspection.cloudStatus == Inspection.CloudStatus.IS_UPLOADED) {
                repository.updateInspection(inspection)
                inspectionLiveData.postValue(inspection)
                return@coroutineScope
            }

            // cloudStatus is written and persisted before checkForUploads is called, so the stored
            // row already says NOT_UPLOADED when that check runs.
            inspection.cloudStatus = Inspection.CloudStatus.NOT_UPLOADED
            repository.updateInspection(inspection)
            inspectionLiveData.postValue(inspection)

            InspectionTransfer.checkForUploads(getApplication())
            // A failure to enqueue is only logged, so it cannot stop the signatures step or the
            // finalize event below.
            try {
                val wmApp = getApplication<Application>()
                PendingMessagesSyncWorker.enqueue(wmApp, 0L)
            } catch (nonFatal: Exception) {
                AppLogger.logNonFatal(nonFatal)
            }

            try {
                val wmApp = getApplication<Application>()
                // True only when the template and its config both exist and the flag is true; any
                // null along the chain gives false.
                val isSignaturesEnabled = inspection.resolveTemplate()?.config?.inPlaceSignaturesEnabled == true
                if (isSignaturesEnabled) {
                    SignaturesUploadWorker.enqueueSingleIfEnvelopeNotSynced(wmApp, inspection.uuid)
                }
            } catch (nonFatal: Exception) {
                AppLogger.logNonFatal(nonFatal)
            }

            // Every mode other than the two listed is reported as "only_wifi".
            val syncMode = when (StorageSyncer.loadSyncMode()) {
                SyncMode.ALWAYS -> "always"
                SyncMode.HIGH_PRIORITY_OR_WIFI -> "high_priority_or_wifi"
                else -> "only_wifi"
            }
            AnalyticsTracker.logEvent(
                "inspection_finalize",
                bundleOf(
                    "inspection_id" to inspection.uuid,
                    "inspection_name" to inspection.building.name,
                    "inspection_type" to inspection.inspectionType!!.type,
                    "reason" to "user_action",
                    "files_synced_percent" to statusPercent,
                    "files_synced" to tagStatus?.syncedCount,
                    "files_not_synced" to tagStatus?.pendingCount,
                    "files_with_error" to tagStatus?.errorCount,
                    "time" to estimatedTime,
                    "storage_syncer_mode" to syncMode
                )
            )
        }
    }

    /**
     * Builds an online CloudTag from a device uuid, the inspection uuid and the size (0 when
     * null), starts the download, logs the event, and raises the download-syncing flag when Wi-Fi
     * is required but missing.
     */
    private suspend fun setDownloadTag(inspection: Inspection) {
        val app = getApplication<Application>()
        var deviceUuid = inspection.deviceUuid
        // Falls back first to the selected device's uuid, then to NKAuthorization.getInstance(app).deviceUuid.
        // Either value makes the non-null assertion below hold.
        if (deviceUuid.isNullOrEmpty()) {
            deviceUuid = ListDeviceHandler.getSelectedDevice(app)?.let { device ->
                device.uuid ?: NKAuthorization.getInstance(app).deviceUuid
            } ?: NKAuthorization.getInstance(app).deviceUuid
        }

        val downloadTag = CloudTag.forOnline(
            deviceUuid!!,
            inspection.uuid,
            inspection.size ?: 0L,
            null
        )

        InspectionTransfer.startDownload(app, downloadTag)
        // The selected device is looked up again here; it is used only for the device_name
        // parameter.
        val selectedDevice = ListDeviceHandler.getSelectedDevice(app)
        // is_same_device is "yes" only when the tag's device uuid equals this device's
        // authorization uuid, which includes the case where the last fallback was used.
        AnalyticsTracker.logEvent(
            "inspection_download_start",
            bundleOf(
                "inspection_id" to downloadTag.inspectionUuid,
                "is_same_device" to if (NKAuthorization.getInstance(app).deviceUuid == downloadTag.deviceUuid) {
                    "yes"
                } else {
                    "no"
                },
                "device_name" to selectedDevice?.name,
                "device_uuid" to downloadTag.deviceUuid,
                "source" to "preview"
            )
        )

        try {
            // A failing Wi-Fi check is logged and does not undo the download that has already
            // started.
            if (StorageSyncer.isWifiRequiredAndMissing()) {
                downloadSyncing.postValue(true)
            }
        } catch (nonFatal: Exception) {
            AppLogger.logNonFatal(nonFatal)
        }
    }

    /** The title line of the inspection: tenants, address, type and inspector. */
    private fun fetchSummary(id: Long): LiveData<String> = repository.observeInspection(id).switchMap { inspection ->
        liveData(Dispatchers.IO) {
            // A null inspection emits an empty string, so observers always receive a String; the
            // title itself is built on IO.
            emit(inspection?.let { InspectionType.buildTitle(getApplication(), it) } ?: "")
        }
    }
}
