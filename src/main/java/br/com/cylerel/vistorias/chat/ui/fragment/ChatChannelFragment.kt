/*
 * Shows one chat channel: a reversed message list fed by the view model's paged messages, a
 * Compose area of action groups, and a reply panel that a ReplyRequester builds when the user
 * picks an action. onCreate restores the options, the selected action and the photo path;
 * onViewCreated then builds the view model and wires observers for the channel, messages,
 * connectivity, refresh status and location. Picking an action swaps the action area for the reply
 * view. The camera path goes through a permission request, then ChatCameraActivity, and the
 * returned file path reaches the requester. Sending attaches the last known location and passes
 * the reply to the view model, after which cleanup restores the action area.
 */
package br.com.cylerel.vistorias.chat.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.cylerel.vistorias.chat.databinding.ChatChannelLayoutBinding
import br.com.cylerel.vistorias.chat.model.ActionSelected
import br.com.cylerel.vistorias.chat.model.LatLong
import br.com.cylerel.vistorias.chat.model.Reply
import br.com.cylerel.vistorias.chat.ui.ActionSelectedListener
import br.com.cylerel.vistorias.chat.ui.ReplyRequester
import br.com.cylerel.vistorias.chat.ui.adapter.ChatMessagesAdapter
import br.com.cylerel.vistorias.chat.ui.camera.ChatCameraActivity
import br.com.cylerel.vistorias.chat.ui.common.ChannelOptions
import br.com.cylerel.vistorias.chat.ui.common.Colors
import br.com.cylerel.vistorias.chat.ui.view.ActionGroupView
import br.com.cylerel.vistorias.chat.ui.view.FinishedStateView
import br.com.cylerel.vistorias.chat.ui.view.Tabs
import br.com.cylerel.vistorias.chat.ui.view.reply.InputPhotoReplyView
import br.com.cylerel.vistorias.chat.ui.view.reply.ReplyView
import br.com.cylerel.vistorias.chat.ui.viewmodel.ChatChannelViewModel
import br.com.cylerel.vistorias.common.service.Status
import extensions.fadeIn
import extensions.fadeOut
import extensions.hide
import extensions.show
import app.location.ConnectivityLiveData
import app.location.LocationClient
import app.media.CapturedPhoto

