/*
 * Shows a dialog that lists option suggestions for one item and lets the user open, add or remove
 * details for them. onCreate reads the item id, option type and detail type from the arguments and
 * builds an AddDetailViewModel through a factory, using the template from inspectionViewModel.
 * onSaveInstanceState writes the same three keys back, so a recreated dialog can rebuild the view
 * model. onViewCreated colors the buttons first and then wires the list: the view model's LiveData
 * fills the adapter, a tap opens an edit dialog for that label, a long press shows a remove menu,
 * and Add opens a new-detail dialog. If no view model could be built, setupList dismisses the
 * dialog.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.add

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.binding.RecyclerToolbarBinding
import app.core.KeyboardUtils
import app.inspection.Detail
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.MessageDialog
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.template.data.model.OptionType
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.edit.EditDetailFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.edit.NewDetailFragment

class AddDetailFragment : ContentDialog() {

    // region - Companion Objects

    companion object {

        /**
         * Factory Method
         */
        fun newInstance(itemId: Long, detailType: SectionType, optionType: OptionType): AddDetailFragment =
            AddDetailFragment().apply {
                // These keys must match the ones read in initViewModel and written in
                // onSaveInstanceState. The enums are stored as their strings and parsed back with
                // OptionType.from and SectionType.fromValue.
                arguments = Bundle().apply {
                    putLong("ITEM_ID_KEY", itemId)
                    putString("OPTION_TYPE_KEY", optionType.type)
                    putString("DETAIL_TYPE_KEY", detailType.value)
                }
            }

    }

    // endregion

    // region - Attributes

    private var _binding: RecyclerToolbarBinding? = null

    /**
     * [AddDetailViewModel] to use in the dialog.
     */
    private lateinit var mViewModel: AddDetailViewModel

    /**
     * Stays black until onViewCreated reads the preference color, so setupButtons must run after
     * that assignment.
     */
    private var textColor = Color.BLACK

    /**
     * Created once per fragment instance, so it outlives a destroyed view and is attached to each
     * new RecyclerView in setupList.
     */
    private val adapter: AddDetailAdapter = AddDetailAdapter()
    // endregion

    // region - Override Methods

    /**
     * Sets up the colors and click listeners of the dialog buttons.
     */
    private fun setupButtons() {
        // State lists are matched in order, so a disabled button (negated state_enabled) gets
        // Color.GRAY and an enabled one gets textColor.
        val myList = arrayOf(
            intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled)
        )
        val myColor = intArrayOf(
            Color.GRAY, textColor
        )
        val myColorError = ColorStateList(myList, myColor)

        binding.secondButton.setTextColor(myColorError)
        binding.button.setTextColor(myColorError)

        binding.secondButton.rippleColor = myColorError
        binding.button.rippleColor = myColorError

        binding.button.setOnClickListener { onAddClick(it) }
        binding.secondButton.setOnClickListener { onCancelClick(it) }
    }

    /**
     * Sets up the [Detail] list, or closes the dialog when there is no view model.
     */
    private fun setupList() {
        // mViewModel stays uninitialized when an argument or the template is missing. Dismissing
        // here avoids the lateinit exception that the calls below would throw.
        if (!::mViewModel.isInitialized) {
            dismiss()
            return
        }

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, and a
        // new one is added when the view is recreated.
        mViewModel.getItems().observe(viewLifecycleOwner) { items ->
            onListChanged(items)
        }

        binding.recyclerView.adapter = adapter

        adapter.setOnItemClickListener { onItemClick(it) }

        adapter.setOnItemLongClickListener { onItemLongClick(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel(arguments)

        // ViewModelProvider returns the AddDetailViewModel already stored for this fragment. This
        // second call therefore only builds one when the arguments could not.
        if (savedInstanceState != null) {
            initViewModel(savedInstanceState)
        }
    }

    private fun showItemMenu(item: AddDetailListItem) {
        val menuDialog = MessageDialog(activity, item.optionSuggestion.label)

        // A suggestion that already has a saved detail offers to delete that detail. One without a
        // detail offers to remove the option from the item's suggestions.
        item.detail?.let { detail ->
            menuDialog.setSecondaryButton(getString(R.string.menu_remove_option_title)) {
                mViewModel.delete(detail)
                menuDialog.dismiss()
            }
            menuDialog.show()
        } ?: run {
            menuDialog.setSecondaryButton(getString(R.string.menu_select_option_title)) {
                mViewModel.deleteOptionFromItemSuggestions(item.optionSuggestion)
                menuDialog.dismiss()
            }
            menuDialog.show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.window?.attributes?.windowAnimations = 2130772018
        }

        // The binding exists only from here until onDestroy clears it.
        _binding = RecyclerToolbarBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onPause() {
        // The keyboard is hidden both when the dialog pauses and when it resumes, for example on
        // returning from a child edit dialog.
        KeyboardUtils.hideKeyboardFromActivity(activity)
        super.onPause()
    }

    override fun onResume() {
        KeyboardUtils.hideKeyboardFromActivity(activity)
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Keys are written only when the view model exists. Otherwise the restored bundle lacks
        // them, initViewModel builds nothing, and setupList dismisses the dialog.
        if (::mViewModel.isInitialized) {
            outState.putLong("ITEM_ID_KEY", mViewModel.inspectionableId)
            outState.putString("OPTION_TYPE_KEY", mViewModel.optionType.type)
            outState.putString("DETAIL_TYPE_KEY", mViewModel.detailType.value)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        textColor = InspectionPreferences.getCurrentColor(requireContext())

        setupButtons()
        setupList()
    }

    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroy.
     */
    private val binding: RecyclerToolbarBinding
        get() = _binding!!
    // endregion

    // region - Listeners

    /**
     * Called when the list data changes, then updates the list.
     */
    private fun onListChanged(items: List<AddDetailListItem>?) {
        // A null list clears the adapter instead of leaving stale rows.
        adapter.setItems(items ?: emptyList())
    }

    /**
     * Called in "Add" button from the dialog.
     */
    private fun onAddClick(view: View) {
        openEditDetail(null)
    }

    /**
     * Called in "Cancel" button from the dialog.
     */
    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * Called in an item of the list, then opens the edit detail fragment.
     */
    private fun onItemClick(item: AddDetailListItem) {
        // An empty label falls through to the new-detail branch in openEditDetail.
        openEditDetail(item.optionSuggestion.label)
    }

    /**
     * Called in a long click on an item of the list, then shows this item menu.
     */
    private fun onItemLongClick(item: AddDetailListItem): Boolean {
        showItemMenu(item)
        // Returning true consumes the long press.
        return true
    }

    // endregion

    // region - Other Methods

    /**
     * Opens the [EditDetailFragment] for the given option label, or the [NewDetailFragment] when there is none.
     */
    private fun openEditDetail(optionLabel: String?) {
        val fragmentManager = childFragmentManager
        // The block waits until the fragment is at least STARTED, so a click that arrives while
        // the fragment is stopped does not show a dialog then.
        lifecycleScope.launchWhenStarted {
            if (!optionLabel.isNullOrEmpty()) {
                // The tag lookup stops repeated taps from stacking a second dialog of the same
                // kind.
                val fragment = fragmentManager.findFragmentByTag("editDetailTag")
                if (fragment !is EditDetailFragment) {
                    EditDetailFragment
                        .newInstance(mViewModel.inspectionableId, mViewModel.detailType, mViewModel.optionType, optionLabel, false)
                        .show(fragmentManager, "editDetailTag")
                }
            } else {
                val fragment = fragmentManager.findFragmentByTag("newDetailTag")
                if (fragment !is NewDetailFragment) {
                    NewDetailFragment
                        .newInstance(mViewModel.inspectionableId, mViewModel.detailType, mViewModel.optionType)
                        .show(fragmentManager, "newDetailTag")
                }
            }
        }
    }

    /**
     * Initialize the [AddDetailViewModel].
     */
    private fun initViewModel(bundle: Bundle?) {
        // Bundle.getLong returns 0 for a missing key, so itemId is null only when the bundle
        // itself is null.
        val itemId: Long? = bundle?.getLong("ITEM_ID_KEY")
        val optionTypeString: String? = bundle?.getString("OPTION_TYPE_KEY")
        val optionType: OptionType? = if(bundle != null && optionTypeString != null) {
            OptionType.from(optionTypeString)
        } else null

        val detailTypeString: String? = bundle?.getString("DETAIL_TYPE_KEY")
        val detailType: SectionType? = if(bundle != null && detailTypeString != null) {
            SectionType.fromValue(detailTypeString)
        } else null

        // All three values and a template are needed. If any is missing, mViewModel stays
        // uninitialized.
        if (itemId != null && optionType != null && detailType != null) {
            val template: Template? = inspectionViewModel.getTemplate()
            if (template != null) {
                val factory = object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(aClass: Class<T>): T {
                        @Suppress("UNCHECKED_CAST")
                        return AddDetailViewModel(requireActivity().application, template, itemId, optionType, detailType) as T
                    }
                }
                // Scoping to this fragment keeps the same view model across configuration changes
                // while the fragment lives.
                mViewModel = ViewModelProvider(this, factory).get(AddDetailViewModel::class.java)

            }
        }
    }

    // endregion

}
