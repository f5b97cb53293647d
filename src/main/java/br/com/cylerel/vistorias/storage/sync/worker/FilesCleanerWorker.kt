/*
 * A WorkManager job that runs the repository's cleanTrash once per run and reports success or
 * retry according to its Boolean result.
 */
package br.com.cylerel.vistorias.storage.sync.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import br.com.cylerel.vistorias.storage.repository.FilesRepository

/**
 * Deletes the local files of the file requests marked deleted, and then their requests.
 */
class FilesCleanerWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * When cleanTrash returns false, this returns Result.retry, so WorkManager runs the job again
     * after its backoff.
     */
    override suspend fun doWork(): Result =
        if (FilesRepository.getOrCreate(applicationContext).cleanTrash()) Result.success() else Result.retry()

    companion object {
        fun schedule(context: Context) {
            // With KEEP, this request is ignored while a job with the same name is still queued or
            // running.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "FilesCleanerWorker",
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequestBuilder<FilesCleanerWorker>().build()
            )
        }
    }
}
