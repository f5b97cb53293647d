/*
 * Performs a channel check-in in the background after a geofence event. enqueue copies the
 * geofence request id, used as the channel id, and the triggering location into WorkManager input
 * data. doWork reads them back on the IO dispatcher and calls the chat repository's
 * checkinChannel. A false result removes the channel's geofence, and any exception is logged and
 * reported as failure.
 */
package br.com.cylerel.vistorias.chat.worker

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.CoroutineWorker
import app.core.AppLogger
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.geofence.GeofenceUtils
import br.com.cylerel.vistorias.chat.model.LatLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoCheckinWorker(
	val context: Context,
	params: WorkerParameters,
) : CoroutineWorker(context, params) {
	
	override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
		// Without a channel id the work fails at once, before anything is logged.
		val channelId = inputData.getString(EXTRA_CHANNEL_ID) ?: return@withContext Result.failure()
		
		AppLogger.logDebug("AutoCheckinWorker", "Started")

		val latitude = inputData.getDouble(EXTRA_LATITUDE, 0.0)
		val longitude = inputData.getDouble(EXTRA_LONGITUDE, 0.0)
		val coordinate = LatLong(latitude, longitude)

		// Missing coordinates default to 0.0, so an absent location and an exact (0.0, 0.0) fix
		// both reach checkinChannel as null.
		val coordinateResponse = if (
			coordinate.latitude == 0.0 && coordinate.longitude == 0.0
		) null else coordinate
		
		try {

			val started: Boolean = Chat.repository.checkinChannel(channelId, coordinateResponse, context)
			
			if (false == started) {
				GeofenceUtils(context).clearGeofenceForChannel(channelId)
			}
			
			AppLogger.logDebug("AutoCheckinWorker", "Finished")

			return@withContext Result.success()
		}
		catch (e: Exception) {
			AppLogger.logNonFatal(e)
		}
		
		return@withContext Result.failure()
	}
	
	companion object {
		const val EXTRA_CHANNEL_ID = "channelId"
		const val EXTRA_LATITUDE = "latitude"
		const val EXTRA_LONGITUDE = "longitude"
		
		fun enqueue(context: Context, event: GeofencingEvent, geofence: Geofence) {
			
			val location = event.triggeringLocation
			
			// Events without a triggering location schedule no work.
			if (location == null) return
			
			val worker = OneTimeWorkRequest.Builder(AutoCheckinWorker::class.java).run {
				
				val inputDataBuilder = Data.Builder().run {
					
					putString(EXTRA_CHANNEL_ID, geofence.requestId)
					putDouble(EXTRA_LATITUDE, location.latitude)
					putDouble(EXTRA_LONGITUDE, location.longitude)
					
					return@run build()
				}
				
				setInputData(inputDataBuilder)
			}
			
			val workRequest = worker.build()
			
			WorkManager.getInstance(context).enqueue(workRequest)
			
		}
	}
	
}
