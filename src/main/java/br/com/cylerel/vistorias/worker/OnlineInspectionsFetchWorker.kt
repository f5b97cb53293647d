/*
 * Refreshes the list of online inspections for this device through OnlineInspectionHandler, as
 * background work that needs a network connection. enqueue throttles requests with a timestamp
 * kept in the companion object, then schedules a single uniquely named expedited job. doWork logs
 * the start, runs the refresh and reports success. Any exception is logged as non-fatal and
 * reported as failure. getForegroundInfo supplies the low-priority notification that WorkManager
 * shows when expedited work runs as a foreground service.
 */
package br.com.cylerel.vistorias.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.inspections.OnlineInspectionHandler
import app.core.AppLogger
import app.storage.NotificationChannelHelper
import java.util.Calendar
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OnlineInspectionsFetchWorker(private val context: Context, workerParams: WorkerParameters): CoroutineWorker(context, workerParams) {
    private val notificationId = Random.nextInt()

    private val notificationBuilder = NotificationCompat.Builder(applicationContext, NotificationChannelHelper.createNotificationChannel(applicationContext))
            .setGroup("data-sync")
            .setOngoing(false)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.ic_cloud_download_white_24dp)
            .setPriority(-1)
            .setContentTitle(applicationContext.getString(R.string.online_inspection_fetch_worker_notification))

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            try {
                AppLogger.logDebug("RV/OnlineInspectionFetchWorker", "Starting OnlineInspectionFetchWorker")
                // An exception from the refresh skips the success path and reaches the outer
                // catch.
                OnlineInspectionHandler.refreshOnlineForMyDeviceAsync(applicationContext)

                try {
                    AppLogger.logDebug("RV/OnlineInspectionFetchWorker", "Successfull finished OnlineInspectionFetchWorker")
                    Result.success()
                } catch (e: Exception) {
                    AppLogger.logNonFatal(e)
                    Result.failure()
                }
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
                return@withContext Result.failure()
            }
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(notificationId, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(notificationId, notificationBuilder.build())
        }
    }

    companion object {
        /**
         * Held only in process memory, so it starts at 0 after every process restart, and the
         * first enqueue after a restart always goes through.
         */
        private var lastEnqueueTime: Long = 0
        fun enqueue(context: Context) {
            // Skips if the last enqueue is newer than now minus 5 minutes. Example: enqueued at
            // 10:00; a call at 10:03 compares against 9:58 and returns; a call at 10:06 compares
            // against 10:01 and enqueues.
            if (lastEnqueueTime > Calendar.getInstance().let {
                        it.add(Calendar.MINUTE, -5)
                        it.timeInMillis }) {
                // a request was enqueued very recently,
                // no need to enqueue again
                return
            }

            // Updated before enqueueing, so the window restarts even when KEEP ignores the request
            // because the named job is still pending.
            lastEnqueueTime = Calendar.getInstance().timeInMillis

            val builder = OneTimeWorkRequestBuilder<OnlineInspectionsFetchWorker>()
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setExpedited(OutOfQuotaPolicy.DROP_WORK_REQUEST)

            WorkManager.getInstance(context).enqueueUniqueWork(
                    "online_inspection_fetch_worker",
                    ExistingWorkPolicy.KEEP,
                    builder.build()
            )
        }
    }
}
