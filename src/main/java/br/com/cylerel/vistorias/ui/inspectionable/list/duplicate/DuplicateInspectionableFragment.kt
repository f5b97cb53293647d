/*
 * Shows a full-screen dialog that lists inspectionable items, lets the user pick one and, on
 * confirm, asks the view model to duplicate items while a message dialog is shown. The creation
 * arguments are an inspection id, a parent item id and the selected item ids. They feed a
 * factory-built DuplicateInspectionableViewModel, and its values are written back on save so the
 * same inputs rebuild it after recreation. The view model's LiveData drive the UI: the item list
 * fills the adapter, the selected item toggles the confirm button and highlights the row, and a
 * dismiss event closes both dialogs. Button colors depend on the accent color being read before
 * the buttons are set up.
 */
package br.com.cylerel.vistorias.ui.inspectionable.list.duplicate

import app.binding.RecyclerButtonsBinding as DuplicateInspectionableBinding
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.common.fragment.MessageDialog
import br.com.cylerel.vistorias.ui.extras.accentColor
import theme.applyTheme

class DuplicateInspectionableFragment : ContentDialog() {

    companion object {
        private const val INSPECTION_ID_KEY = "INSPECTION_ID_KEY"
        private const val INSPECTIONABLE_ID_KEY = "INSPECTIONABLE_ID_KEY"
        private const val SELECTED_ITEMS_KEYS = "SELECTED_ITEMS_KEYS"

        /**
         * Packs the ids into the arguments bundle, which onCreate reads back through readArguments
         * to build the view model.
         */
        fun newInstance(inspectionId: Long, inspectionableId: Long, selectedItemsIds: LongArray): DuplicateInspectionableFragment {
            val fragment = DuplicateInspectionableFragment()

            // torna disponível o id da vistoria e do item pai
            val args = Bundle()
            args.putLong(INSPECTION_ID_KEY, inspectionId)
            args.putLong(INSPECTIONABLE_ID_KEY, inspectionableId)
            args.putLongArray(SELECTED_ITEMS_KEYS, selectedItemsIds)
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: DuplicateInspectionableBinding? = null
    private val binding: DuplicateInspectionableBinding get() = _binding!!
    private lateinit var mViewModel: DuplicateInspectionableViewModel
    private var dialog: MessageDialog? = null

    private var accentColor = Color.BLACK
    private val adapter = InspectionablesAdapter()

    /**
     * Ignores the requested class and always builds DuplicateInspectionableViewModel from the
     * three inputs, hence the unchecked cast.
     */
    class ViewModelFactory(private val inspectionId: Long, private val inspectionableId: Long, private val selectedItemsIds: LongArray)  : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(aClass: Class<T>): T {
            return DuplicateInspectionableViewModel(inspectionId, inspectionableId, selectedItemsIds) as T
        }
    }

    private fun setupListView() {
        // Observed with the view lifecycle so updates stop once the view is gone; clicks only
        // report the row to the view model, and the selection returns through
        // selectedInspectionable.
        mViewModel.items.observe(viewLifecycleOwner) {
            adapter.setItems(it)
        }
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener {
            mViewModel.selectItem(it)
        }
    }

    /**
     * Missing keys fall back to 0 for the ids and an empty array for the selected ids.
     * ViewModelProvider returns a view model already stored for this fragment, so the factory only
     * matters on first creation.
     */
    private fun readArguments(savedInstanceState: Bundle) {
        val inspectionId = savedInstanceState.getLong(INSPECTION_ID_KEY)
        val inspectionableId = savedInstanceState.getLong(INSPECTIONABLE_ID_KEY)
        val selectedItemsIds = savedInstanceState.getLongArray(SELECTED_ITEMS_KEYS)?: longArrayOf()
        mViewModel = ViewModelProvider(
            this,
            ViewModelFactory(inspectionId, inspectionableId, selectedItemsIds)
        ).get(DuplicateInspectionableViewModel::class.java)
    }

    private fun setupButtons() {
        // The disabled state maps to gray and the enabled state to the accent color, so the
        // confirm button greys out while nothing is selected.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        )
        val colors = intArrayOf(Color.GRAY, accentColor)
        val colorsList = ColorStateList(states, colors)
        binding.cancelButton.setTextColor(colorsList)
        binding.confirmButton.setTextColor(colorsList)

        binding.cancelButton.rippleColor = colorsList
        binding.confirmButton.rippleColor = colorsList

        binding.confirmButton.setOnClickListener(::onConfirmClicked)
        binding.cancelButton.setOnClickListener(::onCancelClicked)
    }

    private fun onConfirmClicked(view: View) {
        // The message dialog is kept in a field so that the dismiss event or cancel can close it
        // along with this fragment.
        mViewModel.duplicateItems(inspectionViewModel.getTemplate())
        val title = getString(R.string.duplicate_item)
        val message = getString(R.string.gallery_items_will_be_duplicated_as_well)
        this.dialog = MessageDialog.create(requireActivity(), title, message, R.drawable.round_help_outline_24)
    }

    private fun onCancelClicked(view: View) {
        dismiss()
        dialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is read second, so after recreation its values replace those from the
        // arguments.
        if (arguments != null) {
            readArguments(requireArguments())
        }
        if (savedInstanceState != null) {
            readArguments(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        getDialog()?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        getDialog()?.getWindow()?.getAttributes()?.windowAnimations = 2130772018;
        _binding = DuplicateInspectionableBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onResume() {
        // Reapplies the activity theme on every resume, before the base class resumes.
        activity.applyTheme()
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same keys as newInstance, so readArguments can consume either bundle.
        outState.putLong(INSPECTION_ID_KEY, mViewModel.inspectionId)
        outState.putLong(INSPECTIONABLE_ID_KEY, mViewModel.inspectionableId)
        outState.putLongArray(SELECTED_ITEMS_KEYS, mViewModel.selectedItemsIds)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setFullScreen(true)

        // Must run before setupButtons, which bakes accentColor into the color list; otherwise
        // enabled buttons would stay black.
        accentColor = requireContext().accentColor()

        setupButtons()
        setupListView()

        mViewModel.selectedInspectionable.observe(viewLifecycleOwner) { item ->
            if (item != null) {
                binding.confirmButton.isEnabled = true
                val inspectionableId = item.id
                // The label falls back from name to description to an empty string; for example, a
                // null name with description "Door" shows "Door".
                val description = item.name ?: item.description ?: ""
                adapter.setSelectedItem( InspectionableItem(inspectionableId, description))
            } else {
                binding.confirmButton.isEnabled = false
                adapter.setSelectedItem(null)
            }
        }

        mViewModel.dismissEvent.observe(viewLifecycleOwner) { shouldDismiss ->
            if (shouldDismiss == true) {
                this.dialog?.dismiss()
                dismiss()
            }
        }
    }

}
