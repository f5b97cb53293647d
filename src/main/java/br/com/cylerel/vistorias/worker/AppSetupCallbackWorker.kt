/*
 * Runs a one-time background job that reports finished work to the setup manager. buildRequest
 * makes a request with no constraints or input. doWork obtains the manager from the application,
 * calls onWorkFinished, and turns any exception into a logged crash and a failed result.
 */
package br.com.cylerel.vistorias.worker

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import br.com.cylerel.vistorias.AppSetupManager
import app.core.AppLogger

/**
 * Worker that runs the app setup callback.
 */
class AppSetupCallbackWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {

        /**
         * Builds a one-time request for this worker.
         *
         * @return The request to enqueue
         */
        fun buildRequest(): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(AppSetupCallbackWorker::class.java)
                .build()
        }
    }

    override suspend fun doWork(): ListenableWorker.Result = try {
        // The cast needs the worker's application context to be the Application instance; a
        // ClassCastException here is caught below and ends the run as a failure.
        AppSetupManager.obtain(applicationContext as Application).onWorkFinished()
        ListenableWorker.Result.success()
    } catch (e: Exception) {
        AppLogger.logCrash(e)
        ListenableWorker.Result.failure()
    }
}
