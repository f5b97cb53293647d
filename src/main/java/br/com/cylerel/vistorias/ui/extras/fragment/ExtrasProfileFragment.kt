/*
 * Shows the signed-in account and a logout button in the detail form layout. The profile name,
 * email and username that are not null go one per line into a TextView added to the scroll area.
 * The button runs the session's logout in the fragment's lifecycle scope. The binding exists only
 * from onCreateView until onDestroyView.
 */
package br.com.cylerel.vistorias.ui.extras.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.binding.DetailFormBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.common.topbar.TopBarView
import kotlinx.coroutines.launch

/**
 * Profile screen: the signed-in account and the logout, which clears this device's session and data and
 * restarts the app.
 */
class ExtrasProfileFragment : BaseExtrasFragment() {
    private var _binding: DetailFormBinding? = null
    /**
     * Throws IllegalStateException when read before onCreateView or after onDestroyView.
     */
    private val binding: DetailFormBinding
        get() = checkNotNull(_binding)

    override val topBarView: TopBarView
        get() = binding.topBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DetailFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val session = OAuthSessionManager.getInstance(requireContext())
        val profile = session.getProfile()
        binding.contentScroll.addView(TextView(requireContext()).apply {
            // A profile with a null email shows "name\nusername". A null profile shows empty text.
            text = listOfNotNull(profile?.name, profile?.email, profile?.username).joinToString("\n")
        })
        binding.actionButton.setText(R.string.extras_profile_logout)
        binding.actionButton.setOnClickListener {
            // The coroutine is cancelled when the fragment is destroyed, so logout runs only while
            // the fragment lives.
            lifecycleScope.launch { session.logout(requireContext().applicationContext) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}
