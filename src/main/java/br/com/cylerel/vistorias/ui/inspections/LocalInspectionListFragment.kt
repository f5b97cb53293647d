/*
 * Shows the locally stored inspections in a RecyclerView, grouped under counted headers, and lets
 * the user select several of them and delete them through an options dialog. Data comes from the
 * activity-scoped list view model: each emission of its inspections rebuilds the grouped list,
 * while its checkable, mode and view-id values drive selection mode and when the options dialog
 * opens. The base view model holds the currently opened inspection, which is mirrored into the
 * adapter's highlighted id. Local broadcasts received while the fragment is resumed ask the list
 * view model to reload, and views must be bound before the view models are observed because every
 * observer callback touches them.
 */
package br.com.cylerel.vistorias.ui.inspections

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import adapter.LocalInspectionAdapter
import app.analytics.AnalyticsTracker
import app.analytics.EventParam
import app.storage.KeyboardState
import app.storage.KeyboardVisibilityLiveData
import app.core.AppLogger
import device.DeviceUtils

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.cloud.InspectionTransfer
import br.com.cylerel.vistorias.common.LoadingView
import br.com.cylerel.vistorias.common.list.InspectionListAdapter
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionHeaderListItem
import br.com.cylerel.vistorias.model.inspection.InspectionListItem
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.signature.Signatures
import br.com.cylerel.vistorias.ui.BaseViewModel

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *
 * Fragment that shows a list of [LocalInspectionListItem] beloging to an [InspectionListViewModel]
 * attached to the activity.
 *
 * @see OnlineInspectionListFragment
 *
 */
class LocalInspectionListFragment : InspectionFragment() {


    companion object {

        /**
         * Sends the intent both through LocalBroadcastManager and as a normal context broadcast;
         * this fragment's receivers are registered only with LocalBroadcastManager, and only
         * between onResume and onPause.
         */
        fun sendRefreshBroadcast(context: Context) {
            val intent = Intent("BROADCAST_ACTION_REFRESH_LOCAL_INSPECTIONS_ADAPTER")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            context.sendBroadcast(intent)
        }

        /**
         * Uses the action string that onResume registers refreshReceiver for, so a resumed
         * fragment reloads through listViewModel.refresh().
         */
        fun sendNotifyBroadcast(context: Context) {
            val intent = Intent("BROADCAST_ACTION_NOTIFY_LOCAL_INSPECTIONS_CHANGED")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            context.sendBroadcast(intent)
        }
    }

    // Views and ViewModels attached to this fragment

    private var emptyView: TextView? = null
    /**
     * Hidden when the first inspections emission arrives; handleLoadingState shows the empty view
     * only after this view is GONE.
     */
    private var loadingView: LoadingView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Both view models are activity-scoped, so they are shared with the other fragments of the
     * same activity and outlive this fragment's view.
     */
    private val baseViewModel by activityViewModels<BaseViewModel>()
    private val listViewModel by activityViewModels<InspectionListViewModel>()

    // Adapter attached to this fragment

    var adapter: LocalInspectionAdapter? = null
        /**
         * Stays null until the first inspections emission, so every use goes through a safe call
         * and does nothing before then.
         */
        private set

    // Properties that handle the current state of this fragment

    private var hasInspections = false
    /**
     * Minus one means no inspection; set from the delete callback's onPrepare and reset by
     * clearSelectedId.
     */
    private var selectedId = -1L

