/*
 * Talks to the inspection server over HTTP. It builds device and inspection URLs from a base URL
 * that is kept in memory and in shared preferences, attaches credentials to each request, and
 * turns JSON replies into device and inspection lists. Every network call goes through
 * createAuthenticatedRequest, which fails fast when offline, refreshes the OAuth token and picks
 * bearer or basic authentication. serverUrl is the shared state that every URL builder reads:
 * setServerUrl validates and stores it, and getBaseUrl loads it lazily. uploadInspection uses POST
 * to ask whether an upload is allowed, and updateInspectionStatus uses PUT to send a status; both
 * report refusals as NotAllowedToUploadException carrying the HTTP status.
 */
package br.com.cylerel.vistorias.server

import android.content.Context
import br.com.cylerel.vistorias.authorization.AuthorizationHandler
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.common.exceptions.DeviceUUIDNullException
import br.com.cylerel.vistorias.common.exceptions.NotAuthorizedException
import br.com.cylerel.vistorias.common.tags.VistoriaEntradaTag
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.Device
import br.com.cylerel.vistorias.model.inspection.CloudTag
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.authserver.NotConnectedException
import com.bralezo.nkdroid.common.InternalErrorException
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import app.core.AppLogger
import network.HttpRequestClient
import network.HttpResponse
import util.ConnectivityChecker
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Client/Server HTTP communication (JSON data)
 */
@Suppress("unused")
object VistoriaServer {

    /**
     * Cached base URL with no trailing slash. It stays null until setServerUrl or getBaseUrl fills
     * it, and after that getBaseUrl no longer reads preferences.
     */
    private var serverUrl: String? = null

