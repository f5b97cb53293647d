/*
 * Finds inspections whose recorded time has changed since their last backup and uploads a JSON
 * backup of each, running as a foreground data-sync worker with a progress notification. doWork
 * reads a map from inspection uuid to a seconds count and drops control rows for uuids no longer
 * in that map. It then compares the map with the stored InspectionBackupControl rows, collects the
 * uuids that need uploading and passes each one to backupInspection. backupInspection writes the
 * JSON file, uploads it, and then either records a new control row or increments the error count.
 * mNotificationBuilder and mInspectionFile are shared mutable state across these steps, and
 * enqueue limits scheduling to once an hour per process.
 */
package br.com.cylerel.vistorias.cloud.autobackup

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import android.text.format.DateUtils
import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.analytics.AnalyticsTracker
import app.core.AppLogger
import app.storage.NotificationChannelHelper
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.cloud.AWSFileTransfer
import br.com.cylerel.vistorias.cloud.TryingToBackupFinishedInspection
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.storage.StorageApi
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.util.InspectionFileStorage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoBackupWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * JSON file for the inspection currently being processed; prepareInspectionJsonFileToUpload
     * reassigns it for each inspection and backupInspection's finally block deletes it.
     */
    private var mInspectionFile: File? = null

    private val mFileHelper = FileHelper(applicationContext)
    internal val mInspectionFileStorage = InspectionFileStorage.getInstance(applicationContext)
    internal val mInspectionDbRepository = InspectionDbRepository()
    internal val mAutoBackupDatabase = AutoBackupDatabase.getInstance(applicationContext)

    /**
     * Shared by doWork (progress) and notify (text, title, ongoing); each change persists, so a
     * title set for one inspection stays until the next notify.
     */
    private val mNotificationBuilder = NotificationCompat.Builder(applicationContext,
        NotificationChannelHelper.createNotificationChannel(applicationContext)
    )
        .setGroup("inspections-backup")
        .setAutoCancel(true)
        .setOngoing(false)
        .setOnlyAlertOnce(true)
        .setSmallIcon(R.drawable.ic_cloud)
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setContentTitle(applicationContext.getString(R.string.backup_notification_title))
    /**
     * Picked once per worker instance so every foreground update replaces the same notification.
     */
    private val mNotificationId = Random.nextInt()

    override suspend fun doWork(): Result {
        try {
            AppLogger.logDebug(LOG_TAG, "Backup verification started")
            // Keys are inspection uuids; each value is compared against, and later stored as, the
            // control row's totalSecondsSpent.
            val inspections = withContext(Dispatchers.IO) { InspectionableDbRepository().getNameCounts() }
            val inspectionIds = inspections.keys.toList()
            // Prunes control rows for inspections that no longer exist, so the lookup below only
            // sees live uuids.
            withContext(Dispatchers.IO) { mAutoBackupDatabase.getInspectionBackupControlDao().deleteNotIn(inspectionIds) }
            // Each isStopped check ends the run early once the worker is cancelled, and reports
            // success rather than failure.
            if (isStopped)
                return Result.success()
            val controls = withContext(Dispatchers.IO) { mAutoBackupDatabase.getInspectionBackupControlDao().get(inspectionIds) }
            if (isStopped)
                return Result.success()
            val uuids = arrayListOf<String>()
            for (entry in inspections) {
                // A backup counts as current when the time matches, errors exceeded the limit or less than a minute changed
                if (controls.none {
                        it.inspectionId == entry.key &&
                                (it.totalSecondsSpent == entry.value || it.errorCount > 15 || abs(it.totalSecondsSpent - entry.value) < 60)
                    }) {
                    AppLogger.logDebug(LOG_TAG, "Backup enqueue upload for ${entry.key}")
                    uuids.add(entry.key)
                }
                if (isStopped)
                    return Result.success()
            }
            AnalyticsTracker.logEvent("inspection_backup_verification")

            for (i in uuids.indices) {
                // Progress only becomes visible when notify inside backupInspection rebuilds the
                // notification.
                mNotificationBuilder.setProgress(uuids.size, i, false)
                val inspection = withContext(Dispatchers.IO) { mInspectionDbRepository.getInspectionByUuid(uuids[i]) }
                if (isStopped)
                    return Result.success()
                if (inspection != null)
                    // The key is present because uuids is filled from inspections' keys. A null
                    // inspection gets no control row and is checked again next run.
                    backupInspection(inspection, inspections[uuids[i]]!!)
            }
            if (isStopped)
                return Result.success()

            AppLogger.logDebug(LOG_TAG, "Backup verification finished")
            return Result.success()
        } catch (e: Exception) {
            AppLogger.logError(LOG_TAG, e.message)
            AppLogger.logNonFatal(e)
            return Result.failure()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // From API 29 the data-sync foreground service type is passed; older versions use the
        // two-argument constructor.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            ForegroundInfo(mNotificationId, mNotificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        else
            ForegroundInfo(mNotificationId, mNotificationBuilder.build())
    }

    /**
     * Outcomes: success stores a control row; a missing file or upload error increments the error
     * count; status 1 deletes the control row instead.
     */
    private suspend fun backupInspection(inspection: Inspection, totalSecondsSpent: Int) {
        try {
            // Promotes the worker to the foreground with an empty name before any slow step;
            // prepareUpload then fills in the building name.
            notify(applicationContext.getString(R.string.inspection_backup_title, ""), applicationContext.getString(R.string.inspection_backup_text))

            // Status 1 is routed to the dedicated catch below, so it never counts as an error.
            if (inspection.status == 1) {
                throw TryingToBackupFinishedInspection()
            }
            if (isStopped)
                return
            prepareUpload(inspection)
            prepareInspectionJsonFileToUpload(inspection)
            // Null means FileHelper threw (swallowed in prepareInspectionJsonFileToUpload) or
            // returned null.
            if (mInspectionFile == null) {
                updateErrorCount(inspection)
                AppLogger.logDebug(LOG_TAG, "Backup finished with error for ${inspection.uuid}")
                return
            }

            if (isStopped)
                return
            val order = withContext(Dispatchers.IO) { AWSFileTransfer.getInstance(applicationContext) }
            StorageSyncer.prioritize(inspection.uuid)

            if (isStopped)
                return
            val file = mInspectionFile
            // If the file exists no longer, the upload is skipped but the control row below is
            // still written.
            if (file != null && file.exists()) {
                val date = Date()
                // Locale.US keeps the timestamp digits ASCII whatever the device locale; the name
                // is appended to the inspection's storage path.
                val format = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                val fileName = "inspection_backup_${format.format(date)}.json"
                val result =
                    withContext(Dispatchers.IO) { order.upload(mInspectionFileStorage.getInspectionPath(inspection.uuid) + fileName, file, null) }
                // Returns before the control row is written, so the inspection is retried on later
                // runs until its errorCount exceeds 15.
                if (result is StorageApi.TransferResult.Error){
                    AppLogger.logDebug(LOG_TAG, "File TransferError")
                    updateErrorCount(inspection)
                    AppLogger.logDebug(LOG_TAG, "Backup finished with error for ${inspection.uuid}")
                    return
                }
                AppLogger.logDebug(LOG_TAG, "Backup finished for ${inspection.uuid}")
                AnalyticsTracker.logEvent(
                    "inspection_backup",
                    bundleOf(
                        "inspection_id" to inspection.uuid,
                        "inspection_name" to inspection.currentBuilding().getStringId(),
                        "inspection_type" to inspection.inspectionType?.type
                    )
                )
            }
            // Stores the seconds value read at verification time, which the next run compares
            // against.
            mAutoBackupDatabase.getInspectionBackupControlDao().insert(
                InspectionBackupControl(
                    inspection.uuid,
                    totalSecondsSpent
                )
            )
        } catch (e: TryingToBackupFinishedInspection) {
            // Removing the row means the next run finds no control entry for this inspection.
            val inspectionId: String? = inspection.uuid
            if (inspectionId != null)
                withContext(Dispatchers.IO) { mAutoBackupDatabase.getInspectionBackupControlDao().delete(inspectionId) }
            AppLogger.logNonFatal(e)
        } catch (e: Exception) {
            updateErrorCount(inspection)
            AppLogger.logDebug(LOG_TAG, e.message)
            AppLogger.logNonFatal(e)
        } finally {
            // Runs on every outcome, including early returns, so no temporary JSON file is left
            // behind.
            mInspectionFile?.let { if (it.exists()) it.delete() }
        }
    }

    /**
     * A null title keeps the previous one; setForeground uses getForegroundInfo, which rebuilds
     * from the builder's current state including progress.
     */
    private suspend fun notify(contentTitle: String?, contentText: String, onGoing: Boolean = true) {
        mNotificationBuilder.setContentText(contentText).setOngoing(onGoing)
        if (contentTitle != null)
            mNotificationBuilder.setContentTitle(contentTitle)

        val foregroundInfo = getForegroundInfo()
        setForeground(foregroundInfo)
    }

    private suspend fun prepareInspectionJsonFileToUpload(inspection: Inspection) {
        AppLogger.logDebug(LOG_TAG, "Preparing json file for ${inspection.uuid}")
        // Any Throwable, not only Exception, yields a null file, which backupInspection treats as
        // a failed backup.
        mInspectionFile = withContext(Dispatchers.IO) {
            try {
                mFileHelper.backupInspection(inspection)
            } catch (t: Throwable) {
                null
            }
        }
    }

    private suspend fun prepareUpload(inspection: Inspection) {
        AppLogger.logDebug(LOG_TAG, "Backup started for ${inspection.uuid}")

        val contentTitle = applicationContext.getString(R.string.inspection_backup_title, inspection.currentBuilding().getStringId())
        val contentText = applicationContext.getString(R.string.inspection_backup_text)

        notify(contentTitle, contentText)
    }

    /**
     * Existing rows get errorCount + 1. A new row is seeded with errorCount 1, and the
     * countInspectionables result goes in the totalSecondsSpent position.
     */
    private suspend fun updateErrorCount(inspection: Inspection) {
        try {
            withContext(Dispatchers.IO) {
                val autoBackupDao = mAutoBackupDatabase.getInspectionBackupControlDao()
                val inspectionControlItem = autoBackupDao.get(inspection.uuid)
                if (inspectionControlItem != null) {
                    inspectionControlItem.errorCount++
                    autoBackupDao.insert(inspectionControlItem)
                } else {
                    val inspectionableCount = InspectionableDbRepository().countInspectionables(inspection.id)
                    val ic = InspectionBackupControl(inspection.uuid, inspectionableCount, 1)
                    autoBackupDao.insert(ic)
                }
            }
        } catch (e: Exception) {
            // Swallowed so that error bookkeeping never throws out of backupInspection's catch or
            // early-return paths.
            AppLogger.logNonFatal(e)
        }
    }

    companion object {

        private const val LOG_TAG = "RV/InspectionBackup"
        const val INSPECTION_UUID = "INSPECTION_UUID"

        /**
         * Lives only in memory: it starts at 0, so the first call in each process always proceeds.
         */
        private var lastEnqueueTime: Long = 0

        fun enqueue(context: Context) {
            val calendar = Calendar.getInstance()
            // Example: with the last enqueue at 10:00, a call at 10:30 returns, while a call at
            // 11:01 proceeds.
            if (lastEnqueueTime > calendar.timeInMillis - DateUtils.HOUR_IN_MILLIS)
                return
            val builder = OneTimeWorkRequestBuilder<AutoBackupWorker>()
            // Runs expedited when quota allows; otherwise the request is dropped rather than run
            // as normal work.
            builder.setExpedited(OutOfQuotaPolicy.DROP_WORK_REQUEST)
            val workRequest = builder.build()
            // Recorded even if KEEP below ignores this request because an earlier one is still
            // pending or running.
            lastEnqueueTime = calendar.timeInMillis
            WorkManager.getInstance(context).enqueueUniqueWork("InspectionBackupVerification", ExistingWorkPolicy.KEEP, workRequest)
        }
    }
}
