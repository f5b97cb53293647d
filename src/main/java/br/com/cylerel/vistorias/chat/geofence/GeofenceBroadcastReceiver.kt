/*
 * Receives geofence events and turns each enter or exit into queued background work. Events
 * carrying an error, or a triggering location whose accuracy is worse than 500 meters, are logged
 * and dropped. For an enter transition each triggering geofence queues an AutoCheckinWorker job,
 * and for an exit an AutoCheckoutWorker job. Any other transition is only logged.
 */
package br.com.cylerel.vistorias.chat.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import br.com.cylerel.vistorias.chat.worker.AutoCheckinWorker
import br.com.cylerel.vistorias.chat.worker.AutoCheckoutWorker
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import app.core.AppLogger

class GeofenceBroadcastReceiver : BroadcastReceiver() {
  private val TAG = "chat/geofenceReceiver"

  override fun onReceive(context: Context?, intent: Intent?) {
    // Does has intent
    if (intent == null) return

    AppLogger.logDebug(TAG, "onReceiver")

    // Get event
    val geofencingEvent = GeofencingEvent.fromIntent(intent)
    if (geofencingEvent != null) {
      // Error if has one
      if (geofencingEvent.hasError()) {
        val errorMessage = GeofenceStatusCodes
          .getStatusCodeString(geofencingEvent.errorCode)
        AppLogger.logError(TAG, errorMessage)
        return
      }

      geofencingEvent.triggeringLocation?.let {
        // The return exits onReceive itself, since let is inline. A location without accuracy data
        // passes: 650 m is dropped, while 120 m goes on.
        if (it.hasAccuracy() && it.accuracy > 500f) {
          AppLogger.logError(TAG, "Low accuracy geofence")
          return
        }
      }

      // Trigger only for enter and exit
      if (geofencingEvent.geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
        geofencingEvent.triggeringGeofences?.forEach {
          AppLogger.logDebug(TAG, "enter geofence triggered - ${it.requestId}")
          // The application context is passed because the receiver's own context is only valid
          // during onReceive.
          AutoCheckinWorker.enqueue(context!!.applicationContext, geofencingEvent, it)
        }
      } else if (geofencingEvent.geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
        geofencingEvent.triggeringGeofences?.forEach {
          AppLogger.logDebug(TAG, "exit geofence triggered - ${it.requestId}")
          AutoCheckoutWorker.enqueue(context!!.applicationContext, geofencingEvent, it)
        }
      } else {
        AppLogger.logError(TAG, "Invalid transition type" + geofencingEvent.geofenceTransition)
      }
    }
  }
}
