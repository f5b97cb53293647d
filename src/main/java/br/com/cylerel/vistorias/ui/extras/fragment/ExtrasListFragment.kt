package br.com.cylerel.vistorias.ui.extras.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.inspection.list2.ExtrasAdapter
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.common.topbar.TopBarHolder
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.ui.extras.ExtrasActivity
import br.com.cylerel.vistorias.ui.extras.ExtrasItem
import br.com.cylerel.vistorias.ui.extras.ExtrasListItem
import br.com.cylerel.vistorias.ui.extras.ExtrasTransfersItem
import br.com.cylerel.vistorias.ui.extras.viewmodel.ExtrasViewModel
import androidx.core.content.ContextCompat as ContextColors
import app.binding.SpaceUsageListBinding
import device.DeviceUtils
import app.core.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExtrasListFragment : BaseFragment() {
    private var binding: SpaceUsageListBinding? = null
    private val requireBinding get() = checkNotNull(binding)
    private val extrasViewModel: ExtrasViewModel by activityViewModels()
    private var adapter: ExtrasAdapter? = null

    /**
     * This returns without doing anything when there is no view binding.
     */
    private fun setupRecyclerView() {
        with(binding?.recyclerView ?: return) {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(this@ExtrasListFragment.context)

        // The adapter gets its own mutable copy of the tabs, and refreshAdapter pushes later
        // changes into it.
        this@ExtrasListFragment.adapter = ExtrasAdapter(
            extrasViewModel.tabs.toMutableList(),
            extrasViewModel.getSelectedIndex()
        )

        this.adapter = this@ExtrasListFragment.adapter

        this@ExtrasListFragment.adapter?.setOnItemClickListener { position ->
            extrasViewModel.setSelectedIndex(position)
        }
        }
    }

    private fun setupSpaceUsageViews() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Both sizes are read off the main thread, one after the other, and the view is
            // updated back on the main thread.
            val total = withContext(Dispatchers.IO) {
                NetworkUtils.totalInternalSpace(requireContext())
            }

            val free = withContext(Dispatchers.IO) {
                NetworkUtils.freeInternalSpace(requireContext())
            }

            // Example: a total of 64 GB and 20 GB free gives 44 GB used.
            val used = total - free

            requireBinding.spaceUsageView.setTotalSpace(total)
            requireBinding.spaceUsageView.setUsedSpace(used)
        }
    }

    private fun setupTopBar() = with(requireBinding.topBar) {
        titleView.gravity = Gravity.START
        titleView.textSize = 20f

        setTopBarHolder(TopBarHolder(false).apply {
            addLeftButton(
                ContextColors.getDrawable(requireContext(), R.drawable.ic_back),
                null,
                {
                    if (activity is InspectionHubActivity || DeviceUtils.isSupported(requireContext())) {
                        activity?.onBackPressed()
                    } else {
                        (activity as? ExtrasActivity)?.closeDrawer()
                    }
                }
            )

            title = getString(R.string.extras_card_title)
        })
    }

    private fun refreshAdapter() {
        adapter?.updateData(extrasViewModel.tabs, extrasViewModel.getSelectedIndex())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SpaceUsageListBinding.inflate(inflater, container, false)

        return requireBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This uses the same key as the arguments, so onViewCreated restores this index after
        // recreation instead of the one passed to newInstance.
        outState.putInt("SELECTED_POSITION_KEY", extrasViewModel.getSelectedIndex())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both badges are cleared before setup so that a stale count never shows; the observers
        // below post them again once they emit.
        ExtrasTransfersItem.badge = null
        ExtrasListItem.badge = null

        setupTopBar()
        setupRecyclerView()
        setupSpaceUsageViews()

        // Arguments win on first creation, the saved state afterwards; the first tab is the default
        (arguments?.let {
            if (it.containsKey("SELECTED_POSITION_KEY") && savedInstanceState == null) {
                it.getInt("SELECTED_POSITION_KEY", 1)
            } else {
                null
            }
        } ?: savedInstanceState?.let {
            it.getInt("SELECTED_POSITION_KEY", 1)
        } ?: 1).let(extrasViewModel::setSelectedIndex)

        // Badges are cleared first on every emission so that a count dropping to zero removes the
        // old badge.
        extrasViewModel.getUnreadCount().observe(viewLifecycleOwner) {
            ExtrasListItem.badge = null

            // A count of zero or less leaves no badge; a count of 7 shows "7".
            if (it > 0L) {
                ExtrasListItem.badge = ExtrasItem.Badge(it.toString())
            }

            refreshAdapter()
        }

        extrasViewModel.getTransferCount().observe(viewLifecycleOwner) {
            ExtrasTransfersItem.badge = null

            if (it > 0L) {
                ExtrasTransfersItem.badge = ExtrasItem.Badge(
                    it.toString(),
                    Color.WHITE, Color.BLACK
                )
            }

            refreshAdapter()
        }
    }

    /**
     * This resets to index 0, not the default of 1, and replaces the adapter with a new one.
     */
    fun reload() {
        extrasViewModel.setSelectedIndex(0)
        setupRecyclerView()
    }

    companion object {
        fun newInstance(selectedPosition: Int) = ExtrasListFragment().apply {
            arguments = Bundle().apply {
                putInt("SELECTED_POSITION_KEY", selectedPosition)
            }
        }
    }
}
