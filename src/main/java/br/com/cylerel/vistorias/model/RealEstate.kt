/*
 * Keeps the real estate agency's profile (name, address, city, state, phone, cloud path and
 * template set), reading it from Preferences at construction and writing it back after a server
 * refresh. Callers share one instance from get, and refreshIfStale decides whether to fetch the
 * profile from VistoriaServer on an IO coroutine. On success, doInUpdateTask overwrites the fields
 * from the JSON and saves them while permissions are imported into FeatureRepository and Templates
 * in parallel. An Updated broadcast then follows and lastUpdateMillis is stamped. That timestamp
 * and updateJob live only in memory.
 */
package br.com.cylerel.vistorias.model

import android.content.Context
import android.content.Intent
import br.com.cylerel.vistorias.authorization.AuthorizationHandler
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.common.DeviceMetadataUtils
import br.com.cylerel.vistorias.repository.FeatureRepository
import br.com.cylerel.vistorias.server.VistoriaServer
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.installer.TemplateInstaller
import com.google.gson.Gson
import com.google.gson.JsonElement
import app.core.AppLogger
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import preferences.Preferences
import util.ConnectivityChecker

class RealEstate(private val preferences: Preferences) {

    var name: String? = preferences.getString("REAL_ESTATE_NAME")
        private set
    var address: String? = preferences.getString("REAL_ESTATE_ADDRESS")
        private set
    var city: String? = preferences.getString("REAL_ESTATE_CITY_KEY")
        private set
    private var state: String? = preferences.getString("REAL_ESTATE_STATE_KEY")
    private var phone: String? = preferences.getString("REAL_ESTATE_PHONE")
    var cloudPath: String? = preferences.getString("REAL_ESTATE_CLOUD_PATH")
        private set

    /**
     * Replaced by a new empty HashSet at the start of each permissions import, before the fields
     * are saved back.
     */
    private var templatesAvailable: MutableSet<String>? =
        preferences.getStringSet("REAL_ESTATE_TEMPLATES_AVAILABLE")

    /**
     * -1 means no successful refresh yet in this instance, so the first time check in
     * refreshIfStale never blocks a refresh.
     */
    private var lastUpdateMillis: Long = -1
    private var updateJob: Job? = null

    companion object {
        private var instance: RealEstate? = null

        @JvmStatic
        fun get(context: Context): RealEstate {
            // A new Preferences is built on every call, but only the first call's one is passed to
            // the instance that is kept.
            val preferences = Preferences(context.applicationContext)
            if (instance == null) {
                instance = RealEstate(preferences)
            }
            return instance!!
        }
    }

    /**
     * Writes every field in one beginEdit/commit batch. It is synchronized on this instance so two
     * saves cannot interleave their edits.
     */
    @Synchronized
    private fun saveToPreferences() {
        preferences.beginEdit()
        preferences.putString("REAL_ESTATE_NAME", name)
        preferences.putString("REAL_ESTATE_CITY_KEY", city)
        preferences.putString("REAL_ESTATE_STATE_KEY", state)
        preferences.putString("REAL_ESTATE_ADDRESS", address)
        preferences.putString("REAL_ESTATE_PHONE", phone)
        preferences.putString("REAL_ESTATE_CLOUD_PATH", cloudPath)
        preferences.putStringSet("REAL_ESTATE_TEMPLATES_AVAILABLE", templatesAvailable)
        preferences.commit()
    }

    /**
     * Tries city/state plus phone, then city/state alone, then phone alone. For example "Recife",
     * "PE" and "123" give "Recife / PE - 123". Without a phone they give "Recife / PE". With null
     * city and state, only "123" is returned.
     */
    val displayName: String?
        get() {
            val currentCity = cityAndState()
            if (currentCity != null && currentCity.isNotEmpty()) {
                if (phone != null && phone!!.isNotEmpty()) return "${cityAndState()} - $phone"
            }

            val currentCityState = cityAndState()
            if (currentCityState != null && currentCityState.isNotEmpty()) {
                if (phone == null || phone!!.isEmpty()) return cityAndState()
            }

            val currentPhone = cityAndState()
            if (currentPhone == null || currentPhone.isEmpty()) {
                if (phone != null && phone!!.isNotEmpty()) return phone
            }

            return null
        }

    /**
     * Adds " / state" only when state is non-empty; otherwise it returns city unchanged, which may
     * be null.
     */
    private fun cityAndState(): String? {
        var cityAndState = city
        if (!state.isNullOrEmpty()) {
            cityAndState = "$cityAndState / $state"
        }
        return cityAndState
    }

    /**
     * Also assigns the address field as a side effect. A complement is added after a comma only
     * when non-empty, so "Rua A" and "Apt 2" give "Rua A, Apt 2".
     */
    private fun buildAddress(addressStreet: String, addressComplement: String?): String? {
        address = addressStreet
        if (!addressComplement.isNullOrEmpty()) {
            address += ", $addressComplement"
        }
        return address
    }

    private fun notifyUpdated(context: Context) {
        context.sendBroadcast(Intent("br.com.cylerel.vistorias.server.realestate.RealEstate.Updated"))
    }

