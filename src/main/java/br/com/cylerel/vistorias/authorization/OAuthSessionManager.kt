/*
 * Keeps the app's OAuth session in one private shared-preferences file. It stores the access and
 * refresh tokens, the access token's expiry in epoch milliseconds, a JSON profile, an identifier,
 * a random state string and a last-auth time. getInstance hands out one instance per process, and
 * callers can watch key changes through registered preference listeners. refreshTokenIfNeeded
 * checks the stored expiry, lets one caller at a time call the refresh endpoint, and stores the
 * reply through saveTokens. clearSession wipes device authorization and user data, and logout runs
 * it off the main thread, then restarts the app.
 */
package br.com.cylerel.vistorias.authorization

import account.AccessTokenResponse
import account.Profile
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.edit
import api.Authorization
import app.analytics.AnalyticsTracker
import app.core.AppLogger
import br.com.cylerel.vistorias.authorization.worker.LogoutNotifyWorker
import br.com.cylerel.vistorias.common.FileHelper
import com.google.gson.GsonBuilder
import com.bralezo.nkdroid.authserver.NotConnectedException
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.ConnectivityChecker

/**
 * The constructor is private, so instances come only from getInstance; the context is used just to
 * open the preferences and is not kept.
 */
class OAuthSessionManager private constructor(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences("p_auth", Context.MODE_PRIVATE)

    /**
     * Readable from outside but changed only inside refreshTokenIfNeeded, always while holding the
     * lock on this instance.
     */
    var isRefreshing = false
        private set
    /**
     * Counts forced refresh failures, both non-401 error replies and thrown errors; nothing in
     * this class resets it.
     */
    private var refreshFailures = 0

    companion object {
        private var instance: OAuthSessionManager? = null

        private val DEFAULT_SCOPES = listOf("estate", "inspections")

        /**
         * Synchronized so two threads can't each build an instance; only the first caller's
         * context is used, and later contexts are ignored.
         */
        @Synchronized
        fun getInstance(context: Context): OAuthSessionManager {
            if (instance == null) {
                instance = OAuthSessionManager(context)
            }
            return instance!!
        }

        fun getDefaultScopes(): List<String> {
            return DEFAULT_SCOPES
        }
    }

    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * True when the token is null or blank, or expires within one minute: an expiry of now plus 30
     * seconds gives true, now plus 5 minutes gives false.
     */
    fun needsRefresh(): Boolean {
        val token = getAccessToken()
        return token.isNullOrBlank() || getAccessTokenTime() < Calendar.getInstance().timeInMillis + 1000 * 60
    }

    fun isAccessTokenMissing(): Boolean {
        return getAccessToken().isNullOrBlank()
    }

    val uniqueState: String
        get() = preferences.getString("unique_state", "").orEmpty()

    /**
     * Each call replaces the stored state with a fresh random UUID.
     */
    fun resetUniqueState() {
        preferences.edit {
            putString("unique_state", UUID.randomUUID().toString())
        }
    }

    fun saveProfileAndIdentifier(profile: Profile, identifier: String?) {
        saveProfile(profile)
        // A null identifier leaves any previously stored identifier in place.
        identifier?.let { saveIdentifier(it) }
    }

    fun saveProfile(profile: Profile?) {
        try {
            // Written with apply, so the write is not awaited; serialization errors are logged
            // instead of thrown.
            preferences.edit(commit = false) {
                val gson = GsonBuilder().create()
                putString("profile", gson?.toJson(profile, Profile::class.java))
            }
        } catch (ex: Exception) {
            AppLogger.logNonFatal(ex)
        }
    }

    fun saveIdentifier(uuid: String?) {
        preferences.edit {
            putString("identifier", uuid)
        }
    }

    fun saveLastAuthNeeded(time: Long) {
        preferences.edit {
            putLong("last_auth_needed", time)
        }
    }

    /**
     * Reads 0 when saveLastAuthNeeded has never run.
     */
    val lastAuthNeeded: Long
        get() = preferences.getLong("last_auth_needed", 0)

    fun saveTokens(accessTokenResponse: AccessTokenResponse) {
        AppLogger.logDebug("OAUTH", "Saving tokens")
        saveAccessToken(accessTokenResponse.accessToken)
        saveRefreshToken(accessTokenResponse.refreshToken)
        // expiresIn is in seconds: a reply of 3600 at time T stores T + 3,600,000 ms as the
        // expiry.
        saveAccessTokenTime(Calendar.getInstance().timeInMillis + accessTokenResponse.expiresIn * 1000)
    }

    fun saveAccessToken(accessToken: String?) {
        // commit = true writes to disk before returning, unlike the expiry time, which is applied
        // without waiting.
        preferences.edit(commit = true) { putString("access_token", accessToken) }
    }

    private fun saveRefreshToken(refreshToken: String?) {
        preferences.edit(commit = true) { putString("refresh_token", refreshToken) }
    }

    private fun saveAccessTokenTime(expiryTime: Long) {
        preferences.edit {
            putLong("access_token_time", expiryTime)
        }
    }

    private fun getAccessTokenTime(): Long {
        return preferences.getLong("access_token_time", 0)
    }

    fun getAccessToken(): String? {
        return preferences.getString("access_token", null)
    }

    private fun getRefreshToken(): String? {
        return preferences.getString("refresh_token", null)
    }

    /**
     * Parsing is not wrapped in a try here, unlike saveProfile.
     */
    fun getProfile(): Profile? {
        val profile = preferences.getString("profile", null)
        return if (profile != null) {
            val gson = GsonBuilder().create()
            gson?.fromJson(profile, Profile::class.java)
        } else null
    }

    fun getIdentifier(): String? {
        return preferences.getString("identifier", null)
    }

    /**
     * Logs a non-fatal exception as a trace. The expiry, profile and identifier are kept, and
     * later refresh calls stop early because no refresh token remains.
     */
    fun clearTokens() {
        AppLogger.logNonFatal(Exception("Clear refresh and auth tokens"))
        preferences.edit {
            remove("access_token")
            remove("refresh_token")
        }
    }

    /**
     * Keeps the refresh token, so a later refresh can still restore access.
     */
    private fun clearAccessToken() {
        AppLogger.logNonFatal(Exception("Clear auth token"))
        preferences.edit {
            remove("access_token")
        }
    }

    /**
     * Blocks the calling thread on the network request.
     */
    fun refreshTokenIfNeeded(context: Context, forced: Boolean = false) {
        var ownsRefresh = false
        try {
            // A non-forced call skips the refresh while a token exists and its expiry is at least
            // a minute away; a forced call always goes on.
            if (!forced && !getAccessToken().isNullOrBlank()) {
                if (getAccessTokenTime() >= Calendar.getInstance().timeInMillis + 1000 * 60) {
                    return
                }
            }
            // Checking and setting the flag under one lock makes a concurrent caller return at
            // once instead of waiting or sending a second request.
            synchronized(this) {
                if (isRefreshing) {
                    return
                }
                // The finally block resets this flag on every exit of the call that set it,
                // including the early return for a missing refresh token and thrown errors.
                isRefreshing = true
                ownsRefresh = true
            }
            val refreshToken = getRefreshToken()
            if (refreshToken == null) return

            AppLogger.logDebug("OAUTH", "Starting tokens refresh")

            // Going offline throws, so the catch below logs it and counts it as a forced failure.
            if (!ConnectivityChecker.isConnected(context)) {
                throw NotConnectedException()
            }
            val service = Authorization().service
            val response = service.refreshAccessToken(refreshToken).execute()

            if (response.isSuccessful) {
                saveTokens(response.body()!!)
                AnalyticsTracker.logEvent("auth_tokens_refreshed")
            } else {
                // A 401 means the refresh token was rejected, so both tokens are dropped.
                if (response.code() == 401) {
                    clearTokens()
                } else {
                    AppLogger.logNonFatal(Exception("RefreshToken response code = ${response.code()} :${response.message()}"))
                    // The post-increment compares the old count, so the access token is cleared
                    // from the 52nd forced failure on, when the old count is 51.
                    if (forced && refreshFailures++ > 50) {
                        clearAccessToken()
                    }
                }
            }
        } catch (ex: Exception) {
            AppLogger.logNonFatal(ex)
            if (forced && refreshFailures++ > 50) {
                clearAccessToken()
            }
        } finally {
            // Only the call that set the flag clears it, so a caller that returned because a
            // refresh was already running leaves the flag alone.
            if (ownsRefresh) {
                synchronized(this) { isRefreshing = false }
            }
        }
    }

    /**
     * Clears the session on the IO dispatcher, then relaunches the launcher activity in a new task
     * and ends the process, which drops all in-memory state, this singleton included.
     */
    suspend fun logout(context: Context) {
        withContext(Dispatchers.IO) {
            clearSession(context)
        }

        // Restart Application
        val packageManager = context.packageManager
        val packageName = context.packageName
        val intent = packageManager.getLaunchIntentForPackage(packageName)!!
        val componentName = intent.component
        val mainIntent = Intent.makeRestartActivityTask(componentName)
        context.startActivity(mainIntent)
        Runtime.getRuntime().exit(0)
    }

    fun clearSession(context: Context) {
        // The token and device UUID are read before clearing, because clearAuthorization and the
        // deletes below remove what they come from.
        val accessToken = getAccessToken()
        val noKNetworkAuthorization = NKAuthorization.getInstance(context)
        val uuid = noKNetworkAuthorization.getDeviceUuid()

        // Clear authorization info
        noKNetworkAuthorization.clearAuthorization()
        noKNetworkAuthorization.store?.delete("kDeviceName")
        noKNetworkAuthorization.store?.delete("kDeviceUUID")

        // Remove all user data
        val fileHelper = FileHelper(context)
        fileHelper.deleteRecursiveAt(fileHelper.rootDir)
        fileHelper.deleteDatabases()
        fileHelper.deleteSharedPrefs()

        // The logout notice is queued only when an access token existed, and the UUID must then be
        // non-null.
        accessToken?.let { token ->
            LogoutNotifyWorker.enqueueLogoutNotify(context, token, uuid!!)
        }
    }
}
