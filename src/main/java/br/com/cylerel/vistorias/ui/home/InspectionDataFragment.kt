/*
 * Shows one section of an inspection's data as a grid of summary items under a title and subtitle,
 * plus a row of filter chips in section 2 only. The section number comes from the fragment
 * arguments and is passed into an InspectionDataViewModel built by a local factory in
 * onViewCreated. Each inspection observed from inspectionViewModel is handed to that view model
 * and also sets the header text. The view model's items and filters LiveData then rebuild the
 * grid, its column count, the empty view and the chips, and a chip click only calls toggleFilter
 * on the view model.
 */
package br.com.cylerel.vistorias.ui.home

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.StringResources
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.common.grid.row.person.FixedGridView
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.list.ItemListAdapter
import app.list.ListItem
import device.DeviceUtils
import views.ViewVisibility

class InspectionDataFragment : BaseFragment() {

    /**
     * Set in onViewCreated and nullable, so every use goes through a safe call.
     */
    private var gridView: FixedGridView? = null

    /**
     * Built on the first items emission and reused after that; as a fragment field it outlives a
     * destroyed view, so a new view's grid gets the same adapter.
     */
    private var adapter: ItemListAdapter? = null
    private lateinit var viewModel: InspectionDataViewModel
    private var emptyView: View? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var chipGroup: ChipGroup? = null

    /**
     * Returns true for a null or empty list, or when no item has both some text or description and
     * a label that is neither null nor the execution_not_started string. For example, an item with
     * text "A" and that default label still counts as empty. Every element is cast to
     * InspectionDetailItem, so a null element or another ListItem type makes the cast throw.
     */
    private fun allSummaryItemsEmpty(summaryItemsList: List<ListItem?>?): Boolean {
        if (summaryItemsList == null || summaryItemsList.isEmpty()) {
            return true
        }
        for (item in summaryItemsList) {
            val detailItem = item as InspectionDetailItem
            val hasText = (!detailItem.text.isNullOrEmpty() || !detailItem.description.isNullOrEmpty())
            val isDefaultLabel = detailItem.label == getString(R.string.execution_not_started) || detailItem.label == null
            if (hasText && !isDefaultLabel) {
                return false
            }
        }
        return true
    }

