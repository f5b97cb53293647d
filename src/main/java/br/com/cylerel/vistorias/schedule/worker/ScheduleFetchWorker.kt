/*
 * Runs a schedule download as WorkManager background work. The companion enqueue builds a one-time
 * request that needs a network connection, is tagged and uniquely named "ScheduleFetchWorker", and
 * is skipped when a tagged run is already running. doWork then calls
 * AppPreferencesHelper.fetchSchedule and finishSync, in that order, on the IO dispatcher.
 * getForegroundInfo supplies a low-priority notification so the work can run as a foreground
 * data-sync service.
 */
package br.com.cylerel.vistorias.schedule.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core.AppLogger
import app.storage.NotificationChannelHelper
import schedule.AppPreferencesHelper
import schedule.R

class ScheduleFetchWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * Drawn once per worker instance, so every getForegroundInfo call for the same run reuses one
     * notification id.
     */
    private val notificationId = Random.nextInt()
    private val notificationBuilder = NotificationCompat.Builder(
        applicationContext,
        NotificationChannelHelper.createNotificationChannel(applicationContext)
    ).apply {
        setGroup("inspections-backup")
        setOngoing(false)
        setAutoCancel(true)
        setOnlyAlertOnce(true)
        setSmallIcon(R.drawable.ic_replay_white)
        setPriority(NotificationCompat.PRIORITY_LOW)
        setContentTitle(applicationContext.getString(R.string.backup_services_running))
    }

    /**
     * The two steps have separate try blocks: if fetchSchedule throws, the worker returns failure
     * without calling finishSync; if finishSync throws, that is logged and also ends in failure.
     * Failure is not retry, so WorkManager does not rerun this request.
     */
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            try {
                AppLogger.logDebug("ScheduleFetchWorker", "Started")
                AppPreferencesHelper.fetchSchedule()
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
                return@withContext Result.failure()
            }

            try {
                AppPreferencesHelper.finishSync()
                AppLogger.logDebug("ScheduleFetchWorker", "Finished")
                Result.success()
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
                Result.failure()
            }
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // API 29 (Q) added the foreground service type argument; older versions use the
        // two-argument constructor with the same id and notification.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                notificationId,
                notificationBuilder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
            )
        } else {
            ForegroundInfo(
                notificationId,
                notificationBuilder.build()
            )
        }
    }

    companion object {
        /**
         * With the default delay of 0 minutes, the work can start as soon as a network connection
         * is available.
         */
        fun enqueue(
            context: Context,
            delay: Long = 0,
            delayUnit: TimeUnit = TimeUnit.MINUTES,
            existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
        ) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val work = OneTimeWorkRequest.Builder(ScheduleFetchWorker::class.java)
                .setInitialDelay(delay, delayUnit)
                .setConstraints(constraints)
                .addTag("ScheduleFetchWorker")
                .build()

            // get() blocks until WorkManager returns the list, so this call waits synchronously.
            // Every entry under the tag is checked below for a running fetch.
            val workers = WorkManager.getInstance(context).getWorkInfosByTag("ScheduleFetchWorker").get()

            // Skip scheduling while a fetch is already running
            workers.firstOrNull { it.state == WorkInfo.State.RUNNING }?.let { worker ->
                if (worker.state == WorkInfo.State.RUNNING) {
                    // Returning here enqueues nothing, so the requested delay and
                    // existingWorkPolicy are not applied while a run is active.
                    return
                }
            }

            // The unique name matches the tag. With the default REPLACE, a request that is still
            // pending is cancelled and swapped for this one: enqueue(ctx, 10) followed by
            // enqueue(ctx, 0) leaves only the immediate request.
            WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
                "ScheduleFetchWorker",
                existingWorkPolicy,
                work
            )
        }
    }
}
