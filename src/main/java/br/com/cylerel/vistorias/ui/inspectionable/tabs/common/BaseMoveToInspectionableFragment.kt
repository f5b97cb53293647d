/*
 * Shows a dialog where the user picks a building from one list and then an option for it from a
 * second list, and confirms the choice. The two lists slide past each other, and the view model's
 * observable state drives the rest of the screen: the save button, the icons, the back button and
 * when the dialog closes. Subclasses supply the view model, the bundle restore and the save
 * action. restoreState runs in onCreate, and the view model must exist before onViewCreated.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.common

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.ReadOnlyInspectionable
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.common.fragment.MessageDialog
import br.com.cylerel.vistorias.ui.extras.ThemeColors
import databinding.MoveToInspectionableBinding
import extensions.enterFromLeft
import extensions.enterFromRight
import extensions.exitToLeft
import extensions.exitToRight
import extensions.fadeIn
import extensions.fadeOut
import extensions.hide
import extensions.show
import utils.ActivityUtils

abstract class BaseMoveToInspectionableFragment : ContentDialog() {

    /**
     * Subclasses may override this to show another toolbar title.
     */
    protected open val titleResId = R.string.title_move_inspectionable

    private var binding: MoveToInspectionableBinding? = null
    /**
     * Throws if read before onCreateView has inflated the binding or after onDestroy has cleared
     * it.
     */
    private val requiredBinding get() = binding!!
    /**
     * Lateinit, so it must be assigned before onViewCreated or onSaveInstanceState reads it, or
     * those calls throw.
     */
    protected lateinit var mViewModel: BaseMoveToInspectionableViewModel
    /**
     * Optional host dialog that is closed together with this one on cancel or when the dependency
     * view becomes visible.
     */
    protected var parentDialog: MessageDialog? = null
    /**
     * Replaced by the theme color in onViewCreated; black only remains if setupButtons ran first.
     */
    private var enabledColor = Color.BLACK
    private val dependenciesAdapter = DependenciesAdapter()
    private val itemsAdapter = ItemsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are applied first and saved state second, so values restored after recreation
        // are the last ones written.
        arguments?.let { restoreState(it) }
        savedInstanceState?.let { restoreState(it) }
    }

    protected abstract fun restoreState(bundle: Bundle)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog?.window?.attributes?.windowAnimations = 2130772018
        binding = MoveToInspectionableBinding.inflate(layoutInflater, container, false)

        return requiredBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onResume() {
        ActivityUtils.configure(activity)
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both ids are written under the companion keys, so restoreState can read them back when
        // the fragment is recreated.
        outState.putLong(INSPECTION_ID_KEY, mViewModel.inspectionId)
        outState.putLong(INSPECTIONABLE_ID_KEY, mViewModel.inspectionableId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        f0(true)
        // Must come before setupButtons, because the button color list copies enabledColor when it
        // is built.
        enabledColor = ThemeColors.getThemeColor(requireContext())
        setupButtons()
        setupListViews()
        requiredBinding.buildingOptionContainer.setOnClickListener(::onCloseClick)
        requiredBinding.toolbar.setTitle(titleResId)
        // A non-null building shows the save button and marks the matching row by its id; null
        // hides save and clears every mark.
        mViewModel.getSelectedBuilding().observe(viewLifecycleOwner) { inspectionable ->
            if (inspectionable != null) {
                requiredBinding.saveButton.fadeIn(500)
                // The row icon depends only on whether the selection is a ReadOnlyInspectionable.
                if (inspectionable is ReadOnlyInspectionable) {
                    requiredBinding.buildingOptionIcon.setImageResource(2131165671)
                } else {
                    requiredBinding.buildingOptionIcon.setImageResource(2131165670)
                }
                itemsAdapter.setSelectedItem(
                    InspectionItem(
                        inspectionable.id3,
                        inspectionable.name ?: inspectionable.description ?: ""
                    )
                )
            } else {
                requiredBinding.buildingOptionIcon.setImageResource(2131165670)
                requiredBinding.saveButton.hide()
                itemsAdapter.setSelectedItem(null)
            }
        }

        // The back button and the current dependency name only show while a dependency is
        // selected.
        mViewModel.getSelectedDependency().observe(viewLifecycleOwner) { inspectionable ->
            if (inspectionable == null) {
                requiredBinding.backButton.fadeOut(500)
            }
            else {
                requiredBinding.backButton.fadeIn(500)
                requiredBinding.currentDependencyName.text = inspectionable.name ?: inspectionable.description
            }
        }

        mViewModel.getBuildingEnabled().observe(viewLifecycleOwner) { active ->
            if (active == true) {
                requiredBinding.buildingOptionContainer.show()
            }
            else {
                requiredBinding.buildingOptionContainer.hide()
            }
        }

        // When the view model reports the dependency view as visible, this dialog and its parent
        // both close.
        mViewModel.getDependencyVisible().observe(viewLifecycleOwner) { active ->
            if (active == true) {
                parentDialog?.dismiss()
                dismiss()
            }
        }
    }

    private fun setupButtons() {
        // Disabled buttons draw gray and enabled ones use the theme color; the same list also
        // tints their ripple.
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled)
            ),
            intArrayOf(
                Color.GRAY,
                enabledColor
            )
        )

        requiredBinding.cancelButton.setTextColor(colorStateList)

        requiredBinding.saveButton.setTextColor(colorStateList)

        requiredBinding.backButton.setTextColor(colorStateList)

        requiredBinding.cancelButton.rippleColor = colorStateList
        requiredBinding.saveButton.rippleColor = colorStateList
        requiredBinding.backButton.rippleColor = colorStateList

        requiredBinding.saveButton.setOnClickListener(::onSaveButtonClick)
        requiredBinding.cancelButton.setOnClickListener(::onCancelClick)
        requiredBinding.backButton.setOnClickListener(::onBackButtonClick)
    }

    protected abstract fun onSaveRequested()

    private fun onSaveButtonClick(view: View) {
        onSaveRequested()
    }

    private fun onCancelClick(view: View) {
        this.dismiss()
        parentDialog?.dismiss()
    }

    /**
     * Undoes the item click in setupListViews: the dependencies list slides back in from the left,
     * the items list leaves to the right, and the view model drops its selections.
     */
    private fun onBackButtonClick(view: View) {
        requiredBinding.dependenciesContainer.enterFromLeft()
        requiredBinding.itemsContainer.exitToRight()
        mViewModel.clearSelections()
    }

    private fun onCloseClick(view: View) {
        mViewModel.onBuildingSelected()
    }

    private fun setupListViews() {
        // The building list must be non-null, or the non-null assertion throws.
        mViewModel.getBuildings().observe(viewLifecycleOwner) { list -> dependenciesAdapter.updateItems(list!!) }
        requiredBinding.dependenciesList.adapter = dependenciesAdapter
        // Tapping a dependency lets the view model load its options, then slides the items list in
        // over the dependencies list.
        dependenciesAdapter.itemClickListener = { inspectionItem ->
            mViewModel.onDependencySelected(requireContext(), inspectionItem)
            requiredBinding.dependenciesContainer.exitToLeft()
            requiredBinding.itemsContainer.enterFromRight()
        }

        mViewModel.getDependencyOptions().observe(viewLifecycleOwner) { list -> itemsAdapter.updateItems(list!!) }
        requiredBinding.itemsList.adapter = itemsAdapter
        itemsAdapter.itemClickListener = { item -> mViewModel.onItemSelected(item) }
    }

    companion object {
        /**
         * Bundle keys written in onSaveInstanceState.
         */
        const val INSPECTION_ID_KEY = "INSPECTION_ID_KEY"
        const val INSPECTIONABLE_ID_KEY = "INSPECTIONABLE_ID_KEY"
    }

}
