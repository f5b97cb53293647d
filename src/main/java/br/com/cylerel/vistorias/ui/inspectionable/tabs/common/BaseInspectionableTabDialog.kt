/*
 * Runs a two-page selection dialog that a subclass drives through mViewModel. The first list shows
 * building entries and the second shows dependency options, both fed by view-model LiveData
 * observed against the view lifecycle. Tapping a first-list row tells the view model and slides to
 * the second page. The back button slides back and clears the selections. Save defers to the
 * subclass's onSaveRequested, and cancel closes this dialog and any parent dialog. Subclasses
 * restore state in readArguments and must assign mViewModel before onViewCreated.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.common

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.Building
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.common.fragment.LoadingDialog
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import app.binding.ToolbarListBinding
import extensions.gone
import extensions.fadeOut as hideAnimated
import extensions.hideBackward
import extensions.hideForward
import extensions.show
import extensions.fadeIn as showAnimated
import extensions.showBackward
import extensions.showForward
import app.core.KeyboardUtils

abstract class BaseInspectionableTabDialog : ContentDialog() {

  companion object

  /**
   * Set in onCreateView and cleared in onDestroy; every access uses !!, so touching it outside
   * that span throws.
   */
  private var binding: ToolbarListBinding? = null
  /**
   * Read once in onViewCreated for the toolbar title; subclasses may override it with another
   * string resource.
   */
  @get:StringRes
  protected open val titleResId: Int = R.string.select_inspectionable_dialog_title
  /**
   * Must be assigned by the subclass before onViewCreated and onSaveInstanceState run, or lateinit
   * access throws.
   */
  protected lateinit var mViewModel: BaseMoveToInspectionableViewModel

  /**
   * When non-null, it is dismissed together with this dialog on cancel and when the view model
   * asks for dismissal.
   */
  private var parentDialog: LoadingDialog? = null

  @Suppress("UNUSED")
  protected fun setParentDialog(parentDialog: LoadingDialog?) {
    this.parentDialog = parentDialog
  }

  private val adapter = InspectionableListAdapter()
  private val selectedAdapter = SelectableInspectionableAdapter()

  @ColorInt
  private var accentColor = Color.BLACK
  private fun setupButtons() {
    val disabledColor = Color.GRAY
    // States match in order: a negative attribute means "not enabled", so a disabled button gets
    // gray and an enabled one the accent color.
    val stateList = ColorStateList(
      arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled)),
      intArrayOf(disabledColor, accentColor)
    )
    with(binding!!) {
      secondButton.setTextColor(stateList)
      saveButton.setTextColor(stateList)
      backButton.setTextColor(stateList)
      secondButton.rippleColor = stateList
      saveButton.rippleColor = stateList
      backButton.rippleColor = stateList
      // Save goes to the subclass hook, the second button cancels, and the back button returns to
      // the first page.
      saveButton.setOnClickListener(::onSaveClick)
      secondButton.setOnClickListener(::onCancelClick)
      backButton.setOnClickListener(::onDependenciesClick)
    }
  }

  private fun setupLists() {
    // Each emission replaces the first list's rows.
    mViewModel.getBuildings().observe(viewLifecycleOwner, ::updateItemList)
    binding!!.firstList.adapter = adapter
    adapter.setOnItemClickListener(::onItemSelected)
    // Each emission replaces the second list's rows.
    mViewModel.getDependencyOptions().observe(viewLifecycleOwner, ::updateSelectedList)
    binding!!.secondList.adapter = selectedAdapter
    selectedAdapter.setOnItemClickListener(::onItemClicked)
  }

  protected abstract fun onSaveRequested()
  protected abstract fun readArguments(arguments: Bundle)
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Arguments are read first and the saved state second, so values restored from
    // onSaveInstanceState overwrite the launch arguments.
    arguments?.let(::readArguments)
    savedInstanceState?.let(::readArguments)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Applied to the dialog's window before the inflated view is returned.
    dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog?.window?.attributes?.windowAnimations = R.style.dialog_animation
    binding = ToolbarListBinding.inflate(layoutInflater, container, false)
    return binding!!.root
  }

  override fun onDestroy() {
    super.onDestroy()
    binding = null
  }

  override fun onResume() {
    KeyboardUtils.hideKeyboardFromActivity(activity)
    super.onResume()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The two ids come back through readArguments when onCreate receives this bundle after
    // recreation.
    super.onSaveInstanceState(outState.apply {
      putLong("INSPECTION_ID_KEY", mViewModel.inspectionId)
      putLong("INSPECTIONABLE_ID_KEY", mViewModel.inspectionableId)
    })
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Lets a back press or an outside touch close the dialog.
    isCancelable = true
    accentColor = InspectionPreferences.getCurrentColor(requireContext())
    setupButtons()
    setupLists()
    binding!!.buildingOptionContainer.setOnClickListener(::onBuildingOptionClick)
    with(binding!!) {
      toolbar.setTitle(titleResId)
    }
    // The selected building drives the save button and check icons, and the selected dependency
    // drives the back button.
    mViewModel.getSelectedBuilding().observe(viewLifecycleOwner, ::updateSelectedItem)
    mViewModel.getSelectedDependency().observe(viewLifecycleOwner, ::updateBackButton)
    mViewModel.getBuildingEnabled().observe(viewLifecycleOwner, ::updateBuildingOptionVisibility)
    // When this emits true, both dialogs close.
    mViewModel.getDependencyVisible().observe(viewLifecycleOwner, ::onDismissRequested)
  }

  private fun onBuildingOptionClick(v: View) {
    mViewModel.onBuildingSelected()
  }

  private fun updateBuildingOptionVisibility(visible: Boolean?) {
    if (visible == true) {
      binding!!.buildingOptionContainer.show()
    } else {
      binding!!.buildingOptionContainer.gone()
    }
  }

  /**
   * A null node fades the back button out over 500 ms. Otherwise the button fades in and the label
   * shows the node's label, or its name if the label is null.
   */
  private fun updateBackButton(node: InspectionLocation?) {
    if (node == null) {
      binding!!.backButton.hideAnimated(500)
    } else {
      binding!!.backButton.showAnimated(500)
      binding!!.label.text = node.label ?: node.name
    }
  }

  private fun onDismissRequested(shouldDismiss: Boolean?) {
    // Null and false are ignored; only true closes anything.
    if (shouldDismiss == true) {
      parentDialog?.dismiss()
      dismiss()
    }
  }
  private fun onItemSelected(item: InspectionableListItem) {
    // The view model gets a Context along with the tapped item, then the view slides forward to
    // the items page.
    mViewModel.onDependencySelected(requireContext(), item)
    binding!!.dependenciesContainer.hideForward()
    binding!!.itemsContainer.showForward()
  }

  private fun updateSelectedList(items: List<InspectionableListItem>) {
    selectedAdapter.setItems(items)
  }

  private fun onItemClicked(item: InspectionableListItem) {
    mViewModel.onItemSelected(item)
  }

  private fun updateItemList(items: List<InspectionableListItem>) {
    adapter.setItems(items)
  }

  private fun onSaveClick(@Suppress("UNUSED_PARAMETER") view: View) {
    onSaveRequested()
  }

  private fun onCancelClick(@Suppress("UNUSED_PARAMETER") view: View) {
    dismiss()
    parentDialog?.dismiss()
  }

  private fun onDependenciesClick(@Suppress("UNUSED_PARAMETER") view: View) {
    // The reverse animations bring the first page back, and clearing the view model's selections
    // resets the save button and check marks through the observers.
    binding!!.dependenciesContainer.showBackward()
    binding!!.itemsContainer.hideBackward()
    mViewModel.clearSelections()
  }

  /**
   * Non-null shows save, checks the building icon only for a Building, and marks the matching row
   * in the second list; null unchecks the icon, hides save and clears the mark.
   */
  private fun updateSelectedItem(dependency: InspectionLocation?) {
    if (dependency != null) {
      binding!!.saveButton.showAnimated(500)
      if (dependency is Building) {
        binding!!.image.setImageResource(R.drawable.ic_checked)
      } else {
        binding!!.image.setImageResource(R.drawable.ic_unchecked)
      }
      // For example, id3 = 7 with a null label and the name "Hall" builds (7, "Hall"), and the
      // second-list row with id 7 gets the check icon.
      selectedAdapter.setSelectedItem(InspectionableListItem(dependency.id3, dependency.label ?: dependency.name ?: ""))

    } else {
      binding!!.image.setImageResource(R.drawable.ic_unchecked)
      binding!!.saveButton.gone()
      selectedAdapter.setSelectedItem(null)
    }
  }
}
