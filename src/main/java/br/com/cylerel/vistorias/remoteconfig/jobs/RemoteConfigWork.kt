/*
 * Runs as a WorkManager coroutine worker that fetches and activates remote configuration through
 * the injected repository, suspending until the returned task finishes.
 */
package br.com.cylerel.vistorias.remoteconfig.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.core.AppLogger
import kotlinx.coroutines.tasks.await
import br.com.cylerel.vistorias.remoteconfig.data.repository.RemoteConfigRepo

class RemoteConfigWork(
    appContext: Context,
    workerParams: WorkerParameters,
    private val remoteConfigRepo: RemoteConfigRepo
) : CoroutineWorker(appContext, workerParams) {
  override suspend fun doWork(): Result {
    try {
      val remoteConfigData = remoteConfigRepo.fetchAndActivate()
      remoteConfigData.await()
    } catch (throwable: Exception) {
      AppLogger.logCrash(throwable)
      return Result.failure()
    }

    return Result.success()
  }

  companion object
}
