/*
 * Shows an inspection's chat channel inside a dialog by embedding a ChatChannelFragment under a
 * toolbar. newInstance puts the channel name, channel id and sender into the arguments, and
 * onCreate reads them back. onViewCreated builds the channel options (colors and empty-state hint)
 * from that id and sender, and adds the chat child only on first creation. onResume reports a
 * screen view using the inspection held by inspectionViewModel.
 */
package br.com.cylerel.vistorias.ui.common.fragment

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.binding.FrameToolbarBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.chat.ui.common.ChannelOptions
import br.com.cylerel.vistorias.chat.ui.common.Colors
import br.com.cylerel.vistorias.chat.ui.common.EmptyViewConfig
import br.com.cylerel.vistorias.chat.ui.fragment.ChatChannelFragment
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import androidx.core.content.ContextCompat as ContextColors

class InspectionChatFragment : ContentDialog() {
    companion object {
        fun newInstance(
            inspectionUUID: String,
            deviceUUID: String,
            inspectionName: String
        ): InspectionChatFragment {
            // These argument keys must match the ones read in onCreate.
            return InspectionChatFragment().apply {
                arguments = Bundle().apply {
                    putString("INSPECTION_CHANNEL_NAME_KEY", inspectionName)
                    putString("INSPECTION_CHANNEL_ID_KEY", inspectionUUID)
                    putString("INSPECTION_SENDER_KEY", deviceUUID)
                }
            }
        }
    }

    private lateinit var channelName: String
    private lateinit var channelId: String
    private lateinit var sender: String

    private var _binding: FrameToolbarBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the channel name is optional and falls back to an empty string. A missing id or
        // sender throws here, so the fragment must be built through newInstance.
        channelName = arguments?.getString("INSPECTION_CHANNEL_NAME_KEY", "") ?: ""
        channelId = arguments?.getString("INSPECTION_CHANNEL_ID_KEY") ?: throw RuntimeException("")
        sender = arguments?.getString("INSPECTION_SENDER_KEY") ?: throw RuntimeException("")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Requested before any content is inflated, since a window feature cannot be requested
        // after the dialog's content is set.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        _binding = FrameToolbarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropped so the destroyed view hierarchy is not kept alive while the fragment lives on.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // The value is null until the inspection is loaded, and then the type and id are reported
        // as null.
        val inspection = inspectionViewModel.getInspectionData().value as Inspection?
        AnalyticsTracker.trackScreenView(
            activity = requireActivity(),
            screenName = "InspectionChat",
            inspectionType = inspection?.inspectionType?.type,
            inspectionId = inspection?.uuid
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.attributes?.windowAnimations = R.anim.left_right
        val currentColor = InspectionPreferences.getCurrentColor(context)

        // The secondary color is a fixed resource, while the primary color follows the
        // inspection's current color.
        val debugColor = ContextColors.getColor(requireContext(), R.color.mobile)
        val hintColor = ContextColors.getColor(requireContext(), R.color.black_26)
        val icon = R.drawable.ic_empty_black

        setupTitle()
        // This dialog has no toolbar action, so the shared layout's button is hidden.
        binding.actionButton.visibility = View.GONE

        val chat = ChannelOptions.Chat(
            channelId = channelId,
            sender = sender,
            colors = Colors(primary = currentColor, secondary = debugColor),
            emptyViewConfig = EmptyViewConfig(
                text = getString(R.string.chat_empty_view_hint),
                color = hintColor,
                image = icon
            )
        )

        // After recreation the child fragment manager restores ChatChannelFragment itself, so
        // adding it again would stack a second chat. The options built above are then unused.
        if (savedInstanceState == null) {
            val f = ChatChannelFragment.newInstance(chat)
            childFragmentManager.beginTransaction()
                .replace(R.id.frame_container, f)
                .commit()
        }
    }

    private fun setupTitle() {
        binding.toolbar.title = getString(R.string.fragment_default_title_chat)
    }
}
