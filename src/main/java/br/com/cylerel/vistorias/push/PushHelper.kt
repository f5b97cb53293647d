/*
 * Sends Firebase push tokens to the auth server and remembers the last one it accepted. One
 * process-wide instance loads the saved token from shared preferences. registerTokenListener
 * fetches the current Firebase token and passes it on only if it differs from the saved one.
 * sendTokenToServer registers the token on a background coroutine and saves it only after a
 * successful response. The sending flag lets one registration run at a time, and a token that
 * arrives during one is dropped, not queued.
 */
package br.com.cylerel.vistorias.push

import android.content.Context
import br.com.cylerel.vistorias.authorization.AuthorizationHandler
import com.google.firebase.messaging.FirebaseMessaging
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.core.AppLogger

class PushHelper private constructor(context: Context) {

    /**
     * The flag is set under the instance lock but cleared from the IO coroutine, so it is volatile
     * to keep writes visible across threads.
     */
    @Volatile
    private var sending = false

    /**
     * Last token the server confirmed, stored under LAST_TOKEN, and null until one has been
     * registered.
     */
    var token: String? = null
        private set

    init {
        val sp = context.getSharedPreferences("InstanceIdService", Context.MODE_PRIVATE)
        token = sp.getString("LAST_TOKEN", null)
    }

    private fun saveToken(context: Context, token: String?) {
        val sp = context.getSharedPreferences("InstanceIdService", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("LAST_TOKEN", token)
        editor.apply()
        this.token = token
    }

    @Synchronized
    fun sendTokenToServer(context: Context, newToken: String?) {
        // If a registration is still running, the call returns without sending, so when two
        // onNewToken calls come close together only the first token is sent.
        if (newToken == null || newToken.isEmpty() || sending) {
            return
        }
        sending = true
        AppLogger.logDebug("NK-token", "sendPushTokenRegistrationToServer: $newToken")
        GlobalScope.launch(Dispatchers.IO) {
            val nkAuthorization = NKAuthorization.getInstance(context)
            val deviceUuid = nkAuthorization.getDeviceUuid()
            // Without a device UUID the flag is reset and nothing is saved, so a later call can
            // try again.
            if (deviceUuid == null) {
                sending = false
                return@launch
            }
            val response = AuthServer.registerPushToken(context, newToken)
            if (response != null) {
                val jsonResponse = response.json
                val responseCode = response.statusCode
                // Only a 200 response whose JSON has "registered" set to true counts as success.
                // Any other status or body is logged, and the token is not saved, so sendIfChanged
                // will offer it again.
                if (responseCode == 200 &&
                    jsonResponse!!.has("registered") &&
                    jsonResponse.optBoolean("registered", false)
                ) {
                    saveToken(context, newToken)
                    AppLogger.logDebug("NK-token", "Refreshed token: $newToken")
                    sending = false
                } else {
                    val message = "Failed to register push token on auth server. Response: " +
                        "${response.statusCode} - ${response.bodyText}"
                    AppLogger.logNonFatal(RuntimeException(message))
                }
            } else {
                AppLogger.logError("NK-token", "New token not refreshed, must retry again later")
            }
            // The flag is reset here on every path that reaches the end, so a failed attempt does
            // not block later ones.
            sending = false
        }
    }

    private fun sendIfChanged(context: Context, newToken: String?) {
        // Comparing with the saved token skips the server call when Firebase returns the token
        // that is already registered.
        if (newToken != null && newToken != token) {
            sendTokenToServer(context, newToken)
        }
    }

    fun registerTokenListener(context: Context) {
        // Tokens are fetched and sent only while the user is authorized.
        if (!AuthorizationHandler.isAuthorized) {
            return
        }
        val firebaseToken = FirebaseMessaging.getInstance().token
        firebaseToken.addOnSuccessListener { initialToken: String? -> sendIfChanged(context, initialToken) }
    }

    companion object {
        /**
         * Created on the first call with that call's context, which is used only to read the saved
         * token.
         */
        private var instance: PushHelper? = null

        @Synchronized
        fun getInstance(context: Context): PushHelper {
            if (instance == null) {
                instance = PushHelper(context)
            }
            return instance!!
        }
    }
}
