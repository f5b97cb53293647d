/*
 * Uploads one signature envelope's data to remote storage as background WorkManager work. enqueue
 * schedules a single unique request per envelope id, which waits for a connected network and a
 * delay of 30 seconds by default, and carries the id as input data. doWork reads the id back, runs
 * in the foreground below Android 12, and hands the id to the signatures repository. Any exception
 * ends the work as failed.
 */
package br.com.cylerel.vistorias.signature.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.core.AppLogger
import app.storage.NotificationChannelHelper
import br.com.cylerel.vistorias.signature.SignatureIds
import br.com.cylerel.vistorias.signature.SignatureStrings
import br.com.cylerel.vistorias.signature.Signatures
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EnvelopeToS3Worker(
  context: Context,
  params: WorkerParameters
) :
  CoroutineWorker(context, params) {
  /**
   * The notification channel is created first, because the builder needs its id.
   */
  private val notificationBuilder =
    NotificationChannelHelper.let {
      val channelId = it.createNotificationChannel(applicationContext)

      return@let NotificationCompat
        .Builder(applicationContext, channelId)
        .setGroup("signatures")
        .setOngoing(false)
        .setAutoCancel(true)
        .setOnlyAlertOnce(true)
        .setSmallIcon(SignatureIds.notificationIcon)
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setContentTitle(applicationContext.getString(SignatureStrings.notificationTitle))
    }
  /**
   * A random id per worker instance, so separate uploads most likely post separate notifications.
   */
  private val notificationId = Random.nextInt()


  override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
    AppLogger.logDebug("EnvelopeToS3Worker", "Started")

    return@withContext try {
      // Only promote to a foreground service below Android 12
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        setForeground(getForegroundInfo())
      }

      // This call is inside the try block, so a missing repository is logged and reported as
      // failure, like an upload error.
      val repository = Signatures.requireRepository()

      // The !! throws if ENVELOPE_ID is absent, and the catch below turns that into failure.
      repository.sendEnvelopeDataToS3(inputData.getString("ENVELOPE_ID")!!)

      return@withContext Result.success()
    } catch (e: Exception) {
      // Catch any errors and log them
      AppLogger.logNonFatal(e)

      // Failure, unlike retry, tells WorkManager not to run this request again.
      return@withContext Result.failure()
    } finally {
      AppLogger.logDebug("EnvelopeToS3Worker", "Finished")
    }
  }

  override suspend fun getForegroundInfo(): ForegroundInfo {
    // On Q and above, the data-sync foreground service type is declared. Older versions use the
    // two-argument constructor.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      ForegroundInfo(
        notificationId,
        notificationBuilder.build(),
        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
      )
    } else {
      ForegroundInfo(notificationId, notificationBuilder.build())
    }
  }

  companion object {
    /**
     * initialDelay is measured in seconds, as set below.
     */
    fun enqueue(context: Context, envelopeId: String, initialDelay:Long = 30) {
      val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

      val uploadFileWorkRequest = OneTimeWorkRequestBuilder<EnvelopeToS3Worker>()
        .setConstraints(constraints)
        .addTag("EnvelopeToS3Worker_${envelopeId}")
        .setInputData(
          Data.Builder()
            .putString("ENVELOPE_ID", envelopeId)
            .build()
        )
        .setInitialDelay(initialDelay, TimeUnit.SECONDS)
        .build()

      // With KEEP, a new request is dropped while work of the same unique name is still pending or
      // running, so repeated calls for one envelope do not stack.
      WorkManager
        .getInstance(context.applicationContext)
        .enqueueUniqueWork(
          "EnvelopeToS3Worker_${envelopeId}",
          ExistingWorkPolicy.KEEP,
          uploadFileWorkRequest
        )
    }
  }
}
