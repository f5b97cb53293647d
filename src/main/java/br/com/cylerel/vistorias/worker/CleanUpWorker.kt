/*
 * Periodically removes stale local files and old inspections, then drops chat channels whose
 * inspections are gone. doWork runs on the IO dispatcher: the FileHelper sweeps run first, then
 * the database cleanup, then the channel cleanup. getForegroundInfo supplies a low-priority
 * notification if the work is run in the foreground. schedulePeriodicCleanUp registers one named
 * periodic job, and repeat calls keep the existing one.
 */
package br.com.cylerel.vistorias.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.repository.InspectionDbRepository

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import app.core.AppLogger
import app.storage.NotificationChannelHelper

import kotlin.random.Random

class CleanUpWorker(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * Drawn once per worker instance, so every getForegroundInfo call on the same run reuses one
     * notification id.
     */
    private val notificationId = Random.nextInt()
    /**
     * Built in the constructor, so the notification channel is created (and its id used here) even
     * on runs that never go to the foreground.
     */
    private val notificationBuilder = NotificationCompat.Builder(
        applicationContext,
        NotificationChannelHelper.createNotificationChannel(applicationContext)
    )
        .setGroup("inspections-backup")
        .setOngoing(false)
        .setAutoCancel(true)
        .setOnlyAlertOnce(true)
        .setSmallIcon(R.drawable.ic_stat_cylerel_optimized)
        .setPriority(-1)
        .setContentTitle(applicationContext.getString(R.string.notification_cleanup_title))

    /**
     * Deferred so the repository is only created once doWork first reaches the database step.
     */
    private val inspectionDbRepositoryLazy = lazy { InspectionDbRepository() }

    private val inspectionDbRepository: InspectionDbRepository
        get() = inspectionDbRepositoryLazy.value

    override suspend fun doWork(): ListenableWorker.Result = withContext(Dispatchers.IO) {
        try {
            AppLogger.logDebug(TAG, "Starting CleanUpWorker")
            // Each sweep runs in order; if one throws, the later sweeps and the database steps are
            // skipped for this run.
            FileHelper(applicationContext).also {
                it.deleteOldCache()
                it.deleteOldTemporary()
                it.deleteOldExports()
                it.deleteOldSecondaryFiles()
                it.deleteOldStorageFiles()
            }
            inspectionDbRepository.deleteOldInspections(applicationContext)
            // This runs after deleteOldInspections so that clearOldChannels receives only the channel ids that
            // remain after the database cleanup.
            Chat.clearOldChannels(inspectionDbRepository.getAllUuids())
            AppLogger.logDebug(TAG, "Finishing CleanUpWorker")
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            AppLogger.logDebug(TAG, e.message)
            AppLogger.logCrash(e)
            ListenableWorker.Result.failure()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // From Android Q on, the foreground service type is passed as data sync; older versions
        // take no type.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(notificationId, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(notificationId, notificationBuilder.build())
        }
    }

    companion object {

        private const val TAG = "RV/CleanUpWorker"

        fun schedulePeriodicCleanUp(context: Context) {
            // A 48-hour period with a 44-hour flex lets each run happen anywhere in the last 44
            // hours of the period, so no earlier than about 4 hours into it.
            val request = PeriodicWorkRequest.Builder(
                CleanUpWorker::class.java,
                48L,
                TimeUnit.HOURS,
                44L,
                TimeUnit.HOURS
            ).setConstraints(
                Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .build()
            ).build()
            // KEEP leaves an already scheduled "CleanUpWorker" job untouched, so calling this
            // again, for example on every start, does not reset its timer.
            WorkManager.getInstance(context.applicationContext)
                .enqueueUniquePeriodicWork("CleanUpWorker", ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
