/*
 * Shows an inspection's details as a list, with an add button, a validate-all footer and a
 * selection mode controlled from the top bar. DetailsViewModel's details, hasUnverified and
 * unverifiedDetails streams are observed in onViewCreated and drive the adapter, the empty-state
 * hint, the footer and a confirmation dialog. User actions (item taps, selected ids, dialog
 * confirmation) go back to the view model as calls. Permission and enabled-state callbacks from
 * the base class recompute which buttons are visible. The binding is valid only between
 * onCreateView and onDestroyView, and setupRecycler must run before the observers are attached.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.binding.RecyclerTwoButtonsBinding
import app.core.AppLogger
import app.inspection.Detail
import androidx.core.content.ContextCompat as ContextColors
import extensions.hide
import extensions.show
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.topbar.TopBarHolder
import br.com.cylerel.vistorias.template.data.model.TabPermission
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.add.AddDetailFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.edit.EditDetailFragment
import com.google.android.material.button.MaterialButton

class DetailsTabFragment : InjectedDetailsTabFragment(), DetailsTabAdapter.ItemActionListener {

    /**
     * Set to null in onDestroyView, so the safe calls on it do nothing once the view is gone.
     */
    private var adapter: DetailsTabAdapter? = null
    /**
     * When true, updateAddButton and updateValidateAllButton hide their buttons whatever the
     * permissions are.
     */
    private var readOnly: Boolean = false
    private val viewModel by viewModels<DetailsViewModel>()

    private var _binding: RecyclerTwoButtonsBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView has cleared the backing field.
     */
    private val binding: RecyclerTwoButtonsBinding get() = _binding!!

    private fun setupRecycler() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.setHasFixedSize(true)
        adapter = DetailsTabAdapter().apply {
            setActionListener(this@DetailsTabFragment)
            // A plain tap asks the view model to verify that detail; long press and open go
            // through the ItemActionListener callbacks below.
            setClickListener(::onDetailItemClicked)
        }
        binding.recyclerView.adapter = adapter
    }

    override fun canEdit(): Boolean {
        return hasPermission(TabPermission.Edit)
    }

    override fun onEnabledChanged(isEnabled: Boolean) {
        // The incoming flag is stored as readOnly, so entering selection mode also hides the add
        // button and the validate-all footer.
        readOnly = isEnabled
        adapter?.setSelectionMode(isEnabled)
        updateAddButton()
        updateValidateAllButton()
    }

    override fun onPermissionChanged() {
        // Edit permission controls whether the list is enabled and whether checkboxes show. Create
        // permission only chooses the hint text, which is visible only while the list is empty.
        binding.recyclerView.isEnabled = hasPermission(TabPermission.Edit)
        adapter?.setCheckboxVisible(hasPermission(TabPermission.Edit))
        if (hasPermission(TabPermission.Create)) {
            binding.titleText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_select_item, 0, 0, 0)
            binding.titleText.text = getString(R.string.Long_press_to_add_or_remove_items)
        } else {
            binding.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.titleText.text = getString(R.string.No_details_added)
        }
        updateAddButton()
        updateValidateAllButton()
    }

    override fun isEditable(): Boolean = false

    override fun getTabType(): TabType {
        return TabType.Details
    }

    override fun getTopBar(): TopBarHolder {
        // Left icon opens a two-action popup for the selected items. The text buttons select all
        // or clear the selection, and the right icon leaves editing.
        return TopBarHolder(false).apply {
            addLeftButton(ContextColors.getDrawable(requireContext(), R.drawable.icon_list),
                null, View.OnClickListener { view ->
                    val popup = AnchoredPopupFragment.newInstance(requireActivity(), view)
                    // The first action passes the selected ids to viewModel.delete; the second
                    // passes them to viewModel.clear. Both then leave editing.
                    popup.setFirstActionListener { _ ->
                        disableSelected()
                        popup.dismiss()
                    }
                    popup.setSecondActionListener { _ ->
                        enableSelected()
                        popup.dismiss()
                    }
                    popup.show(parentFragmentManager, "detailsOptionsDialog")
                })
            leftButtonText = getString(R.string.select_all)
            leftClickListener = View.OnClickListener { adapter?.selectAll() }
            rightButtonText = getString(R.string.Clear)
            rightClickListener = View.OnClickListener { adapter?.clearSelection() }
            addRightButton(ContextColors.getDrawable(requireContext(), R.drawable.icon_close),
                null,  View.OnClickListener { disableEditing() })
        }
    }

    override fun getTabController(): TabViewModel {
        return viewModel
    }

    private fun updateDetailsList(details: List<Detail>) {
        adapter?.setItems(details)

        // An empty list hides the recycler and shows titleText, whose text and icon were set by
        // onPermissionChanged.
        if (details.isNotEmpty()) {
            binding.titleText.hide()
            binding.recyclerView.show()
        } else {
            binding.titleText.show()
            binding.recyclerView.hide()
        }
    }

    private fun showDetailsDialog(details: List<Detail>) {
        createDetailsDialog(details).show()
    }

    private fun createDetailsDialog(details: List<Detail>): AlertDialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.Theme_CyleRel_AlertDialog)
            .setCancelable(true)
        val content = layoutInflater.inflate(R.layout.dialog_recycler_two_buttons, null)
        builder.setView(content)
        // The dialog is built before the buttons are wired so their click handlers can dismiss it.
        val dialog = builder.create()
        fillDialogContent(content, details)
        setupDialogButtons(dialog, content, details)
        dialog.window?.setBackgroundDrawable(
            ContextColors.getDrawable(
                requireContext(),
                R.drawable.dialogwhite3_background
            )
        )
        return dialog
    }

    private fun fillDialogContent(content: View, details: List<Detail>) {
        content.findViewById<TextView>(R.id.title_text).setText(R.string.not_entered)

        content.findViewById<AppCompatTextView>(R.id.text).text = requireActivity().resources
            .getQuantityString(R.plurals.detail_cannot_be_inspected, details.size, details.size)

        content.findViewById<RecyclerView>(R.id.recycler_view).adapter = DetailsAdapter(details)
    }

    private fun setupDialogButtons(dialog: AlertDialog, content: View, details: List<Detail>) {
        val buttonConfirm = content.findViewById<MaterialButton>(R.id.button)
        val buttonCancel = content.findViewById<MaterialButton>(R.id.secondary_button)

        buttonConfirm?.setText(R.string.entered)
        buttonCancel?.setText(R.string.cancel)
        // The buttons are looked up with findViewById and handled with safe calls, so a layout
        // without them gets no handlers. Confirming calls verifyAll and logs how many details were
        // listed.
        buttonConfirm?.setOnClickListener { _ ->
            AppLogger.logUserAction("Validate ${details.size} details")
            viewModel.verifyAll()
            dialog.dismiss()
        }
        buttonCancel?.setOnClickListener { _ -> dialog.dismiss() }
    }

    private fun enableSelected() {
        // The selected ids are copied into a list before disableEditing is called.
        adapter?.getSelectedIds()?.toList()?.let { viewModel.clear(it) }
        disableEditing()
    }

    private fun disableSelected() {
        adapter?.getSelectedIds()?.toList()?.let { viewModel.delete(it) }
        disableEditing()
    }

    private fun onDetailItemClicked(detail: Detail) {
        viewModel.verify(detail)
    }

    private fun updateAddButton() {
        // The tint is reapplied on every call from the stored colour, so the button follows the
        // current preference even when it is hidden.
        ViewCompat.setBackgroundTintList(
            binding.button,
            ColorStateList.valueOf(InspectionPreferences.getCurrentColor(requireContext())))

        // Showing needs both edit mode off and Create permission. setOnClickListener replaces the
        // earlier listener, so repeated calls don't stack handlers.
        if (!readOnly && hasPermission(TabPermission.Create)) {
            binding.button.show()
            binding.button.setOnClickListener { _ -> showAddDetailDialog() }
        } else {
            binding.button.hide()
        }
    }

    private fun updateValidateAllButton() {
        // A null hasUnverified value counts as false. The footer button calls filterUnverified;
        // the unverifiedDetails observer in onViewCreated opens the confirmation dialog when that
        // list is non-empty.
        if (viewModel.hasUnverified.value == true && !readOnly && hasPermission(TabPermission.Edit)) {
            ViewCompat.setBackgroundTintList(
                binding.secondaryButton,
                ColorStateList.valueOf(InspectionPreferences.getCurrentColor(requireContext())))
            binding.footer.show()
            binding.secondaryButton.setOnClickListener { viewModel.filterUnverified() }
        } else {
            binding.footer.hide()
        }
    }

    override fun onItemOpen(detail: Detail) {
        if (hasPermission(TabPermission.Edit)) {
            showEditDetailDialog(detail)
        }
    }

    private fun showAddDetailDialog() {
        // If a fragment tagged addDetailTag already exists as an AddDetailFragment, the elvis
        // branch is skipped, so repeated taps don't open a second dialog.
        parentFragmentManager.findFragmentByTag("addDetailTag") as? AddDetailFragment
            ?: AddDetailFragment.newInstance(
                viewModel.currentInspectionableId,
                viewModel.readDetailType(),
                viewModel.readOptionType()
            ).show(parentFragmentManager, "addDetailTag")
    }

    private fun showEditDetailDialog(detail: Detail) {
        // Uses the same tag check as the add dialog. detail.label!! throws if the tapped detail
        // has no label.
        parentFragmentManager.findFragmentByTag("editDetailTag") as? EditDetailFragment
            ?: EditDetailFragment.newInstance(
                viewModel.currentInspectionableId,
                viewModel.readDetailType(),
                viewModel.readOptionType(),
                detail.label!!
            ).show(parentFragmentManager, "editDetailTag")
    }

    /**
     * Returning false reports the long press as not consumed. Without Create permission the press
     * has no effect here.
     */
    override fun onItemLongPress(detail: Detail): Boolean {
        if (hasPermission(TabPermission.Create)) {
            refreshEditable()
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = RecyclerTwoButtonsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both references are dropped so nothing holds the destroyed view hierarchy; binding
        // throws if it is used after this point.
        adapter = null
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // The inspection may not be loaded yet, so its type and uuid can reach the tracker as
        // null.
        val inspection = inspectionViewModel.getInspectionData().value
        AnalyticsTracker.trackScreenView(requireActivity(), "DetailsTab",
            inspection?.inspectionType?.type, inspection?.uuid)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before the observers fire, since updateDetailsList only reaches
        // it through a safe call.
        setupRecycler()

        // A null emission is treated as an empty list, which shows the hint instead of the
        // recycler.
        viewModel.details.observe(viewLifecycleOwner) { updateDetailsList(it ?: emptyList()) }
        viewModel.hasUnverified.observe(viewLifecycleOwner) { updateValidateAllButton() }
        viewModel.unverifiedDetails.observe(
viewLifecycleOwner) { filterDetails ->
            if (filterDetails.isNotEmpty()) {
                showDetailsDialog(filterDetails)
            }
        }
    }
}
