/*
 * Shows the current inspection as a list of summary rows, with a bottom area that holds either a
 * finished-state sheet or validation failures. The view model's inspection LiveData drives
 * reloadDetails, which commits any focused edit and then rebuilds the rows off the main thread
 * into a new adapter. Validation results and keyboard visibility both feed updateLayout, which
 * picks the bottom area and the list's bottom margin. One local receiver lives from onCreate to
 * onDestroy and another from onResume to onPause. The binding is usable only between onCreateView
 * and onDestroyView.
 */
package br.com.cylerel.vistorias.ui.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.analytics.AnalyticsTracker
import app.inspection.details.InspectionRowAdapter
import app.binding.ValidationSheetBinding
import device.DeviceUtils
import extensions.hide
import extensions.show
import app.storage.KeyboardState
import app.storage.KeyboardVisibilityLiveData
import app.core.KeyboardUtils
import app.core.AppLogger

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.LabeledEditText
import br.com.cylerel.vistorias.common.grid.row.GridRow
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.validation.ValidationResult
import br.com.cylerel.vistorias.validation.Validator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InspectionDetailsFragment : AnimatedTopBarFragment() {

    /**
     * Passed to the row adapter so it can ask for validation of the inspection it was built with.
     */
    interface DetailsCallback {
        fun validate()
    }

    companion object {

        fun create(): InspectionDetailsFragment {
            return InspectionDetailsFragment()
        }
    }

    /**
     * Latest result from the view model, kept so that updateLayout can show it again once the
     * keyboard closes.
     */
    private var validationResult: ValidationResult? = null
    /**
     * Set by the keyboard observer; while true, updateLayout passes null to the validation view
     * instead of the stored result.
     */
    private var keyboardOpen = false
    private var _binding: ValidationSheetBinding? = null
    /**
     * Stays null until the first load finishes, so an icon broadcast that arrives earlier does
     * nothing.
     */
    private var adapter: InspectionRowAdapter? = null

    /**
     * Refreshes the static map of the adapter when the map icon has changed
     */
    private val iconChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            adapter?.refreshStaticMap()
        }
    }

    private fun refreshHub() {
        // The nullable cast followed by !! throws if the fragment has no activity; it is called
        // from onViewCreated, when one is attached.
        val hubActivity = activity as InspectionHubActivity?
        hubActivity!!.clearListeners()
    }

    /**
     * Throws if read before onCreateView or after onDestroyView, where _binding is set back to null.
     */
    private val binding: ValidationSheetBinding get() = _binding!!

    private val validationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val inspection = inspectionViewModel.getCurrentInspection()
            // Validation runs only when there is an inspection, it is editable and a template is
            // loaded; otherwise the broadcast is ignored.
            if (inspection != null && inspection.isEditable && inspectionViewModel.getTemplate() != null) {
                Validator.validate(inspection, false, inspectionViewModel.getTemplate()!!)
            }
        }
    }

    override fun getTopBar(): TopBarView {
        return binding.topBar
    }

    private fun loadInspectionDetails(inspection: Inspection) {
        binding.progressBar.show()
        // Tied to the view lifecycle, so the job is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            try {
                // Rows are built on the Default dispatcher, and only the finished list comes back
                // to the main thread.
                val rows: ArrayList<GridRow> = withContext(Dispatchers.Default) {
                    val isTablet = DeviceUtils.isTablet(requireContext())
                    inspection.buildSummaryRows(isTablet)
                }

                //abort if has been paused
                if (!isActive) return@launch

                // Reached only while the job is still active, so the adapter is never created for
                // a view that has already been torn down.
                val requireActivity = requireActivity() as InspectionHubActivity
                val callback: DetailsCallback = object : DetailsCallback {
                    override fun validate() {
                        // Checks for an attached activity because the adapter may call back after
                        // the fragment has detached.
                        if (activity != null) {
                            if (inspection.isEditable && inspectionViewModel.getTemplate() != null) Validator.validate(
                                inspection, false, inspectionViewModel.getTemplate()!!
                            )
                        }
                    }
                }
                // A new adapter replaces the old one on each reload, and the icon receiver then
                // refreshes that new one.
                adapter = InspectionRowAdapter(
                    requireActivity,
                    this@InspectionDetailsFragment,
                    rows,
                    inspection,
                    callback
                )
                binding.listView.setAdapterAsync(adapter, binding.progressBar)
            } catch (e: Exception) {
                // Failures while building rows or setting the adapter are logged, and the fragment
                // keeps whatever list it already had.
                AppLogger.logNonFatal(e)
            }
        }
    }

    private fun updateLayout(inspection: Inspection?) {
        val currentLayoutParams = binding.scrollContent.layoutParams as CoordinatorLayout.LayoutParams
        when {
            // Status 1 shows the coloured sheet and clears the validation view. Any other status,
            // or null, uses the validation branch.
            inspection != null && inspection.status == 1 -> {
                val primaryColor = InspectionPreferences.getCurrentColor(requireContext())
                binding.sheetContent.root.setBackgroundColor(primaryColor)
                binding.sheetContent.root.show()
                binding.validationView.validation = null
                // Keeps the bottom of the list clear by the sheet's height.
                currentLayoutParams.bottomMargin =
                    resources.getDimension(R.dimen.finished_sheet_height).toInt()
            }

            else -> {
                binding.sheetContent.root.hide()
                binding.validationView.displayChildrenFailure = false
                // While the keyboard is open, null is passed, so failures are hidden as the user
                // types.
                binding.validationView.validation = if (keyboardOpen) null else validationResult
                // With errors, the margin is the failure view's height; without them, it is 0 and
                // the divider is hidden.
                if (binding.validationView.hasErrors()) {
                    binding.dividerView.show()
                    currentLayoutParams.bottomMargin =
                        resources.getDimension(R.dimen.failure_view_height).toInt()
                } else {
                    binding.dividerView.hide()
                    currentLayoutParams.bottomMargin = 0
                }
            }
        }
        // Setting the params again makes the view apply the changed margin.
        binding.scrollContent.layoutParams = currentLayoutParams
    }

    private fun commitFocusedEdit() {
        val focus = binding.root.findFocus()
        // The focused view's grandparent is checked so a value still being typed is committed
        // before the rows are rebuilt or the fragment pauses.
        if (focus?.parent?.parent is LabeledEditText) {
            (focus.parent.parent as LabeledEditText).commitInspection()
        }
    }

    private fun reloadDetails(inspection: Inspection) {
        commitFocusedEdit()
        loadInspectionDetails(inspection)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action string must match the one the sender broadcasts with.
        val refreshFilter = IntentFilter("BROADCAST_NOTIFY_MAP_ICON_CHANGED")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(iconChangeReceiver, refreshFilter)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = ValidationSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Paired with the registration in onCreate.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(iconChangeReceiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views; reading binding after this throws.
        _binding = null
    }

    override fun onPause() {
        commitFocusedEdit()
        // Paired with onResume, so selection-change validation runs only while the fragment is
        // resumed.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(validationReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        //register for event on validation of inspection
        val intentFilter = IntentFilter("LABELED_EDIT_TEXT_SELECTION_CHANGED")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(validationReceiver, intentFilter)
        // Reads the current LiveData value, which may be null; the title tag and uuid are then
        // passed as null.
        val inspection = inspectionViewModel.getInspectionData().value
        val titleTag = inspection?.inspectionType?.type
        AnalyticsTracker
            .trackScreenView(
                requireActivity(),
                "InspectionDetails",
                titleTag,
                inspection?.uuid
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.validationView.inflateViews()
        refreshHub()
        binding.topBar.setLeftButtonOnClickListener { v: View? ->
            KeyboardUtils.hideKeyboardFromActivity(requireActivity())
            (requireActivity() as InspectionHubActivity).onBackPressed()
        }
        // Runs in the fragment's scope. After the refresh suspends, the observer is attached only
        // if the fragment is still active and visible.
        lifecycleScope.launch(Dispatchers.Main) {
            inspectionViewModel.refreshCurrentInspection()
            if (isActive && isVisible) {
                inspectionViewModel.getInspectionData().observe(viewLifecycleOwner) { inspection: Inspection? ->
                    if (inspection != null) {
                        // Each non-null emission commits the focused edit and then rebuilds the
                        // whole list.
                        reloadDetails(inspection)
                    } else {
                        // A null inspection leaves the screen; a failure such as having no
                        // attached activity is logged rather than thrown.
                        try {
                            (requireActivity() as InspectionHubActivity).onBackPressed()
                        } catch (exception: Exception) {
                            AppLogger.logNonFatal(exception)
                        }
                    }
                }
            }
        }
        // Stores each result, then lays out again against the inspection value the LiveData holds
        // at that moment.
        inspectionViewModel.getInspectionValidationResults().observe(
            viewLifecycleOwner
        ) { validationResult: ValidationResult? ->
            this.validationResult = validationResult
            updateLayout(inspectionViewModel.getInspectionData().value)
        }
        KeyboardVisibilityLiveData(binding.root).observe(
            viewLifecycleOwner
        ) { keyboardState: KeyboardState ->
            Log.d("KeyboardOpen", keyboardState.toString())
            // Every keyboard change re-reads the current inspection on the IO dispatcher and then
            // updates the layout on the main thread, only if the job is still active.
            keyboardOpen = keyboardState === KeyboardState.Open
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                val inspection = withContext(Dispatchers.IO) {
                    inspectionViewModel.getCurrentInspection()
                }
                if (isActive) {
                    updateLayout(inspection)
                }
            }
        }
    }
}
