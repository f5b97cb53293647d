/*
 * Sends Firebase Analytics events and user properties through one shared instance. init must run
 * first, since every other method reads the lateinit instance and throws before it is set.
 * trackScreenView and logEventWithParams build a Bundle and hand it on, while setUserProperties
 * reads device identity from NKAuthorization and the signed-in profile from OAuthSessionManager.
 */
package app.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.bralezo.nkdroid.nksecurity.NKAuthorization

object AnalyticsTracker {
    private lateinit var mAnalytics: FirebaseAnalytics

    fun init(context: Context) {
        mAnalytics = FirebaseAnalytics.getInstance(context)
    }

    fun trackScreenView(
        activity: Activity,
        screenName: String,
        inspectionType: String? = null,
        inspectionId: String? = null
    ) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_CLASS,
            activity.javaClass.simpleName
        )
        // Inspection keys are added only when a value is given, so a null leaves the key out of
        // the event.
        inspectionType?.let {
            bundle.putString("inspection_type", it)
        }
        inspectionId?.let {
            bundle.putString("inspection_id", it)
        }
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    fun logEvent(event: String, eventParam: Bundle? = null) {
        mAnalytics.logEvent(event, eventParam)
    }

    fun logEventWithParams(event: String, vararg params: EventParam) {
        val bundle = Bundle()
        // Each param becomes a string entry, and a repeated name keeps only its last value.
        params.forEach { param ->
            bundle.putString(param.name, param.value)
        }
        mAnalytics.logEvent(event, bundle)
    }

    fun setUserProperties(context: Context) {
        val nkAuthorization = NKAuthorization
            .getInstance(context)
        // The device UUID serves as both the analytics user id and the device_id property.
        mAnalytics.setUserId(
            nkAuthorization.getDeviceUuid()
        )
        mAnalytics.setUserProperty(
            "device_id", nkAuthorization.getDeviceUuid()
        )
        mAnalytics.setUserProperty(
            "device_name", nkAuthorization.getDeviceName()
        )

        val oAuthSessionManager = OAuthSessionManager.getInstance(context)
        val oAuthUserProfile = oAuthSessionManager.getProfile()
        // With no stored profile this passes null as the user_name value.
        mAnalytics.setUserProperty(
            "user_name", oAuthUserProfile?.username
        )
        mAnalytics.setUserProperty(
            "user_identifier", oAuthSessionManager.getIdentifier()
        )
    }

}
