package br.com.cylerel.vistorias.ui.extras.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsTracker
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.common.topbar.TopBarView
import kotlinx.coroutines.launch

/**
 * Profile of the signed-in inspector (name, e-mail, city, device name) with the logout button,
 * which wipes the session and restarts the app (OAuthSessionManager.logout).
 */
class ExtrasProfileFragment : BaseExtrasFragment() {

    override val topBarView: TopBarView
        get() = requireView().findViewById(R.id.top_bar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.logEvent("extras_menu_profile_open")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_extras_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val session = OAuthSessionManager.getInstance(requireContext())
        val profile = session.getProfile()
        view.findViewById<TextView>(R.id.profile_name).text = profile?.name ?: profile?.username
        view.findViewById<TextView>(R.id.profile_email).text = profile?.email
        view.findViewById<TextView>(R.id.profile_city).text = profile?.city
        view.findViewById<TextView>(R.id.profile_device_name).text = profile?.deviceName
        view.findViewById<Button>(R.id.profile_logout_button).setOnClickListener {
            AnalyticsTracker.logEvent("extras_profile_logout")
            lifecycleScope.launch { session.logout(requireContext().applicationContext) }
        }
    }
}
