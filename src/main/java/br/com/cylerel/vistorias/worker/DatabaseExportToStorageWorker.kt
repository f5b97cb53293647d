/*
 * Zips the app databases and uploads the archive to cloud storage under a per-device path, then
 * deletes the local copy. doWork needs a device id and a zip file, gives the zip a timestamped
 * name, and uploads whichever of the two names still exists. A TransferResult.Error or any
 * exception ends the run as a failure and keeps the local zip. enqueueExport queues one expedited,
 * network-bound export under a unique name.
 */
package br.com.cylerel.vistorias.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.os.bundleOf
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import app.analytics.AnalyticsTracker
import app.cloud.CloudStorage
import app.core.AppLogger
import app.storage.NotificationChannelHelper
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.cloud.AWSFileTransfer
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.storage.StorageApi

import com.bralezo.nkdroid.nksecurity.NKAuthorization

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.random.Random

class DatabaseExportToStorageWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * Fixed per instance so repeated getForegroundInfo calls update the same notification.
     */
    private val notificationId = Random.nextInt()

    private val notificationBuilder = NotificationCompat.Builder(
        applicationContext,
        NotificationChannelHelper.createNotificationChannel(applicationContext)
    )
        .setGroup("inspections-backup")
        .setOngoing(false)
        .setAutoCancel(true)
        .setOnlyAlertOnce(true)
        .setSmallIcon(R.drawable.ic_stat_cylerel_optimized)
        .setPriority(-1)
        .setContentTitle(applicationContext.getString(R.string.notification_backup_title))

    override suspend fun doWork(): ListenableWorker.Result = withContext(Dispatchers.IO) {
        try {
            val deviceId = NKAuthorization.getInstance(applicationContext).getDeviceUuid()
            // Without a device id the upload path cannot be formed, so the run fails before any
            // zip is made.
            if (deviceId.isNullOrBlank()) {
                throw Exception("DeviceId is null")
            }

            // Creates the databases zip file.
            val fileHelper = FileHelper(applicationContext)
            val databasesZipFile = fileHelper.zipDatabases() ?: throw Exception("DatabasesZipFile is null")

            // Logged before the rename and upload, so the event counts attempts, including ones
            // whose upload later fails.
            AnalyticsTracker.logEvent("support_database_export", bundleOf("source" to "remote"))

            // Renames the file with a current date
            val sdf = SimpleDateFormat("ddMMyyyy_HHmmss", Locale.US)
            val currentDate = sdf.format(Date())

            // Uses the zip's own parent folder, so the rename stays within the same directory.
            val fileWithName = File(databasesZipFile.parent, String.format("Databases_%s.zip", currentDate))

            // Renames the zipped databases file.
            databasesZipFile.renameTo(fileWithName)

            val transfer = AWSFileTransfer.getInstance(applicationContext)
            val result = when {
                fileWithName.exists() -> {
                    transfer.upload(
                        fileKey = CloudStorage.getCloudPath(applicationContext) + "/${deviceId}/databases/${fileWithName.name}",
                        file = fileWithName,
                        bucket = null
                    )
                }
                databasesZipFile.exists() -> {
                    transfer.upload(
                        fileKey = CloudStorage.getCloudPath(applicationContext) + "/${deviceId}/databases/${databasesZipFile.name}",
                        file = databasesZipFile,
                        bucket = null
                    )
                }
                else -> {
                    // Reached only when neither the renamed nor the original zip exists; the catch
                    // turns it into a failure.
                    throw Exception("DatabasesZipFile does not exists")
                }
            }

            // Only an Error result counts as failure; any other result is treated as uploaded and
            // the local files are removed.
            when (result) {
                is StorageApi.TransferResult.Error -> ListenableWorker.Result.failure()
                else -> {
                    // Deletes the renamed zip file
                    if (fileWithName.exists()) {
                        fileWithName.delete()
                    }

                    // Deletes the zipped databases file.
                    if (databasesZipFile.exists()) {
                        databasesZipFile.delete()
                    }
                    ListenableWorker.Result.success()
                }
            }
        } catch (e: Exception) {
            AppLogger.logCrash(e)
            ListenableWorker.Result.failure()
        }

    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q on, the notification is tied to the data sync foreground service
            // type; earlier versions get no type.
            ForegroundInfo(notificationId, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(notificationId, notificationBuilder.build())
        }
    }

    companion object {

        fun enqueueExport(context: Context) {
            // With DROP_WORK_REQUEST, if the app has no expedited quota left, the request is
            // dropped rather than run as ordinary work.
            val work = OneTimeWorkRequest.Builder(DatabaseExportToStorageWorker::class.java).setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            ).setExpedited(OutOfQuotaPolicy.DROP_WORK_REQUEST)
            // KEEP makes a call a no-op while an export under "db_export_to_storage" is still
            // pending or running.
            WorkManager.getInstance(context).enqueueUniqueWork("db_export_to_storage", ExistingWorkPolicy.KEEP, work.build())
        }
    }
}
