/*
 * Decides what happens at startup from the device's NK authorization status, and checks that
 * status with the server at most once per calendar day. authorizeDevice maps each status to an
 * outcome. Authorized devices go through the onboarding check, the low-storage alert and the
 * caller's callback. Unauthorized but logged-in users are sent to automatic authorization, and
 * inconsistent ones get a blocking screen. AuthServer.suppress404 serves as a shared busy flag
 * between authorizeDevice and pollAuthorizationIfDue, and isAuthorized records the last status
 * seen.
 */
package br.com.cylerel.vistorias.authorization

import android.app.Activity
import android.app.Dialog
import android.content.Context
import androidx.core.content.edit
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import core.Callback as ActionCallback
import app.core.AppLogger
import app.core.NetworkUtils
import java.sql.Date
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import verification.VerificationCallback

object AuthorizationHandler {
    /**
     * Dismissed by verifyAuthorization when it is showing.
     */
    private var dialog: Dialog? = null

    @JvmField
    var isAuthorized = false

    /**
     * Compares year, month and day of month in the default time zone and ignores the time of day;
     * returns false when either date is null. For example, 23:50 on one day and 00:10 on the next
     * count as different days, so a poll at 00:10 runs again.
     */
    private fun isSameDay(d1: Date?, d2: Date?): Boolean {
        var result = false

        if (d1 != null && d2 != null) {
            val calendar1 = Calendar.getInstance().apply { time = d1 }
            val calendar2 = Calendar.getInstance().apply { time = d2 }
            result = calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR] &&
                    calendar1[Calendar.MONTH] == calendar2[Calendar.MONTH] &&
                    calendar1[Calendar.DAY_OF_MONTH] == calendar2[Calendar.DAY_OF_MONTH]
        }