class ChatChannelFragment()
    : Fragment(),
    ActionSelectedListener {

    private var _binding: ChatChannelLayoutBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so callbacks that can run after the
     * view is gone use _binding with safe calls instead.
     */
    private val binding: ChatChannelLayoutBinding get() = _binding!!

    private lateinit var viewModel: ChatChannelViewModel

    private lateinit var options: ChannelOptions.Chat
    /**
     * Kept with replyPhotoFilePath through onSaveInstanceState, so a recreated fragment reopens
     * the same reply panel with the same photo.
     */
    private var actionSelected: ActionSelected? = null
    private var replyPhotoFilePath: String? = null
    private var replyRequester: ReplyRequester? = null
    /**
     * Last location seen by the location observer; it stays null until the first update, and
     * onActionSelectedSend copies it into each reply.
     */
    private var currentLatLong: LatLong? = null
    /**
     * Mirrors refreshingStatusLive so refreshEmptyView can keep the empty view hidden during a
     * load.
     */
    private var currentDispatchStatus = Status.SUCCESS


    private lateinit var messagesAdapter: ChatMessagesAdapter

    private fun refreshEmptyView() {
        // The empty view is hidden if any one of three holds: at least one message, at least one
        // action group, or a load in progress. For example, zero messages with one action group
        // still hides it.
        if (messagesAdapter.itemCount > 0 || !(viewModel.actionGroupsLive.value.isNullOrEmpty()) || currentDispatchStatus == Status.LOADING) {
            _binding?.emptyLayoutContainer?.chatChannelEmptyLayout?.fadeOut()
        } else
            _binding?.emptyLayoutContainer?.chatChannelEmptyLayout?.fadeIn()
    }

    private fun setupEmptyView() {
        binding.emptyLayoutContainer.emptyViewImage.setImageResource(options.emptyViewConfig.image)
        binding.emptyLayoutContainer.emptyViewText.text = options.emptyViewConfig.text
    }

    private fun setupMessages() {

        messagesAdapter = ChatMessagesAdapter(options)

        // Runs after each submitted list is applied: it jumps to the newest item and re-evaluates
        // the empty view.
        messagesAdapter.onCurrentListChangedListener = {
            if (messagesAdapter.itemCount > 0) {
                _binding?.recyclerMessages?.scrollToPosition(0)
            }
            refreshEmptyView()
        }

        binding.recyclerMessages.apply {
            adapter = messagesAdapter
            layoutManager = LinearLayoutManager(this.context).apply {
                // Position 0 is drawn at the bottom, which is why every scrollToPosition(0) in
                // this class brings the bottom of the list into view.
                reverseLayout = true
            }
            itemAnimator = null

            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            // Keep the newest message in view when the list's height changes
            addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
                if (bottom != oldBottom) {
                    if (messagesAdapter.itemCount > 0) {
                        this.scrollToPosition(0)
                    }
                }
            }
        }
    }

    @Composable
    fun ActionsContainer(
        colors: Colors
    ) {
        // observeAsState yields null until the LiveData first emits, so an empty list is drawn
        // until then.
        val actionGroups = viewModel.actionGroupsLive.observeAsState().value ?: emptyList()
        // Every group is shown as tabs as soon as any action has a tab
        val hasTabs = actionGroups.any { group -> group.actions.any { it.tab != null } }

        Column(modifier = Modifier.fillMaxWidth()) {
            actionGroups.forEach {
                if (hasTabs) {
                    Tabs(colors, it, this@ChatChannelFragment)
                } else {
                    // Without tabs, a group whose state is "FINISHED" shows the finished view
                    // instead of its actions.
                    when (it.state) {
                        "FINISHED" -> {
                            FinishedStateView(colors)
                        }
                        else -> {
                            ActionGroupView(colors, it, this@ChatChannelFragment)
                        }
                    }
                }
            }
        }
    }

    companion object {

        private const val CAMERA_PERMISSIONS_REQUEST_CODE = 101
        private const val LOCATION_PERMISSIONS_REQUEST_CODE = 100
        private const val BACKGROUND_LOCATION_PERMISSIONS_REQUEST_CODE = 101
        private const val CHAT_OPTIONS = "CHAT_OPTIONS"
        private const val SELECTED_ACTION = "SELECTED_ACTION"
        private const val REPLY_PHOTO = "REPLY_PHOTO"

        /**
         * Only CHAT_OPTIONS is put into the arguments; the selected action and photo path start
         * out null.
         */
        fun newInstance(options: ChannelOptions.Chat) = ChatChannelFragment().apply {
            arguments = Bundle().apply {
                putSerializable(CHAT_OPTIONS, options)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            options = it.getSerializable(CHAT_OPTIONS) as ChannelOptions.Chat
            actionSelected = it.getSerializable(SELECTED_ACTION) as ActionSelected?
            replyPhotoFilePath = it.getString(REPLY_PHOTO)
            // Returning here makes saved state win over arguments, so options and reply state come
            // from the last onSaveInstanceState.
            return
        }

        arguments?.let {
            options = it.getSerializable(CHAT_OPTIONS) as ChannelOptions.Chat
            // With arguments from newInstance, this read and the next one give null.
            actionSelected = it.getSerializable(SELECTED_ACTION) as ActionSelected?
            replyPhotoFilePath = it.getString(REPLY_PHOTO)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        _binding = ChatChannelLayoutBinding.inflate(inflater, container, false)

        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // If the fragment is not attached to an activity, the rest of the setup is skipped and
        // viewModel stays uninitialised.
        val application = activity?.application ?: return

        // Passes the application and the restored options into the view model constructor.
        // ViewModelProvider reuses an existing instance for this owner, so the factory only runs
        // when none exists yet.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(ChatChannelViewModel::class.java)) {
                    return ChatChannelViewModel(application, options) as T
                }
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }

        viewModel = ViewModelProvider(this, factory).get(ChatChannelViewModel::class.java)

        setupEmptyView()
        setupMessages()

        setupLocationRequests()

        // On each channel emission, a channel flagged for update triggers a message fetch, and a
        // new-messages flag is cleared.
        viewModel.fetchLiveChannel().observe(viewLifecycleOwner, { channel ->
            if (channel?.needsUpdate == true) {
                viewModel.dispatchGetMessages()
            }
            if (channel?.hasNewMessages == true) {
                viewModel.clearChannelHasNewMessages(channel)
            }
        })

        viewModel.fetchLivePagedMessages().observe(viewLifecycleOwner, {
            messagesAdapter.submitList(it)
        })

        // Every connectivity emission fetches messages; when the emission is true, pending
        // messages are dispatched first.
        ConnectivityLiveData(requireContext()).observe(viewLifecycleOwner, {
            if (it) {
                viewModel.dispatchSendPendingMessages()
            }
            viewModel.dispatchGetMessages()
        })

        viewModel.refreshingStatusLive.observe(viewLifecycleOwner, {
            // A null status is stored as SUCCESS, yet in the when below null falls to the else
            // branch.
            currentDispatchStatus = it ?: Status.SUCCESS

            when (it) {
                Status.SUCCESS -> {
                    binding.errorMessage.fadeOut()
                    refreshEmptyView()
                }
                Status.ERROR -> {
                    binding.errorMessage.fadeIn()
                    refreshEmptyView()
                }
                else -> {
                    // During loading (or null), the error and empty layouts are hidden at once
                    // rather than faded, and refreshEmptyView is not called.
                    binding.errorMessage.hide()
                    binding.emptyLayoutContainer.chatChannelEmptyLayout.hide()
                }
            }
        })

        binding.composeView.setContent {
            ActionsContainer(options.colors)
        }

        // Reopens a reply that was in progress before recreation. This must come before the next
        // line because it creates replyRequester, which the next line needs.
        actionSelected?.let { onActionSelected(it) }
        replyPhotoFilePath?.let { replyRequester?.setPhotoTaked(it) }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first permission in the result array decides whether the request was granted.
        if (requestCode == LOCATION_PERMISSIONS_REQUEST_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupLocationObserver()
        }
        else if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Request code 28 is the one onActivityResult checks for the camera result.
            startActivityForResult(Intent(requireContext(), ChatCameraActivity::class.java), 28)
        }
    }

    private fun setupLocationRequests() {
        val locationClient = LocationClient
        if (locationClient.hasLocationPermission(requireContext())) {
            setupLocationObserver()

            // Background location is requested only on API 29 and later, and only once foreground
            // location is already granted.
            if (!locationClient.isBackgroundLocationAllowed(requireContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity?.let {
                    ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), BACKGROUND_LOCATION_PERMISSIONS_REQUEST_CODE)
                }
            }
        } else {
            activity?.let {
                requestPermissions(locationClient.getPermissions(), LOCATION_PERMISSIONS_REQUEST_CODE)
            }
        }
    }

    private fun setupLocationObserver() {
        viewModel.initLocationRequests()
        viewModel.getLocationLiveData()?.observe(viewLifecycleOwner, {
            // Each update refreshes the location stored for outgoing replies and forwards it to
            // any open reply panel.
            currentLatLong = LatLong.fromLocation(it!!)
            replyRequester?.setLastLocation(it)
        })
    }

    override fun onActionSelected(actionSelected: ActionSelected) {

        this.actionSelected = actionSelected

        // If the fragment has no context, no requester is built, but the action is still stored
        // for saving.
        val replyRequester = ReplyRequester(context ?: return)
            .setActionSelected(actionSelected)
            .setColors(options.colors)
            .setPhotoInputListener(object : InputPhotoReplyView.InputPhotoListener {
                override fun onCameraRequest() {
                    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSIONS_REQUEST_CODE)
                    } else {
                        startActivityForResult(Intent(requireContext(), ChatCameraActivity::class.java), 28)
                    }
                }
            })

        this.replyRequester = replyRequester
        // Three callbacks, in this order: show the reply view, cancel, and send the finished
        // reply.
        replyRequester?.request(
            { replyView ->
                onActionSelectedReply(replyView = replyView)
            },
            {
                onActionSelectedCleanup()
            },
            { reply, replyContext ->
                onActionSelectedSend(reply, replyContext)
            }
        )
    }

    private fun onActionSelectedCleanup() {
        // Clearing these means a later onSaveInstanceState stores nulls, so a recreated fragment
        // does not reopen the panel.
        this@ChatChannelFragment.actionSelected = null
        this@ChatChannelFragment.replyPhotoFilePath = null
        _binding?.replyContainer?.apply {
            removeAllViews()
            hide()
        }

        val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Hides the keyboard, which a text reply may have left open.
        imm?.hideSoftInputFromWindow(view?.rootView?.windowToken, 0)


        _binding?.composeView?.apply {
            show()
            // Restarts at full transparency so the action area fades back in over 400 ms.
            alpha = 0f
            animate()?.alpha(1f)?.setDuration(400L)?.start()
        }
    }

    private fun onActionSelectedReply(replyView: ReplyView?) {
        _binding?.replyContainer?.apply {
            removeAllViews()
            addView(replyView)
            show()
        }
        // The reply view receives the action area so it can animate the hand-over between the two.
        _binding?.composeView?.let { replyView?.startTransition(it) }
    }

    private fun onActionSelectedSend(reply: Reply?, replyContext: CapturedPhoto?) {
        reply?.let {
            // latLong stays null if no location update has arrived yet.
            it.latLong = currentLatLong
            viewModel.sendReply(it, replyContext)
        }
        // Cleanup runs even when reply is null, so the panel always closes after a send callback.
        onActionSelectedCleanup()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 28 && data != null) {
                data.getStringExtra("FILE_PATH")?.let {
                    // Stored so the photo survives recreation through REPLY_PHOTO, and also handed
                    // to the open reply panel.
                    replyPhotoFilePath = it
                    replyRequester?.setPhotoTaked(it)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so all three values are in the bundle that onCreate reads back.
        outState.putSerializable(CHAT_OPTIONS, options)
        outState.putSerializable(SELECTED_ACTION, actionSelected)
        outState.putString(REPLY_PHOTO, replyPhotoFilePath)
        super.onSaveInstanceState(outState)
    }
}
