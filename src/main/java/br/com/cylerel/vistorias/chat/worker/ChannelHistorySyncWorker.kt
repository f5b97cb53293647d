/*
 * Downloads a chat channel's message history in the background through WorkManager, as one unique
 * job per channel. Callers use enqueue, which names the job after the channel id and passes the id
 * as input. doWork reads the id back, calls the repository sync, then refreshes the channel's
 * read-message bucket. Failures in the first three runs ask WorkManager to retry with linear
 * backoff. getForegroundInfo supplies the notification WorkManager shows when the request runs
 * expedited.
 */
package br.com.cylerel.vistorias.chat.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.core.AppLogger
import app.storage.NotificationChannelHelper
import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.ui.common.ReadMessagesBucket
import br.com.cylerel.vistorias.common.service.Status
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class ChannelHistorySyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * Chosen at random for each worker instance, so concurrent workers are unlikely to share a
     * notification id.
     */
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
     * runAttemptCount starts at 0, so counts 0, 1 and 2 return retry and the fourth run (count 3)
     * returns failure, which allows at most four runs in total.
     */
    private fun failureOrRetry(channelId: String): Result {
        return if (this.runAttemptCount < 3) {
            AppLogger.logDebug(LOG_TAG, "Worker will retry ${this.runAttemptCount} - $channelId")
            Result.retry()
        } else {
            Result.failure()
        }
    }

    override suspend fun doWork(): Result {
        // A request without a channel id fails at once without retry, because rerunning cannot
        // supply the missing input.
        val channelId = inputData.getString(EXTRA_CHANNEL_ID) ?: return Result.failure()
        AppLogger.logDebug(LOG_TAG, "Started - $channelId")

        val result = try {
            Chat.repository.syncMessages(channelId)
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            return failureOrRetry(channelId)
        }

        return try {
            // A sync that completes after the worker was stopped is treated like a failed one, so
            // the bucket refresh is skipped and the attempt count decides between retry and
            // failure.
            if (result.status != Status.SUCCESS || isStopped) {
                return failureOrRetry(channelId)
            }

            // Only reached after a successful sync. Exceptions from getting or refreshing the
            // bucket go through the same retry rule as sync errors.
            val bucket = ReadMessagesBucket.get(applicationContext, channelId)
            bucket.refreshAsync()

            AppLogger.logDebug(LOG_TAG, "Finished - $channelId")
            Result.success()
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            failureOrRetry(channelId)
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // The constructor that takes a foreground service type needs API 29 (Q), so older versions
        // get the two-argument form.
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

        const val LOG_TAG = "ChannelHistorySyncWorker"

        const val EXTRA_CHANNEL_ID = "channelId"

        private fun getWorkNameForChannel(channelId: String): String {
            return "channel_sync_$channelId"
        }

        private fun getWorkRequest(channelId: String, delayed: Boolean = false): OneTimeWorkRequest {
            val builder = OneTimeWorkRequestBuilder<ChannelHistorySyncWorker>()
                .setInputData(Data.Builder().putString(EXTRA_CHANNEL_ID, channelId).build())
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)

            // Delayed requests wait 5 seconds. Immediate ones are expedited and run as normal work
            // once the app's expedited quota is used up.
            if (delayed) {
                builder.setInitialDelay(5, TimeUnit.SECONDS)
            } else {
                builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            }

            return builder.build()
        }

        fun enqueue(context: Context, channelId: String, delayed: Boolean = false): String {
            val request = getWorkNameForChannel(channelId) to getWorkRequest(channelId, delayed)
            // KEEP leaves an unfinished job for the same channel in place and drops this request,
            // so a second call with a different delayed flag has no effect while one is pending or
            // running. The name is returned either way.
            WorkManager.getInstance(context).enqueueUniqueWork(request.first, ExistingWorkPolicy.KEEP, request.second)

            return request.first
        }

    }

}