    // The BroadcastReceiver objects that will be notified when the local inspections change

    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Either broadcast action causes the same full reload from the list view model, which then
        // emits back into onInspectionsLoaded.
        override fun onReceive(context: Context, intent: Intent) {
            listViewModel.refresh()
        }
    }

    private val adapterRefreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            listViewModel.refresh()
        }
    }

    /**
     * Obtain the current selected ids filtered by this [Fragment]'s query
     */

    private fun getSelectedIds(): List<Long> =
        listViewModel.filterLocalInspections(adapter?.getSelectedIds() ?: emptyList()).map { item -> item._id }

    /*
     * Methods that operate over the UI state
     */

    /**
     * React to a [keyboardState] change by changing UI state if needed
     */

    private fun handleLoadingState(keyboardState: KeyboardState) {
        // An open keyboard always hides the empty text; once it closes, the text returns only when
        // there is nothing to list and loading has finished.
        when (keyboardState) {
            is KeyboardState.Open -> emptyView?.visibility = View.GONE
            else -> {
                if (!hasInspections) {
                    if (loadingView?.visibility == View.GONE) {
                        emptyView?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Set the selection mode for items beloging to the [adapter]
     */

    private fun setCheckable(inspectionsCheckable: Boolean) {
        // Does nothing until the adapter has been created by the first load.
        adapter?.setCheckable(inspectionsCheckable)
    }

    /**
     * Post a scroll to [position] on the [recyclerView].
     */

    private fun scrollToPositionWhenReady(position: Int) {
        // Posting defers the scroll until the RecyclerView has processed pending work such as a
        // freshly submitted list; the isAdded check avoids posting once the fragment is detached.
        if (isAdded) {
            recyclerView?.post {
                scrollToPosition(position)
            }
        }
    }

    /**
     * Scrolls to [position] if it is a non-negative number and the current fragment is visible.
     */

    private fun scrollToPosition(position: Int) {
        // Checked again when the posted block runs, since the fragment may have become hidden in
        // the meantime; a negative position means no match and is ignored.
        if (isVisible && position >= 0) {
            val topSmoothScroller = TopSmoothScroller(context)
            topSmoothScroller.targetPosition = position
            recyclerView?.layoutManager?.startSmoothScroll(topSmoothScroller)
        }
    }

    /**
     * Smooth scroller whose SNAP_TO_START preference ends the scroll with the target item aligned
     * to the top of the list instead of just brought into view.
     */
    private class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    /*
     * Methods that handle the ViewModel state
     */

    /**
     * Observe the [listViewModel] and [baseViewModel] for data change.
     */

    private fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner, so they stop with the view and are re-added on
        // the next onViewCreated without piling up.
        activity?.also {
            listViewModel.inspections.observe(viewLifecycleOwner, this::onInspectionsLoaded)
            listViewModel.checkable.observe(viewLifecycleOwner, this::onCheckableChanged)
            listViewModel.mode.observe(viewLifecycleOwner, this::onInspectionCountChanged)
            listViewModel.viewId.observe(viewLifecycleOwner, this::onAnchorViewRequested)
            baseViewModel.getInspectionData().observe(viewLifecycleOwner, this::onInspectionSelected)
        }
    }

    /**
     * Decide how to handle inspection data whenever it is loaded
     */

    private fun onInspectionsLoaded(data: List<LocalInspectionListItem>?) {

        // Any emission, empty or not, ends the loading state.
        loadingView?.visibility = View.GONE

        // The adapter is created lazily on the first emission, or again if the RecyclerView has
        // lost its adapter, so the listener below is only installed once per attached adapter.
        if (adapter == null || recyclerView?.adapter == null) {
            adapter = LocalInspectionAdapter(object : LocalInspectionAdapter.Listener {
                override fun onItemLongPress(id: Long, position: Int, inspectionStatus: Int) {
                    if (listViewModel.checkable.value == false) {
                        // A long press outside selection mode enters it: statuses 0 and 1, the two
                        // groups listed under the first two headers, give mode 3, any other status
                        // gives mode 2.
                        listViewModel.setMode(if (inspectionStatus == 0 || inspectionStatus == 1) 3 else 2)
                        AnalyticsTracker.logEventWithParams("inspections_enter_edit_mode", EventParam("source", "long_press"), EventParam("mode", "local"))
                    }
                    // Copied on every long press, whether or not the mode changed, so the view
                    // model tracks the adapter's current selection.
                    listViewModel.selectedIds = adapter?.getSelectedIds() ?: emptyList()
                }

                override fun onSingleItemSelected(id: Long, position: Int) {
                    // Runs on the main dispatcher so the suspending id update and the following UI
                    // updates stay on the UI thread.
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The tapped inspection is opened when not in selection mode, or when
                        // there is no connection even in selection mode; with selection on and a
                        // connection the tap only changes the selection.
                        if (listViewModel.checkable.value != true || (context?.let { DeviceUtils.isConnected(it) }) != true) {
                            baseViewModel.setInspectionIdSuspended(id)
                        }
                        if (listViewModel.checkable.value == true) {
                            updateInspectionActions()
                        }
                    }
                }
            })
            recyclerView?.adapter = adapter
        }

        // A null emission is treated as an empty list, which clears the adapter and leads to the
        // empty text below.
        submitInspections(data ?: emptyList())

        hasInspections = !data.isNullOrEmpty()

        if (hasInspections) {
            emptyView?.visibility = View.GONE
        } else {
            emptyView?.apply {
                visibility = View.VISIBLE
                // Blank or null search text gives the generic empty message; otherwise the message
                // includes the search text.
                text = if (!listViewModel.searchText.value.isNullOrBlank()) {
                    getString(R.string.inspection_list_empty_search, listViewModel.searchText.value)
                } else {
                    getString(R.string.inspection_list_empty_local)
                }
            }
        }
    }

    /**
     * Pass the observed checkable state to [setCheckable]
     */

    private fun onCheckableChanged(selectable: Boolean) {
        setCheckable(selectable)
    }

    /**
     * Disable selecting items when the mode is 0, enable otherwise
     */

    private fun onInspectionCountChanged(it: Int?) {
        // Only mode 0 turns selection off; null and every other mode turn it on.
        listViewModel.setCheckable(it == null || it != 0)
    }

    /**
     * Upon a change in [view] show the options dialog anchored to the activity view with that id,
     * if select mode is on.
     */

    private fun onAnchorViewRequested(view: Int?) {
        // The request is acted on only while select mode is on; otherwise the id is left set and
        // handled on a later emission.
        view?.takeIf { listViewModel.selectMode.value == true }?.also {
            requireActivity().findViewById<View>(it)?.also { view ->
                showOptionsDialog(view)
            }
            // Resetting the id consumes the request so the same value does not reopen the dialog,
            // even when no view with that id was found.
            listViewModel.setViewId(null)
        }
    }

    /**
     * Set the selected id in the [adapter] to the currently selected [inspection]
     */

    private fun onInspectionSelected(inspection: Inspection?) {

        // A null inspection clears the highlight with minus one.
        adapter?.setSelectedId(inspection?.id ?: -1L)

        listViewModel.localUuid?.also { uuid ->
            try {
                // Cleared before the lookup so the scroll request is one-shot: it is consumed even
                // when the list is empty, the uuid is not found or the lookup throws.
                listViewModel.clearLocalUuid()
                if ((adapter?.itemCount ?: 0) > 0 ) {
                    adapter?.findPosition(uuid)?.also { position ->
                        if (position < 0) {
                            // A negative position means the uuid is not in the current, possibly
                            // filtered, list, so the user is told instead of scrolling.
                            Toast.makeText(requireContext(), R.string.inspection_list_not_found_search, Toast.LENGTH_SHORT).show()
                        } else {
                            scrollToPositionWhenReady(position)
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                // Failures here are logged as non-fatal and the screen continues without
                // scrolling.
                AppLogger.logNonFatal(e)
            }
        }
    }

    /*
     * Methods that handle updating lists of inspections grouped by status and type.
     */

    private fun submitInspections(inspections: List<LocalInspectionListItem>) {

        // Builds a flat list of headers and items for the adapter. For example two status 0 items,
        // one status 1 item and one saida item give: header(2), two items, header(1), one item,
        // header(1), the saida item.
        val combinedList = mutableListOf<InspectionListItem>()

        // Saida items are kept out of the status groups so each inspection appears once; non-saida
        // items with a status other than 0 or 1 match no group and are left out.
        val pendingList = inspections.filter { it.status == 0 && it.type != InspectionType.saida }
        val rejectedList = inspections.filter { it.status == 1 && it.type != InspectionType.saida }
        val exitList = inspections.filter { it.type == InspectionType.saida }

        if (pendingList.isNotEmpty()) {
            val source = getString(R.string.inspection_list_header_pending, pendingList.size.toString())
            combinedList.add(InspectionHeaderListItem(source))
            combinedList.addAll(pendingList)
        }

        if (rejectedList.isNotEmpty()) {
            val source = getString(R.string.inspection_list_header_rejected, rejectedList.size.toString())
            combinedList.add(InspectionHeaderListItem(source))
            combinedList.addAll(rejectedList)
        }

        if (exitList.isNotEmpty()) {
            val source = getString(R.string.inspection_list_header_exit, exitList.size.toString())
            combinedList.add(InspectionHeaderListItem(source))
            combinedList.addAll(exitList)
        }

        adapter?.submitList(combinedList)
        // Reapplied after every submission so the highlight follows the opened inspection in the
        // rebuilt list.
        adapter?.setSelectedId(baseViewModel.getInspectionId())
    }

    /**
     * Clears the selected ID property if a [LocalInspectionAdapter] exists.
     */

    fun clearSelectedId() {
        // Without an adapter the stored id is left unchanged.
        if (adapter != null) {
            selectedId = -1L
        }
    }

    fun setSelectedId(id: Long) {
        selectedId = id
    }

    /**
     * Shows a [InspectionOptionsDialog] with options for the selected inspections.
     */

    override fun showOptionsDialog(v: View) {
        val rattached = requireActivity()
        // The options dialog receives only the selected ids that resolve to local inspections,
        // through getSelectedIds.
        val dialog = InspectionOptionsDialog.newInstance(rattached, v, getSelectedIds())
        dialog.setInspectionOptionsListener(object : InspectionOptionsDialog.InspectionOptionsListener {
            // Cancelling the options dialog opens a confirmation dialog that lists the selected
            // local items and states their count.
            override fun onCancel(inspectionOptionsDialog: InspectionOptionsDialog) {
                // Resolved again at cancel time, so the confirmation reflects the selection as it
                // is now rather than when the options dialog opened.
                val list = listViewModel.filterLocalInspections(adapter?.getSelectedIds() ?: emptyList())
                val dialogBuilder = AlertDialog.Builder(requireActivity(), R.style.Theme_App_Dialog_Alert).setCancelable(true)
                val dialogView = this@LocalInspectionListFragment.layoutInflater.inflate(R.layout.dialog_inspection_options_confirm, null)
                dialogView.findViewById<TextView>(R.id.dialog_title).setText(R.string.inspection_options_dialog_confirmation_title)
                dialogView.findViewById<AppCompatTextView>(R.id.dialog_message).text = requireActivity().resources.getQuantityString(R.plurals.inspection_options_dialog_confirmation_message_title, list.size, list.size)
                val positiveButton = dialogView.findViewById<MaterialButton>(R.id.positive_button)
                val negativeButton = dialogView.findViewById<MaterialButton>(R.id.negative_button)
                positiveButton?.setText(R.string.inspection_options_dialog_confirmation_button_positive)
                negativeButton?.setText(R.string.inspection_options_dialog_confirmation_button_negative)
                val previewList = dialogView.findViewById<RecyclerView>(R.id.dialog_message_list)
                previewList.adapter = InspectionListAdapter(list)
                dialogBuilder.setView(dialogView)
                val alertDialog = dialogBuilder.create()
                alertDialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(this@LocalInspectionListFragment.requireContext(), R.drawable.bg_dialog))
                // Confirming hands the delete to the options dialog's background runner with
                // InspectionDeleteCallback over the same list shown in the preview.
                positiveButton?.setOnClickListener {
                    AppLogger.logDebug("NK-delete", "DeleteLocalInspection")
                    AppLogger.logUserAction("Remove ${list.size} inspections")
                    inspectionOptionsDialog.executeInBackground(getString(R.string.inspection_delete_confirmation_title), this@LocalInspectionListFragment.resources.getQuantityString(R.plurals.inspection_delete_confirmation_message, list.size, list.size), R.drawable.ic_delete, InspectionDeleteCallback(this@LocalInspectionListFragment, list))
                    alertDialog.dismiss()
                }
                negativeButton?.setOnClickListener {
                    // The double-bang throws if the options dialog has no underlying Dialog at
                    // this point.
                    inspectionOptionsDialog.dialog!!.cancel()
                    alertDialog.dismiss()
                }
                alertDialog.show()
            }
        })
        dialog.show(requireActivity().supportFragmentManager, "optionsDialog")
    }

    /**
     * Check whether the current selection holds online and/or local inspections, then
     * update the current [listViewModel] mode to reflect it.
     */

    override fun updateInspectionActions() {
        // Picks the mode from the selection's mix: nothing recognised gives 4, only online or only
        // local gives 3, and both kinds give 1. For example one local and no online id gives
        // hasOffline true and hasOnline false, so mode 3.
        val selectedIds = adapter?.getSelectedIds() ?: emptyList()
        val hasOnline = listViewModel.hasSelectedOnlineInspections(selectedIds)
        val hasOffline = listViewModel.hasSelectedLocalInspections(selectedIds)
        val selection = if (hasOnline || hasOffline) 1 else 4
        if (selection != 1) {
            listViewModel.setMode(4)
        } else if (!hasOnline || !hasOffline) {
            listViewModel.setMode(3)
        } else {
            listViewModel.setMode(1)
        }
    }

    /**
     * When a callback method is invoked use the inspection [items] filtered by the current
     * adapter query
     */

    private inner class InspectionDeleteCallback(private val fragment: LocalInspectionListFragment, private val items: List<LocalInspectionListItem>) : InspectionOptionsDialog.ExecutionCallbacks {

        override fun onPrepare() {
            // When the opened inspection is among the items being deleted, its id is recorded on
            // the fragment and the base view model is reset to minus one so nothing points at a
            // deleted record.
            val selectedId = fragment.baseViewModel.getInspectionId()
            for (item in items) {
                if (selectedId == item._id) {
                    fragment.setSelectedId(item._id)
                }
                if (selectedId == item._id && selectedId == fragment.baseViewModel.getInspectionId()) {
                    fragment.baseViewModel.setInspectionId(-1L)
                }
            }
        }

        override fun onExecute() {
            // True only for more than one item, which sets the analytics reason to multiple
            // instead of user_action.
            val hasSelectedItems = items.size > 1
            for (item in items) {
                val applicationContext = fragment.requireContext().applicationContext
                // The subtitle is the key for the upload cancel, the analytics id and the
                // signature envelope, while the database delete uses _id.
                InspectionTransfer.cancelUpload(applicationContext, item.subtitle)
                AppLogger.logDebug("NK-delete", "call to delete inspection ${item.subtitle} _id ${item._id}")
                // The double-bang on the type throws for an item without a type, which stops the
                // loop before that item's database delete.
                AnalyticsTracker.logEventWithParams("inspection_delete", EventParam("inspection_id", item.subtitle), EventParam("inspection_name", item.name), EventParam("inspection_type", item.type!!.type), EventParam("reason", if (hasSelectedItems) "multiple" else "user_action"))
                InspectionDbRepository().deleteInspection(fragment.context, item._id, true)
                Signatures.deleteEnvelope(item.subtitle)
            }
        }

        override fun onFinish() {
            // Skipped when the fragment has lost its context, so no view model reset or
            // notification happens then.
            if (fragment.context != null) {
                fragment.listViewModel.setCheckable(false)
                fragment.listViewModel.setMode(0)
                fragment.clearSelectedId()
                // Leaves selection mode, resets the mode to 0 and notifies the online list through
                // its own broadcast helper.
                OnlineInspectionListFragment.sendInspectionsChanged(fragment.requireActivity())
            }
        }
    }

    /**
     * Inflate the [R.layout.fragment_list] layout
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    /**
     * Unregister the [BroadcastReceiver] objects that will respond to modifications in the
     * local inspections.
     */

    override fun onPause() {
        super.onPause()
        // Paired with the registrations in onResume, so broadcasts sent while paused are not
        // received; onResume refreshes the adapter to cover that gap.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(adapterRefreshReceiver)
    }

    /**
     * If an inspection is selected, leave edit mode and reset the list mode. Then refresh the
     * current data in the [adapter] and register the [BroadcastReceiver] objects that will respond
     * to future modifications in the local inspections.
     */

    override fun onResume() {
        super.onResume()
        // Ids above zero mean an inspection is open, so selection mode is turned off and the mode
        // reset to 0.
        if (baseViewModel.getInspectionId() > 0L) {
            setEditModeEnabled(false)
            listViewModel.setMode(0)
        }
        adapter?.refresh()
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        // Each receiver is registered under one of the two action strings used by the companion
        // senders.
        localBroadcastManager.registerReceiver(refreshReceiver, IntentFilter("BROADCAST_ACTION_NOTIFY_LOCAL_INSPECTIONS_CHANGED"))
        localBroadcastManager.registerReceiver(adapterRefreshReceiver, IntentFilter("BROADCAST_ACTION_REFRESH_LOCAL_INSPECTIONS_ADAPTER"))
    }

    /**
     * Bind the [R.id.empty_text_view], [R.id.inspection_loading_view] and [R.id.recyclerview]
     * views to the associated properties. Then observe the keyboard state and the attached
     * [listViewModel] and [baseViewModel] objects.
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound before observeViewModel because the observers may fire right away with
        // cached values and read these fields.
        emptyView = view.findViewById(R.id.empty_text_view)
        loadingView = view.findViewById(R.id.inspection_loading_view)
        recyclerView = view.findViewById(R.id.recyclerview)
        // Keyboard changes feed handleLoadingState for as long as the view lives.
        KeyboardVisibilityLiveData(view).observe(viewLifecycleOwner, this::handleLoadingState)
        observeViewModel()
    }

    /**
     * Change the mode of the current list view by passing the [enabled] value,
     * which handles if a list in the view can be selectable or not.
     */

    override fun setEditModeEnabled(enabled: Boolean) {
        // Only updates the view model; the adapter follows through the checkable observer in
        // onCheckableChanged.
        listViewModel.setCheckable(enabled)
    }
}
