/*
 * Checks the store for a newer app version and drives a flexible in-app update through one shared
 * AppUpdateManager. checkForUpdate must run first: it creates the manager, stores it in the
 * object's field and, once update info arrives, hands that info to startUpdateFlow.
 * startUpdateFlow then either launches the download flow or offers a restart. The restart action
 * and getAppUpdateManager both read the same field, so they have nothing to act on before a check
 * has run. onInstallStateUpdate is meant to be fed by the caller's install-state listener, since
 * nothing in this object registers one.
 */
package br.com.cylerel.vistorias.util

import android.app.Activity
import android.content.IntentSender
import android.view.View

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

import br.com.cylerel.vistorias.R

import app.analytics.AnalyticsTracker
import app.core.AppLogger
import util.ConnectivityChecker

import java.util.Calendar

object AppUpdateHelper {
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Request code passed with the update flow, so the activity's result callback can tell this
     * flow's result apart from others.
     */
    private var UPDATE_REQUEST_CODE = 5678

    /**
     * Displays a notification bar when update has been downloaded completely.
     */
    private fun showInstallCompletedSnackbar(activity: Activity) {
        Snackbar.make(
                activity.findViewById(android.R.id.content),
                activity.getString(R.string.update_installed_successfully),
                Snackbar.LENGTH_LONG
        )
                .setAction(
                        activity.getString(R.string.restart), this::onSnackbarRestartClick
                )
                .show()
    }

    /**
     * Restarts app if restart button is clicked.
     */
    private fun onSnackbarRestartClick(view: View) {
        // If install completed, we need to restart the app
        appUpdateManager?.completeUpdate()
    }

    /**
     * Starts a flexible update when one is available and it is high priority or stale enough;
     * otherwise offers a restart if an update is already downloaded.
     */
    private fun startUpdateFlow(activity: Activity, appUpdateInfo: AppUpdateInfo) {
        val calendar = Calendar.getInstance()
        val currentHour = calendar[Calendar.HOUR_OF_DAY]
        // Staleness is null when the store has not reported how long the update has been out;
        // treating that as 0 means only a high priority can trigger the flow.
        val daysStale = appUpdateInfo.clientVersionStalenessDays() ?: 0
        val updatePriority = appUpdateInfo.updatePriority()
        val isHighPriority = updatePriority >= 5
        val isWorkingHours = currentHour >= 7 && currentHour <= 20
        val isStartUpdateFlow = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        try {
            val isConfirmation =
                    appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
            // Outside working hours two stale days are enough, otherwise four
            val isStaleEnough = daysStale >= 2 && !isWorkingHours || daysStale >= 4

            // Example: at 22h with 3 stale days the hour is outside 7 to 20, so 3 >= 2 qualifies;
            // at 10h the same 3 days do not, while 4 days qualify at any hour. A priority of 5 or
            // more bypasses staleness entirely.
            if (isConfirmation
                && (isHighPriority || isStaleEnough)
                && isStartUpdateFlow
            ) {
                val options = AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE)
                        .build()
                // The manager is assigned by checkForUpdate before the success listener that leads
                // here can fire; the safe call makes a null manager skip the flow silently.
                appUpdateManager?.startUpdateFlowForResult(
                        appUpdateInfo,
                        activity, options, UPDATE_REQUEST_CODE
                )

                if (isHighPriority) {
                    AnalyticsTracker.logEvent("high_priority_update")
                } else {
                    AnalyticsTracker.logEvent("default_priority_update")
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                // Reached when no flow is started, for example when an update was already
                // downloaded earlier, so the user is offered the restart instead.
                showInstallCompletedSnackbar(activity)
            }
        } catch (e: IntentSender.SendIntentException) {
            AppLogger.logCrash(e)
        }
    }

    fun onInstallStateUpdate(state: InstallState?, activity: Activity) {
        if (state != null && state.installStatus() == InstallStatus.DOWNLOADED) {
            showInstallCompletedSnackbar(activity)
        }
    }

    val getAppUpdateManager: AppUpdateManager?
        get() = appUpdateManager

    /**
     * Checks if device has internet connectivity before initializing in-app update
     * flow.
     */
    fun checkForUpdate(activity: Activity) {
        if (!ConnectivityChecker.isConnected(activity)) {
            return
        }
        // A fresh manager replaces any earlier one on every check, and the restart action always
        // uses whichever was created last.
        appUpdateManager = AppUpdateManagerFactory.create(activity)
        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo
        appUpdateInfoTask?.addOnSuccessListener {
            startUpdateFlow(
                    activity,
                    it
            )
        }
    }
}