    /**
     * Accepts only URLs whose host is one of the two allowed domains or a subdomain of one. A null or malformed
     * string makes URL() throw MalformedURLException, so the method returns false.
     */
    @JvmStatic
    fun isValidServerUrl(newServerAPIURL: String?): Boolean {
        var validServerUrl = false
        try {
            val urlParsed = URL(newServerAPIURL)
            val host = urlParsed.host
            // The dot in the suffix check matters: "api.beta-inspect.example" passes, while
            // "xbeta-inspect.example" fails both the equality test and the endsWith test.
            if (host == "alpha-inspect.example" || host.endsWith(".alpha-inspect.example")
                    || host == "beta-inspect.example" || host.endsWith(".beta-inspect.example")) {
                validServerUrl = true
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return validServerUrl
    }

    private fun getDeviceInspectionsUrl(context: Context, deviceUUID: String): String {
        return String.format("%1\$s/devices/%2\$s/inspections", getBaseUrl(context), deviceUUID)
    }

    private fun getInspectionUrl(context: Context, deviceUUID: String, inspectionUUID: String): String {
        return String.format("%1\$s/devices/%2\$s/inspections/%3\$s", getBaseUrl(context), deviceUUID, inspectionUUID)
    }

    @JvmStatic
    fun setServerUrl(context: Context, newServerAPIURL: String) {
        // Passing the URL already in use does nothing, so neither validation nor the preferences
        // write runs again.
        if (newServerAPIURL != serverUrl) {
            // A rejected URL clears the OAuth tokens and the device authorization before the
            // exception is thrown, so the session is dropped whenever a forbidden host is offered.
            if (!isValidServerUrl(newServerAPIURL)) {
                OAuthSessionManager.getInstance(context).clearTokens()
                NKAuthorization.getInstance(context).clearAuthorization()
                throw RuntimeException("Forbidden VistoriaServer URL: $newServerAPIURL")
            }
            // Remove the last "/" if exists
            serverUrl = if (newServerAPIURL.endsWith("/")) newServerAPIURL.substring(0, newServerAPIURL.length - 1) else newServerAPIURL
            // Writes the same preferences file and key that getBaseUrl reads, so the chosen URL is
            // still there after the process restarts.
            val prefs = context.applicationContext.getSharedPreferences("VISTORIA_SERVER_PREFERENCES", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            editor.putString("VISTORIA_SERVER_URL", serverUrl)
            // commit writes synchronously and returns false on failure. The in-memory serverUrl is
            // already updated at that point, so the failure is only recorded in the crash log.
            if (!editor.commit()) {
                AppLogger.logCrash(
                        RuntimeException("Error saving VistoriaServer URL ("
                                + newServerAPIURL + ") on SharedPreferences"))
            }
        }
    }

    /**
     * Sends the current device's UUID as deviceremoteid to the inspection addressed by the tag's
     * own device and inspection UUIDs, with a 30-second timeout. The !! throws if the tag has no
     * device UUID.
     */
    fun updateCloudTag(context: Context, cloudTag: CloudTag): HttpResponse {

        val deviceUUID = NKAuthorization.getInstance(context).deviceUuid
        val url = getInspectionUrl(context, cloudTag.deviceUuid!!, cloudTag.inspectionUuid)
        val params = HashMap<String, String>()
        params["deviceremoteid"] = deviceUUID
        val network = createAuthenticatedRequest(context)
        network.setFormParams(params)
        network.setTimeout(30000)
        return network.execute2(context, "PUT", url)
    }

    fun deleteInspection(context: Context, deviceUUID: String, inspectionUUIDToDelete: String): HttpResponse? {
        val deviceUuid = NKAuthorization.getInstance(context).deviceUuid
        // Only the device authorized on this phone may delete. A mismatch throws AssertionError
        // before any URL or request is built.
        if (deviceUUID != deviceUuid) {
            throw AssertionError("User (deviceUUID $deviceUuid) should not delete inspections from other devices (" + deviceUUID + ")")
        }
        val url = getInspectionUrl(context, deviceUUID, inspectionUUIDToDelete)
        // Being offline, which createAuthenticatedRequest detects, yields null instead of an
        // exception; any other error from execute2 propagates.
        return try {
            val authenticatedHttpClient = createAuthenticatedRequest(context)
            authenticatedHttpClient.execute2(context, "DELETE", url)
        } catch (ignored: NotConnectedException) {
            null
        }
    }

    /**
     * Get all REMOTE inspections that belongs to one device.
     *
     * @param context    should not be null
     * @param deviceUUID should not be null
     * @return A valid list could be empty
     */
    fun getInspections(context: Context, deviceUUID: String?): List<RemoteInspectionListItem> {

        // An empty UUID is rejected just like null, since it would produce a
        // "/devices//inspections" path.
        if (deviceUUID == null || deviceUUID.length == 0) {
            throw DeviceUUIDNullException()
        }
        val url = getDeviceInspectionsUrl(context, deviceUUID)
        return try {
            val httpClient = createAuthenticatedRequest(context)
            val httpResponse = httpClient.execute2(context, "GET", url)
            // Converting a non-success status into InternalErrorException lets the catch below
            // choose between a server error and a lost connection.
            if (!httpResponse.isSuccess) {
                throw InternalErrorException()
            }
            val inspectionsJSON = JSONArray(httpResponse.bodyText)
            parseInspections(context, inspectionsJSON)
        } catch (e: InternalErrorException) {
            // The original error is rethrown only while still online; otherwise the failure
            // becomes NotConnectedException.
            if (ConnectivityChecker.isConnected(context)) throw e
            throw NotConnectedException()
        } catch (e: JSONException) {
            AppLogger.logNonFatal(e)
            throw InternalErrorException()
        }
    }

    @Throws(InternalErrorException::class)
    fun getDevicesWithPendingInspections(context: Context): List<Device> {
        // Unlike getInspections, this expects a JSON object keyed per device and never translates
        // errors into NotConnectedException.
        val url = getBaseUrl(context) + "/devices/with-pending-inspections-count"
        val httpResponse = createAuthenticatedRequest(context)
                .execute2(context, "GET", url)
        if (httpResponse.isSuccess) {
            return try {
                val devicesJSON = httpResponse.json
                parseDevices(context, devicesJSON)
            } catch (e: JSONException) {
                AppLogger.logNonFatal(e)
                throw InternalErrorException()
            }
        } else {
            throw InternalErrorException()
        }
    }

    @Throws(NotAuthorizedException::class, NotConnectedException::class)
    fun getEstate(context: Context): HttpResponse {
        return try {
            val httpClient = createAuthenticatedRequest(context)
            val httpResponse = httpClient.execute2(context, "GET", getBaseUrl(context) + "/estate")
            // A 401 forces a token refresh before NotAuthorizedException is thrown, so a later
            // call can use the new tokens.
            if (httpResponse.statusCode == 401) {
                OAuthSessionManager.getInstance(context).refreshTokenIfNeeded(context, true)
                throw NotAuthorizedException()
            }
            httpResponse
        } catch (e: InternalErrorException) {
            throw NotConnectedException()
        }
    }

    private fun createAuthenticatedRequest(context: Context): HttpRequestClient {
        // Every request helper inherits this check, so no request is attempted while the
        // connectivity check reports offline.
        if (!ConnectivityChecker.isConnected(context)) {
            throw NotConnectedException()
        }
        val httpRequest = HttpRequestClient()
        val oauthSessionManager = OAuthSessionManager.getInstance(context)
        // The refresh runs before the token is read, so the bearer header below uses the refreshed
        // token.
        oauthSessionManager.refreshTokenIfNeeded(context)
        // Basic authentication with the user id and device password is used only when there is no
        // access token and no identifier; every other case sends the current access token as a
        // bearer header.
        if (oauthSessionManager.isAccessTokenMissing() && oauthSessionManager.getIdentifier() == null) {
            val auth = AuthorizationHandler.getAuthorization(context)
            val userId = auth.userId
            val userPass = AuthServer.getDevicePass(context)
            // This call only logs missing values; the basic credentials are set on the request
            // either way.
            validateCredentials(userId, userPass)
            httpRequest.setBasicAuth(userId, userPass)
        } else {
            httpRequest.addHeader("Authorization", "Bearer " + oauthSessionManager.getAccessToken())
        }
        // These headers are added after both branches, so every request carries them whichever
        // authentication was chosen.
        httpRequest.addHeader("X-Version", "2")
        httpRequest.addHeader("X-AppId", "YOUR_APP_ID")
        return httpRequest
    }

    fun getBaseUrl(context: Context): String {
        // Loaded only on first use; the default applies when the preferences hold no URL yet.
        if (serverUrl == null) {
            val prefs = context.getSharedPreferences("VISTORIA_SERVER_PREFERENCES", Context.MODE_PRIVATE)
            val defaultUrl = "https://api.beta-inspect.example"
            serverUrl = prefs.getString("VISTORIA_SERVER_URL", defaultUrl)
            if (serverUrl == null) {
                AppLogger.logCrash(RuntimeException("VistoriaServer trying to use a null url"))
            }
        }
        // If the value is still null, the crash log is written first and then the !! throws.
        return serverUrl!!
    }

    private fun validateCredentials(userIdKey: String?, userDevicePass: String?) {
        if (userIdKey == null || userDevicePass == null) {
            // The password itself is never written to the crash log
            AppLogger.logCrash(
                    RuntimeException("userIdKey ($userIdKey) or userDevicePass (${if (userDevicePass == null) "null" else "<hidden>"}) should not be null"))
        }
    }

    @Throws(JSONException::class)
    private fun parseDevices(context: Context, devicesJSON: JSONObject?): List<Device> {
        if (devicesJSON == null) {
            throw JSONException("devicesJSON is null")
        }
        val devices: MutableList<Device> = ArrayList()
        // Each value under a key must itself be a JSON object, or getJSONObject throws a
        // JSONException that parseDevices passes on to its caller.
        val keys = devicesJSON.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val deviceJSON = devicesJSON.getJSONObject(key)
            val device = Device.fromJson(deviceJSON)
            // Putting the current device first is refined by the sort below, which fixes the final
            // order.
            if (device.isCurrentDevice(context)) {
                devices.add(0, device)
            } else {
                devices.add(device)
            }
        }
        // Example: non-current devices "beta", "Painel" and "Alpha" end up as Painel, Alpha, beta,
        // and the current device, if present, is placed before all of them.
        devices.sortWith(Comparator { device1: Device, device2: Device -> compareDevices(context, device1, device2) })
        return devices
    }

    /**
     * Orders devices as follows: the current device first, then devices named "Painel", then all
     * others by name ignoring case. Two devices with equal names compare as 0.
     */
    private fun compareDevices(context: Context, device1: Device, device2: Device): Int {
        if (device1.isCurrentDevice(context)) {
            return -1
        }
        if (device2.isCurrentDevice(context)) {
            return 1
        }
        return if (device1.name == "Painel" && device2.name != "Painel") {
            -1
        } else if (device2.name == "Painel" && device1.name != "Painel") {
            1
        } else {
            device1.name.compareTo(device2.name, ignoreCase = true)
        }
    }

    @Throws(JSONException::class)
    private fun parseInspections(context: Context, deviceInspectionsJSON: JSONArray): List<RemoteInspectionListItem> {
        val inspections: MutableList<RemoteInspectionListItem> = ArrayList<RemoteInspectionListItem>()
        val n = deviceInspectionsJSON.length()
        for (i in 0 until n) {
            val inspectionJSON = deviceInspectionsJSON.getJSONObject(i)
            inspections.add(RemoteInspectionListItem(context, inspectionJSON))
        }
        return inspections
    }

    fun updateInspectionStatus(context: Context, inspectionUUID: String, status: String) {
        val deviceUUID = NKAuthorization.getInstance(context).deviceUuid
        val url = getInspectionUrl(context, deviceUUID, inspectionUUID)
        val inspectionRepository = InspectionDbRepository()
        val inspection = inspectionRepository.getInspectionByUuid(inspectionUUID)
        val params = HashMap<String, String>()
        params["progressstatus"] = status
        // Only FINALIZED adds the inspection details; for any other status, progressstatus is the
        // only parameter sent.
        if (status == "FINALIZED") {
            // Only send these values if uploading (not for DOWNLOADING)
            params["isavailableons3"] = "1"
            // Dates are sent as whole seconds, so 90,500 ms becomes "90". The !! calls throw if
            // the inspection or its dates are missing.
            params["inspectionenddate"] = (inspection!!.endDate!!.time / 1000).toString() + ""
            // inspection end date must not be null!
            params["inspectiondisplaydate"] = (inspection.displayDate!!.time / 1000).toString() + ""
            // inspection display date must not be null!
            params["buildingid"] = inspection.building.getStringId() ?: "" // building must not be null!
            params["size"] = inspection.size.toString() + ""
            // The full inspection JSON is sent alongside the separate fields.
            params["json"] = inspection.toJsonObject().toString()
            params["tag"] = VistoriaEntradaTag.createDefault().toString()
            params["total_seconds_spent"] = InspectionableDbRepository().countInspectionables(inspection.id).toString() + ""
        }
        val network = createAuthenticatedRequest(context)
        network.setFormParams(params)
        val httpResponse = network.execute2(context, "PUT", url)
        // Only 200 counts as success, so a 201 or 204 reply still throws.
        if (httpResponse.statusCode != 200) {
            // The form parameters go to the log, and the exception message points there instead of
            // repeating them.
            network.logFormParams()
            AppLogger.logNonFatal(
                    RuntimeException("Failed to PUT inspection on "
                            + (if (status == "FINALIZED") "UPLOAD" else "DOWNLOAD")
                            + ". See log for parameters."))
            val notAllowedToUploadException = NotAllowedToUploadException("")
            notAllowedToUploadException.setStatusCode(httpResponse.statusCode)
            throw notAllowedToUploadException
        }
    }

    /**
     *
     * @param context    should not be null
     * @param inspection cannot be null
     */
    fun uploadInspection(context: Context, inspection: Inspection) {
        // Returns normally only when the server answers 200 or 201 with a JSON body whose
        // uploadallowed is true.
        val deviceUUID = NKAuthorization.getInstance(context).deviceUuid
        val url = getDeviceInspectionsUrl(context, deviceUUID!!)
        val params = HashMap<String, String>()
        params["inspectionid"] = inspection.uuid
        params["inspectionenddate"] = (inspection.endDate!!.time / 1000).toString() + "" // inspection end date must not be null!
        params["inspectiontype"] = inspection.inspectionType!!.type
        params["templateid"] = inspection.templateId!!
        val network = createAuthenticatedRequest(context)
        network.setFormParams(params)
        val httpResponse = network.execute2(context, "POST", url)

        val result: JSONObject? = httpResponse.json

        // A null body, or any other status, skips this block and falls through to the generic
        // failure below.
        if (result != null && (httpResponse.statusCode == 200 || httpResponse.statusCode == 201)) {
            if (!result.has("uploadallowed")) {
                AppLogger.logNonFatal(RuntimeException("uploadallowed key not found in server response."))
            }
            // optBoolean yields false for a missing key, so a reply without uploadallowed is both
            // logged and refused.
            if (result.optBoolean("uploadallowed")) return
            val ex = NotAllowedToUploadException("Not allowed to upload inspection. Probaly CRON is deleting it - status code: "
                    + httpResponse.statusCode + " - response: " + httpResponse.bodyText + " - deviceUUID: "
                    + deviceUUID + " - inspectionJSON: " + inspection.toJsonObject())
            AppLogger.logNonFatal(ex)
            ex.setStatusCode(httpResponse.statusCode)
            throw ex
        }
        // Covers every reply that is neither a 200 nor a 201 with JSON. The status and body are
        // logged, and the exception carries only the status.
        AppLogger.logNonFatal(RuntimeException("Unknown server response on POST inspection - status code: "
                + httpResponse.statusCode + ", response: " + httpResponse.bodyText + ", deviceUUID: " + deviceUUID
                + ", inspectionJSON: " + inspection.toJsonObject()))
        val ex = NotAllowedToUploadException("")
        ex.setStatusCode(httpResponse.statusCode)
        throw ex
    }

    /**
     * Carries the HTTP status of the refused request; -1 means no status was set.
     */
    class NotAllowedToUploadException(message: String?) : Exception(message) {
        private var statusCode = -1
        fun getStatusCode(): Int {
            return statusCode
        }

        fun setStatusCode(statusCode: Int) {
            this.statusCode = statusCode
        }
    }
}
