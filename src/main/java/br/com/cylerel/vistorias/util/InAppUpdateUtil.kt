/*
 * Runs an in-app update check for an activity. setUpInAppUpdate stores a manager in
 * appUpdateManager and asks it for update info. From the callback, it either starts the update
 * flow with requestCode or shows a restart snackbar. onStateUpdated feeds install-state changes
 * into the same snackbar. The snackbar's action calls b() on the stored manager, so
 * setUpInAppUpdate must have got past its support check first, or the action does nothing.
 */
package br.com.cylerel.vistorias.util

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.IntentSender
import android.view.View
import br.com.cylerel.vistorias.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.install.InstallState
import java.util.Calendar
import app.core.AppLogger
import support.UpdateSupport

object InAppUpdateUtil {
    private var requestCode = 5678
    /**
     * Readable from outside but written only here; it stays null until setUpInAppUpdate passes the
     * support check, and every later call on it is a safe call.
     */
    var appUpdateManager: Z4.b_2? = null
        private set

    /**
     * Anchors the snackbar to the activity's content view with long duration; its action forwards
     * the clicked view to onSnackbarActionClicked, which ignores it.
     */
    private fun showInstallCompleteSnackbar(activity: Activity) {
        Snackbar.make(
            activity.findViewById(android.R.id.content),
            activity.getString(R.string.update_install_complete),
            Snackbar.LENGTH_LONG
        )
            .setAction(activity.getString(R.string.update_action_restart)) {
                onSnackbarActionClicked(
                    it
                )
            }
            .W()
    }

    private fun onSnackbarActionClicked(view: View) {
        appUpdateManager?.b()
    }

    /** Shows the restart snackbar when the given install state reports status 11. */
    fun onStateUpdated(state: InstallState?, activity: Activity) {
        if (state != null) {
            if (state.c() == 11) {
                showInstallCompleteSnackbar(activity)
            }
        }
    }

    fun setUpInAppUpdate(activity: Activity) {
        // Returning here leaves appUpdateManager unchanged, so on an unsupported device a restart
        // action has no manager to call.
        if (!UpdateSupport.isSupported(activity)) return

        // Creates instance of the manager.
        appUpdateManager =
            Z4.c_2.a(activity)

        // Requests the current update info.
        val appUpdateInfoTask = appUpdateManager?.d()

        // The update starts only when e() is 2 or 3, c(0) is true, and f() is at least 5, or a()
        // is at least 4, or a() is at least 2 while the hour is before 7 or after 20, with a null
        // a() counted as 0. At 22h with a() = 3 and f() = 1 it starts; at 10h the same info fails
        // and falls to the b() == 11 check.
        appUpdateInfoTask?.f { appUpdateInfo ->
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            // Starts the update for high priority, or for enough staleness (less is needed outside 7h-20h).
            if ((appUpdateInfo.e() == 2 ||
                        appUpdateInfo.e() == 3) && (appUpdateInfo.f() >= 5 || (appUpdateInfo.a()
                    ?: 0) >= 2 && (hour < 7 || hour > 20) || (appUpdateInfo.a() ?: 0) >= 4) && appUpdateInfo.c(
                    0
                )
            ) {
                // Request the update.
                try {
                    // A SendIntentException thrown here is logged as non-fatal and skips the
                    // analytics event below.
                    appUpdateManager?.e(
                        appUpdateInfo,
                        0,
                        activity,
                        requestCode
                    )
                    try {
                        // Uses the same f() >= 5 threshold as the branch, so updates let through
                        // only by the a() clauses are logged as default priority.
                        if (appUpdateInfo.f() >= 5) {
                            AnalyticsTracker.logEvent("high_priority_update")
                        } else {
                            AnalyticsTracker.logEvent("default_priority_update")
                        }
                    } catch (e: IntentSender.SendIntentException) {
                        AppLogger.logNonFatal(e)
                    }
                } catch (e: IntentSender.SendIntentException) {
                    AppLogger.logNonFatal(e)
                }
            } else if (appUpdateInfo.b() == 11) {
                // The update is already downloaded, offer to install it.
                showInstallCompleteSnackbar(activity)
            }
        }
    }
}
