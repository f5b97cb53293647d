/*
 * Lists an inspectionable's damage notes in a RecyclerView tab, fed by the view model's
 * damageNotes LiveData through DamageNotesAdapter. The tab's enabled state switches the adapter
 * into selection mode and hides the add button. The top bar's options button opens
 * DamageNoteOptionsDialog: its first option deletes the adapter's selected ids, its second opens
 * MoveNotesFragment with them, and both then call disableEditing. Note taps and add actions open a
 * DamageNoteFragment, reusing one already registered under NOTE_TAG. viewModel is only assigned in
 * onViewCreated, so getTabController and the dialog actions rely on the view having been created.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.note

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.topbar.TopBarHolder
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.template.data.model.TabPermission
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import br.com.cylerel.vistorias.ui.inspectionable.tabs.note.edit.DamageNoteFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.note.moveNotes.MoveNotesFragment
import com.google.gson.JsonObject
import app.binding.RecyclerButtonBinding
import app.inspection.DamageWithChildren
import extensions.hide
import extensions.show

class DamageNotesTabFragment : TabFragment() {

    /**
     * Accessing it before onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: DamageNotesViewModel
    private var binding: RecyclerButtonBinding? = null

    /**
     * True while the tab is in selection mode; updateAddButton hides the add button then.
     */
    private var tabEnabled = false

    /**
     * Created with the fragment, so it outlives each view and is detached in onDestroyView.
     */
    private val adapter = DamageNotesAdapter(this)

    /**
     * Opens a blank note, passing the media identifier as mediaIdentifiersToCompare.
     */
    fun openNoteForMedia(mediaIdentifier: String) {
        showNoteDialog(null, mediaIdentifier)
    }

    override fun canEdit(): Boolean {
        return hasPermission(TabPermission.Edit)
    }

    /**
     * The flag is stored first because updateAddButton reads it, and that method needs a live
     * binding.
     */
    override fun onEnabledChanged(isEnabled: Boolean) {
        this.tabEnabled = isEnabled
        adapter.setSelectMode(isEnabled)
        updateAddButton()
    }

    override fun onPermissionChanged() {
        adapter.setEditable(hasPermission(TabPermission.Edit))
        updateAddButton()
    }

    override fun getTabType(): TabType {
        return TabType.Notes
    }

    override fun getTabController(): TabViewModel {
        return viewModel
    }

    override fun getTopBar(): TopBarHolder {
        // The options icon opens the positioned options dialog, and the text buttons select or
        // clear every item in the adapter.
        return TopBarHolder(false).apply {
            addLeftButton(ContextCompat.getDrawable(requireContext(), R.drawable.ic_options), null) { view ->
                onDamageOptionsClick(view)
            }

            leftButtonText = getString(R.string.toolbar_select_all)
            leftClickListener = View.OnClickListener { view ->
                onSelectAllClick(view)
            }

            rightButtonText = getString(R.string.toolbar_deselect_all)
            rightClickListener = View.OnClickListener { view ->
                onClearSelectionClick(view)
            }

            addRightButton(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_add), null
            ) { disableEditing() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerButtonBinding.inflate(inflater, container, false)

        return requireBinding().root
    }

    /**
     * Detaching the adapter lets the old RecyclerView be released even though the adapter lives
     * on; the binding is cleared only after super runs.
     */
    override fun onDestroyView() {
        requireBinding().recyclerView.adapter = null
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // With no inspection data yet, the type and uuid are sent as null.
        val inspection = inspectionViewModel.getInspectionData().value
        AnalyticsTracker.trackScreenView(
            requireActivity(),
            "DamageNotesTab",
            inspection?.inspectionType?.type,
            inspection?.uuid
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()

        viewModel = ViewModelProvider(this).get(DamageNotesViewModel::class.java)

        // The observer is bound to the view lifecycle, and a null list is shown as empty.
        viewModel.damageNotes.observe(viewLifecycleOwner) { damageNotes ->
            showDamageNotes(damageNotes ?: emptyList())
        }
    }

    private fun requireBinding(): RecyclerButtonBinding = checkNotNull(binding)

    private fun updateAddButton() {
        ViewCompat.setBackgroundTintList(
            requireBinding().button,
            ColorStateList.valueOf(InspectionPreferences.getCurrentColor(requireContext()))
        )
        // Example: tab not in selection mode plus Create permission shows the button and replaces
        // the click handler set in setupRecyclerView.
        val visibility = !tabEnabled && hasPermission(TabPermission.Create)
        if (visibility) {
            requireBinding().button.show()
            requireBinding().button.setOnClickListener { onAddClick(it) }
        } else {
            requireBinding().button.hide()
        }
    }

    private fun showNoteDialog(damage: Damage?, mediaIdentifier: String?) {
        (parentFragmentManager.findFragmentByTag(NOTE_TAG) as? DamageNoteFragment) ?: run {
            DamageNoteFragment.newInstance(
                inspectionViewModel.getInspectionableId(),
                damage,
                hasPermission(TabPermission.Edit),
                viewModel.props ?: JsonObject(),
                mediaIdentifiersToCompare = mediaIdentifier
            )
        }.show(parentFragmentManager, NOTE_TAG)
    }

    /**
     * The adapter gets its color, icons and list first, and only then is the visibility switched.
     */
    private fun showDamageNotes(damageNotes: List<DamageWithChildren>) {
        adapter.setBackgroundColor(InspectionPreferences.getCurrentColor(context))
        adapter.setTagsIcons(viewModel.tagsIcons)
        adapter.setDamages(damageNotes)

        // An empty list hides the recycler and shows text whose message and icon depend on Edit
        // permission.
        if (damageNotes.isEmpty()) {
            requireBinding().recyclerView.hide()
            if (hasPermission(TabPermission.Edit)) {
                requireBinding().titleText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_trending_up,
                    0,
                    0,
                    0
                )
                requireBinding().titleText.setText(getString(R.string.damage_notes_empty_adding))
            } else {
                requireBinding().titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                requireBinding().titleText.setText(getString(R.string.toolbar_notes_no_content))
            }
            requireBinding().titleText.show()
        } else {
            requireBinding().recyclerView.show()
            requireBinding().titleText.hide()
        }
    }

    private fun setupRecyclerView() {
        requireBinding().recyclerView.layoutManager = LinearLayoutManager(context)
        requireBinding().recyclerView.setHasFixedSize(true)
        // Long presses refresh edit state only with Create permission.
        adapter.setOnItemLongClickListener { item ->
            if (hasPermission(TabPermission.Create)) {
                refreshEditable()
            }
            false
        }
        adapter.setOnItemClickListener { item ->
            showNoteDialog(item.damage, null)
        }
        requireBinding().recyclerView.adapter = adapter

        // Default add action, later replaced by updateAddButton when the button is shown.
        requireBinding().button.setOnClickListener {
            showNoteDialog(null, null)
        }
    }

    private fun onAddClick(view: View) {
        showNoteDialog(null, null)
    }

    /**
     * The popup is anchored under the tapped top-bar view.
     */
    private fun onDamageOptionsClick(view: View) {
        val dialog = DamageNoteOptionsDialog.create(requireActivity(), view)
        dialog.setFirstOptionListener {
            deleteSelectedNotes()
            dialog.dismiss()
        }
        dialog.setSecondOptionListener {
            showMoveNotesDialog()
            dialog.dismiss()
        }
        dialog.show(parentFragmentManager, "damageNotesDialogOptions")
    }

    private fun onSelectAllClick(view: View) {
        adapter.selectAll()
    }

    private fun onClearSelectionClick(view: View) {
        adapter.clearSelection()
    }

    private fun deleteSelectedNotes() {
        viewModel.deleteSelectedItens(adapter.selectedIds)
        disableEditing()
    }

    private fun showMoveNotesDialog() {
        // The ids are captured first and copied by toLongArray. Leaving selection mode
        // afterwards does not change the list the move dialog receives.
        val selectedIds = adapter.selectedIds
        val fragment = parentFragmentManager.findFragmentByTag(MOVE_NOTES_TAG)
        // A new move dialog is only created when none is already registered under the tag, but
        // disableEditing runs in either case.
        if (fragment !is MoveNotesFragment) {
            MoveNotesFragment.newInstance(
                inspectionViewModel.getInspectionId(),
                inspectionViewModel.getInspectionableId(),
                selectedIds.toLongArray()
            ).show(parentFragmentManager, MOVE_NOTES_TAG)
        }
        disableEditing()

    }

    companion object {
        /**
         * Fragment tags used to find dialogs that are already showing.
         */
        private const val NOTE_TAG = "noteTag"
        private const val MOVE_NOTES_TAG = "moveNotesFragmentTag"
    }

}
