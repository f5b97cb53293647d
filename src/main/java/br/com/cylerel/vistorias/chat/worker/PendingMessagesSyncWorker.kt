/*
 * Uploads chat messages that were stored locally but not yet sent, as a single app-wide unique
 * WorkManager job. enqueue schedules it an hour later by default, or expedited when the delay is
 * 0. doWork then sends the pending messages in list order on the IO dispatcher, bracketing the
 * sends with StorageSyncer.startSync and finishSync. Any failed send, stop or lost connection
 * makes the run retry, up to five retries, after which it fails.
 */
package br.com.cylerel.vistorias.chat.worker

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
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.core.AppLogger
import app.storage.NotificationChannelHelper
import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.common.service.Status
import br.com.cylerel.vistorias.storage.StorageSyncer
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import util.ConnectivityChecker

class PendingMessagesSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    private val mNotificationId = Random.nextInt()

    private val mNotificationBuilder = applicationContext.let { context ->
        NotificationCompat.Builder(context, NotificationChannelHelper.createNotificationChannel(context))
            .setCategory("chat")
            .setOngoing(false)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentTitle(context.getString(R.string.chat_sync_worker_title))
    }

    /**
     * runAttemptCount starts at 0, so counts 0 through 4 retry and the sixth run fails. No backoff
     * criteria are set on the request, so WorkManager's default backoff applies between runs.
     */
    private fun failureOrRetry(): Result {
        return if (runAttemptCount < 5) {
            AppLogger.logDebug(ChannelHistorySyncWorker.LOG_TAG, "Worker will retry ${this.runAttemptCount}")
            Result.retry()
        } else {
            Result.failure()
        }
    }

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            AppLogger.logDebug("PendingMessagesSyncWorker", "Started")
            return@withContext try {
                val repository = Chat.repository
                val messages = repository.getNotSyncedMessages()

                // Having nothing to upload counts as success, with no retry.
                if (messages.isEmpty()) {
                    AppLogger.logDebug("PendingMessagesSyncWorker", "Finished")
                    Result.success()
                } else {
                    StorageSyncer.startSync()

                    var isSuccess = true
                    // Holds the channels whose send failed during this run, and later messages of
                    // those channels are skipped so they are not delivered ahead of the failed
                    // one. For example, with A1, A2, B1 where A1 fails, A2 is skipped, B1 is still
                    // sent, and the run ends with retry.
                    val failedChannels = mutableSetOf<String>()

                    // Assume that the order of the list is preserved
                    for (message in messages) {
                        if (failedChannels.contains(message.channelId)) {
                            AppLogger.logNonFatal(RuntimeException("Trying to upload chat message where previous was not successful, channel: ${message.channelId}"))
                            continue
                        }

                        val response = repository.sendMessage(message)
                        if (response.status != Status.SUCCESS) {
                            isSuccess = false
                            failedChannels.add(message.channelId)
                        }

                        // Checked after each send: a stopped worker, cancelled coroutine or lost
                        // connection ends the run at once with retry, leaving the remaining
                        // messages for the next run.
                        if (isStopped || !isActive || !ConnectivityChecker.isConnected(applicationContext)) {
                            return@withContext failureOrRetry()
                        }
                    }

                    if (!isSuccess) {
                        failureOrRetry()
                    } else {
                        // If the repository still reports pending messages after every send
                        // succeeded, the run retries instead of succeeding, so those messages get
                        // another pass.
                        if (!repository.hasPendingMessages()) {
                            AppLogger.logDebug("PendingMessagesSyncWorker", "Finished")
                            Result.success()
                        } else {
                            failureOrRetry()
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.logError("PendingMessagesSyncWorker", e.message)
                AppLogger.logNonFatal(e)
                failureOrRetry()
            } finally {
                // Runs on every exit from the try block, including early returns and exceptions.
                StorageSyncer.finishSync()
            }
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                mNotificationId,
                mNotificationBuilder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            ForegroundInfo(mNotificationId, mNotificationBuilder.build())
        }
    }

    companion object {

        fun enqueue(
            context: Context,
            initialDelay: Long = 1,
            initialDelayTimeUnit: TimeUnit = TimeUnit.HOURS,
            keep: Boolean = false
        ) {
            val request = OneTimeWorkRequestBuilder<PendingMessagesSyncWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())

            // A zero delay makes the request expedited, and it runs as ordinary work once the
            // expedited quota is used up. Any other value is applied as an initial delay in the
            // given unit.
            if (initialDelay == 0L) {
                request.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            } else {
                request.setInitialDelay(initialDelay, initialDelayTimeUnit)
            }

            if (!keep) {
                // get() blocks the calling thread until WorkManager returns the job's info. Only
                // the first entry is checked, and if it is running the method returns without
                // enqueueing, because REPLACE below would cancel the upload in progress.
                val running = WorkManager.getInstance(context)
                    .getWorkInfosForUniqueWork(PendingMessagesSyncWorker::class.java.simpleName)
                    .get()
                    .firstOrNull()
                    ?.state == WorkInfo.State.RUNNING

                if (running) {
                    return
                }
            }

            WorkManager.getInstance(context).enqueueUniqueWork(
                PendingMessagesSyncWorker::class.java.simpleName,
                if (keep) ExistingWorkPolicy.KEEP else ExistingWorkPolicy.REPLACE,
                request.build()
            )
        }

    }
}
