/*
 * Shows one bulletin message in full. The message id comes from the fragment arguments or from
 * saved state. The screen starts on a loading layout. After a one-second delay it observes the
 * message from Chat.repository and binds it: the payload title, a line with the group icon, group
 * description and date, and the payload HTML in a WebView. Both the system back button and the top
 * bar's back button swap this fragment for BulletinsFragment through ExtrasActivity.
 */
package br.com.cylerel.vistorias.ui.extras.fragment

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.binding.TopBarScrollBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.model.BulletinPayload
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.ui.adapter.holder.sdf
import br.com.cylerel.vistorias.chat.ui.common.BulletinGroup
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.common.topbar.TopBarHolder
import br.com.cylerel.vistorias.ui.extras.ExtrasActivity
import extensions.fadeIn
import extensions.hide
import extensions.show
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ExtrasBulletinContentFragment : BaseFragment() {

    private var _binding: TopBarScrollBinding? = null
    private val binding: TopBarScrollBinding
        get() = _binding!!

    /**
     * The WebView is inflated from the view stub on first access, which happens only in
     * bindMessage. Later accesses reuse the same instance. If the inflated view is not a WebView,
     * this is null and the settings calls in bindMessage do nothing.
     */
    private val webView: WebView? by lazy {
        binding.viewStub.inflate() as? WebView
    }

    private lateinit var messageId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On first creation the id comes from the newInstance arguments and falls back to an empty
        // string when missing. After recreation it comes from the bundle written in
        // onSaveInstanceState.
        messageId = if (savedInstanceState == null) {
            arguments?.getString(MESSAGE_ID_KEY, "") ?: ""
        } else {
            savedInstanceState.getString(MESSAGE_ID_KEY, "")!!
        }

        // The callback is tied to this fragment's lifecycle, so it intercepts back presses only
        // while the fragment is started.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                goBackToList()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TopBarScrollBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(MESSAGE_ID_KEY, messageId)
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTracker.trackScreenView(requireActivity(), "ExtrasBulletinContent")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTopBar()

        // The loading layout stays visible until bindMessage swaps the two views.
        binding.scrollView.hide()
        binding.layout.show()

        // Observe the message after a short delay, only while the fragment is still visible
        lifecycleScope.launch {
            delay(1_000)

            if (isVisible) {
                // The observer is bound to the view lifecycle, and each non-null emission binds
                // the message again, replacing the texts and reloading the WebView.
                Chat.repository.getMessageByIdLive(messageId).observe(viewLifecycleOwner) { message ->
                    if (message != null) {
                        bindMessage(message)
                    }
                }
            }
        }
    }

    private fun bindMessage(message: Message) {
        // If the fragment is detached, this returns before the loading layout is swapped out.
        val context = context ?: return
        val date = sdf.format(message.createdAt)
        val color = ContextCompat.getColor(requireContext(), R.color.blue)

        (message.content.payload as? BulletinPayload)?.also { payload ->
            binding.textView.text = payload.title

            // The group string picks a BulletinGroup, which supplies the blue-tinted icon and the
            // description shown before the date.
            val bulletin = BulletinGroup.fromString(payload.group)
            val icon = bulletin.getIcon(context, color)
            val title = bulletin.getDescription(context)

            binding.titleText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
            // This yields text such as "<group description> | <formatted createdAt>".
            binding.titleText.text = "$title | $date"

            with(webView) {
                this?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                this?.settings?.javaScriptEnabled = true
                this?.settings?.standardFontFamily = "sans-serif"
                // The HTML description is wrapped in a body with zero margin and padding. Both the
                // base URL and the history URL are null.
                this?.loadDataWithBaseURL(
                    null,
                    "<body style=\"margin: 0; padding: 0\">${payload.description}</body>",
                    "text/html",
                    "utf-8",
                    null
                )
            }
        }

        // This swap also runs when the payload is not a BulletinPayload, which leaves the bulletin
        // fields unset.
        binding.scrollView.fadeIn()
        binding.layout.hide()
    }

    private fun setupTopBar() {
        val topBarHolder = TopBarHolder(false)

        topBarHolder.addLeftButton(
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_back),
            getString(R.string.access_back_button),
        ) {
            onTopBarNavClick(it)
        }

        binding.topBar.setTopBarHolder(topBarHolder)
    }

    private fun onTopBarNavClick(view: View) {
        goBackToList()
    }

    private fun goBackToList() {
        // If the host is not ExtrasActivity, this returns without navigating.
        val extrasActivity = activity as? ExtrasActivity ?: return
        extrasActivity.replaceFragment(BulletinsFragment(), ExtrasActivity.TransitionType.SLIDE_RIGHT)
    }

    companion object {

        private const val MESSAGE_ID_KEY = "MESSAGE_ID_KEY"

        /**
         * Only the message id is stored in the arguments. The full message is looked up again by
         * id once the view exists.
         */
        fun newInstance(message: Message) : ExtrasBulletinContentFragment {
            return ExtrasBulletinContentFragment().apply {
                arguments = Bundle().apply {
                    putString(MESSAGE_ID_KEY, message.id)
                }
            }
        }
    }
}
