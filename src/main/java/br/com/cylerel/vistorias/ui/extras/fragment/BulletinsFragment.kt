/*
 * Shows the bulletin list in the extras area. It inflates a layout with a top bar and places a
 * BulletinChannelFragment for BULLETINS_CHANNEL into content_view as a child. It receives that
 * list's selections through OnBulletinSelectedListener. A selected bulletin is logged to analytics
 * by its title, then opened as an ExtrasBulletinContentFragment that replaces this screen in
 * ExtrasActivity with a left slide. Opening the screen and each resume are also tracked.
 */
package br.com.cylerel.vistorias.ui.extras.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.analytics.AnalyticsTracker
import app.binding.TopBarLayoutBinding
import app.core.AppLogger
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.chat.model.BulletinPayload
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.ui.common.ChannelOptions
import br.com.cylerel.vistorias.chat.ui.common.OnBulletinSelectedListener
import br.com.cylerel.vistorias.chat.ui.fragment.BulletinChannelFragment
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.ui.extras.ExtrasActivity

class BulletinsFragment : BaseExtrasFragment(), OnBulletinSelectedListener {
    /**
     * Non-null only between onCreateView and onDestroyView. getBinding, and so topBarView, throws
     * outside that window.
     */
    private var binding: TopBarLayoutBinding? = null

    private fun getBinding(): TopBarLayoutBinding {
        return binding!!
    }

    override val topBarView: TopBarView
        get() = getBinding().topBar

    override fun onBulletinSelected(message: Message) {
        // The title is null when the payload is not a BulletinPayload, and the event is still
        // logged with that null title.
        val payload = message.content.payload as? BulletinPayload
        bundleOf(
            "title" to payload?.title,
        ).let {
            AnalyticsTracker.logEvent("bulletin_view", it)
        }

        val fragment = ExtrasBulletinContentFragment.newInstance(message)
        (activity as? ExtrasActivity)?.replaceFragment(
            fragment,
            ExtrasActivity.TransitionType.SLIDE_LEFT
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.logEvent("extras_menu_bulletin_open")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = TopBarLayoutBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreenView(requireActivity(), "ExtrasBulletins")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val params = ChannelOptions.Bulletin(
            "BULLETINS_CHANNEL",
            ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        )
        // Any exception from creating or committing the child fragment is reported as non-fatal
        // instead of leaving onViewCreated.
        try {
            val fragment = BulletinChannelFragment.newInstance(params)
            childFragmentManager
                .beginTransaction()
                .replace(R.id.content_view, fragment)
                .commit()
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }
}
