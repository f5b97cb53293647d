/*
 * Shows the messages of one bulletin channel as a list. The channel options come in through the
 * arguments set by newInstance, or from saved state, and are read in onCreate. The view model is
 * built from those options on first access, so they must be set before onViewCreated touches it.
 * When the view is created, a coroutine reads a read-messages bucket on the IO dispatcher, builds
 * the adapter and then feeds paged messages into it. Separately, the live channel is observed so
 * that its new-messages flag gets cleared. The listener found in onAttach is handed to the
 * adapter.
 */
package br.com.cylerel.vistorias.chat.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.cylerel.vistorias.chat.databinding.BulletinChannelLayoutBinding
import br.com.cylerel.vistorias.chat.ui.adapter.BulletinMessagesAdapter
import br.com.cylerel.vistorias.chat.ui.common.ChannelOptions
import br.com.cylerel.vistorias.chat.ui.common.OnBulletinSelectedListener
import br.com.cylerel.vistorias.chat.ui.common.ReadMessagesBucket
import br.com.cylerel.vistorias.chat.ui.viewmodel.BulletinChannelViewModel

import extensions.hide
import extensions.show

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BulletinChannelFragment : Fragment() {

    private var _binding: BulletinChannelLayoutBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView. Any access outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * A custom factory is needed because the view model takes the application and the options. The
     * lambda only runs on first access, which happens in onViewCreated, after onCreate has set
     * options.
     */
    private val viewModel: BulletinChannelViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return BulletinChannelViewModel(
                    activity!!.application,
                    options
                ) as T
            }
        }
    }
    private var messagesAdapter: BulletinMessagesAdapter? = null

    private var listener: OnBulletinSelectedListener? = null

    /**
     * Left uninitialised if there is neither saved state nor arguments, in which case the first
     * read throws UninitializedPropertyAccessException.
     */
    private lateinit var options: ChannelOptions.Bulletin

    companion object {

        private const val CHAT_OPTIONS = "CHAT_OPTIONS"

        fun newInstance(options: ChannelOptions.Bulletin): BulletinChannelFragment {

            val arguments = Bundle().apply {
                putSerializable(CHAT_OPTIONS, options)
            }

            return BulletinChannelFragment().apply {
                this.arguments = arguments
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BulletinChannelLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMessages()
        // Whenever the channel reports new messages while this view is alive, the flag is cleared
        // at once. Null emissions are ignored.
        viewModel.fetchLiveChannel().observe(viewLifecycleOwner) {
            if (it == null) return@observe
            if (it.hasNewMessages) viewModel.clearChannelHasNewMessages(it)
        }

        viewModel.dispatchGetMessages()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Saved state takes priority over the arguments; onSaveInstanceState writes the same
            // key.
            options = savedInstanceState.getSerializable(CHAT_OPTIONS) as ChannelOptions.Bulletin
            return
        } else {
            val args = arguments
            if (args != null) {
                options = args.getSerializable(CHAT_OPTIONS) as ChannelOptions.Bulletin
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the activity, so a nested host wins. If neither
        // implements the interface, listener stays null.
        if (parentFragment is OnBulletinSelectedListener) {
            listener = parentFragment as OnBulletinSelectedListener
        } else if (activity is OnBulletinSelectedListener) {
            listener = activity as OnBulletinSelectedListener
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(CHAT_OPTIONS, options)
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs in the view lifecycle scope, so it is cancelled in onDestroyView. Paged messages are
     * only observed after the bucket read finishes and the adapter exists.
     */
    private fun setupMessages() = viewLifecycleOwner.lifecycleScope.launch {
        val entrust =
            withContext(Dispatchers.IO) { ReadMessagesBucket.get(this@BulletinChannelFragment.requireContext(), options.channelId) }

        this@BulletinChannelFragment.messagesAdapter = BulletinMessagesAdapter(entrust, options.color).apply {
            // After each list change, the list scrolls to position 0 when it has at least one
            // item, then the empty view is updated.
            onCurrentListChangedListener = {
                if (messagesAdapter!!.itemCount > 0) {
                    binding.recyclerMessages.scrollToPosition(0)
                }
                refreshEmptyView()
            }
            // The listener is copied once at setup, so a later change to the fragment's field does
            // not reach the adapter.
            this.listener = this@BulletinChannelFragment.listener
        }

        binding.recyclerMessages.apply {
            adapter = messagesAdapter
            layoutManager = LinearLayoutManager(context)
            itemAnimator = null
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
        }

        viewModel.fetchLivePagedMessages().observe(viewLifecycleOwner) {
            messagesAdapter?.submitList(it)
        }
    }

    /**
     * The empty layout shows when the adapter is still null or has zero items, and hides
     * otherwise.
     */
    private fun refreshEmptyView() =
        if ((messagesAdapter?.itemCount ?: 0) > 0) binding.emptyLayout.bulletinChannelEmptyLayout.hide()
        else binding.emptyLayout.bulletinChannelEmptyLayout.show()

}
