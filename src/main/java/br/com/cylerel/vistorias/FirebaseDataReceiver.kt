/*
 * Receives push broadcasts and acts on the notification_type extra. An inspection notification
 * updates the badge and the pending flag, marks a sync as pending and starts an online fetch when
 * connected. A plan notification sends the auth_code from its JSON to authorization, and an opt
 * notification goes to ExportActionHandler. A broadcast with no type is logged as non-fatal, and
 * other types are ignored.
 */
package br.com.cylerel.vistorias

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import br.com.cylerel.vistorias.authorization.AuthorizationHandler
import br.com.cylerel.vistorias.common.BadgeHelper
import br.com.cylerel.vistorias.push.ExportActionHandler
import br.com.cylerel.vistorias.ui.inspections.InspectionListFragment
import br.com.cylerel.vistorias.worker.OnlineInspectionsFetchWorker
import app.core.AppLogger
import org.json.JSONException
import org.json.JSONObject
import schedule.AppPreferencesHelper
import util.ConnectivityChecker

class FirebaseDataReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Static flag, set true when an inspection notification carries a badge count. Nothing in
         * this class sets it back to false.
         */
        @JvmField
        var inspectionPending = false
    }

    override fun onReceive(context: Context, intent: Intent) {
        IntentLogger.logIntentExtras(intent)

        if (intent.hasExtra("notification_type")) {
            when (intent.getStringExtra("notification_type")) {
                "inspection" -> {
                    handleInspectionNotification(context, intent)
                    // The pending-sync flag is set whether or not the device is online. The fetch
                    // worker is enqueued only when it is connected.
                    AppPreferencesHelper.setPendingSync(context.applicationContext, true)
                    if (ConnectivityChecker.isConnected(context)) {
                        OnlineInspectionsFetchWorker.enqueue(context.applicationContext)
                    }
                }
                "plan" -> handlePlanNotification(context, intent)
                "opt" -> {
                    ExportActionHandler.handlePayload(context, intent)
                }
            }
        } else {
            AppLogger.logNonFatal(IllegalArgumentException())
        }
    }

    private fun handleInspectionNotification(context: Context, intent: Intent) {
        if (intent.hasExtra("gcm.notification.badge")) {
            val text = intent.getStringExtra("gcm.notification.badge")!!
            // The badge count arrives as text, so "3" becomes 3 before it is shown on the badge.
            val unreadPending = Integer.valueOf(text)
            BadgeHelper.updateBadge(context, unreadPending)
            InspectionListFragment.notifyPendingCountChanged(context)
            inspectionPending = true
        }
    }

    private fun handlePlanNotification(context: Context, intent: Intent) {
        if (intent.hasExtra("plan")) {
            val json = intent.getStringExtra("plan")!!
            try {
                val data = JSONObject(json)
                // getString throws JSONException when auth_code is missing, so that case is also
                // logged below and no authorization is attempted.
                val authCode = data.getString("auth_code")
                AuthorizationHandler.getAuthorization(context).authorizeWithCode(authCode)
            }
            catch (e: JSONException) {
                AppLogger.logNonFatal(e)
            }
        }
    }

}
