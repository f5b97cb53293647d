/*
 * Shows the evaluation options of the item being inspected as a checkable list and saves the
 * option the user picks. A shared inspection view model supplies the item id and the inspection.
 * Item updates feed bindItem, which rebuilds the option list. Inspection updates feed
 * updateEvaluationsEnabled, which switches list clicks on or off. Taps in the list and choices in
 * the tablet popup both go through selectItem, and the choice is then saved by refreshSelection.
 */
package br.com.cylerel.vistorias.ui.inspectionable

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.ListPopupWindow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.template.data.model.EvaluationOption
import app.binding.FixedListBinding
import app.list.ItemListAdapter
import app.list.ListItem
import device.DeviceUtils
import extensions.hide
import extensions.show
import java.util.Locale

class ItemEvaluationsFragment : BaseFragment() {
    private lateinit var viewModel: ItemEvaluationsViewModel

    private var _binding: FixedListBinding? = null
    /**
     * Throws if read while _binding is null, so it is only usable between onCreateView and the
     * view being torn down.
     */
    private val binding get() = _binding!!

    private var adapter: ItemListAdapter? = null
    /**
     * The option currently shown as checked. bindItem rebuilds it from the stored condition, and
     * selectItem replaces it or clears it.
     */
    private var selectedItem: EvaluationOptionItem? = null
    /**
     * Each EvaluationOptionItem receives this flag when it is built, so a change only takes effect
     * after the list is rebuilt.
     */
    private var evaluationsEnabled = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        _binding = FixedListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The custom factory passes the application and the template into the view model. The
        // provider keeps one instance per fragment store, so the factory runs only when no
        // instance exists yet.
        viewModel = ViewModelProvider(
                this,
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return ItemEvaluationsViewModel(
                                requireActivity().application,
                                inspectionViewModel.getTemplate()
                        ) as T
                    }
                }
        )[ItemEvaluationsViewModel::class.java]

        inspectionViewModel.inspectionableIdLiveData.observe(viewLifecycleOwner, { itemId ->
            this.viewModel.setItemId(itemId)
        })

        inspectionViewModel.getInspectionData().observe(viewLifecycleOwner, { inspection ->
            updateEvaluationsEnabled(inspection)
        })

        viewModel.getItemLiveData().observe(viewLifecycleOwner, { item: BuildingRoomItem? ->
            if (item != null) bindItem(item)
        })
    }

    /**
     * Options are matched by name. With forceCheck false, tapping the checked option unchecks it:
     * if "Good" is selected and "Good" is tapped again, wasSelected is true, selectedItem becomes
     * null and null is saved. Passing true always leaves the tapped option checked.
     */
    private fun selectItem(position: Int, forceCheck: Boolean) {
        val item = adapter?.getItem(position) as? EvaluationOptionItem
        val selectedOptionName = selectedItem?.option?.name
        val itemOptionName = item?.option?.name
        val wasSelected = selectedOptionName == itemOptionName

        // change selection
        if (selectedItem != null) {
            selectedItem?.setChecked(false)
            selectedItem = null
        }
        if (!wasSelected || forceCheck) {
            item?.setChecked(true)
            selectedItem = item
        }

        // save the selection
        refreshSelection()
    }

    private fun refreshSelection() {
        val inspection = inspectionViewModel.getInspectionData().value
        // Before the inspection has loaded, a selection change is only visual and nothing is
        // saved.
        if (inspection != null) {
            viewModel.saveItemEvaluation(selectedItem?.option, inspection)
        }
    }

    private fun bindItem(item: BuildingRoomItem) {
        val evaluation = viewModel.selectedEvaluationItem

        binding.titleText.text = evaluation?.name

        val listItems = evaluation?.items?.map {
            EvaluationOptionItem(it, evaluationsEnabled)
        }?.toMutableList() ?: mutableListOf()

        // The option whose name equals the item's stored condition starts out checked.
        selectedItem = listItems.find { it.option.name == item.condition }
        if (selectedItem != null) selectedItem?.setChecked(true)
        else if (item.condition != null) {
            // A stored evaluation that is not among the template's options gets its own option and
            // is appended, so the current choice still shows as checked. When evaluationName is
            // set, colorCode must be too, or this throws.
            EvaluationOption(item.condition!!, 999, item.colorCode!!).let {
                selectedItem = EvaluationOptionItem(it, evaluationsEnabled)
                listItems.add(selectedItem!!)
                selectedItem?.setChecked(true)
            }
        }

        val listAdapter = adapter
        // The first bind creates the adapter. Later binds refill that same adapter, so the list
        // view keeps it.
        if (listAdapter == null) {
            adapter = ItemListAdapter(
                    activity,
                    ArrayList<ListItem>(listItems),
                    R.layout.evaluation_option_list_item
            )
            binding.listView.setAdapter(adapter)
        } else {
            listAdapter.clear()
            listAdapter.addAll(listItems)
            binding.listView.refreshItems()
        }

        bindWeightValue(item.area, item.score)

        // The title is hidden when there are no options to show.
        binding.titleText.visibility =
                if (adapter?.count == 0) View.GONE
                else View.VISIBLE

        // previous evaluation
        item.metadata?.description?.let { description ->
            binding.footerText.show()
            binding.footerText.text =
                    getString(R.string.list_selection_description_template, evaluation?.name ?: "", description)
        } ?: binding.footerText.hide()

        // The subtitle, image and details views are nullable bindings, and the code below touches
        // them only on tablets.
        if (context?.let { DeviceUtils.isTablet(it) } != true) return
        // evaluation name
        binding.subtitle?.text = item.condition

        // evaluation image
        item.colorCode?.let { color ->
            binding.image?.let { image ->
                image.setImageResource(R.drawable.ic_rb_magnify)
                // Color.parseColor throws IllegalArgumentException if colorCode is not a parseable
                // color.
                image.setColorFilter(Color.parseColor(color))
            }
        }

        // evaluation selection
        if (inspectionViewModel.isInspectionEditable() && (listItems.isNotEmpty() || item.condition != null)) {
            // The popup is offered only when the inspection is editable and there is something to
            // show. If it is not editable but a condition and options both exist, neither branch
            // runs and the layout keeps its current visibility.
            binding.detailsLayout?.show()
            binding.detailsLayout?.setOnClickListener {
                showOptionsPopup(it, listItems)
            }
        } else if (item.condition == null || listItems.isEmpty()) {
            binding.detailsLayout?.hide()
        }
    }

    private fun updateEvaluationsEnabled(inspection: Inspection?) {
        val wasEnabled = evaluationsEnabled
        // Both conditions are required: the inspection must be editable and the template config
        // must enable evaluations.
        evaluationsEnabled = inspection?.isEditable == true &&
                inspectionViewModel.getTemplate()?.config?.isEvaluationsEnabled() == true
        // The items are rebound only when the flag actually changes, because each item holds the
        // value it was built with.
        if (wasEnabled != evaluationsEnabled) viewModel.getItemLiveData().value?.let { bindItem(it) }

        if (evaluationsEnabled) {
            binding.listView.isEnabled = true
            // forceCheck is false here, so tapping the checked option toggles it off.
            binding.listView.setOnItemClickListener { parent, view, position, id ->
                selectItem(position, false)
            }
        } else {
            binding.listView.isEnabled = false
            binding.listView.setOnItemClickListener(null)
        }
    }

    /**
     * The score is shown as value/weight with one decimal and a dot separator. For example, 7.5
     * and 10 give "7.5/10.0", and a null value with weight 10 gives "--/10.0". The text is hidden
     * when there is no weight.
     */
    private fun bindWeightValue(weight: Double?, value: Double?) {
        if (weight == null) {
            binding.valueText.hide()
        } else {
            if (value != null) {
                binding.valueText.text = String.format(Locale.US, "%.1f/%.1f", value, weight)
            } else binding.valueText.text = String.format(Locale.US, "--/%.1f", weight)
            binding.valueText.show()
        }
    }

    private fun showOptionsPopup(anchor: View, options: List<EvaluationOptionItem>) {
        ListPopupWindow(requireContext()).apply {
            setAnchorView(anchor)
            val adapter = EvaluationOptionAdapter(requireContext(), options)
            setAdapter(adapter)
            // Sizing the popup to the adapter's widest item keeps every option label fully
            // visible.
            setContentWidth(adapter.maxItemWidth)

            setDropDownGravity(Gravity.END)

            // selectItem looks the position up in the fragment's list adapter, which holds the
            // same listItems in the same order, so popup positions line up. forceCheck keeps a
            // re-picked option checked.
            setOnItemClickListener { _, _, position, _ ->
                selectItem(position, true)
                dismiss()
            }

            show()
        }
    }
}
