/*
 * Keeps a timestamp key synced through the signatures repository every six hours while at least
 * one envelope exists. enqueueIfNeeded uses the envelope count and the key's last sync time to
 * schedule, keep or cancel one uniquely named periodic job. doWork runs on IO and skips the
 * repository call when the key synced in the last ten minutes. Both checks read syncedAt from
 * Signatures.getTimeStampKey.
 */
package br.com.cylerel.vistorias.signature.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import br.com.cylerel.vistorias.signature.SignatureIds
import br.com.cylerel.vistorias.signature.SignatureStrings
import br.com.cylerel.vistorias.signature.Signatures
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core.AppLogger
import app.storage.NotificationChannelHelper

class TimeStampKeySyncWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {

        /**
         * With no envelopes the job is cancelled. Otherwise it is scheduled again unless a recent
         * sync exists. A null key or syncedAt makes the check false, so the job is scheduled.
         */
        suspend fun enqueueIfNeeded(context: Context) {
            val count = withContext(Dispatchers.IO) {
                Signatures.requireRepository().countEnvelopes()
            }

            if (count > 0) {
                val lastSync = Signatures.getTimeStampKey(context)?.syncedAt
                // Example: at 12:00 the threshold is 09:00. A key synced at 10:00 leaves the
                // schedule untouched, while one synced at 08:00 leads to a new enqueue.
                val threshold = Calendar.getInstance()
                    .apply { add(Calendar.HOUR, -3) }
                    .time
                // Synced within the last three hours: keep the current schedule as it is
                if (lastSync?.after(threshold) == true) return

                val workRequest = PeriodicWorkRequest.Builder(TimeStampKeySyncWorker::class.java, 6L, TimeUnit.HOURS)
                    .addTag("TimeStampSyncWorker")
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .build()

                // CANCEL_AND_REENQUEUE replaces any job already under this name, so the six-hour
                // period restarts from this call.
                WorkManager.getInstance(context.applicationContext).enqueueUniquePeriodicWork(
                    "TimeStampSyncWorker",
                    ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                    workRequest
                )
            } else {
                WorkManager.getInstance(context.applicationContext).cancelUniqueWork("TimeStampSyncWorker")
            }
        }

    }

    private val notificationBuilder = NotificationCompat.Builder(
        applicationContext,
        NotificationChannelHelper.createNotificationChannel(applicationContext)
    )
        .setGroup("signatures")
        .setOngoing(false)
        .setAutoCancel(true)
        .setOnlyAlertOnce(true)
        .setSmallIcon(SignatureIds.notificationIcon)
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setContentTitle(applicationContext.getString(SignatureStrings.syncTitle))

    private val notificationId = Random.nextInt()

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notification = notificationBuilder.build()

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                notificationId,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            ForegroundInfo(
                notificationId,
                notification
            )
        }
    }

    override suspend fun doWork() = withContext(Dispatchers.IO) {
        try {
            // Before Android 12 the worker promotes itself to a foreground service showing the
            // titled notification. From Android 12 on it runs as ordinary background work.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                setForeground(getForegroundInfo())
            }

            val lastSyncedAt = Signatures.getTimeStampKey(applicationContext)?.syncedAt
            // Example: a run at 12:05 gives a cutoff of 11:55. A key synced at 12:00 counts as
            // already synced, so only a non-fatal is logged.
            val alreadySynced = lastSyncedAt?.after(
                Calendar.getInstance()
                    .apply { add(Calendar.MINUTE, -10) }
                    .time
            ) == true

            if (alreadySynced) {
                AppLogger.logNonFatal(Exception("Trying to sync timestamp more frequently than needed"))
                return@withContext ListenableWorker.Result.success()
            } else {
                Signatures.requireRepository().syncTimeStampKey()
            }
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }

        ListenableWorker.Result.success()
    }

}
