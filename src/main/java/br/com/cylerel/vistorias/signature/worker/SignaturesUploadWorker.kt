/*
 * Pushes locally pending terms (envelopes) and signees from the signatures repository to the
 * server as WorkManager background work, showing a progress notification as foreground work.
 * doWork first upserts every pending term. For each pending signee it then loads the signature and
 * photos, resets their files' error counts, re-upserts the signee's term if it is not synced, and
 * uploads the signee only once all its files are synced. Finally the repository is queried again,
 * and any signee still pending turns the result into retry or failure. The companion schedules the
 * job as unique work that needs a connected network.
 */
package br.com.cylerel.vistorias.signature.worker

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.core.AppLogger
import app.storage.NotificationChannelHelper
import br.com.cylerel.vistorias.signature.SignatureIds
import br.com.cylerel.vistorias.signature.SignatureStrings
import br.com.cylerel.vistorias.signature.Signatures
import br.com.cylerel.vistorias.signature.model.TermSyncStatus
import br.com.cylerel.vistorias.signature.util.SignaturesFileStorage
import br.com.cylerel.vistorias.storage.StorageSyncer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class SignaturesUploadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    private val notificationBuilder =
        NotificationCompat.Builder(applicationContext, NotificationChannelHelper.createNotificationChannel(applicationContext))
            .setGroup("signatures")
            .setOngoing(false)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setSmallIcon(SignatureIds.notificationIcon)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentTitle(applicationContext.getString(SignatureStrings.uploadNotificationTitle))

    /**
     * Random per worker instance, so each run, retries included, posts under its own notification
     * id.
     */
    private val notificationId = kotlin.random.Random.nextInt()

    private val repository = Signatures.requireRepository()

    /**
     * runAttemptCount starts at 0, so attempts 0 through 9 retry and the run whose count is 10
     * fails for good.
     */
    private fun failureOrRetry(): Result =
        if (runAttemptCount < 10) {
            AppLogger.logDebug("SignaturesUploadWorker", "Worker will retry ${runAttemptCount}")
            Result.retry()
        } else {
            Result.failure()
        }

    /**
     * Errors from setForeground other than cancellation are only logged, so the upload goes on
     * without a foreground notification; cancellation is rethrown so the coroutine still stops.
     */
    private suspend fun showProgressNotification(total: Int, current: Int) {
        notificationBuilder.setProgress(total, current, false)
        val foregroundInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(notificationId, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(notificationId, notificationBuilder.build())
        }
        try {
            setForeground(foregroundInfo)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        AppLogger.logDebug("SignaturesUploadWorker", "Started")

        // The inner catch logs every exception from the sync steps and leaves the result as
        // success, so the outer catch is reached only by throws from the finally block or the
        // logging itself.
        val result = try {
            try {
                // Sincroniza envelopes pendentes
                val envelopes = repository.getTermsPendingUpload()
                for (envelope in envelopes) {
                    repository.upsertTermInfosInServer(envelope)
                }

                // Sincroniza signees pendentes
                val signees = repository.getSigneesPendingUpload()
                if (signees.isEmpty()) {
                    AppLogger.logDebug("SignaturesUploadWorker", "Finished - not necessary")
                    // Leaves the whole withContext, so the pending-count check at the end is
                    // skipped, though the finally block still runs.
                    return@withContext Result.success()
                } else {
                    StorageSyncer.start()
                }

                val fileStorage = SignaturesFileStorage(applicationContext, repository.storageRoot.orEmpty())

                // Below Android S the worker is promoted up front; this call has no catch of its
                // own, so a failure here skips the whole signee loop.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    setForeground(getForegroundInfo())
                }

                var lastEx: Exception? = null

                // A failing signee does not stop the others; lastEx keeps only the most recent
                // exception.
                signees.forEachIndexed { index, signeeBase ->
                    try {
                        // The index is zero-based, so the first of three signees shows progress 0
                        // of 3.
                        showProgressNotification(signees.size, index)

                        val parent = repository.getSigneeWithChildrens(signeeBase.id, signeeBase.envelopeId)
                        // Throws if the signee row is missing; the per-signee catch records it and
                        // moves on.
                        val signee = parent.signee!!
                        val signature = parent.signature
                        val photos = parent.photos

                        val filePaths = buildList {
                            signature?.filePath?.let(::add)
                            photos.forEach { it.filePath?.let(::add) }
                        }

                        // Tenta sincronizar novamente as imagens
                        fileStorage.clearErrorCount(filePaths)

                        // Aguarda a criação do envelope antes de enviar o signee
                        signee.termId?.let { envelopeId ->
                            val pendingEnvelope = repository.getTermById(envelopeId, signee.envelopeId)
                            if (pendingEnvelope != null && pendingEnvelope.status != TermSyncStatus.SYNCED) {
                                // Tenta sincronizar novamente e aguarda a importação para o servidor
                                repository.upsertTermInfosInServer(pendingEnvelope)
                            }
                        }

                        val notSyncedFiles = fileStorage.getNotSyncedCountByKey(filePaths)
                        // A signee with any unsynced file is not sent and stays pending, which the
                        // check after the loop turns into a retry.
                        if (notSyncedFiles == 0) {
                            repository.upsertSigneeInServer(signee, signature, photos)
                        }
                    } catch (e: Exception) {
                        lastEx = e
                    }
                }

                // Rethrown only so the inner catch logs it; the result still becomes success.
                lastEx?.let { throw it }
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            } finally {
                // Runs on every exit from the inner try, including exceptions: the StorageSyncer
                // started above goes on uploading the signees' files unless it is idle.
                StorageSyncer.stopIfIdle()
            }
            Result.success()
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            failureOrRetry()
        }

        // Signees que falharam acima são tratados aqui com uma nova tentativa
        val pendingSigneesCount = withContext(Dispatchers.IO) {
            // Re-reads the repository after the attempt, whatever the result above, so unsent
            // signees override a success.
            Signatures.requireRepository().getSigneesPendingUpload().size
        }
        if (pendingSigneesCount > 0) {
            AppLogger.logNonFatal(Exception("Not all signees synced, work will retry"))
            return@withContext failureOrRetry()
        }

        AppLogger.logDebug("SignaturesUploadWorker", "Finished")
        // Holds success, or failureOrRetry's outcome if the outer catch ran.
        result
    }

    /**
     * Also used for the early promotion below Android S; from Q on it declares the data-sync
     * foreground service type.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ForegroundInfo(notificationId, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
    } else {
        ForegroundInfo(notificationId, notificationBuilder.build())
    }

    companion object {
        /**
         * By default it waits 5 seconds and replaces any queued run under the unique name.
         */
        fun enqueue(
            context: Context,
            initialDelay: Long = 5L,
            initialDelayTimeUnit: TimeUnit = TimeUnit.SECONDS,
            existingWorkPolicy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
        ) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request = OneTimeWorkRequest.Builder(SignaturesUploadWorker::class.java)
                .setConstraints(constraints)
                .addTag("SignaturesOneTimeUploadWorker")
                .setInitialDelay(initialDelay, initialDelayTimeUnit)
                .build()

            // With REPLACE, a run already in progress would be cancelled, so enqueueing is skipped
            // while the first work info is RUNNING; get() blocks the calling thread until
            // WorkManager answers.
            if (existingWorkPolicy == ExistingWorkPolicy.REPLACE) {
                val workInfoFuture =
                    WorkManager.getInstance(context).getWorkInfosForUniqueWork("SignaturesOneTimeUploadWorker")
                val workInfo = workInfoFuture.get()
                if (workInfo.firstOrNull()?.state == WorkInfo.State.RUNNING) return
            }

            WorkManager.getInstance(context.applicationContext)
                .enqueueUniqueWork(
                    "SignaturesOneTimeUploadWorker",
                    existingWorkPolicy,
                    request
                )
        }

        /**
         * Enqueues with no delay and the default REPLACE policy only when the envelope has at
         * least one signee.
         */
        suspend fun enqueueSingleIfEnvelopeNotSynced(context: Context, envelopeId: String) = withContext(Dispatchers.IO) {
            if (Signatures.requireRepository().countSigneesInEnvelope(envelopeId) > 0) {
                enqueue(context, 0L)
            }
        }
    }
}