        return result
    }

    /**
     * Called when the server reports the device as not found; any exception is logged as non-fatal
     * and never propagates into the poll callback.
     */
    private fun deleteMessagingToken() {
        try {
            FirebaseMessaging.getInstance().deleteToken()
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }

    /**
     * Either starts onboarding and finishes the current activity, or calls callback, never both;
     * the caller's callback is skipped until onboarding has been completed.
     */
    private suspend fun ensureOnBoardingWasShowed(activity: Activity, callback: ActionCallback) {
        if (!hasAlreadyFinishOnBoarding(activity)) {
            OnBoardingActivity.start(activity)
            activity.finish()
        } else {
            callback.call()
        }
    }

    /**
     * Always resolves the instance from the application context, whatever kind of context is
     * passed in.
     */
    @JvmStatic
    fun getAuthorization(context: Context): NKAuthorization {
        return NKAuthorization.getInstance(context.applicationContext)
    }

    /**
     * Compares free memory against a 1000 MB threshold on the IO dispatcher, then reads it again
     * for the message, where toInt drops any fraction; for example, 742 MB free gives an alert
     * that mentions 742. The alert is broadcast only while isAuthorized is true.
     */
    private suspend fun showStorageAlertMessageIfNeeded(context: Context) {
        val MEMORY_IN_MB_TO_SHOW_STORAGE_ALERT = 1000

        val shouldShowAlertDialog = withContext(Dispatchers.IO) {
            NetworkUtils.availableMemoryMb(context) < MEMORY_IN_MB_TO_SHOW_STORAGE_ALERT
        }

        if (isAuthorized && shouldShowAlertDialog) {
            val availableMemory = NetworkUtils.availableMemoryMb(context).toInt()
            val title = context.getString(R.string.low_storage_title)
            val message = context.getString(R.string.low_storage_message, availableMemory.toString())
            InspectionHubActivity.broadcastAlert(context, title, message)
        }
    }

    fun authorizeDevice(activity: Activity, callback: ActionCallback?) {
        // Runs only while AuthServer.suppress404 is false. It stays true for the whole status check, and
        // pollAuthorizationIfDue also skips while it is true.
        if (!AuthServer.suppress404) {
            AuthServer.suppress404 = true
            val auth = getAuthorization(activity)
            when (auth.checkAuthorization()) {
                NKAuthorization.NKAuthorizationStatus.AUTHORIZED -> {
                    isAuthorized = true

                    // Blocks the calling thread until the onboarding check and the storage alert
                    // finish; the storage alert runs even when onboarding was started and the
                    // activity was finished.
                    runBlocking {
                        AppLogger.logCredentials(auth.getDeviceUuid(), auth.getUserId())
                        AppLogger.logDebug("NK-auth", "deviceID: " + auth.getDeviceUuid())

                        ensureOnBoardingWasShowed(activity, ActionCallback {
                            callback?.call()
                        })

                        showStorageAlertMessageIfNeeded(activity.baseContext)
                    }
                }
                NKAuthorization.NKAuthorizationStatus.NOT_AUTHORIZED -> {
                    isAuthorized = false
                    // Only logged-in users are sent to automatic authorization; otherwise nothing
                    // more happens in this branch.
                    if (auth.isLoggedIn()) {
                        // No access, try to authorize automatically
                        AutomaticAuthorizationActivity.startAutomatic(activity)
                    }
                }
                NKAuthorization.NKAuthorizationStatus.INCONSISTENT -> {
                    // Replaces the current activity with the inconsistent-status screen.
                    InconsistentStatusActivity.launch(activity)
                    activity.finish()
                }
            }
            AuthServer.suppress404 = false
        }
    }

    /**
     * Synchronized on the object, so only one thread at a time can read the stored poll date and
     * start a verification.
     */
    @Synchronized
    fun pollAuthorizationIfDue(context: Context, completedCallback: ActionCallback?) {
        if (!AuthServer.suppress404) {
            val currentTimeMillis = System.currentTimeMillis()
            val currentDate = Date(currentTimeMillis)
            val authorization = getAuthorization(context)
            var lastPollDate: Date? = null

            // The stored value is epoch milliseconds as a string, written by
            // AuthorizationPollCallback.onSuccess.
            if (authorization.store.contains("kLastAuthorizationPollDate")) {
                val lastPollDateString = authorization.store.getString("kLastAuthorizationPollDate")!!
                lastPollDate = Date(lastPollDateString.toLong())
            }

            // With no stored date, or with a stored date on an earlier day, the server is asked
            // again.
            if (lastPollDate != null && isSameDay(currentDate, lastPollDate)) {
                // Already polled today, no need to verify the authorization
                completedCallback?.call()
            } else {
                // Passes currentDate, the time this poll began, which onSuccess stores;
                // completedCallback then runs from onFinished rather than directly.
                AuthServer.verifyDeviceAuthorization(context, AuthorizationPollCallback(
                        completedCallback,
                        authorization,
                        "kLastAuthorizationPollDate",
                        currentDate))
            }
        }
    }

    /**
     * Dismisses any showing dialog, then calls onVerified only when initialize(null) returns true;
     * when it returns false, the callback is never invoked.
     */
    @Synchronized
    fun verifyAuthorization(activity: Activity, callback: VerificationCallback) {
        if ((dialog != null) && dialog!!.isShowing) {
            dialog!!.dismiss()
        }

        val authorization = getAuthorization(activity)
        if (authorization.initialize(null)) {
            callback.onVerified()
        }
    }

    /**
     * Tests only that the key exists, not its value, and runs the read on the IO dispatcher.
     */
    suspend fun hasAlreadyFinishOnBoarding(context: Context): Boolean {
        val sharedPrefs = context.getSharedPreferences(
                "global_preferences",
                Context.MODE_PRIVATE)

        return withContext(Dispatchers.IO) {
            sharedPrefs.contains("PREF_ALREADY_FINISH_ON_BOARDING")
        }
    }

    /**
     * KTX edit defaults to apply, so the write is asynchronous; hasAlreadyFinishOnBoarding checks
     * only that this key is present.
     */
    fun markOnBoardingFinished(context: Context) {
        context.getSharedPreferences(
                "global_preferences",
                Context.MODE_PRIVATE).edit {
            putBoolean("PREF_ALREADY_FINISH_ON_BOARDING", true)
        }
    }

    /**
     * Links an AuthServer verification back to the handler: it records the poll time on success,
     * deletes the messaging token on not-found, and forwards completion to callback.
     */
    class AuthorizationPollCallback(private val callback: ActionCallback?,
                                    private val authorization: NKAuthorization,
                                    private val key: String,
                                    private val date: Date) : AuthServer.AuthCallback {

        override fun onFinished() {
            callback?.call()
        }

        /**
         * Blocking only when a completion callback was supplied.
         */
        override fun isBlocking(): Boolean = callback != null

        override fun onSuccess() {
            // Remember when the authorization was last polled
            authorization.store.putString(key, date.time.toString())
        }

        override fun onNotFound() {
            deleteMessagingToken()
        }
    }
}
