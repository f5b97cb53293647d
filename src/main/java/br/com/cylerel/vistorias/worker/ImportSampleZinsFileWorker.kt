/*
 * Runs a background WorkManager job that imports a sample .zins inspection. The worker takes the
 * file returned by FileHelper.copyAssetFile for the sample asset, wraps it as a ZINS CustomZipFile
 * and hands it to ZipImporter. createWorkRequest stores one IMPORT_DUPLICATE flag in the input
 * data, and doWork reads that flag back to build the ImportOptions. Before Android 12 the job
 * first calls setForeground with the notification built in init. Any thrown exception or
 * SyncState.Failure is logged as non-fatal and reported as Result.failure.
 */
package br.com.cylerel.vistorias.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.ui.zip.CustomZipFile
import br.com.cylerel.vistorias.ui.zip.importer.ImportOptions
import br.com.cylerel.vistorias.ui.zip.importer.ZipImporter
import kotlin.random.Random
import kotlinx.coroutines.coroutineScope
import app.core.AppLogger
import app.storage.NotificationChannelHelper
import app.sync.result.SyncState

class ImportSampleZinsFileWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * Built once in init and reused by getForegroundInfo, so every foreground notification from
     * this instance has the same channel, group, priority and title.
     */
    private val notificationBuilder: NotificationCompat.Builder

    init {
        val channelId = NotificationChannelHelper.createNotificationChannel(applicationContext)
        notificationBuilder = NotificationCompat.Builder(
            applicationContext,
            channelId
        )
            .setGroup("data-import")
            .setShowWhen(false)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentTitle(applicationContext.getString(R.string.importing_file))
    }

    /**
     * Chosen once per worker instance, so every ForegroundInfo this instance builds uses the same
     * notification id.
     */
    private val notificationId: Int = Random.nextInt()


    override suspend fun doWork(): Result {
        return coroutineScope {
            try {
                val zipFile = CustomZipFile(
                    CustomZipFile.Type.ZINS,
                    FileHelper(applicationContext).copyAssetFile("VistoriaEntradaExampleInspection.zins")
                )

                val importOptions = ImportOptions.newInspectionOptions(
                    inputData.getBoolean("IMPORT_DUPLICATE", false),
                    false
                )

                AppLogger.logDebug(
                    "ImportSampleZinsFileWorker", "Importing zins '${zipFile.file.name}'."
                )

                // Only releases before Android 12 promote the worker to foreground here; on newer
                // releases setForeground is never called and the import runs as ordinary
                // background work.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    setForeground(getForegroundInfo())
                }

                val syncState = ZipImporter(
                    applicationContext,
                    zipFile,
                    importOptions
                ).execute()

                // Every SyncState except Failure counts as a successful import.
                if (syncState is SyncState.Failure) {
                    AppLogger.logNonFatal(syncState.exception)
                    AppLogger.logDebug(
                        "ImportSampleZinsFileWorker", "Failed to import the zins '${zipFile.file.name}'."
                    )
                    // A failure result tells WorkManager not to retry the job.
                    Result.failure()

                } else {
                    AppLogger.logDebug(
                        "ImportSampleZinsFileWorker", "Zins '${zipFile.file.name}' imported successfully."
                    )
                    Result.success()
                }
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
                Result.failure()
            }
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // The data-sync service type is passed only from Android 10 up; older releases use the
        // two-argument ForegroundInfo.
        return if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                notificationId,
                notificationBuilder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            ForegroundInfo(
                notificationId,
                notificationBuilder.build()
            )
        }
    }

    companion object {

        /**
         * The tag lets callers find this request by tag. The flag is stored under IMPORT_DUPLICATE
         * and becomes the first argument of ImportOptions.newInspectionOptions in doWork.
         */
        fun createWorkRequest(
            importDuplicateAnyway: Boolean = false
        ): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(ImportSampleZinsFileWorker::class.java)
                .addTag("SAMPLE_ZINS_IMPORT_TAG")
                .setInputData(
                    Data.Builder()
                        .putBoolean("IMPORT_DUPLICATE", importDuplicateAnyway)
                        .build()
                )
                .build()
        }
    }
}
