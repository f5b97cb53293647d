/*
 * Performs a channel checkout in the background after a geofence event, enqueued the same way as
 * the check-in worker. doWork calls the repository's checkoutChannel. When that reports true, it
 * looks the channel up and shows a notification built from its checkout parameters; when it
 * reports false, it clears the channel's geofence. Exceptions are logged and end as failure.
 */
package br.com.cylerel.vistorias.chat.worker

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.core.AppLogger
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.geofence.GeofenceUtils
import br.com.cylerel.vistorias.chat.model.LatLong
import br.com.cylerel.vistorias.chat.util.NotificationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AutoCheckoutWorker(
	val context: Context,
	params: WorkerParameters,
) : CoroutineWorker(context, params) {
	
	override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
		
		val channelId = inputData.getString(EXTRA_CHANNEL_ID) ?: return@withContext Result.failure()
		
		AppLogger.logDebug("AutoCheckoutWorker", "Started")

		val latitude = inputData.getDouble(EXTRA_LATITUDE, 0.0)
		val longitude = inputData.getDouble(EXTRA_LONGITUDE, 0.0)
		val coordinate = LatLong(latitude, longitude)

		// A (0.0, 0.0) pair, which is also what missing inputs read as, is passed on as no
		// coordinate.
		val coordinateResponse = if (
			coordinate.latitude == 0.0 && coordinate.longitude == 0.0
		) null else coordinate
		
		try {

			val chatRepo = Chat.repository
			
			val started = chatRepo.checkoutChannel(channelId, coordinateResponse, context)
			
			if (started) {
				
				// A null channel, parameters or checkoutParameters anywhere in this chain silently
				// skips the notification.
				chatRepo.getChannelById(channelId)
					?.parameters
					?.checkoutParameters?.let {
					
					// Both title and body must be non-blank, so a checkout with only a title shows
					// nothing; the !! below rest on this check.
					if (!it.notificationTitle.isNullOrBlank() && !it.notificationBody.isNullOrBlank()) {
						
						val notificationHelper = NotificationHelper(context)
						
						notificationHelper.showNotification(it.notificationTitle!!, it.notificationBody!!)
						
					}
					
				}
				
			}
			else {
				GeofenceUtils(context).clearGeofenceForChannel(channelId)
			}
			
			AppLogger.logDebug("AutoCheckoutWorker", "Finished")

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
		
		/**
		 * The geofence request id is stored as the channel id, so geofences for this worker need
		 * channel ids as their request ids.
		 */
		fun enqueue(context: Context, event: GeofencingEvent, geofence: Geofence) {
			
			val location = event.triggeringLocation
			
			if (location == null) return
			
			val worker = OneTimeWorkRequest.Builder(AutoCheckoutWorker::class.java).run {
				
				val inputDataBuilder = Data.Builder().run {
					
					putString(EXTRA_CHANNEL_ID, geofence.requestId)
					putDouble(EXTRA_LATITUDE, location.latitude)
					putDouble(EXTRA_LONGITUDE, location.longitude)
					
					return@run build()
				}
				
				setInputData(inputDataBuilder)
			}
			
			val workRequest = worker.build()
			
			// This is a plain enqueue, not unique work, so each qualifying event adds its own run.
			WorkManager.getInstance(context).enqueue(workRequest)
			
		}
	}
	
}