    /**
     * True only when name, city, state, phone and address are all null or blank; cloudPath and the
     * template set are not checked.
     */
    fun isEmpty(): Boolean {
        return (!name.isNullOrBlank()
                || !city.isNullOrBlank()
                || !state.isNullOrBlank()
                || !phone.isNullOrBlank()
                || !address.isNullOrBlank()
                || !city.isNullOrBlank()
                || !state.isNullOrBlank()).not()
    }

    override fun toString(): String {
        return "  Imobiliaria : $name / address : $address / phone: $displayName"
    }

    fun refreshIfStale(context: Context) {
        val sessionManager = OAuthSessionManager.getInstance(context)
        val authHandler = AuthorizationHandler.getAuthorization(context)

        // 15 minutes in milliseconds, 900000.
        val minTimeRequired: Int = 15 * 60 * 1000

        // The refresh is skipped if any of these holds: the last success was under 15 minutes ago,
        // a profile exists without an access token, there is no user id, the previous job is still
        // active, or there is no connectivity.
        if (lastUpdateMillis > Calendar.getInstance().timeInMillis - minTimeRequired
            || (sessionManager.getProfile() != null && sessionManager.isAccessTokenMissing())
            || authHandler.userId.isNullOrBlank()
            || updateJob?.isActive ?: false
            || !ConnectivityChecker.isConnected(context)
        ) {
            AppLogger.logDebug("RealEState", "UpdateRealEstateTask not started because is not necessary")
            return
        }

        // Runs in GlobalScope, so it is not tied to any caller's lifecycle. Any exception is
        // logged as non-fatal and leaves lastUpdateMillis unchanged, so the next call can try
        // again.
        updateJob = GlobalScope.launch(Dispatchers.IO) {
            try {
                AppLogger.logDebug("RealEState","Starting UpdateRealEstate")

                val requestAnswer = VistoriaServer.getEstate(context.applicationContext)
                // The isActive check lets a cancelled job skip applying the response.
                // lastUpdateMillis is set only after the update, broadcast and metadata upload all
                // finish.
                if (requestAnswer.isSuccess() && isActive) {
                    doInUpdateTask(requestAnswer.json!!, context.applicationContext)
                    notifyUpdated(context.applicationContext)
                    DeviceMetadataUtils.uploadIfNeeded(context.applicationContext)
                    lastUpdateMillis = Calendar.getInstance().timeInMillis
                    AppLogger.logDebug("RealEState","Successful finished UpdateRealEstate")
                }
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }
    }

    /**
     * optString defaults turn missing keys into empty strings, so after a refresh these fields
     * hold strings rather than null. coroutineScope returns only once the async import is done and
     * passes on any exception it throws.
     */
    suspend fun doInUpdateTask(jsonObject: JSONObject, context: Context) {
        coroutineScope {
            name = jsonObject.optString("name", "").trim()

            val addressStreet = jsonObject.optString("addressstreet", "").trim()
            val addressComplement = jsonObject.optString("addresscomplement", "").trim()
            address = buildAddress(addressStreet, addressComplement)

            city = jsonObject.optString("addresscity", "").trim()
            state = jsonObject.optString("addressstate", "").trim()
            phone = jsonObject.optString("phone", "").trim()
            cloudPath = jsonObject.optString("cloudpath", "").trim()

            // Permissions are imported in the background while the fields are saved
            val updateFeaturesJob = async(Dispatchers.IO) {
                val perms = jsonObject.optJSONObject("permissions")
                importFromJson(perms, context)
            }

            // Saving runs on this coroutine while the import runs on IO. The await afterwards
            // rethrows an import failure to refreshIfStale's catch.
            saveToPreferences()
            updateFeaturesJob.await()
            AppLogger.logDebug("NK-cloud", "cloudPath: " + cloudPath)
        }
    }

    /**
     * Each section is imported when its key is present and deleted when it is absent. A null
     * permissions object clears features, cloud type settings and available templates.
     */
    private suspend fun importFromJson(json: JSONObject?, context: Context) {
        templatesAvailable = HashSet()

        if (json != null) {
            val templatesFeatures = json.optJSONObject("features")
            val repo = FeatureRepository()
            if (templatesFeatures != null) {
                repo.syncFeatures(templatesFeatures)
            } else {
                repo.clear()
            }

            val typeSettingsNode = json.optJSONObject("typeSettings")
            val typeSettings = typeSettingsNode?.let {
                // The org.json node is reparsed from its text into a Gson JsonElement, because the
                // Templates import calls take that type.
                Gson().fromJson(it.toString(), JsonElement::class.java)
            }
            if (typeSettings != null) {
                Templates.importCloudSettings(typeSettings)
            } else {
                Templates.deleteAllCloudTypeSettings()
            }

            val templatesNode = json.optJSONArray("templates")
            if (templatesNode != null) {
                val availableTemplates = Gson().fromJson(
                    templatesNode.toString(),
                    JsonElement::class.java
                )
                if (availableTemplates != null) {
                    Templates.importAvailableTemplates(availableTemplates)
                }
                // The upgrade sync is dispatched whenever the templates array exists, even if Gson
                // returned null for it.
                val installer = TemplateInstaller.get(context.applicationContext)
                installer.dispatchToSyncAllUpgradableTemplates()
            } else {
                Templates.deleteAllAvailableTemplates()
            }
        } else {
            Templates.deleteAllCloudTypeSettings()
            Templates.deleteAllAvailableTemplates()
            FeatureRepository().clear()
        }
    }
}
