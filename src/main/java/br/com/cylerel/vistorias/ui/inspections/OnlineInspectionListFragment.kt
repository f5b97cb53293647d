/*
 * Shows the cloud inspections of the device picked in the device selector, grouped by status, and
 * lets the device's owner select them and remove them from the cloud. Every loader in
 * OnlineInspectionHandler reports through the one loadingListener, which stores the items in the
 * activity-scoped InspectionListViewModel; the onlineInspections observer then hands them to
 * displayInspections, which builds the grouped rows for the adapter. Clicks go through
 * selectPosition, which records selectedPosition and tells the host activity's InspectionListener.
 * Broadcast receivers are registered in onResume and unregistered in onPause, and each triggers a
 * reload or a refresh. The host activity must implement InspectionListener, and setupSubviews must
 * run before any adapter-dependent call.
 */
package br.com.cylerel.vistorias.ui.inspections

import app.inspection.list.InspectionListAdapter
import app.analytics.AnalyticsTracker
import app.analytics.EventParam
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.cylerel.vistorias.FirebaseDataReceiver
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.cloud.InspectionTransfer
import br.com.cylerel.vistorias.common.LoadingView
import br.com.cylerel.vistorias.common.dialog.DeviceListDialog
import br.com.cylerel.vistorias.common.dialog.ListDeviceHandler
import app.inspection.list2.InspectionSummaryAdapter
import br.com.cylerel.vistorias.model.inspection.InspectionListItem
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.RealEstate
import br.com.cylerel.vistorias.model.features.FeatureType
import br.com.cylerel.vistorias.model.inspection.OnlineInspection
import br.com.cylerel.vistorias.model.inspection.InspectionHeaderListItem
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem
import br.com.cylerel.vistorias.ui.BaseViewModel
import com.google.android.material.button.MaterialButton
import com.bralezo.nkdroid.authserver.NotConnectedException
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import device.DeviceUtils
import views.ViewVisibility
import app.feature.access.FeatureGate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppLogger
import util.ConnectivityChecker

/**
 * The host activity must implement InspectionFragment.InspectionListener, which is checked in
 * onAttach. Device picks made through the device selector come back through onDeviceSelected.
 */
@Suppress("OPT_IN_USAGE")
class OnlineInspectionListFragment : InspectionFragment(), DeviceListDialog.DeviceSelectionListener {
    /**
     * View references are filled by setupSubviews from onViewCreated and are null before that, so
     * most uses go through safe calls.
     */
    private var errorView: View? = null
    private var errorMessageView: TextView? = null
    private var errorImageView: TextView? = null
    private var retryButton: Button? = null
    private var devicePanel: View? = null
    private var selectDeviceButton: View? = null
    /**
     * This is the adapter index of the selected row, counted in the grouped list including header
     * rows, or INVALID_POSITION (-1) when nothing is selected. It is saved as "activated_position"
     * and restored in onViewCreated.
     */
    private var selectedPosition = ListView.INVALID_POSITION

