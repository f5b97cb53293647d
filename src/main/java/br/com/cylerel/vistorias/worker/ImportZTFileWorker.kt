/*
 * Runs a WorkManager job that imports a ZT template file from a path through ZipImporter.
 * createWorkRequest writes the path, the hash, an optional display name and four boolean flags
 * into the input data. doWork fails at once if the path or hash is missing, builds a
 * CustomZipFile, and then runs the importer with ImportOptions built from the flags. A
 * TemplateAlreadyExistsException never fails the job: it either ends in success directly or, when
 * IMPORT_DUPLICATE_ON_RETRY is set, leads to a second import with the duplicate flag forced to
 * true. getForegroundInfo adds the NAME text to the notification built in init.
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
import br.com.cylerel.vistorias.common.exceptions.TemplateAlreadyExistsException
import br.com.cylerel.vistorias.ui.zip.CustomZipFile
import br.com.cylerel.vistorias.ui.zip.importer.ImportOptions
import br.com.cylerel.vistorias.ui.zip.importer.ZipImporter
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.coroutineScope
import app.core.AppLogger
import app.storage.NotificationChannelHelper
import app.sync.result.SyncState

class ImportZTFileWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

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
            .setContentTitle(applicationContext.getString(R.string.importing_model))
    }

    /**
     * Fixed for this worker instance, so repeated foreground updates reuse one notification id.
     */
    private val notificationId: Int = Random.nextInt()


    override suspend fun doWork(): Result {
        return coroutineScope {
            // Both keys are written by createWorkRequest. Input that lacks either key returns
            // failure before any file is opened.
            val zipFilePath = inputData.getString("ZT_FILE_PATH") ?: return@coroutineScope Result.failure()
            val zipFileHash = inputData.getString("ZT_HASH") ?: return@coroutineScope Result.failure()
            val zipFile =
                try {
                    // Building the CustomZipFile and the foreground promotion sit inside this try,
                    // so an exception from either is logged and returns failure without running
                    // the importer.
                    CustomZipFile(CustomZipFile.Type.ZT, File(zipFilePath), zipFileHash, true).also {

                        ImportOptions.newTemplateSet(
                            inputData.getBoolean("IMPORT_DUPLICATE", false),
                            inputData.getBoolean("IMPORT_CORRUPTED", false),
                            inputData.getBoolean("IMPORT_IGNORING_VERSIONS", false)
                        )

                        // Only releases before Android 12 promote the worker to foreground here.
                        // The notification carries the NAME text set in getForegroundInfo.
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                            setForeground(getForegroundInfo())
                        }
                    }
                } catch (e: Exception) {
                    AppLogger.logNonFatal(e)
                    return@coroutineScope Result.failure()
                }

            return@coroutineScope try {
                val syncState = ZipImporter(
                    applicationContext,
                    zipFile,
                    ImportOptions.newTemplateSet(
                        inputData.getBoolean("IMPORT_DUPLICATE", false),
                        inputData.getBoolean("IMPORT_CORRUPTED", false),
                        inputData.getBoolean("IMPORT_IGNORING_VERSIONS", false)
                    )
                ).execute()

                // Any SyncState other than Failure is treated as a successful import and is logged
                // by file name.
                when (syncState) {
                    is SyncState.Failure -> {
                        AppLogger.logNonFatal(syncState.exception)
                        // Only TemplateAlreadyExistsException is tolerated. Any other failure
                        // exception maps to Result.failure.
                        when (syncState.exception) {
                            is TemplateAlreadyExistsException -> {
                                // Optionally retry, this time allowing the duplicate template
                                if (inputData.getBoolean("IMPORT_DUPLICATE_ON_RETRY", false)) {
                                    // The retry keeps the corrupted and version flags from the
                                    // input but forces the duplicate flag to true. For example,
                                    // with IMPORT_DUPLICATE false, IMPORT_DUPLICATE_ON_RETRY true
                                    // and an existing template, the first run fails with
                                    // TemplateAlreadyExistsException and the second run imports
                                    // the template anyway.
                                    val importZtFileWorkResult = ZipImporter(
                                        applicationContext,
                                        zipFile,
                                        ImportOptions.newTemplateSet(
                                            true,
                                            inputData.getBoolean("IMPORT_CORRUPTED", false),
                                            inputData.getBoolean("IMPORT_IGNORING_VERSIONS", false)
                                        )
                                    ).execute()
                                    // The outcome of the retry is only logged. The job reports
                                    // success whether the second import worked or not.
                                    if (importZtFileWorkResult is SyncState.Failure) {
                                        AppLogger.logNonFatal(importZtFileWorkResult.exception)
                                    }
                                    Result.success()
                                } else {
                                    // Without the retry flag, an existing template is still
                                    // reported as success, so observers of the work see no failure
                                    // for it.
                                    Result.success()
                                }
                            }
                            else -> Result.failure()
                        }
                    }
                    else -> {
                        AppLogger.logDebug(
                            "ImportZTFileWorker", "Template '${zipFile.file.name}' imported successfully."
                        )
                        Result.success()
                    }
                }
            } catch (e: Exception) {
                // This handler catches exceptions thrown by either ZipImporter run, and the job
                // then reports failure.
                AppLogger.logNonFatal(e)
                Result.failure()
            }
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // Mutates the shared builder before build. A request created without a name makes
        // getString return null, so no content text is set.
        inputData.getString("NAME")?.let { name ->
            notificationBuilder.setContentText(name)
        }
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

        fun createWorkRequest(
            ztFilePath: String,
            ztHash: String,
            importDuplicateTemplateAnyway: Boolean = false,
            importCorruptTemplateAnyway: Boolean = false,
            importIgnoringVersions: Boolean = false,
            importDuplicateTemplateAnywayOnRetry: Boolean = false,
            name: String? = null
        ): OneTimeWorkRequest {

            // No tag is added here, unlike the sample-import request. All seven keys must match
            // the strings doWork and getForegroundInfo read, or the values fall back to null or
            // false.
            return OneTimeWorkRequest.Builder(ImportZTFileWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putString("ZT_FILE_PATH", ztFilePath)
                        .putString("ZT_HASH", ztHash)
                        .putBoolean("IMPORT_DUPLICATE", importDuplicateTemplateAnyway)
                        .putBoolean("IMPORT_DUPLICATE_ON_RETRY", importDuplicateTemplateAnywayOnRetry)
                        .putBoolean("IMPORT_CORRUPTED", importCorruptTemplateAnyway)
                        .putBoolean("IMPORT_IGNORING_VERSIONS", importIgnoringVersions)
                        .putString("NAME", name)
                        .build()
                )
                .build()
        }
    }
}
