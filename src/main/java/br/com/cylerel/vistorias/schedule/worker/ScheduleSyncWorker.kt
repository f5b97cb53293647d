/*
 * Runs a network-gated background job that syncs events and then finishes the sync through
 * AppPreferencesHelper, reporting failures to AppLogger. Callers schedule it with the companion
 * enqueue, which registers one unique work item under TAG and skips scheduling while a run is in
 * progress. WorkManager calls doWork for each run and getForegroundInfo when it promotes the job
 * to a foreground service that shows a low-priority notification.
 */
package br.com.cylerel.vistorias.schedule.worker

import android.content.Context
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.core.AppLogger
import app.storage.NotificationChannelHelper
import schedule.AppPreferencesHelper
import schedule.R
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScheduleSyncWorker(
        context: Context,
        params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val notificationBuilder = NotificationCompat
            .Builder(applicationContext, NotificationChannelHelper.createNotificationChannel(applicationContext))
            .setGroup("inspections-backup")
            .setOngoing(false)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.ic_replay_white)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentTitle(applicationContext.getString(R.string.backup_services_running))

    /**
     * Random per worker instance, so each run's notification gets its own id rather than a fixed
     * constant.
     */
    private val notificationId = Random.nextInt()

    /**
     * The two try blocks make finishSync run only after syncEvents returned normally. Any
     * exception in either step is logged and ends the run with failure, which WorkManager does not
     * retry.
     */
    override suspend fun doWork() = withContext(Dispatchers.IO) {
        try {
            AppLogger.logDebug(TAG, "Started")
            AppPreferencesHelper.syncEvents()
        } catch (error: Exception) {
            AppLogger.logNonFatal(error)
            return@withContext Result.failure()
        }

        try {
            AppPreferencesHelper.finishSync()
            AppLogger.logDebug(TAG, "Finished")
        } catch (error: Exception) {
            AppLogger.logNonFatal(error)
            return@withContext Result.failure()
        }

        return@withContext Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // Foreground service types exist only from Android Q, so older versions use the
        // constructor without the data-sync type.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(notificationId, notificationBuilder.build(), FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(notificationId, notificationBuilder.build())
        }
    }

    companion object {
        /**
         * Example: enqueue(ctx, 5) schedules a run at least five minutes later and only once a
         * network is connected. With the REPLACE default, it replaces any pending request under
         * the same unique name.
         */
        fun enqueue(
                context: Context,
                delay: Long = 0,
                delayUnit: TimeUnit = TimeUnit.MINUTES,
                existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE,
        ) {
            val workConstraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val workRequest = OneTimeWorkRequestBuilder<ScheduleSyncWorker>()
                    .setInitialDelay(
                            delay,
                            delayUnit,
                    )
                    .setConstraints(workConstraints)
                    .addTag(TAG)
                    .build()

            // get() blocks the calling thread until WorkManager returns the work infos for the
            // unique name.
            val workManager = WorkManager.getInstance(context)
                    .getWorkInfosForUniqueWork(TAG)
                    .get()

            // Skip enqueueing while a sync is already running
            val workState = workManager.firstOrNull()?.state
            // Only the first entry is checked. Returning here keeps REPLACE from cancelling a sync
            // that is mid-run.
            if (workState == WorkInfo.State.RUNNING) {
                return
            }

            WorkManager.getInstance(context.applicationContext)
                    .enqueueUniqueWork(TAG, existingWorkPolicy, workRequest)
        }

        private const val TAG = "ScheduleSyncWorker"
    }
}