    /**
     * Shows exactly one of emptyView and gridView.
     */
    private fun updateEmptyState(summaryItemsList: List<ListItem?>?) {
        val isEmpty = allSummaryItemsEmpty(summaryItemsList)
        emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        gridView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    /**
     * Section 1 gets the vehicle texts, section 2 the form texts, and any other value, 0 included,
     * the resume texts. A conferenciaFinalDeObra inspection swaps the section 2 title for the
     * checking title and blanks the subtitle in section 2 and in the resume case. A null
     * inspection takes the non-conferencia branches.
     */
    private fun updateHeaderText(inspection: Inspection?) {
        when (viewModel.selectedSection) {
            1 -> {
                titleText?.setText(R.string.inspection_vehicle_title)
                subtitleText?.setText(R.string.inspection_section_subtitle)
            }
            2 -> {
                if (inspection != null && inspection.inspectionType == InspectionType.conferenciaFinalDeObra) {
                    titleText?.setText(R.string.inspection_checking_title)
                    subtitleText?.text = ""
                } else {
                    titleText?.setText(R.string.inspection_form_title)
                    subtitleText?.setText(R.string.inspection_form_subtitle)
                }
            }
            else -> {
                titleText?.setText(R.string.resume)
                if (inspection != null && inspection.inspectionType == InspectionType.conferenciaFinalDeObra) {
                    subtitleText?.text = ""
                } else {
                    subtitleText?.setText(R.string.inspection_resume_subtitle)
                }
            }
        }
    }

    /**
     * Null emissions are ignored. The first list creates the adapter with view_summary_text rows;
     * later lists replace its contents in place and notify it.
     */
    private fun observeSummaryItems() {
        viewModel.items.observe(viewLifecycleOwner) { summaryItems ->
            if (summaryItems != null) {
                var currentAdapter = adapter
                if (currentAdapter == null) {
                    currentAdapter = ItemListAdapter(activity, summaryItems, R.layout.view_summary_text)
                    adapter = currentAdapter
                } else {
                    currentAdapter.clear()
                    currentAdapter.addAll(summaryItems)
                    currentAdapter.notifyDataSetChanged()
                }
                // Section 2 gets 1 column, section 0 gets 1 on a tablet and 2 on a phone, and
                // every other section gets 2; the same count goes to both the adapter and the
                // grid.
                val columns = if (viewModel.selectedSection == 2) {
                    1
                } else if (viewModel.selectedSection == 0) {
                    val isTablet = DeviceUtils.isTablet(requireContext())
                    if (isTablet) 1 else 2
                } else {
                    2
                }
                adapter?.setColumns(columns)
                gridView?.setNumColumns(columns)
                // The adapter is set again on every emission, which also attaches it to a new grid
                // after the view is recreated.
                gridView?.setAdapter(adapter)

                updateEmptyState(summaryItems)
            }
        }
    }

    /**
     * For any section but 2 the chip group is hidden and filters is never observed. For section 2
     * the group is shown at once, then hidden again whenever an emitted map is empty.
     */
    private fun observeChips() {
        if (viewModel.selectedSection == 2) {
            chipGroup?.let { ViewVisibility.show(it) }
            viewModel.filters.observe(viewLifecycleOwner) { filters ->
                if (filters.isEmpty()) {
                    chipGroup?.let { ViewVisibility.hide(it) }
                } else {
                    chipGroup?.let { ViewVisibility.show(it) }

                    // All chips are removed and rebuilt on each emission, one per map entry, with
                    // the key as text and tag and the value as the checked state.
                    chipGroup?.removeAllViews()
                    val context = requireContext()

                    // Both color lists list the unchecked state first: the background is white
                    // when unchecked and the current color when checked, while icons and text use
                    // the inverse so they contrast with it.
                    val currentColor = InspectionPreferences.getCurrentColor(context)
                    val states = arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    )
                    val colors = intArrayOf(Color.WHITE, currentColor)
                    val colorStateList = ColorStateList(states, colors)

                    val inverseStates = arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    )
                    val inverseColors = intArrayOf(currentColor, Color.WHITE)
                    val inverseColorStateList = ColorStateList(inverseStates, inverseColors)

                    filters.entries.forEach { entry ->
                        val chip = LayoutInflater.from(context).inflate(R.layout.filter_chip, chipGroup, false) as? Chip

                        chip?.let {
                            with(it) {
                                text = entry.key
                                tag = entry.key
                                isEnabled = true
                                isCheckable = true
                                isChecked = entry.value
                                chipStrokeColor = ColorStateList.valueOf(currentColor)
                                chipBackgroundColor = colorStateList
                                chipIconTint = inverseColorStateList
                                checkedIconTint = inverseColorStateList
                                setTextColor(inverseColorStateList)
                                rippleColor = ColorStateList.valueOf(currentColor)
                                // The click only tells the view model which key to toggle; the
                                // chip's checked state is set from the map value whenever the
                                // chips are rebuilt.
                                setOnClickListener {
                                    viewModel.toggleFilter(entry.key)
                                }
                            }
                        }

                        chipGroup?.addView(chip)
                    }
                }
            }
        } else {
            chipGroup?.let { ViewVisibility.hide(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inspection_data, container, false)
    }

    override fun onResume() {
        super.onResume()
        gridView?.requestLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The factory reads the section from POSITION_KEY; requireArguments throws when the
        // fragment has no arguments, and a missing key reads as 0. ViewModelProvider calls the
        // factory only when no view model of this class is stored for this fragment yet.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val application = requireActivity().application
                val selectedSection = requireArguments().getInt(POSITION_KEY)

                return InspectionDataViewModel(application, selectedSection) as T
            }
        }
        viewModel = ViewModelProvider(this, factory).get(InspectionDataViewModel::class.java)

        // The cast throws if the view is missing or is not a FixedGridView.
        gridView = view.findViewById(R.id.summary_grid_view) as FixedGridView
        emptyView = view.findViewById(R.id.empty_view)
        titleText = view.findViewById(R.id.title_text)
        subtitleText = view.findViewById(R.id.subtitle_text)
        chipGroup = view.findViewById(R.id.filters)

        // Each inspection reaches the view model before the header is updated for it.
        inspectionViewModel.getInspectionData().observe(viewLifecycleOwner) { selectedInspection ->
            viewModel.setSelectedInspection(selectedInspection)
            updateHeaderText(selectedInspection)
        }

        // Both read viewModel.selectedSection, so they must run after viewModel is assigned above.
        observeSummaryItems()
        observeChips()
    }

    companion object {
        private const val POSITION_KEY = "POSITION_KEY"

        /**
         * Positions 2, 1 and 0 map to the filter, vehicles and summary titles, any other position
         * to an empty string; the `!!` throws if StringResources returns null.
         */
        fun getTitleForPosition(position: Int): String {
            return when (position) {
                2 -> StringResources.string(R.string.fragment_filter_title)!!
                1 -> StringResources.string(R.string.fragment_vehicles_title)!!
                0 -> StringResources.string(R.string.fragment_summary_title)!!
                else -> ""
            }
        }

        /**
         * The position stored here becomes the view model's selectedSection through the factory.
         */
        fun newInstance(position: Int): InspectionDataFragment {
            val args = Bundle()
            args.putInt(POSITION_KEY, position)

            val fragment = InspectionDataFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
