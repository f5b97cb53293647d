/*
 * Runs a one-time sync of a single signature envelope once the device has a network connection.
 * enqueue stores the envelope id in the input data, and doWork reads it back and hands it to the
 * signatures repository. The notification builder and id are used only by getForegroundInfo.
 */
package br.com.cylerel.vistorias.signature.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import br.com.cylerel.vistorias.signature.SignatureIds
import br.com.cylerel.vistorias.signature.Signatures
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core.AppLogger
import app.storage.NotificationChannelHelper

class SignaturesSyncWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {

        /**
         * Each call queues a new, independent request, so two calls for the same id sync it twice.
         * If the expedited quota is used up, the request still runs as ordinary work. A null id is
         * stored as given, and doWork then fails.
         */
        fun enqueue(context: Context, envelopeId: String?) {
            WorkManager.getInstance(context).enqueue(
                OneTimeWorkRequest.Builder(SignaturesSyncWorker::class.java)
                    .setInputData(
                        Data.Builder()
                            .putString("envelopeId", envelopeId)
                            .build()
                    )
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .build()
            )
        }

    }

    /**
     * No title or text is set, so the foreground notification carries only the icon and the group.
     */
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

    /**
     * Drawn once per worker instance, so separate runs do not replace each other's notification.
     */
    private val notificationId = Random.nextInt()

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notification = notificationBuilder.build()

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            ForegroundInfo(
                notificationId,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        else
            ForegroundInfo(
                notificationId,
                notification
            )
    }

    override suspend fun doWork() = withContext(Dispatchers.IO) {
        AppLogger.logDebug("SignaturesSyncWorker", "Started")
        // A missing id fails before the try block, so neither the error nor the "Finished" message
        // is logged.
        val envelopeId = inputData.getString("envelopeId") ?: return@withContext ListenableWorker.Result.failure()
        try {
            Signatures.requireRepository().syncEnvelope(envelopeId)
            ListenableWorker.Result.success()
        } catch (e: Exception) {
            AppLogger.logDebug("SignaturesSyncWorker", "Sync failed: $e")
            ListenableWorker.Result.failure()
        } finally {
            AppLogger.logDebug("SignaturesSyncWorker", "Finished")
        }
    }

}
