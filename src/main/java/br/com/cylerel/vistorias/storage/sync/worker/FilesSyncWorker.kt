/*
 * Runs a file sync through StorageSyncer as background work and waits for it to finish, showing
 * progress in a foreground notification. doWork starts the sync and then polls the sync state
 * every 200 ms. It stops polling when the state is Done, when connectivity is lost, when the
 * worker is stopped, or when the poll limit is reached, and only a Done state leads to finishSync.
 * The lazily built notification is shared by doWork's progress updates and getForegroundInfo.
 * Every path, including a caught exception, returns success.
 */
package br.com.cylerel.vistorias.storage.sync.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import br.com.cylerel.vistorias.common.DrawableIds
import br.com.cylerel.vistorias.common.StringIds
import br.com.cylerel.vistorias.storage.StorageSyncer
import util.ConnectivityChecker
import kotlin.random.Random
import kotlinx.coroutines.delay
import app.storage.NotificationChannelHelper
import app.core.AppLogger
import sync.SyncState

class FilesSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    /**
     * Picked once per worker instance, so each setForeground call reuses the same id and updates
     * one notification.
     */
    private val mNotificationId = Random.nextInt()
    private val mNotificationBuilder by lazy {
        NotificationCompat.Builder(
            applicationContext,
            NotificationChannelHelper.createNotificationChannel(context)
        )
            .setContentTitle(applicationContext.getString(StringIds.notificationTitle))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSmallIcon(DrawableIds.notificationIcon)
    }

    override suspend fun doWork(): Result {
        try {
            AppLogger.logDebug("RV/SyncWorker", "Starting FilesSyncWorker")
            StorageSyncer.startSync()
            var count = 0
            var state = StorageSyncer.getSyncState("")
            while (state !is SyncState.Done) {
                if (!ConnectivityChecker.isConnected(applicationContext))
                    return Result.success()
                // Progress is pushed to the foreground notification only for an InProgress state
                // on API levels below 31; on newer levels the loop only polls.
                if (state is SyncState.InProgress && Build.VERSION.SDK_INT < 31) {
                    mNotificationBuilder.setProgress(
                        state.progress.totalFiles,
                        state.progress.syncedFiles,
                        false
                    )
                    setForeground(getForegroundInfo())
                }
                if (isStopped)
                    return Result.success()
                delay(200)
                // Give up after roughly 50 polls
                if (count++ > 50) {
                    AppLogger.logNonFatal(Exception("FilesSyncWorker: Timeout"))
                    return Result.success()
                }
                state = StorageSyncer.getSyncState("")
            }

            // Reached only when the loop sees a Done state.
            StorageSyncer.finishSync()
            AppLogger.logDebug("RV/SyncWorker", "Finishing FilesSyncWorker")
        } catch (ex: Exception) {
            AppLogger.logError("RV/SyncWorker", ex.message)
            AppLogger.logNonFatal(ex)
        }
        return Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            ForegroundInfo(
                mNotificationId, mNotificationBuilder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        else
            ForegroundInfo(
                mNotificationId,
                mNotificationBuilder.build()
            )

    companion object
}
