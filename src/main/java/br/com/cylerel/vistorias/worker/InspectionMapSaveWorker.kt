/*
 * Makes sure an inspection has a saved static map image, as background work that needs a network
 * connection. enqueue puts the inspection id under the "channelId" input key and schedules one
 * unique job per inspection. doWork reads that id and loads the inspection. If the address already
 * points to a stored map file, it succeeds; otherwise it asks InspectionMapHelper to download and
 * save one. The notification builder is shared with getForegroundInfo, which wraps it whenever the
 * work runs in the foreground.
 */
package br.com.cylerel.vistorias.worker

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
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.inspection.InspectionMapHelper
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.util.InspectionFileStorage
import app.storage.NotificationChannelHelper
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InspectionMapSaveWorker(val context: Context, workerParams: WorkerParameters): CoroutineWorker(context, workerParams) {

    /**
     * Drawn at random for each worker instance, so separate map jobs usually post separate
     * notifications instead of updating one.
     */
    private val notificationId = Random.nextInt()
    private val notificationBuilder = NotificationCompat.Builder(applicationContext, NotificationChannelHelper.createNotificationChannel(applicationContext))
            .setGroup("inspections-download")
            .setOngoing(false)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.ic_cloud_download_white_24dp)
            .setPriority(-1)
            .setContentTitle(applicationContext.getString(R.string.upload_inspection_pictures))

    private val fileStorage = InspectionFileStorage.getInstance(applicationContext)

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            // The -1 default marks a missing key. Any negative id ends the work as failure, with
            // no retry.
            val channelId = inputData.getLong("channelId", -1)
            if (channelId < 0) {
                return@withContext Result.failure()
            }

            try {
                val inspection = InspectionDbRepository().getInspection(channelId)

                // Below Android 12 the work runs as a foreground service
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    setForeground(getForegroundInfo())
                }
                // A null inspection makes the !! throw, and the catch below turns that into
                // failure. A null mapFileKey, or a key whose file getFile does not return, leads
                // to a new download.
                val currentMapFile = inspection!!.address.mapFileKey?.let { fileStorage.getFile(it) }

                if (currentMapFile != null) {
                    return@withContext Result.success()
                } else {
                    // Only NO_INTERNET_CONNECTION retries. With the linear backoff set in enqueue,
                    // retries come after about 2, then 4, then 6 minutes. Every other result is
                    // final.
                    when(InspectionMapHelper.create(context, inspection).getAndSaveStaticMap(false)) {
                        InspectionMapHelper.GetStaticMapResult.SUCCESS -> return@withContext Result.success()
                        InspectionMapHelper.GetStaticMapResult.NO_INTERNET_CONNECTION -> return@withContext Result.retry()
                        else -> return@withContext Result.failure()
                    }
                }
            } catch (e: Exception) {
                // Any exception, including one from setForeground, ends as failure, with no retry.
                return@withContext Result.failure()
            }
        }
    }

    /**
     * From Android 10 the foreground notification is declared as data-sync work; older versions
     * use the constructor without a service type.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(notificationId, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(notificationId, notificationBuilder.build())
        }
    }

    companion object {
        fun enqueue(context: Context, inspectionId: Long) {
            val data = Data.Builder()
            data.putLong("channelId", inspectionId)

            val builder = OneTimeWorkRequestBuilder<InspectionMapSaveWorker>()
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setInputData(data.build())
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 2, TimeUnit.MINUTES)

            // KEEP leaves a pending or running job for the same inspection in place, so repeated
            // calls do not queue duplicate downloads.
            WorkManager.getInstance(context).enqueueUniqueWork(
                    "map_inpection-$inspectionId",
                    ExistingWorkPolicy.KEEP,
                    builder.build()
            )
        }
    }
}
