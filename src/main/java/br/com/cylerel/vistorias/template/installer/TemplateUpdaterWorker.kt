/*
 * Runs in WorkManager to install a newer template for one inspection type. enqueue schedules one
 * unique, network-bound job per type and passes the type as input data. doWork reads the type
 * back, compares the installed template with the available one and the app's versionCode, and only
 * then hands the type to TemplateInstaller. The notification built in init is reused by
 * getForegroundInfo, which doWork calls itself below API 31. Any exception ends the job as a
 * failure rather than a retry.
 */
package br.com.cylerel.vistorias.template.installer

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.core.AppLogger
import app.storage.NotificationChannelHelper
import br.com.cylerel.vistorias.template.R
import br.com.cylerel.vistorias.template.Templates
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TemplateUpdaterWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object {

        const val TEMPLATE_TYPE = "TEMPLATE_TYPE"

        /**
         * The work name includes the type, and KEEP means that enqueuing the same type again is
         * ignored while a job for it is still pending or running. If the expedited quota is used
         * up, the request runs as ordinary work.
         */
        fun enqueue(context: Context, availableTemplateType: String) {
            val workName = "update_template_${availableTemplateType}"
            WorkManager.getInstance(context).enqueueUniqueWork(
                workName,
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.Builder(TemplateUpdaterWorker::class.java)
                    .setInputData(Data.Builder().putString(TEMPLATE_TYPE, availableTemplateType).build())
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

    private val mNotificationBuilder: NotificationCompat.Builder

    private val mNotificationId: Int

    /**
     * The builder and id are made once per worker instance, so every getForegroundInfo call shows
     * the same notification. The channel is created first because the builder needs its id.
     */
    init {
        val channelId =
            NotificationChannelHelper.createNotificationChannel(applicationContext)
        mNotificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
            .setCategory("data-sync")
            .setOngoing(false)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentTitle(applicationContext.getString(R.string.updating_template))

        mNotificationId = Random.nextInt()
    }

    override suspend fun doWork(): Result {
        // A missing type ends the job as a success without doing anything, so it is not rerun.
        val availableTemplateType = inputData.getString(TEMPLATE_TYPE)
            ?: return Result.success()

        try {
            // Falls back to 999 when the package info can't be read
            val appVersionCode = try {
                applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                999
            }

            val currentTemplate = withContext(Dispatchers.IO) {
                // Only the first installed template of the type is compared. With none installed
                // the update is skipped, so this worker never does a first install.
                Templates.getByInspectionType(availableTemplateType).firstOrNull()
            }
            val availableTemplate = withContext(Dispatchers.IO) {
                Templates.getAvailableTemplate(availableTemplateType)
            }

            // Installed version 3 with available version 4 passes this check. Equal versions, or
            // either template being null, leave it false.
            var shouldUpdate =
                currentTemplate != null &&
                        availableTemplate != null &&
                        availableTemplate.version > currentTemplate.version

            // check if app version is recent enough
            if (shouldUpdate) {
                // A missing minAppVersion counts as 0. The check is inclusive: minAppVersion 120
                // needs versionCode 120 or higher.
                val verCode = availableTemplate?.minAppVersion ?: 0
                shouldUpdate = verCode <= appVersionCode
            }

            if (!shouldUpdate) return Result.success() //expected, no retry

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // Promote the worker as Foreground only below API 31
                setForeground(getForegroundInfo())
            }

            // The result of install is not checked here. The work is marked failed only when an
            // exception reaches the catch below.
            val installer = TemplateInstaller.get(applicationContext)
            installer.install(availableTemplateType)

            return Result.success()
        } catch (ex: Exception) {
            // Returning failure means WorkManager does not retry. Because the finished work no
            // longer blocks KEEP, a later enqueue for the same type runs again.
            AppLogger.logNonFatal(ex)
            return Result.failure()
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // From API 29 the data-sync foreground service type is passed. Older versions use the
        // two-argument constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ForegroundInfo(
                mNotificationId,
                mNotificationBuilder.build(),
                FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            return ForegroundInfo(mNotificationId, mNotificationBuilder.build())
        }
    }
}
