/*
 * Uploads one inspection as a foreground WorkManager job. enqueue schedules unique work named by
 * the inspection uuid. doWork then loads the inspection from that uuid and runs a fixed sequence:
 * it stores the size, marks the status and raises sync priority, tells the server, and registers
 * the json, tag and map files with the file storage. After that it polls StorageSyncer until the
 * files are synced and finalizes. All steps share one lazily loaded Inspection and one
 * notification builder, which every notify call mutates and pushes through setForeground. A
 * failure ends the work with a ProgressStatus.Error in its output data, and the finally block
 * resets the priority and broadcasts a change.
 */
package br.com.cylerel.vistorias.cloud.workers

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.cloud.NoOnlineSpaceAvailableException
import br.com.cylerel.vistorias.cloud.ProgressStatus
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.common.exceptions.InspectionFileNotFoundException
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionMapHelper
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.server.VistoriaServer
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.ui.inspections.OnlineInspectionListFragment
import br.com.cylerel.vistorias.util.InspectionFileStorage
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.authserver.NotConnectedException
import sync.Priority
import sync.SyncState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppLogger
import util.ConnectivityChecker
import app.storage.NotificationChannelHelper
import kotlin.random.Random

class InspectionUploadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    private val inspectionFileStorage = InspectionFileStorage.getInstance(applicationContext)
    private val inspectionRepository = InspectionDbRepository()
    private val fileHelper = FileHelper(applicationContext)

    /**
     * Loaded on first access only, so every step works on the same object. Size and status changes
     * made by the helpers stay visible to the later steps. Either !! throws if the input data has
     * no uuid or no row matches it.
     */
    private val inspection: Inspection by lazy {
        val uuid = inputData.getString(INSPECTION_UUID)!!
        inspectionRepository.getInspectionByUuid(uuid)!!

    }

    /**
     * Falls back to the launcher icon if the type is null or the inspection cannot be loaded. The
     * builder starts with the compressing texts and is then reused, so notify only overwrites the
     * parts it is given.
     */
    private val notificationBuilder: NotificationCompat.Builder by lazy {
        var iconResId = R.mipmap.ic_launcher
        try {
            iconResId = inspection.inspectionType!!.icon
        } catch (exception: Exception) {
            /*no-op*/
        }

        val channelId = NotificationChannelHelper.createNotificationChannel(applicationContext)
        NotificationCompat.Builder(applicationContext, channelId)
            .setGroup("inspections-upload")
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSmallIcon(iconResId)
            .setPriority(-1)
            .setContentTitle(applicationContext.getString(R.string.iul_worker_compressing_title))
            .setContentText(applicationContext.getString(R.string.iul_worker_compressing_content))
    }

    /**
     * The notification id is the inspection's row id; a random one only if that fails.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        // Long.toInt keeps only the low 32 bits, so a row id of 4294967297 gives id 1. An
        // exception here can only come from the lazy inspection load.
        val uniqueId = try {
            inspection.id.toInt()
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            Random.nextInt()
        }
        // From Android Q on, the notification is declared with the data-sync foreground service
        // type.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(uniqueId, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(uniqueId, notificationBuilder.build())
        }

    }

    /**
     * coroutineScope returns only after all three IO children finish, and a failure in any of them
     * cancels the others and is rethrown into doWork. The server call waits only for the size
     * calculation, so it runs after inspection.size is set, while the status and priority jobs may
     * still be running.
     */
    private suspend fun prepareUpload() = coroutineScope {
        AppLogger.logDebug(LOG_TAG, "Upload started for ${inputData.getString(INSPECTION_UUID)}")

        val contentTitle = applicationContext.getString(R.string.iul_worker_uploading_title, inspection.building.displayName)
        val contentText = applicationContext.getString(R.string.iul_worker_compressing_content)
        // Passing null progress clears any progress bar on the shared builder.
        notify(contentTitle, contentText, null)

        // Calculating the size and prioritizing the current upload before start
        val calculateJob = launch(Dispatchers.IO) { calculateInspectionSize() }
        val status = launch(Dispatchers.IO) { setStatus(Inspection.CloudStatus.UPLOADING) }
        val prioritizeJob = launch(Dispatchers.IO) { StorageSyncer.prioritize(inspection.uuid) }

        calculateJob.join()
        notifyUploadStartedToServer()

        status.join()
        prioritizeJob.join()
    }

    /**
     * Calculates the total size of the inspection files and stores it in the inspection
     */
    private suspend fun calculateInspectionSize() {
        AppLogger.logDebug(LOG_TAG, "Calculating the inspection size...")
        // Stores the byte count on the inspection and persists it. This runs again in
        // finalizeUpload, after the json, tag and map files have been registered, so the final
        // stored size covers them too. The Uploading progress reads this value with !!.
        val fileSize = inspectionFileStorage.getTagSize(inspection.uuid)
        inspection.size = fileSize.bytes
        inspectionRepository.updateSyncState(inspection)

        AppLogger.logDebug(LOG_TAG, "Size of <${inspection.uuid} is ${inspection.sizeText(applicationContext)}")
    }

    /**
     * Notify the Vistorias server that the upload started by calling the uploadInspection call
     */
    private fun notifyUploadStartedToServer() {
        AppLogger.logDebug(LOG_TAG, "Notifying inspection upload started to server (POST)")
        VistoriaServer.uploadInspection(applicationContext, inspection)
        // Sets UPLOADING a second time, now after the server call has returned. prepareUpload's
        // own status job runs concurrently with this.
        setStatus(Inspection.CloudStatus.UPLOADING)
    }

    private suspend fun prepareInspectionJsonFileToUpload() {
        AppLogger.logDebug(LOG_TAG, "Preparing json file for ${inspection.uuid}")

        // The json is written on the IO dispatcher as "<uuid>.json" in the export dir, but it is
        // registered under the fixed name "inspection.json". A null result aborts doWork with a
        // plain Exception, which maps to the Unknown error.
        val jsonFile = withContext(Dispatchers.IO) {
            val exportDir = fileHelper.getExportDir()!!
            fileHelper.writeInspectionJson(inspection, exportDir, "${inspection.uuid}.json")
        }

        val inspectionJsonResult = inspectionFileStorage.putInspectionFile(inspection.uuid, "inspection.json", jsonFile!!, Priority.DEFAULT)
        if (inspectionJsonResult == null) {
            throw Exception("Failed to register inspections.json to upload")
        }
    }

    private suspend fun prepareInspectionTagFileToUpload() {
        AppLogger.logDebug(LOG_TAG, "Preparing tag file for ${inspection.uuid}")
        // Unlike the json, the tag file is registered under its own file name.
        val fileTag = withContext(Dispatchers.IO) {
            fileHelper.createDocumentsTagFile(fileHelper.getExportDir()!!)
        }

        val inspectionTag = fileTag.name
        val putTagResult = inspectionFileStorage.putInspectionFile(inspection.uuid, inspectionTag, fileTag!!, Priority.DEFAULT)
        if (putTagResult == null) {
            throw Exception("Failed to register tagFile to upload")
        }
    }

    /**
     * A new static map is generated only when the address has no map key or storage has no file
     * for that key; an existing file is left as is.
     */
    private suspend fun prepareMapFileToUpload() {
        val mapRelativePath = inspection.address.mapFileKey
        val mapFile = mapRelativePath?.let { inspectionFileStorage.getFile(it) }

        if (mapFile == null) {
            AppLogger.logDebug(LOG_TAG, "Preparing map file for ${inspection.uuid}")
            InspectionMapHelper.create(applicationContext, inspection).getAndSaveStaticMap(false)
        } else {
            AppLogger.logDebug(LOG_TAG, "Map file already exists in <${mapFile.absolutePath}>")
        }
    }

    /**
     * Content and ongoing are always overwritten on the shared builder, but the title changes only
     * when one is given, so the last title stays. Null progress maps to setProgress(0, 0, false),
     * which removes the bar.
     */
    private suspend fun notify(title: String? = null, content: String?, progress: NotificationProgress? = null, onGoing: Boolean = true) {
        notificationBuilder
            .setContentText(content)
            .setOngoing(onGoing)

        title?.let { notificationBuilder.setContentTitle(it) }
        progress?.let { notificationBuilder.setProgress(it.maxProgress, it.progress, false) }
            ?: notificationBuilder.setProgress(0, 0, false)


        // Uses the inspection's row id as the notification id, the same id getForegroundInfo uses,
        // so the ongoing notification is updated in place.
        val foregroundInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(inspection.id.toInt(), notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(inspection.id.toInt(), notificationBuilder.build())
        }

        // Reuses the row-id notification, so each call updates the same ongoing notification in
        // place.
        setForeground(foregroundInfo)
    }

    /**
     * Connectivity is checked before every poll, so losing the network ends the upload as
     * NetworkError. The 60 s limit counts from method entry, not from the last progress, and is
     * only checked while InProgress is reported. States other than Done, Missing and InProgress
     * are polled again without the 250 ms delay.
     */
    private suspend fun waitUntilAllInspectionFilesSync() {
        var syncingState: SyncState? = null

        // 1 min timeout
        val maxTimeForSyncing = 60_000L
        val currentTime = System.currentTimeMillis()

        while (syncingState !is SyncState.Done) {
            if (!ConnectivityChecker.isConnected(applicationContext)) {
                throw NotConnectedException()
            }

            syncingState = StorageSyncer.getSyncState(inspection.uuid)
            when (syncingState) {
                is SyncState.Missing -> throw InspectionFileNotFoundException(null)
                is SyncState.InProgress -> {
                    if (System.currentTimeMillis() > (currentTime + maxTimeForSyncing)) {
                        throw Exception("Timeout while waiting for inspection files to sync")
                    }

                    val progress = syncingState.progress

                    // Needs the size stored by calculateInspectionSize; the work progress carries
                    // the remaining file count together with that total byte size.
                    val uploadStatus = ProgressStatus.Uploading(progress.remainingFiles, inspection.size!!)
                    setProgress(uploadStatus.toData()) // Updating background work progress data

                    AppLogger.logDebug(LOG_TAG, "Remaining files for ${inspection.uuid} -> ${progress.remainingFiles}")

                    val notificationContent = applicationContext.getString(R.string.iul_worker_uploading_content, progress.syncedFiles, progress.totalFiles)
                    // With 3 of 10 files synced, the text reads 3 of 10 and the bar shows 3 out of
                    // a maximum of 10.
                    notify(null, notificationContent, NotificationProgress(progress.syncedFiles, progress.totalFiles))
                    delay(250)
                }
                else -> { /*no-op*/
                }
            }
        }
    }

    /**
     * The server is told FINALIZED before IS_UPLOADED is stored locally. If that call throws,
     * doWork stores UPLOAD_ERROR instead. The last notify passes onGoing false, so the finished
     * notification can be dismissed.
     */
    private suspend fun finalizeUpload() {
        notify(null, applicationContext.getString(R.string.iul_worker_finalize_content), null)
        calculateInspectionSize()
        notifyUploadFinishedToServer()
        setStatus(Inspection.CloudStatus.IS_UPLOADED)

        val finishedTitle = applicationContext.getString(R.string.iul_worker_finished_title, inspection.building.displayName)
        val finishedContent = applicationContext.getString(R.string.iul_worker_finished_content)
        notify(finishedTitle, finishedContent, null, false)

        AppLogger.logDebug(LOG_TAG, "Upload finished for ${inspection.uuid}")
    }

    private fun notifyUploadFinishedToServer() {
        AppLogger.logDebug(LOG_TAG, "Notifying inspection upload finished to server")
        VistoriaServer.updateInspectionStatus(applicationContext, inspection.uuid, "FINALIZED")
    }

    /**
     * The steps run strictly in order, and any Exception from any of them is caught. The catch
     * persists UPLOAD_ERROR and turns the exception into output data that callers can read from
     * the failed work.
     */
    override suspend fun doWork() = withContext(uploadWorker) {
        return@withContext try {
            prepareUpload()
            prepareInspectionJsonFileToUpload()
            prepareInspectionTagFileToUpload()
            prepareMapFileToUpload()
            waitUntilAllInspectionFilesSync()
            finalizeUpload()
            Result.success()
        } catch (exception: Exception) {
            AppLogger.logDebug(LOG_TAG, exception.message)
            AppLogger.logNonFatal(exception)
            setStatus(Inspection.CloudStatus.UPLOAD_ERROR)

            // Known exception types map to specific errors, and NotAllowed keeps the server status
            // code. Any other type becomes Unknown with a localized message.
            val error = when (exception) {
                is NotConnectedException -> ProgressStatus.Error.NetworkError
                is NoOnlineSpaceAvailableException -> ProgressStatus.Error.NoOnlineSpaceEnough
                is VistoriaServer.NotAllowedToUploadException -> ProgressStatus.Error.NotAllowed(exception.getStatusCode())
                is InspectionFileNotFoundException -> ProgressStatus.Error.InspectionFileNotFound
                is AuthServer.S3WithoutCloudPathException -> ProgressStatus.Error.NoCloudPath
                is AuthServer.S3WithoutCredentialsException -> ProgressStatus.Error.NoS3Keys
                else -> ProgressStatus.Error.Unknown(applicationContext.getString(R.string.iul_worker_unknown_error))
            }

            Result.failure(error.toData())
        } finally {
            // Runs on both success and failure, undoing the prioritize call from prepareUpload and
            // notifying the online list.
            StorageSyncer.resetPriority(inspection.uuid)
            OnlineInspectionListFragment.sendInspectionsChanged(applicationContext)
        }
    }

    /**
     * Updates the shared in-memory inspection and the database row by id, so later steps and other
     * readers see the same status.
     */
    private fun setStatus(status: Inspection.CloudStatus) {
        inspection.cloudStatus = status
        inspectionRepository.updateCloudStatus(inspection.id, status)
    }

    companion object {
        const val INSPECTION_UUID = "INSPECTION_UUID"
        private const val LOG_TAG = "RV/InspectionUpload"

        /**
         * Cancels by the uuid because enqueue uses that uuid as the unique work name.
         */
        fun cancel(context: Context, uuid: String) {
            WorkManager.getInstance(context).cancelUniqueWork(uuid)
        }

        /**
         * Unique work named by the uuid with REPLACE means a new request for the same inspection
         * cancels any pending or running one. The work waits for a connected network and is tagged
         * both "upload" and with the uuid. It is expedited, and with DROP_WORK_REQUEST,
         * WorkManager drops the request instead of enqueueing it when no expedited quota is left.
         */
        fun enqueue(context: Context, inspection: Inspection) {
            val workData = Data.Builder()
                .putString(INSPECTION_UUID, inspection.uuid)
                .build()
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val uploadWorker = OneTimeWorkRequestBuilder<InspectionUploadWorker>()
                .setConstraints(constraints)
                .addTag("upload")
                .addTag(inspection.uuid)
                .setInputData(workData)
                .setExpedited(OutOfQuotaPolicy.DROP_WORK_REQUEST)
                .build()

            WorkManager.getInstance(context).enqueueUniqueWork(inspection.uuid, ExistingWorkPolicy.REPLACE, uploadWorker)
        }
    }

}
