/*
 * Tells the server about a logout in the background once a network connection is available.
 * enqueueLogoutNotify stores the access token and the device id in the request's input data under
 * the two companion keys. doWork reads them back and sends a logout call with the token in a
 * Bearer header. It then maps the HTTP response to a WorkManager result.
 */
package br.com.cylerel.vistorias.authorization.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.core.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import api.Authorization

class LogoutNotifyWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun  doWork(): Result = withContext(Dispatchers.IO) {
        try {
            val accessToken = inputData.getString(ACCESS_TOKEN_KEY)
            val refreshToken = inputData.getString(DEVICE_ID_KEY)
            // If either input value is missing, no call is made and the work fails.
            if (accessToken == null || refreshToken == null) {
                return@withContext Result.failure()
            }
            Authorization().service.let { api ->
                val response = api.logout("Bearer $accessToken", refreshToken)
                if (response.isSuccessful) {
                    return@withContext Result.success()
                }
                // Responses from 401 up are logged and not retried
                if(response.code() >= 401){
                    AppLogger.logNonFatal(Exception("LogoutNotify response code = " +response.code() +" :"+ response.message()))
                    return@withContext  Result.success()
                }
                AppLogger.logNonFatal(Exception("LogoutNotify response code = " +response.code() +" :"+ response.message()))
                return@withContext Result.failure()
            }
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            Result.failure()
        }

    }

    companion object Enqueuer {
        const val ACCESS_TOKEN_KEY = "ACCESS_TOKEN"
        const val DEVICE_ID_KEY = "DEVICE_ID"

        fun enqueueLogoutNotify(context: Context, accessToken: String, deviceId: String){
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build().let { constraints ->
                    val workerRequest = OneTimeWorkRequest.Builder(LogoutNotifyWorker::class.java)
                        .setConstraints(constraints)
                        .setInputData(Data.Builder()
                            .putString(ACCESS_TOKEN_KEY, accessToken)
                            .putString(DEVICE_ID_KEY, deviceId)
                            .build()).build()
                    // This is a plain enqueue, not unique work, so each call adds a separate
                    // request.
                    WorkManager.getInstance(context.applicationContext).enqueue(workerRequest)
                }
        }
    }
}
