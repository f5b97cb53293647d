/*
 * Signs a user in by exchanging an authorization code for tokens, fetching the profile, checking
 * role and status, and then binding the device to that user before the session is stored. doLogin
 * runs on the main dispatcher and switches to IO for each network call. It then calls authDevice,
 * which checks whether the incoming user matches the one already stored, and loginDevice, which
 * connects the device and, when needed, authorizes it through AuthServer. The accessToken, user
 * and authCode fields are shared between these steps and are read later with !!, so doLogin must
 * fill them first; forceLogin reuses them. Results reach the UI only through the LiveData flags
 * and errorMessage.
 */
package br.com.cylerel.vistorias.authorization

import android.app.Application
import account.AccessTokenResponse
import account.DeviceConnect
import account.Profile
import account.ProfileResponse
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.core.AppLogger
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.authorization.worker.AccessTokenRefreshWorker
import br.com.cylerel.vistorias.cloud.NotActiveUserException
import br.com.cylerel.vistorias.cloud.NotInspectorRoleException
import br.com.cylerel.vistorias.server.VistoriaServer
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.authserver.NotConnectedException
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import com.bralezo.nkdroid.nksecurity.NKAuthorization.NKAuthorizationStatus.AUTHORIZED
import com.bralezo.nkdroid.nksecurity.NKAuthorization.NKAuthorizationStatus.NOT_AUTHORIZED
import network.ResponseCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import api.Authorization
import org.json.JSONObject
import retrofit2.Response
import util.ConnectivityChecker

/**
 * Every UI-facing state is exposed as read-only LiveData over a private MutableLiveData, and
 * writes happen on the main dispatcher because each launch uses Dispatchers.Main.
 */
class SigninViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set only after a token response that is successful and has a non-blank access token;
     * loginDevice and onSignInSuccess dereference it with !!.
     */
    private var accessToken: AccessTokenResponse? = null
    private var user: Profile? = null
    /**
     * Holds the profile response's identifier, which is different from user.authCode; it is saved
     * alongside the profile in onSignInSuccess.
     */
    private var authCode: String? = null

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _loggedIn = MutableLiveData(false)
    val loggedIn: LiveData<Boolean> = _loggedIn

    private val _differentUser = MutableLiveData(false)
    val differentUser: LiveData<Boolean> = _differentUser

    private val _loggedInDifferentDevice = MutableLiveData(false)
    val loggedInDifferentDevice: LiveData<Boolean> = _loggedInDifferentDevice

    private val _errorMessage = MutableLiveData<String?>(null)
    val errorMessage: LiveData<String?> = _errorMessage

    /**
     * No-op callback passed to AuthServer.renameDevice, so the outcome of a rename is ignored.
     */
    private val callback = object : ResponseCallback {
        override fun onSuccess(statusCode: Int, response: JSONObject?) = Unit

        override fun onError(statusCode: Int, response: JSONObject) = Unit
    }

    companion object {
        private const val SIGN_IN_VIEWMODEL_LOGS_TAG = "SIGN_IN_VIEWMODEL"
        private const val ANALYTICS_SIGNIN_BUTTON_CLICK_EVENT = "sign_in_button_click"
        private const val ANALYTICS_SIGNIN_SUCCESSFULL_EVENT = "sign_in_successfull"
        private const val ROLE_INSPECTOR = "ROLE_INSPECTOR"
        /**
         * Key under which the new user's authCode is written to the authorization store once
         * AuthServer returns an auth_code.
         */
        private const val kUserIdKey = "kUserIdKey"
    }

    /**
     * Clears the previous token, profile and error before starting. Connectivity is checked before
     * each network call, so an offline device gets the no-internet message rather than the general
     * one. A NotConnectedException thrown deeper, in authDevice or loginDevice, is also caught
     * here.
     */
    fun doLogin(code: String) = viewModelScope.launch(Dispatchers.Main) {
        AnalyticsTracker.logEvent(ANALYTICS_SIGNIN_BUTTON_CLICK_EVENT)
        _loading.value = true
        _errorMessage.value = null
        accessToken = null
        user = null
        var getProfileResponse: Response<ProfileResponse>
        try {
            if (!ConnectivityChecker.isConnected(getApplication())) {
                throw NotConnectedException()
            }

            val accessTokenResponse = withContext(Dispatchers.IO) {
                val loginApi = Authorization().service
                loginApi.login(code)
            }
            val body = accessTokenResponse.body()
            // A 200 response with a blank accessToken counts as a failure and takes the else
            // branch.
            if (accessTokenResponse.isSuccessful && body != null && !body.accessToken.isNullOrBlank()) {
                accessToken = body
                // Token values are masked so that they do not end up in the logs
                AppLogger.logDebug(
                    SIGN_IN_VIEWMODEL_LOGS_TAG, "AccessToken: ${accessToken?.accessToken?.let { "***" }}"
                )
                AppLogger.logDebug(
                    SIGN_IN_VIEWMODEL_LOGS_TAG, "RefreshToken: ${accessToken?.refreshToken?.let { "***" }}"
                )
                AppLogger.logDebug(
                    SIGN_IN_VIEWMODEL_LOGS_TAG, "ExpiresIn: ${accessToken?.expiresIn}"
                )
                AppLogger.logDebug(
                    SIGN_IN_VIEWMODEL_LOGS_TAG, "TokenType: ${accessToken?.tokenType}"
                )
            } else {
                // Re-checks connectivity so that a failure caused by going offline is reported as
                // a connection problem; otherwise the general error is shown and the coroutine
                // ends early.
                if (!ConnectivityChecker.isConnected(getApplication())) {
                    throw NotConnectedException()
                }
                _errorMessage.value = getApplication<Application>().getString(R.string.general_error)
                _loading.value = false
                return@launch
            }

            if (!ConnectivityChecker.isConnected(getApplication())) {
                throw NotConnectedException()
            }

            getProfileResponse = withContext(Dispatchers.IO) {
                val accountApi = Authorization().service
                // The !! holds because the token branch above returned unless accessToken was
                // assigned.
                accountApi.getProfile(accessToken!!.bearerHeader)
            }

            if (getProfileResponse.isSuccessful) {
                val responseBody = getProfileResponse.body()
                if (responseBody != null) {
                    user = responseBody.profile
                    authCode = responseBody.identifier

                    AppLogger.logDebug(
                        SIGN_IN_VIEWMODEL_LOGS_TAG, "AuthCode: ${user?.authCode}"
                    )
                    AppLogger.logDebug(
                        SIGN_IN_VIEWMODEL_LOGS_TAG, "UserName: ${user?.username}"
                    )

                    // The role check applies only when a role is present; a null role passes.
                    responseBody.role?.let { role ->
                        if (role != ROLE_INSPECTOR) {
                            throw NotInspectorRoleException(responseBody.profile?.username)
                        }
                    }

                    // A null status passes, and any value other than "enabled" rejects the user.
                    if (responseBody.status != null && responseBody.status != "enabled") {
                        throw NotActiveUserException(responseBody.profile?.username)
                    }

                    // Treats the literal text "null" in authCode the same as a missing or blank
                    // code.
                    if (responseBody.profile?.authCode.isNullOrBlank() ||
                        responseBody.profile?.authCode == "null"
                    ) {
                        throw NotActiveUserException(responseBody.profile?.username)
                    }

                    authDevice()
                } else {
                    // A successful profile call with an empty body is reported as a connection
                    // problem.
                    throw NotConnectedException()
                }
            } else {
                // A non-2xx profile response falls through to the generic catch and shows the
                // general error.
                throw Exception(
                    "Get profile response is not successfull, returns code: ${getProfileResponse.code()}",
                )
            }
        } catch (e: NotInspectorRoleException) {
            AppLogger.logNonFatal(e)
            // With no username the message variant without a name is used, e.g. a null username
            // selects login_noninspector_separated_error.
            _errorMessage.value = if (e.username.isNullOrBlank()) {
                getApplication<Application>().getString(R.string.login_noninspector_separated_error)
            } else {
                getApplication<Application>().getString(
                    R.string.login_noninspector_error, e.username
                )
            }
            _loading.value = false
        } catch (e: NotActiveUserException) {
            AppLogger.logNonFatal(e)
            _errorMessage.value = if (e.username.isNullOrBlank()) {
                getApplication<Application>().getString(R.string.login_inactive_separated_error)
            } else {
                getApplication<Application>().getString(
                    R.string.login_inactive_error, e.username
                )
            }
            _loading.value = false
        } catch (e: NotConnectedException) {
            AppLogger.logNonFatal(e)
            _errorMessage.value =
                getApplication<Application>().getString(R.string.profile_not_internet_error)
            _loading.value = false
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            _errorMessage.value = getApplication<Application>().getString(R.string.general_error)
            _loading.value = false
        }
    }

    /**
     * Returns the flags, error and cached sign-in data to their initial state, but leaves loggedIn
     * unchanged.
     */
    fun reset() {
        _differentUser.value = false
        _loggedInDifferentDevice.value = false
        _loading.value = false
        _errorMessage.value = null
        accessToken = null
        user = null
        authCode = null
    }

    /**
     * The new name falls back to the username when the profile has no device name. Nothing happens
     * if the stored name already matches. Without a device UUID a new one is registered under that
     * name. Otherwise the name is stored locally and sent to the server only while the device is
     * AUTHORIZED.
     */
    private suspend fun saveDeviceName() {
        val authorizationHandler = AuthorizationHandler.getAuthorization(getApplication())
        val newDeviceName = user!!.deviceName ?: user!!.username
        withContext(Dispatchers.IO) {
            if (authorizationHandler.deviceName != newDeviceName) {
                if (authorizationHandler.deviceUuid == null) {
                    authorizationHandler.registerNewDeviceUuid(newDeviceName)
                } else {
                    authorizationHandler.deviceName = newDeviceName
                    val authorization =
                        NKAuthorization.getInstance(getApplication())
                    if (authorization.checkAuthorization() ==
                        AUTHORIZED
                    ) {
                        AuthServer.renameDevice(
                            getApplication(), newDeviceName, callback
                        )
                    }
                }
            }
        }
    }

    fun showError(msg: String) {
        _errorMessage.value = msg
    }

    /**
     * Clears whatever OAuthSessionManager has stored, including the previous profile that
     * authDevice compares against.
     */
    fun deletePreviousUserData() =
        viewModelScope.launch(Dispatchers.Main) {
            (
                OAuthSessionManager.getInstance(
                        getApplication(),
                    )
                ).clearSession(this@SigninViewModel.getApplication())
        }

    /**
     * The user counts as the same unless the stored userId differs from the new authCode, or a
     * stored profile has a different username. With no stored userId and no previous profile, the
     * user counts as the same and the device is connected. On a different user the flow stops and
     * only differentUser is raised.
     */
    private suspend fun authDevice() {
        saveDeviceName()

        val authorization =
            NKAuthorization.getInstance(getApplication())
        val previousProfile =
            OAuthSessionManager.getInstance(getApplication()).getProfile()
        var isSameUser = true
        if (authorization.userId != null) {
            isSameUser = user!!.authCode == authorization.userId
        }
        if (isSameUser && previousProfile != null) {
            isSameUser = previousProfile.username == user?.username
        }
        if (isSameUser) {
            loginDevice()
        } else if (isSameUser.not()) {
            AppLogger.logDebug(
                SIGN_IN_VIEWMODEL_LOGS_TAG,
                "DifferentUser, logged ${authorization.userId}, new ${user!!.authCode}",
            )
            AppLogger.logDebug(
                SIGN_IN_VIEWMODEL_LOGS_TAG,
                "DifferentUser, logged ${previousProfile?.username}, new ${user?.username}",
            )
            _differentUser.value = true
            _loading.value = false
        }
    }

    /**
     * force is sent in DeviceConnect; forceLogin passes true, while the normal flow passes false.
     */
    private suspend fun loginDevice(force: Boolean = false) {
        AppLogger.logDebug(
            SIGN_IN_VIEWMODEL_LOGS_TAG,
            "Connect DeviceUUID: ${
                AuthorizationHandler.getAuthorization(getApplication()).deviceUuid
            }",
        )

        if (!ConnectivityChecker.isConnected(getApplication())) {
            throw NotConnectedException()
        }

        val connectDeviceResponse = withContext(Dispatchers.IO) {
            val accountApi = Authorization().service
            accountApi.connectDevice(
                accessToken!!.bearerHeader,
                AuthorizationHandler.getAuthorization(getApplication()).deviceUuid,
                DeviceConnect(force),
            )
        }
        if (!connectDeviceResponse.isSuccessful) {
            // HTTP 409 raises loggedInDifferentDevice instead of an error message, so the UI can
            // offer forceLogin.
            if (connectDeviceResponse.code() == 409) {
                AppLogger.logDebug(SIGN_IN_VIEWMODEL_LOGS_TAG, "LoggedInDifferentDevice")
                _loggedInDifferentDevice.value = true
                _loading.value = false
            } else {
                AppLogger.logDebug(
                    SIGN_IN_VIEWMODEL_LOGS_TAG,
                    "Connect is not successfull: ${connectDeviceResponse.code()}",
                )
                _errorMessage.value =
                    getApplication<Application>().getString(R.string.general_error)
                _loading.value = false
            }
        } else {
            val authorization =
                NKAuthorization.getInstance(getApplication())
            val status = authorization.checkAuthorization()

            // A device that is already authorized skips the AuthServer round trip and completes
            // sign-in right away.
            if (status == AUTHORIZED) {
                onSignInSuccess()
                AnalyticsTracker.logEvent(ANALYTICS_SIGNIN_SUCCESSFULL_EVENT)
                return
            }

            val authorizationHandler = AuthorizationHandler.getAuthorization(getApplication())
            val authServerResponse = withContext(Dispatchers.IO) {
                // user!!.authCode was checked as non-blank in doLogin before authDevice ran.
                AuthServer.authorize(getApplication(), user!!.authCode)
            }

            if (authServerResponse != null) {
                val messageData = authServerResponse.json

                // Stores the user id and sets the grace period before authorizing, so that both
                // are in place when authorizeWithCode is called.
                if (messageData!!.has("auth_code")) {
                    authorization.store
                        ?.putString(kUserIdKey, user!!.authCode)
                    AppLogger.logCredentials(
                        authorizationHandler.deviceUuid,
                        user!!.authCode,
                    )
                    val authCode = messageData.optString("auth_code")
                    authorization.gracePeriod = messageData.opt("grace_period") as Int
                    val resourceServerUrl = messageData.optString("resource_server_url")

                    // The authorization code is masked so that it does not end up in the logs
                    AppLogger.logDebug(SIGN_IN_VIEWMODEL_LOGS_TAG, "AuthCode: ***")
                    AppLogger.logDebug(
                        SIGN_IN_VIEWMODEL_LOGS_TAG,
                        "ResourceServerURL: $resourceServerUrl",
                    )

                    // On NOT_AUTHORIZED the server's "message" text becomes the error; otherwise
                    // the resource server URL is saved before the session is stored.
                    if (authorization.authorizeWithCode(authCode) ==
                        NOT_AUTHORIZED
                    ) {
                        AppLogger.logDebug(
                            SIGN_IN_VIEWMODEL_LOGS_TAG,
                            "AuthorizeDeviceOffline NOT_AUTHORIZED",
                        )
                        _errorMessage.value = messageData.optString("message")
                        _loading.value = false
                    } else {
                        VistoriaServer.setServerUrl(getApplication(), resourceServerUrl!!)
                        onSignInSuccess()
                        AnalyticsTracker.logEvent(ANALYTICS_SIGNIN_SUCCESSFULL_EVENT)
                    }
                }
                // These checks run whether or not auth_code was present. A "message" field
                // overwrites errorMessage and clears loading even after a successful
                // authorization.
                if (messageData.has("message")) {
                    _errorMessage.value = messageData.optString("message")
                    AppLogger.logDebug(
                        SIGN_IN_VIEWMODEL_LOGS_TAG,
                        "Response has message: ${_errorMessage.value}",
                    )
                    _loading.value = false
                }
                if (messageData.has("error")) {
                    val errorCode = messageData.optInt("error")
                    AppLogger.logDebug(SIGN_IN_VIEWMODEL_LOGS_TAG, "Response has error: $errorCode")
                    // Only error 403 clears the stored authorization and shows the general error;
                    // any other code just stops loading and keeps any message set above.
                    if (errorCode == 403) {
                        authorization.clearAuthorization()
                        _errorMessage.value =
                            getApplication<Application>().getString(R.string.general_error)
                    }
                    _loading.value = false
                }
            } else {
                // A null AuthServer response is reported as a connection problem when offline, and
                // as the general error otherwise.
                if (!ConnectivityChecker.isConnected(getApplication())) {
                    throw NotConnectedException()
                }
                _errorMessage.value = getApplication<Application>().getString(R.string.general_error)
                _loading.value = false
            }
        }
    }

    /**
     * Stores tokens, profile and identifier, then schedules periodic token refresh, and sets
     * loggedIn last so observers see a fully saved session. Both accessToken and user must already
     * be set.
     */
    private fun onSignInSuccess() {
        val sessionManager = OAuthSessionManager.getInstance(getApplication())
        sessionManager.saveTokens(accessToken!!)
        sessionManager.saveProfileAndIdentifier(user!!, authCode)
        AccessTokenRefreshWorker.schedulePeriodicRefresh(getApplication())
        _loggedIn.value = true
    }

    /**
     * Repeats only the device-connect step with force set, relying on the token and profile left
     * by doLogin. A missing token fails at the !! and is shown as the general error.
     */
    fun forceLogin() = viewModelScope.launch(Dispatchers.Main) {
        try {
            _loading.value = true
            loginDevice(true)
        } catch (e: NotConnectedException) {
            AppLogger.logNonFatal(e)
            _errorMessage.value =
                getApplication<Application>().getString(R.string.profile_not_internet_error)
            _loading.value = false
        } catch (e: Exception) {
            _loading.value = false
            _errorMessage.value = getApplication<Application>().getString(R.string.general_error)
            AppLogger.logNonFatal(e)
        }
    }
}
