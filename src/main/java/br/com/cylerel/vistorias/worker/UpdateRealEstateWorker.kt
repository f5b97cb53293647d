/*
 * Refreshes the stored RealEstate from the server in the background, at most once per 15 minutes
 * per process. doWork checks the throttle and session state, then fetches and applies the JSON. It
 * then broadcasts an update intent and refreshes device metadata, in that order, before recording
 * the time. Any exception returns Result.a(); every other path returns Result.d().
 */
package br.com.cylerel.vistorias.worker

import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import br.com.cylerel.vistorias.authorization.AuthorizationHandler
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.common.DeviceMetadataUtils
import br.com.cylerel.vistorias.model.RealEstate
import br.com.cylerel.vistorias.server.VistoriaServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core.AppLogger
import org.json.JSONObject
import java.util.Calendar

class UpdateRealEstateWorker(
    val context: Context,
    params: WorkerParameters
) :
    CoroutineWorker(
        context, params
    ) {
    override suspend fun doWork(): ListenableWorker.Result {
        return withContext(Dispatchers.b()) {
            AppLogger.logDebug(TAG, "Starting UpdateRealEstateWorker")
            val sessionManager = OAuthSessionManager.getInstance(context)
            val authHandler = AuthorizationHandler.getAuthorization(context)
            // Skips when updated within the last 15 minutes, with an active OAuth session or without session data.
            if (lastUpdateTime > Calendar.getInstance().timeInMillis - 15 * 60 * 1000 ||
                sessionManager.getCurrentSession() != null && sessionManager.isSessionActive() ||
                authHandler.U().isNullOrBlank()
            ) {
                // Because && binds tighter than ||, any one of three tests skips the run: recent
                // update, active session, or blank U(). 15*60*1000 = 900000 ms, so an update at
                // 10:00 makes a run at 10:10 skip while a run at 10:16 continues. The initial -1
                // never trips the time test.
                AppLogger.logDebug(TAG, "UpdateRealEstateWorker finished because is not necessary")
                return@withContext ListenableWorker.Result.d()
            }
            try {
                val result = VistoriaServer.fetchRealEstate(
                    context.applicationContext
                )
                // A failed response or a stop request ends here without touching stored data or
                // lastUpdateTime, so the next run tries again.
                if (!result.isSuccessful() || isStopped) {
                    return@withContext ListenableWorker.Result.d()
                }
                // A null body makes !! throw, which the catch below turns into Result.a().
                val data: JSONObject = result.getBody()!!
                val realEstate = RealEstate.getInstance(
                    context.applicationContext
                )
                // Applies the data before broadcasting so receivers read the new values.
                realEstate.updateFromJson(data, context.applicationContext)
                sendUpdatedBroadcast(context.applicationContext)
                DeviceMetadataUtils.updateDeviceMetadata(context.applicationContext)
                // Set only after every earlier step succeeds; any throw above leaves the old time
                // in place.
                lastUpdateTime = Calendar.getInstance().timeInMillis
                AppLogger.logDebug(
                    TAG,
                    "Successful finished UpdateRealEstateWorker"
                )
                ListenableWorker.Result.d()
            } catch (e: Exception) {
                AppLogger.logError(
                    TAG,
                    e.message
                )
                AppLogger.logNonFatal(e)
                ListenableWorker.Result.a()
            }
        }
    }

    private fun sendUpdatedBroadcast(applicationContext: Context) {
        // Implicit broadcast carrying only the action string and no extras.
        applicationContext.sendBroadcast(Intent("br.com.cylerel.vistorias.server.realestate.RealEstate.Updated"))
    }

    companion object {
        private const val TAG = "RV/UpdateRealEstateWorker"
        /**
         * Lives in the companion, so all worker instances in the process share it; nothing
         * persists it, so it returns to -1 when the process restarts.
         */
        private var lastUpdateTime: Long = -1
    }
}
