/*
 * Shows a cancelable list of inspectionables in a dialog, lets the user pick one, and on confirm
 * asks the view model to duplicate items while a loading dialog is shown. The inspection id,
 * inspectionable id and selected item ids come from the arguments and go into the view model
 * through the factory. The view model's items feed the adapter, and row clicks go back to the view
 * model. Its selectedInspectionable enables the confirm button and checks a row, and its
 * duplicated value closes both dialogs. onCreate must build mViewModel before onViewCreated
 * observes it.
 */
package br.com.cylerel.vistorias.ui.inspectionable.list.duplicate

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.ViewModelProvider
import app.binding.ListScreenBinding
import app.core.KeyboardUtils
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.common.fragment.LoadingDialog
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences

class DuplicateInspectionableDialog : ContentDialog() {
    /**
     * Non-null only from onCreateView until onDestroy; the binding getter throws outside that
     * window.
     */
    private var _binding: ListScreenBinding? = null
    /**
     * Kept so that completion or cancel can dismiss the loading dialog opened on confirm.
     */
    private var confirmDialog: LoadingDialog? = null
    private lateinit var mViewModel: DuplicateInspectionableViewModel
    /**
     * Replaced in onViewCreated with the preference color before styleButtons builds its color
     * states, so that order matters.
     */
    private var enabledColor: Int = Color.BLACK

    private val adapter = InspectionableListAdapter()

    companion object {
        // The three values are stored under the same keys that readArguments and
        // onSaveInstanceState use, so the key strings must stay identical in all three places.
        fun newInstance(inspectionId: Long, inspectionableId: Long, selectedItemsIds: LongArray): DuplicateInspectionableDialog {
            val dialog = DuplicateInspectionableDialog()
            val bundle = Bundle()
            bundle.putLong("INSPECTION_ID_KEY", inspectionId)
            bundle.putLong("INSPECTIONABLE_ID_KEY", inspectionableId)
            bundle.putLongArray("SELECTED_ITEMS_KEYS", selectedItemsIds)
            dialog.arguments = bundle
            return dialog
        }
    }

    private val binding get() = _binding!!

    @Suppress("UNUSED_PARAMETER")
    private fun onConfirmClick(view: View) {
        // Duplication is started first; the loading dialog then stays up until duplicated emits
        // true or the user cancels.
        mViewModel.duplicateItems(inspectionViewModel.getTemplate())
        val message = getString(R.string.progress_dialog_duplicating_message)
        val title = getString(R.string.progress_dialog_duplicating_title)
        confirmDialog = LoadingDialog.showInActivity(requireActivity(), title, message, R.drawable.ic_file_copy)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCancelClick(view: View) {
        dismiss()
        confirmDialog?.dismiss()
    }

    private fun observeViewModel() {
        // Tied to the view lifecycle, so updates stop when the view is destroyed.
        mViewModel.items.observe(viewLifecycleOwner) { updateItems(it!!) }
        binding.recyclerView.adapter = adapter

        adapter.setOnItemClickListener { item -> onItemClicked(item) }
    }

    private fun updateItems(items: List<InspectionableListItem>) {
        adapter.setItems(items)
    }

    private fun onItemClicked(item: InspectionableListItem) {
        mViewModel.onItemSelected(item)
    }

    /**
     * A null selection disables confirm and unchecks every row; a non-null one enables confirm and
     * checks the matching row.
     */
    private fun onInspectionableChanged(location: InspectionLocation?) {
        location?.let {
            binding.actionButton.isEnabled = true

            // Falls back from label to name to an empty string, e.g. label null and name "Room"
            // gives "Room".
            val label = location.label ?: (location.name ?: "")
            // The adapter matches rows by id only, so this label does not affect which row is
            // checked.
            adapter.setSelectedItem(InspectionableListItem(it.id3, label))
        } ?: run {
            binding.actionButton.isEnabled = false
            adapter.setSelectedItem(null)
        }
    }

    private fun onCompletedChanged(completed: Boolean?) {
        // Null and false are both ignored; only true closes the dialogs.
        if (completed == true) {
            confirmDialog?.dismiss()
            dismiss()
        }
    }

    private fun readArguments(bundle: Bundle) {
        val inspectionId = bundle.getLong("INSPECTION_ID_KEY")
        val inspectionableId = bundle.getLong("INSPECTIONABLE_ID_KEY")
        // A missing array becomes an empty one, so the factory never gets null.
        val selectedItemsIds = bundle.getLongArray("SELECTED_ITEMS_KEYS")
            ?: longArrayOf()
        // The factory runs only when this fragment's ViewModelStore has no view model of this
        // class yet; otherwise the existing instance is returned.
        mViewModel = ViewModelProvider(
            this,
            DuplicateInspectionableViewModelFactory(inspectionId, inspectionableId, selectedItemsIds)
        ).get(DuplicateInspectionableViewModel::class.java)
    }

    private fun styleButtons() {
        // State sets are matched in order: the first entry (not enabled) gives gray and the second
        // gives enabledColor.
        val colorStates = ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled)),
            intArrayOf(Color.GRAY, enabledColor)
        )

        binding.button.setTextColor(colorStates)
        binding.actionButton.setTextColor(colorStates)
        binding.button.rippleColor = colorStates
        binding.actionButton.rippleColor = colorStates

        // The confirm button's enabled state is set later by onInspectionableChanged, once the
        // selection is observed.
        binding.actionButton.setOnClickListener(this::onConfirmClick)
        binding.button.setOnClickListener(this::onCancelClick)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            readArguments(it)
        }
        // A saved state replaces the values read from the arguments
        savedInstanceState?.let {
            readArguments(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs before the dialog's content is set, which requesting a window feature requires.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation

        _binding = ListScreenBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isCancelable = true
        enabledColor = InspectionPreferences.getCurrentColor(requireContext())

        styleButtons()
        observeViewModel()

        // Registered after styleButtons, so the enabled state is applied to buttons that already
        // have their color states.
        mViewModel.selectedInspectionable.observe(viewLifecycleOwner) { onInspectionableChanged(it) }
        mViewModel.duplicated.observe(viewLifecycleOwner) { onCompletedChanged(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Reads the view model's current values, so the selection to duplicate is saved rather
        // than the original arguments.
        outState.putLong("INSPECTION_ID_KEY", mViewModel.inspectionId)
        outState.putLong("INSPECTIONABLE_ID_KEY", mViewModel.inspectionableId)
        outState.putLongArray("SELECTED_ITEMS_KEYS", mViewModel.toDuplicateItemsIds)


        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        // Hides any keyboard left open by the screen underneath each time the dialog resumes.
        KeyboardUtils.hideKeyboardFromActivity(activity)

        super.onResume()
    }

}
