/*
 * Reads a JSON string from the intent's "payload" extra and, when its "action" field is
 * "export_database", enqueues the database export worker. Other actions are ignored, and malformed
 * JSON or a missing action is logged as non-fatal.
 */
package br.com.cylerel.vistorias.push

import android.content.Context
import android.content.Intent
import br.com.cylerel.vistorias.worker.DatabaseExportToStorageWorker
import app.core.AppLogger
import org.json.JSONException
import org.json.JSONObject

object ExportActionHandler {
    fun handlePayload(context: Context, intent: Intent) {
        if (intent.hasExtra("payload")) {
            val payloadStr = intent.getStringExtra("payload")
            var payload: JSONObject
            try {
                payload = JSONObject(payloadStr!!)
                val action = payload.getString("action")
                if (action == "export_database") {
                    DatabaseExportToStorageWorker.enqueueExport(context)
                }
            } catch (e: JSONException) {
                AppLogger.logNonFatal(e)
            }
        }
    }
}