    /**
     * Both view models are scoped to the activity, so their state is shared with every fragment of
     * the same activity that uses activityViewModels.
     */
    private val viewModel: InspectionListViewModel by activityViewModels()
    private val baseViewModel: BaseViewModel by activityViewModels()
    /**
     * Despite its name, this receiver is registered in onResume for the RealEstate Updated action,
     * and it only rebuilds the device selector panel.
     */
    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setupListOnlineDevices()
        }
    }

    /**
     * The fragment's current callback object, which is notified of list
     * item clicks.
     */
    private var selectionListener: InspectionFragment.InspectionListener? = null

    /**
     * The adapter is created in setupSubviews; onResume skips the stale-data refresh while it is
     * still null.
     */
    private var adapter: InspectionListAdapter? = null
    /**
     * This records which content the error panel holds, so showMessage and
     * showDeletedDeviceMessage reconfigure the panel only when switching between the two kinds.
     */
    private var messageType: MessageType? = null
    /**
     * This flag mirrors viewModel.selectMode through the observer in setupSubviews, and it changes
     * both the adapter's mode and how selectPosition reports a click.
     */
    private var selectionModeEnabled = false
    /**
     * This receiver fires on the action sent by sendInspectionsChanged and reloads the list
     * through notifyInspectionsChanged.
     */
    private val inspectionsChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            notifyInspectionsChanged()
        }
    }
    /**
     * This receiver fires on the action sent by sendAdapterRefresh and only asks the view model to
     * refresh; it starts no load of its own.
     */
    private val refreshAdapterReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.refresh()
        }
    }
    /**
     * This single listener is passed to every OnlineInspectionHandler call, so every load path
     * ends in the view model and then in the onlineInspections observer.
     */
    private val loadingListener = object : OnlineInspectionHandler.InspectionLoadingListener {
        override fun onInspectionsLoaded(
            inspections: List<RemoteInspectionListItem>,
            fromCache: Boolean
        ) {
            viewModel.setInspections(inspections)

            // isDeviceOwner also updates the view model's online checkable flag, so every load
            // result refreshes that flag. The pending count is stored only when the list belongs
            // to this device.
            if (isDeviceOwner()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    val context = requireContext()
                    // For example, four items of which two are PENDING store a count of 2.
                    val pendingCount = inspections.count { inspection ->
                        inspection.onlineStatus == OnlineInspection.OnlineStatus.PENDING
                    }

                    InspectionListFragment.setPendingCount(context, pendingCount)
                }
            }
        }

        // This only acts when the view is a LoadingView. It hides the list and the empty message
        // and stops the pull indicator, so the loading view is the only content shown.
        override fun showLoading(loadingView: View) {
            if (loadingView is LoadingView) {
                loadingView.show()
                if (swipeRefresh != null) {
                    swipeRefresh!!.isVisible = false
                    swipeRefresh!!.isRefreshing = false
                }
                if (emptyMessageView != null) {
                    emptyMessageView!!.isVisible = false
                }
            }
        }

        override fun onError(exception: Exception?) {
            // Errors that arrive while the fragment is hidden are dropped. A NotConnectedException
            // gets its own text, and any other exception, or null, gets the generic connection
            // text.
            if (!isVisible) return
            if (exception is NotConnectedException) {
                showNotConnectedError()
            } else {
                showGenericError()
            }
        }
    }
    private var titleView: TextView? = null
    /**
     * Besides showing the list, the visibility of this layout is one of the conditions checked in
     * hasVisibleInspections.
     */
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var loadingView: LoadingView? = null
    private var emptyMessageView: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * This counts displayInspections passes spent looking for viewModel.onlineUuid. Only the first
     * miss triggers a reload, and the count returns to 0 when the search ends.
     */
    private var refreshAttempts = 0

    /**
     * Pushes selectionModeEnabled into the adapter. When leaving selection mode, it replays
     * selectedPosition so the single selection shows again. A missing adapter is reported through
     * logCrash instead of throwing.
     */
    private fun updateAdapterMode() {
        if (adapter == null) {
            AppLogger.logCrash(RuntimeException("InspectionListAdapter is null. Is that right?"))
            return
        }

        adapter!!.setSelectionMode(selectionModeEnabled)
        if (!selectionModeEnabled) reselectCurrent()
    }

    /**
     * Sets mode 1 when some online ids are selected and mode 2 otherwise. The mode observer treats
     * every value except 0 as edit mode, so both values keep edit mode on.
     */
    fun refreshSelectionMode() {
        if (viewModel.hasOnlineSelection()) {
            viewModel.setMode(1)
        } else {
            viewModel.setMode(2)
        }
    }

    /**
     * The scroll is posted to the RecyclerView so that it runs after the layout pass queued by the
     * latest setItems.
     */
    private fun scheduleScrollTo(position: Int) {
        if (!this.isAdded || recyclerView == null) return
        recyclerView!!.post { this.scrollToPositionNow(position) }
    }

    private fun scrollToPositionNow(position: Int) {
        // Visibility is checked again because the posted call may run after the fragment was
        // hidden.
        if (!this.isVisible) return
        // Scrolls so that the target item is aligned to the top of the list
        val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        smoothScroller.targetPosition = position
        // The scroll is skipped while no layout manager is attached.
        if (recyclerView != null && recyclerView!!.layoutManager != null) recyclerView!!.layoutManager!!.startSmoothScroll(
            smoothScroller
        )
    }

    /**
     * Replays selectedPosition through selectPosition. When it is INVALID_POSITION, this tells the
     * listener that nothing is selected.
     */
    fun reselectCurrent() {
        if (!this.isVisible) return
        selectPosition(selectedPosition)
    }

    /**
     * Turns selection mode on or off and clears the current online selection.
     */
    fun setSelectionModeEnabled(selectionModeEnabled: Boolean) {
        this.selectionModeEnabled = selectionModeEnabled
        // The online selection is cleared on every call, even when the flag does not change.
        viewModel.setSelectedOnlineIds(listOf())
        // Without a view the adapter may not exist yet, so only the flag is stored.
        if (view != null) updateAdapterMode()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (activity is InspectionFragment.InspectionListener) {
            selectionListener = activity as InspectionFragment.InspectionListener
        } else {
            // Throws IllegalStateException when the activity does not implement the listener.
            throw IllegalStateException("Activity must implement fragment's callbacks.")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_online_inspections, container, false)
    }

    override fun onPause() {
        super.onPause()

        // These unregister calls mirror the three registrations in onResume, so the receivers act
        // only while the fragment is resumed.
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(inspectionsChangedReceiver)
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(refreshAdapterReceiver)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(connectivityReceiver)
    }

    override fun onResume() {
        super.onResume()

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            inspectionsChangedReceiver,
            IntentFilter("BROADCAST_ACTION_NOTIFY_ONLINE_INSPECTIONS_CHANGED")
        )
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            refreshAdapterReceiver,
            IntentFilter("BROADCAST_ACTION_REFRESH_ONLINE_INSPECTIONS_ADAPTER")
        )
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            connectivityReceiver, IntentFilter("br.com.cylerel.vistorias.server.realestate.RealEstate.Updated")
        )

        // The adapter is still null when no view has been created. The last argument to
        // refreshIfStale is 30000L.
        if (adapter != null && this.isAdded) {
            lifecycleScope.launch(Dispatchers.Main) {
                OnlineInspectionHandler.refreshIfStale(
                    requireContext(),
                    swipeRefresh!!,
                    loadingListener,
                    30000L
                )
            }
        }

        // This flag is consumed here: the list is reloaded, the pending count is updated, and the
        // flag is cleared so each pending notice is handled once.
        if (FirebaseDataReceiver.inspectionPending) {
            notifyInspectionsChanged()
            InspectionListFragment.notifyPendingCountChanged(requireActivity())
            FirebaseDataReceiver.inspectionPending = false
        }

        reselectCurrent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a real selection is saved, so a restore with no saved key falls back to
        // INVALID_POSITION.
        if (selectedPosition != ListView.INVALID_POSITION) {
            outState.putInt("activated_position", selectedPosition)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupSubviews(view)
        // The device selector panel is set up only when RealEstate.get returns a non-empty result.
        if (!RealEstate.get(requireContext()).isEmpty()) {
            setupListOnlineDevices()
        }
        // This shows the title without a count until the first list arrives.
        updateTitle(0)

        // This starts the first load of the selected device's list.
        onSelectedDeviceChanged()

        // The restore has to come after onSelectedDeviceChanged, which sets selectedPosition to -1
        // and would otherwise overwrite the saved value.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("activated_position", ListView.INVALID_POSITION)
        }
    }

    /**
     * Checks if this fragment has any visible inspections to show.
     *
     * An inspection is considered "visible" if all of the following conditions are met:
     * - The current user is the device owner.
     * - The adapter is not null and has at least one item.
     * - The swipe refresh layout exists and its visibility is set to VISIBLE.
     *
     * @return `true` if there are visible inspections, `false` otherwise.
     */
    fun hasVisibleInspections(): Boolean {
        // Because isDeviceOwner is evaluated first, every call also updates the view model's
        // online checkable flag, even when the other conditions fail.
        return this.isDeviceOwner() && adapter != null && adapter!!.itemCount > 0 && swipeRefresh != null && swipeRefresh!!.isVisible
    }

    /**
     * After a new device is picked, this reloads for that device and then clears the selection,
     * which tells the listener that nothing is selected.
     */
    override fun onDeviceSelected() {
        onSelectedDeviceChanged()
        selectPosition(ListView.INVALID_POSITION)
    }

    /**
     * The feature flag is read on the IO dispatcher and the panel is updated on Main. When the
     * feature is off, the panel is hidden and the click listener is removed.
     */
    private fun setupListOnlineDevices() {
        lifecycleScope.launch(Dispatchers.Main) {
            val isFeatureEnabled = withContext(Dispatchers.IO) {
                FeatureGate.isFeatureEnabled(FeatureType.INSPECTIONS_LIST_ONLINE_DEVICES)
            }

            if (isFeatureEnabled) {
                devicePanel?.visibility = View.VISIBLE

                selectDeviceButton?.setOnClickListener {
                    val activeContext = requireContext()
                    val applicationContext = activeContext.applicationContext
                    // The dialog gets the application context and the clicked view, and it is
                    // shown through the child fragment manager under the "detailsPopover" tag.
                    DeviceListDialog.create(applicationContext, it)
                        .show(childFragmentManager, "detailsPopover")
                }
            } else {
                devicePanel?.visibility = View.GONE
                selectDeviceButton?.setOnClickListener(null)
            }
        }
    }

    private fun setupSubviews(rootView: View) {
        titleView = rootView.findViewById(R.id.lblTitle)
        selectDeviceButton = rootView.findViewById(R.id.panelDeviceSelector)
        devicePanel = rootView.findViewById(R.id.listDeviceSelector)
        loadingView = rootView.findViewById(R.id.loadingOnlineView)

        errorView = rootView.findViewById(R.id.panelError)
        errorImageView = rootView.findViewById(R.id.lblErrorOnline)
        errorMessageView = rootView.findViewById(R.id.lblErrorOnlineDesc)
        retryButton = rootView.findViewById(R.id.cmdRetryLoad)

        emptyMessageView = rootView.findViewById(R.id.emptyMessage)
        recyclerView = rootView.findViewById(R.id.inspection_list)
        swipeRefresh = rootView.findViewById(R.id.inspection_list_refresh)
        swipeRefresh?.setColorSchemeResources(R.color.t_aprovado_20)
        // Pull-to-refresh uses loadOnlineInspections with the pull layout, not the
        // cache-preferring loader used when the device changes.
        swipeRefresh?.setOnRefreshListener {
            lifecycleScope.launch(Dispatchers.Main) {
                OnlineInspectionHandler.loadOnlineInspections(
                    requireContext(),
                    swipeRefresh!!,
                    loadingListener
                )
            }
        }
        // The second constructor argument gives the adapter the hasVisibleInspections check as a
        // lambda.
        adapter = InspectionListAdapter(object : InspectionListAdapter.InspectionItemListener {
            override fun onItemClick(id: String, index: Int) {
                // A checkable value of null counts as checkable. Only in that case are clicks
                // ignored in offline mode.
                val isCheckable = viewModel.checkable.value != false

                if (isCheckable) {
                    val context = context
                    if (context != null && DeviceUtils.isOfflineMode(context)) {
                        return
                    }
                }

                selectPosition(index)
            }

            override fun onItemLongClick(id: String, index: Int): Boolean {
                // Long press acts only on this device's non-empty list. When the list is not
                // checkable, it logs the analytics event and enters mode 2. It then stores the
                // adapter's selected ids and sets mode 1 or 2 from them.
                if (hasVisibleInspections()) {
                    if (viewModel.checkable.value == false) {
                        AnalyticsTracker.logEventWithParams(
                            "inspections_enter_edit_mode",
                            EventParam("source", "long_press"),
                            EventParam("mode", "online")
                        )
                        viewModel.setMode(2)
                    }

                    viewModel.setSelectedOnlineIds(adapter?.getSelectedIds() ?: emptyList())
                    refreshSelectionMode()
                }

                // The press is reported as consumed only when the same check passes.
                return hasVisibleInspections()
            }
        }, {
            hasVisibleInspections()
        })
        recyclerView?.adapter = adapter

        // Every new list stops the pull indicator before it is rendered.
        viewModel.onlineInspections.observe(this@OnlineInspectionListFragment.viewLifecycleOwner) { inspections ->
            swipeRefresh?.isRefreshing = false
            this@OnlineInspectionListFragment.displayInspections(
                inspections = inspections
            )
        }
        // The value is a view id used as the anchor for the options dialog, and it is handled only
        // on the online tab. Resetting it to null makes each request open the dialog once.
        viewModel.selectedInspections.observe(this@OnlineInspectionListFragment.viewLifecycleOwner) { itemId ->
            if (itemId != null && viewModel.isOfflineTab.value == false) {
                val anchorView = requireActivity().findViewById<View>(itemId)
                if (anchorView != null) {
                    showInspectionOptions(anchorView)
                }
                viewModel.setSelectedInspections(null)
            }
        }
        // Mode 0 turns edit mode off, and any other value, null included, turns it on.
        viewModel.mode.observe(this@OnlineInspectionListFragment.viewLifecycleOwner) { mode ->
            if (mode == null || mode != 0) {
                viewModel.setEditMode(true)
            } else {
                viewModel.setEditMode(false)
            }
        }
        viewModel.selectMode.observe(this@OnlineInspectionListFragment.viewLifecycleOwner) { selectMode ->
            this@OnlineInspectionListFragment.setSelectionModeEnabled(selectMode)
        }
        // The inspection held by BaseViewModel is highlighted by its uuid.
        baseViewModel.getInspectionData().observe(this@OnlineInspectionListFragment.viewLifecycleOwner) { inspection: Inspection? ->
            adapter?.selectItemById(inspection?.uuid)
        }
    }

    /**
     * The text and retry button are set only when switching to this message. The panel, list and
     * empty message visibility are reapplied on every call.
     */
    private fun showDeletedDeviceMessage() {
        if (messageType != MessageType.DELETED_DEVICE) {
            errorImageView?.isVisible = false
            errorMessageView?.text = getString(R.string.str_selected_device_has_been_deleted)
            retryButton?.let { button -> ViewVisibility.hide(button) }
            messageType = MessageType.DELETED_DEVICE
        }

        emptyMessageView?.isVisible = false
        swipeRefresh?.isVisible = false
        errorView?.isVisible = true
    }

    private fun showMessage(message: String) {
        // While messageType stays ERROR, later calls only update the message text and reapply
        // visibility.
        errorMessageView?.text = message
        // When switching to ERROR, the retry button is reset to enabled, fully opaque and visible,
        // and it is wired to retryLoad.
        if (messageType != MessageType.ERROR) {
            errorImageView?.isVisible = false

            retryButton?.let { button ->
                button.text = getString(R.string.cmd_refresh)
                button.isEnabled = true
                button.alpha = 1f
                ViewVisibility.show(button)
                button.setOnClickListener { this.retryLoad(it) }
            }
            messageType = MessageType.ERROR
        }

        swipeRefresh?.isVisible = false
        errorView?.isVisible = true
    }

    @Suppress("unused")
    private fun retryLoad(view: View) {
        // The error panel is hidden before the reload, and onError shows it again if the reload
        // fails.
        errorView?.visibility = View.GONE

        lifecycleScope.launch(Dispatchers.Main) {
            OnlineInspectionHandler.loadOnlineInspections(
                requireContext(),
                swipeRefresh!!,
                loadingListener
            )
        }
    }

    private fun showGenericError() {
        showMessage(getString(R.string.str_connection_error_description))
    }

    private fun showNotConnectedError() {
        showMessage(getString(R.string.str_not_connected_error_description))
    }

    private fun updateTitle(inspectionsCount: Int) {
        // With no selected device, the title keeps its old text. The font size depends on the text
        // length: more than 20 characters gives 16, 16 to 20 gives 18, and shorter gives 20. For
        // example, "Office tablet (12)" has 18 characters and gets size 18.
        val device = ListDeviceHandler.getSelectedDevice(requireContext()) ?: return
        var title = if (device.isCurrentDevice(activity)) getString(R.string.str_my_device) else device.name

        if (inspectionsCount > 0) {
            title += " ($inspectionsCount)"
        }

        val maxLayout = 20

        val layoutSize = if (title.length > maxLayout) {
            16
        } else if (title.length > (maxLayout - 5)) {
            (maxLayout - 2)
        } else {
            maxLayout
        }

        titleView?.textSize = layoutSize.toFloat()
        titleView?.text = title
    }

    /**
     * Each call cancels the upload of every given inspection, pending or not, so it must be made
     * only once per removal. The returned list holds the non-pending items, and remove() reports
     * those to the user as not removed.
     */
    private fun inspectionsToRemove(inspections: List<RemoteInspectionListItem>): ArrayList<RemoteInspectionListItem> {
        val list = ArrayList<RemoteInspectionListItem>()
        for (item in inspections) {
            if (!item.download(activity)) {
                list.add(item)
            }

            // Each item's subtitle serves as the upload key here, and it is also the id passed to
            // selectItemById.
            InspectionTransfer.cancelUpload(requireContext(), item.subtitle)
        }

        return list
    }

    /**
     * Compares the selected device's uuid with this installation's device uuid. With no selected
     * device, null is compared. The result is also pushed to the view model as the online
     * checkable flag.
     */
    private fun isDeviceOwner(): Boolean {
        val device = ListDeviceHandler.getSelectedDevice(requireContext())
        val me = NKAuthorization.getInstance(requireContext()).deviceUuid

        val isDeviceOwner = device?.uuid == me

        viewModel.setOnlineCheckable(isDeviceOwner)

        return isDeviceOwner
    }

    private fun notifyInspectionsChanged() {
        // This returns early when the fragment is not added, because requireContext would throw.
        if (!this.isAdded) return
        lifecycleScope.launch(Dispatchers.Main) {
            OnlineInspectionHandler.loadOnlineInspections(
                requireContext(),
                swipeRefresh!!,
                loadingListener
            )
        }

        val isDeviceOwner = this.isDeviceOwner()

        // When another device's list is shown, this device's own online list is also refreshed in
        // the background.
        if (!isDeviceOwner) {
            OnlineInspectionHandler.refreshOnlineForMyDeviceInBackground(requireContext())
        }
    }

    /**
     * Returns without changes when there is no activity or no selected device. Otherwise it resets
     * the selection and error panel, then either loads with the cache-preferring loader for an
     * active device or shows the deleted-device message.
     */
    private fun onSelectedDeviceChanged() {
        val device = ListDeviceHandler.getSelectedDevice(requireContext())
        if (activity == null || device == null) return

        selectedPosition = -1
        errorView?.visibility = View.GONE
        updateTitle(0)

        if (device.isActive()) {
            lifecycleScope.launch(Dispatchers.Main) {
                OnlineInspectionHandler.loadInspectionsPreferringCache(
                    requireContext(), loadingView!!, loadingListener
                )
            }
        } else {
            showDeletedDeviceMessage()
        }

        // Selection mode is left through mode 0 only when the new device has no visible
        // inspections.
        if (hasVisibleInspections()) return

        if (selectionModeEnabled) {
            viewModel.setMode(0)
        }
    }

    /**
     * INVALID_POSITION clears the selection and notifies the listener with null. Header rows and
     * missing items are ignored. In selection mode, the mode is refreshed before notifying the
     * listener; otherwise the list scrolls to the item first. In both cases the row is highlighted
     * by its subtitle.
     */
    private fun selectPosition(position: Int) {
        if (position == ListView.INVALID_POSITION) {
            selectedPosition = position
            selectionListener?.onInspectionSelected(null)
            return
        }

        if (adapter == null) return

        val selectedItem = adapter!!.getItem(position) ?: return
        if (selectedItem !is RemoteInspectionListItem) return

        if (selectionModeEnabled) {
            refreshSelectionMode()
            selectionListener?.onInspectionSelected(selectedItem)
            selectedPosition = position
        } else {
            selectedPosition = position

            scheduleScrollTo(position)
            selectionListener?.onInspectionSelected(selectedItem)
        }

        adapter?.selectItemById(selectedItem.subtitle)
    }

    /**
     * Builds the rows as a header followed by its items for the pending, in-progress and finalized
     * groups, in that order, and skips empty groups. For example, statuses FINALIZED, PENDING,
     * IN_PROGRESS, PENDING give 7 rows: a pending header with 2 items, then a started header with
     * 1, then a finalized header with 1.
     */
    private fun displayInspections(inspections: List<RemoteInspectionListItem>) {
        if (!this.isAdded) return

        if (inspections.isEmpty()) {
            // With no search text, the generic empty message is shown. Otherwise the message
            // includes the search text.
            if (viewModel.searchText.value.isNullOrBlank()) {
                emptyMessageView?.setText(R.string.str_no_inspections_have_been_found)
            } else {
                emptyMessageView?.text = getString(
                    R.string.str_no_inspections_have_been_found_by_search,
                    viewModel.searchText.value
                )
            }
        }

        // The title counts all received items, including any whose status matches none of the
        // three groups and so gets no row.
        updateTitle(inspections.size)

        val groupedInspections = ArrayList<InspectionListItem>()

        val pendingInspections = inspections.filter {
            it.onlineStatus == OnlineInspection.OnlineStatus.PENDING
        }

        val inProgressInspections = inspections.filter {
            it.onlineStatus == OnlineInspection.OnlineStatus.IN_PROGRESS
        }

        val finalizedInspections = inspections.filter {
            it.onlineStatus == OnlineInspection.OnlineStatus.FINALIZED
        }

        if (pendingInspections.isNotEmpty()) {
            val pendingHeader = getString(R.string.str_label_pending_overview, "${pendingInspections.size}")
            groupedInspections.add(InspectionHeaderListItem(pendingHeader))
            groupedInspections.addAll(pendingInspections)
        }

        if (inProgressInspections.isNotEmpty()) {
            val inProgressHeader = getString(R.string.str_label_started_overview, "${inProgressInspections.size}")
            groupedInspections.add(InspectionHeaderListItem(inProgressHeader))
            groupedInspections.addAll(inProgressInspections)
        }

        if (finalizedInspections.isNotEmpty()) {
            val finalizedHeader = getString(R.string.str_label_finalized_overview, "${finalizedInspections.size}")
            groupedInspections.add(InspectionHeaderListItem(finalizedHeader))
            groupedInspections.addAll(finalizedInspections)
        }

        adapter?.setItems(groupedInspections)
        swipeRefresh?.visibility = View.VISIBLE
        swipeRefresh?.isRefreshing = false
        errorView?.visibility = View.GONE
        emptyMessageView?.isVisible = inspections.isEmpty()

        // Seek and select the awaited online inspection, if any

        val onlineUuid = viewModel.onlineUuid ?: return

        try {
            val position = adapter?.selectItemById(onlineUuid) ?: -1
            ++refreshAttempts

            // Worked trace: the first pass misses (position -1, attempts 1) while connected, so
            // one reload is started and onlineUuid is kept. The next pass (attempts 2) stops
            // searching, clears the uuid, shows the deleted toast and selects -1.
            if (position < 0 && refreshAttempts <= 1 && ConnectivityChecker.isConnected(context)) {
                swipeRefresh?.let { layout ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        OnlineInspectionHandler.loadOnlineInspections(
                            requireContext(),
                            layout,
                            loadingListener
                        )
                    }
                }

                return
            }

            viewModel.clearOnlineUuid()
            refreshAttempts = 0

            if (position < 0) {
                Toast.makeText(
                    requireContext(),
                    R.string.str_inspection_has_been_deleted_cloud,
                    Toast.LENGTH_SHORT
                ).show()
            }

            selectPosition(position)
        } catch (ex: Exception) {
            AppLogger.logNonFatal(ex)
        }
    }

    /**
     * Opens the options dialog anchored at the given view. Its onCancel callback builds the
     * remove-from-cloud confirmation.
     */
    fun showInspectionOptions(view: View) {
        val inspectionOptions = InspectionOptionsDialog.newInstance(requireActivity(), view, ArrayList())
        inspectionOptions.setInspectionOptionsListener(object : InspectionOptionsDialog.InspectionOptionsListener {
            override fun onCancel(inspectionOptionsDialog: InspectionOptionsDialog) {
                val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                    .setCancelable(true)

                val view = layoutInflater.inflate(R.layout.fragment_popover_confirmation, null)
                val titleLabelView: TextView = view.findViewById(R.id.lblConfirmationTitle)
                titleLabelView.setText(R.string.str_remove_from_cloud)

                val messageLabelView: AppCompatTextView = view.findViewById(R.id.lblConfirmationDetail)
                // The plural text uses the number of selected online ids both to pick the form and
                // as the shown count.
                messageLabelView.text = requireActivity().resources.getQuantityString(
                    R.plurals.str_delete_inspections_confirmation,
                    viewModel.selectedOnlineIds.size,
                    viewModel.selectedOnlineIds.size
                )

                val positiveActionButton: MaterialButton? = view.findViewById(R.id.cmdConfirmationPositive)
                val negativeActionButton: MaterialButton? = view.findViewById(R.id.cmdConfirmationNegative)
                positiveActionButton?.setText(R.string.str_confirm_remove_from_cloud)
                negativeActionButton?.setText(R.string.str_cancel)

                // The list is built from the adapter's selected ids. The same list is shown in the
                // summary and passed to remove, so the confirmed items are exactly the ones
                // removed.
                val inspections = viewModel.filterOnlineInspections(adapter!!.getSelectedIds())

                val list: RecyclerView = view.findViewById(R.id.listPlaceholder)
                list.adapter = InspectionSummaryAdapter().apply { setInspections(inspections) }

                builder.setView(view)

                val alert = builder.create()
                alert.window?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape2
                    )
                )

                // Confirm starts the removal and Cancel closes both the options dialog and this
                // confirmation.
                positiveActionButton?.setOnClickListener { remove(inspections, inspectionOptionsDialog, this@OnlineInspectionListFragment, alert) }
                negativeActionButton?.setOnClickListener { cancelOptions(inspectionOptionsDialog, alert) }

                alert.show()
            }
        })
        inspectionOptions.show(requireActivity().supportFragmentManager, "optionsDialog")
    }

    /**
     * Starts the removal through the options dialog's executeInBackground and dismisses the
     * confirmation right away. onExecute calls inspectionsToRemove exactly once. onFinish lists
     * the items that were not removed, reloads if at least one was removed, and leaves edit mode.
     */
    private fun remove(
        inspections: List<RemoteInspectionListItem>,
        inspectionOptionsDialog: InspectionOptionsDialog,
        fragment: OnlineInspectionListFragment,
        alert: AlertDialog
    ) {
        HashMap<String, String>().put("COUNT", inspections.size.toString())
        AppLogger.logUserAction("Remove " + inspections.size + " inspections from cloud")
        val onlineReference = ArrayList<RemoteInspectionListItem>()
        inspectionOptionsDialog.executeInBackground(
            fragment.getString(R.string.str_removing_inspections),
            fragment.resources.getQuantityString(
                R.plurals.str_removing_inspections_from_remote,
                inspections.size,
                inspections.size
            ),
            R.drawable.ic_outline_delete_sweep_24,
            object : InspectionOptionsDialog.ExecutionCallbacks {
                override fun onPrepare() {}

                override fun onExecute() {
                    onlineReference.addAll(fragment.inspectionsToRemove(inspections))
                }

                override fun onFinish() {
                    if (onlineReference.isNotEmpty()) {
                        var names = ""
                        // The names are joined with ", ", so items with templateIds A and B give
                        // "A, B".
                        for (i in 0 until onlineReference.size) {
                            if (i != 0) {
                                names += ", "
                            }
                            names += onlineReference[i].templateId
                        }

                        val builder = AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
                        builder.setMessage(String.format(fragment.getString(R.string.str_inspections_not_removed), names))
                        builder.setCancelable(false)
                        builder.setPositiveButton(R.string.str_ok, null)
                        builder.create().show()
                    }

                    // For example, with 3 selected and 1 not removed, 1 is less than 3, so the
                    // list is reloaded.
                    if (onlineReference.size < inspections.size) {
                        fragment.notifyInspectionsChanged()
                    }

                    fragment.viewModel.setMode(0)
                }
            }
        )
        alert.dismiss()
    }

    private fun cancelOptions(inspectionOptionsDialog: InspectionOptionsDialog, alert: AlertDialog) {
        // The options dialog must still have its dialog here, because the !! throws otherwise.
        inspectionOptionsDialog.dialog!!.cancel()
        alert.dismiss()
    }

    /**
     * These are the two contents the error panel can hold, tracked by messageType.
     */
    private enum class MessageType {
        ERROR, DELETED_DEVICE
    }

    companion object {
        /**
         * The intent goes both to LocalBroadcastManager and to the context. This fragment's
         * receivers are registered only with LocalBroadcastManager, so only the local copy reaches
         * them.
         */
        fun sendInspectionsChanged(context: Context) {
            val intent = Intent("BROADCAST_ACTION_NOTIFY_ONLINE_INSPECTIONS_CHANGED")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            context.sendBroadcast(intent)
        }

        /**
         * The same pair of broadcasts is sent for the action that refreshAdapterReceiver handles,
         * which only refreshes the view model.
         */
        fun sendAdapterRefresh(context: Context) {
            val intent = Intent("BROADCAST_ACTION_REFRESH_ONLINE_INSPECTIONS_ADAPTER")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            context.sendBroadcast(intent)
        }
    }
}
