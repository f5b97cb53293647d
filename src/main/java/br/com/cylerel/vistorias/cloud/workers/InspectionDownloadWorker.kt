/*
 * Runs the whole transfer in doWork on the downloadWorker context. It reports zero progress,
 * imports the JSON, queues the files and polls until they arrive, records the cloud status and
 * then calls VistoriaServer.updateCloudTag. Input data carries the device uuid, inspection uuid
 * and online size that enqueue writes and cloudTag reads back. A failure other than cancellation
 * ends as a failed result whose output holds a ProgressStatus error. Whatever the outcome, the
 * finally block resets the priority and notifies the online list.
 */
package br.com.cylerel.vistorias.cloud.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.cloud.CloudStorage
import app.core.AppLogger
import app.media.Result2
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.cloud.InspectionJsonDownloader
import br.com.cylerel.vistorias.cloud.ProgressStatus
import br.com.cylerel.vistorias.common.exceptions.InspectionFileNotFoundException
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.CloudTag
import br.com.cylerel.vistorias.model.inspection.InspectionJsonMapper
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.server.VistoriaServer
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.ui.inspections.OnlineInspectionListFragment
import br.com.cylerel.vistorias.util.InspectionFileStorage
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.authserver.NotConnectedException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import sync.SyncState
import util.ConnectivityChecker

/**
 * Brings an inspection of the cloud to this device: its JSON is imported (cloud status DOWNLOADING), its files are
 * queued for download with the inspection's priority raised, and once they are all here the inspection is marked as
 * in the cloud (IS_UPLOADED) and its cloud copy is handed to this device. Unique work named by the inspection's uuid,
 * as the upload's, so InspectionTransfer reports its progress.
 */
class InspectionDownloadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    private val inspectionRepository = InspectionDbRepository()

    private val cloudTag: CloudTag by lazy {
        // Lazy, so the input is read on first use inside doWork. A missing uuid makes the !!
        // throw, while a missing size reads as 0.
        CloudTag.forOnline(inputData.getString(DEVICE_UUID)!!, inputData.getString(INSPECTION_UUID)!!, inputData.getLong(ONLINE_SIZE, 0))
    }

    private suspend fun importInspection(): Inspection {
        val json = when (val result = InspectionJsonDownloader(applicationContext).download(cloudTag)) {
            is Result2.Success -> result.data
            is Result2.Failure -> throw result.exception
        }
        // Runs only after the download succeeded and before fromJson saves. A failed download
        // therefore keeps the old record, and the new row is not the one removed.
        inspectionRepository.discardByUuid(applicationContext, cloudTag.inspectionUuid)   // the preview it replaces
        // The listener edits the model just before it is saved. The row is stored already marked
        // DOWNLOADING and carries the cloud tag's device uuid over any the JSON held.
        return Inspection.fromJson(applicationContext, json, object : InspectionJsonMapper.BeforeSaveListener {
            override fun beforeSaveInspection(inspectionModel: Inspection) = inspectionModel.apply {
                cloudStatus = Inspection.CloudStatus.DOWNLOADING
                deviceUuid = cloudTag.deviceUuid
            }
        })
    }

    private suspend fun downloadFiles() {
        // The empty last argument lists every object of the inspection. The filter then drops keys
        // ending in .json or .tag, so a key ending photo.jpg is queued and one ending data.json is
        // not.
        val keys = CloudStorage.listInspectionObjects(applicationContext, cloudTag.deviceUuid, cloudTag.inspectionUuid, "")
            .map { it.key }
            .filter { !it.endsWith(".json") && !it.endsWith(".tag") }
        InspectionFileStorage.getInstance(applicationContext).requestFiles(keys, cloudTag.inspectionUuid)
        StorageSyncer.prioritize(cloudTag.inspectionUuid)
        val start = System.currentTimeMillis()
        // Connectivity is rechecked on each pass, so a dropped network fails at once with
        // NotConnectedException instead of waiting out MAX_WAIT.
        while (true) {
            if (!ConnectivityChecker.isConnected(applicationContext)) throw NotConnectedException()
            // Done ends the wait and Missing fails at once. Only InProgress checks the deadline: a
            // poll 600,001 ms after start throws, and otherwise it reports the remaining files and
            // sleeps 250 ms.
            when (val state = StorageSyncer.getSyncState(cloudTag.inspectionUuid)) {
                is SyncState.Done -> return
                is SyncState.Missing -> throw InspectionFileNotFoundException(null)
                is SyncState.InProgress -> {
                    if (System.currentTimeMillis() > start + MAX_WAIT) throw Exception("Timeout while waiting for inspection files to download")
                    setProgress(ProgressStatus.Downloading(state.progress.remainingFiles, cloudTag.onlineSize).toData())
                    delay(250)
                }
            }
        }
    }

    override suspend fun doWork() = withContext(downloadWorker) {
        var inspection: Inspection? = null
        try {
            setProgress(ProgressStatus.Downloading(0, cloudTag.onlineSize).toData())
            inspection = importInspection()
            downloadFiles()
            inspectionRepository.updateCloudStatus(inspection.id, Inspection.CloudStatus.IS_UPLOADED)
            VistoriaServer.updateCloudTag(applicationContext, cloudTag)
            AppLogger.logDebug(LOG_TAG, "Download finished for ${cloudTag.inspectionUuid}")
            Result.success()
        } catch (exception: CancellationException) {
            // Rethrown so that a stop by WorkManager stays a cancellation instead of turning into
            // a failed result.
            throw exception
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
            // inspection is still null when importInspection threw, so no row is marked
            // DOWNLOAD_ERROR for a failed JSON import.
            inspection?.let { inspectionRepository.updateCloudStatus(it.id, Inspection.CloudStatus.DOWNLOAD_ERROR) }
            // A subclass takes its parent's branch, so DamagePhotoFileNotFoundException reports
            // InspectionFileNotFound. Anything unmatched becomes Unknown with the generic error
            // text.
            val error = when (exception) {
                is NotConnectedException -> ProgressStatus.Error.NetworkError
                is InspectionFileNotFoundException -> ProgressStatus.Error.InspectionFileNotFound
                is AuthServer.S3WithoutCloudPathException -> ProgressStatus.Error.NoCloudPath
                is AuthServer.S3WithoutCredentialsException -> ProgressStatus.Error.NoS3Keys
                else -> ProgressStatus.Error.Unknown(applicationContext.getString(R.string.default_error))
            }
            Result.failure(error.toData())
        } finally {
            StorageSyncer.resetPriority(cloudTag.inspectionUuid)
            OnlineInspectionListFragment.sendInspectionsChanged(applicationContext)
        }
    }

    companion object {
        private const val DEVICE_UUID = "DEVICE_UUID"
        private const val INSPECTION_UUID = "INSPECTION_UUID"
        private const val ONLINE_SIZE = "ONLINE_SIZE"
        private const val LOG_TAG = "RV/InspectionDownload"
        /**
         * Ten minutes in milliseconds: 10 × 60,000 = 600,000.
         */
        private const val MAX_WAIT = 10 * 60_000L

        fun enqueue(context: Context, cloudTag: CloudTag) {
            val request = OneTimeWorkRequestBuilder<InspectionDownloadWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag("download")
                .addTag(cloudTag.inspectionUuid)
                .setInputData(
                    Data.Builder()
                        .putString(DEVICE_UUID, cloudTag.deviceUuid)
                        .putString(INSPECTION_UUID, cloudTag.inspectionUuid)
                        .putLong(ONLINE_SIZE, cloudTag.onlineSize)
                        .build()
                )
                .build()
            // KEEP ignores this request while unique work with the same uuid is pending or
            // running, so a second tap on download starts no second worker.
            WorkManager.getInstance(context).enqueueUniqueWork(cloudTag.inspectionUuid, ExistingWorkPolicy.KEEP, request)
        }

        fun cancel(context: Context, cloudTag: CloudTag) {
            // Cancels by unique name, so it stops any work enqueued under this uuid, not only work
            // this class enqueued.
            WorkManager.getInstance(context).cancelUniqueWork(cloudTag.inspectionUuid)
        }
    }
}
