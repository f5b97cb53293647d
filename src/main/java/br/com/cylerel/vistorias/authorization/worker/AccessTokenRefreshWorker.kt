/*
 * Keeps the OAuth session's tokens fresh in the background through WorkManager. The companion's
 * schedulePeriodicRefresh enqueues one unique periodic request for this worker, which needs a
 * network connection. Each run of doWork asks OAuthSessionManager whether a refresh is needed. If
 * so, below Android 12 it first promotes the work to the foreground, then calls
 * refreshTokenIfNeeded. The foreground notification builder is set up once per worker instance in
 * init and reused by getForegroundInfo.
 */
package br.com.cylerel.vistorias.authorization.worker

import android.content.Context
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.core.AppLogger
import app.storage.NotificationChannelHelper
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccessTokenRefreshWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    /**
     * A new random id is drawn for each worker instance, so each run's foreground notification
     * gets its own id rather than a fixed one.
     */
    private val notificationId: Int = Random.nextInt()
    private val notificationBuilder: NotificationCompat.Builder
    /**
     * The builder is filled here once because getForegroundInfo builds a fresh notification from
     * it on every call; the channel id comes from NotificationChannelHelper.
     */
    init {
        NotificationChannelHelper.createNotificationChannel(applicationContext).let { channelId ->
            notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
                .setGroup("data-sync")
                .setLocalOnly(false)
                .setAutoCancel(true)
                .setOngoing(true)
                .setSmallIcon(R.drawable.cylerel_lg)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentTitle(applicationContext.getString(R.string.notification_refresh_tokens_title))
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // From Android 10 on, the data-sync foreground service type is passed with the
        // notification; older versions use the two-argument constructor.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(notificationId, notificationBuilder.build(), FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(notificationId, notificationBuilder.build())
        }
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            // When no refresh is needed, the run succeeds without showing a notification or
            // refreshing anything.
            if (OAuthSessionManager.getInstance(applicationContext).needsRefresh()) {
                // Foreground promotion is only requested below Android 12
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    setForeground(getForegroundInfo())
                }
                OAuthSessionManager.getInstance(applicationContext).refreshTokenIfNeeded(applicationContext)
            }

            Result.success()
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            Result.failure()
        }
    }

    companion object Scheduler {
        fun schedulePeriodicRefresh(context: Context) {
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build().let { constraints ->
                    val periodicBuilder =
                        PeriodicWorkRequest.Builder(AccessTokenRefreshWorker::class.java,3*7,
                            TimeUnit.DAYS,2*7,TimeUnit.DAYS).addTag(
                            "AccessTokenSyncWorker")
                    periodicBuilder.setConstraints(constraints).build().let { workerRequest ->
                        WorkManager.getInstance(context.applicationContext).enqueueUniquePeriodicWork(
                            "AccessTokenSyncWorker",
                            ExistingPeriodicWorkPolicy.KEEP,
                            workerRequest
                        )
                    }
                }
        }
    }
}
