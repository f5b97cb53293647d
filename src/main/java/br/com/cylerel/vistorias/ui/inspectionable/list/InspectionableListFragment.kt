/*
 * Shows a list of inspection locations in one of two modes, CHILHDREN or SIBLINGS, taken from the
 * LIST_MODE argument. The fragment builds an InspectionableListViewModel from that mode and the
 * current inspectionable id of the shared inspectionViewModel. It then observes LiveData from both
 * to fill the adapter and to set the toolbar title, menu, empty text and edit mode. Edit mode can
 * be entered from the menu or a long press. It is left from the menu, the back press, the
 * collapsed sheet or a "MOVE.START" local broadcast. On tablets in CHILHDREN mode the list sits in
 * an activity-level bottom sheet, whose callback tracks expansion and rebuilds the toolbar menu.
 */
package br.com.cylerel.vistorias.ui.inspectionable.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.analytics.AnalyticsTracker
import app.binding.ListScreen2Binding
import app.core.AppLogger
import app.core.KeyboardUtils
import device.DeviceUtils
import views.ViewVisibility
import app.storage.BitmapUtils
import app.ui.ItemDragCallback
import touchhelper.DragStartListener

import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.InspectionableActivity
import br.com.cylerel.vistorias.ui.inspectionable.add.AddInspectionableActivity
import br.com.cylerel.vistorias.util.ColorUtil

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Create instances through newInstance so LIST_MODE is present, because onViewCreated casts that
 * argument without a null check; hosts route back presses through handleBackPress.
 */
class InspectionableListFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared only in onDestroy; nearly every access uses !!, so touching
     * it outside that window throws.
     */
    private var binding: ListScreen2Binding? = null
    private var viewModel: InspectionableListViewModel? = null

    /**
     * Created in setupRecyclerView, but attached to the RecyclerView only while in edit mode, so
     * rows can be dragged only then.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Assigned in onViewCreated; onPause and onResume also read it, which relies on the view
     * having been created before they run.
     */
    private lateinit var mMode: ListMode

    private var itemClickListener: OnInspectionableClickListener? = null

    private lateinit var mAdapter: InspectionableAdapter

    /**
     * Assigned only on tablets in CHILHDREN mode; it stays null everywhere else, so every use is a
     * safe call.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    /**
     * Written only by sheetCallback, and read by updateToolbarMenu and handleBackPress through
     * isSheetExpanded.
     */
    private var sheetExpanded = false

    /**
     * Any "MOVE.START" local broadcast takes the list out of edit mode.
     */
    private val moveStartReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel?.setInEditMode(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime, not the view lifetime; it is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(requireActivity().applicationContext).registerReceiver(moveStartReceiver,
            IntentFilter("MOVE.START"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ListScreen2Binding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
        LocalBroadcastManager.getInstance(requireActivity().applicationContext).unregisterReceiver(moveStartReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Removing the callback here pairs with the add in onResume, so repeated pause and resume
        // cycles do not stack duplicate callbacks.
        context?.takeIf { DeviceUtils.isTablet(it) }
            ?.let { _ ->
                if (mMode == ListMode.CHILHDREN) bottomSheetBehavior?.removeBottomSheetCallback(sheetCallback)
            }
    }

    override fun onResume() {
        super.onResume()
        // BottomSheetBehavior.from throws IllegalArgumentException when the view has no
        // BottomSheetBehavior. Such failures are logged as non-fatal and the sheet is then left
        // without setup.
        try {
            context?.takeIf { DeviceUtils.isTablet(it) }
                ?.let { _ ->
                    if (mMode == ListMode.CHILHDREN) {
                        bottomSheetBehavior =
                            BottomSheetBehavior.from(requireActivity().findViewById<LinearLayout>(R.id.child_sheet_view))
                        bottomSheetBehavior?.isFitToContents = true
                        // Tapping the toolbar toggles the sheet between collapsed and expanded
                        binding!!.toolbar.setOnClickListener { _ ->
                            val bottomSheetBehavior = bottomSheetBehavior
                            if (bottomSheetBehavior == null) return@setOnClickListener
                            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) bottomSheetBehavior.state =
                                BottomSheetBehavior.STATE_EXPANDED
                            else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) bottomSheetBehavior.state =
                                BottomSheetBehavior.STATE_COLLAPSED
                        }
                        bottomSheetBehavior?.addBottomSheetCallback(sheetCallback)
                    }
                }
        } catch (ex: Exception) {
            AppLogger.logNonFatal(ex)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing or differently typed argument makes this cast throw.
        mMode = arguments?.getSerializable("LIST_MODE") as ListMode

        // ViewModelProvider returns the existing instance when the view is recreated, so the mode
        // and id passed here are used only on first creation. Later id changes arrive through
        // onCurrentIdChanged.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return InspectionableListViewModel(
                    requireActivity().application,
                    mMode,
                    inspectionViewModel.getInspectionableId()
                ) as T
            }
        }).get(InspectionableListViewModel::class.java)

        // Must run before the observers below, because their handlers use the lateinit mAdapter.
        setupViews()

        inspectionViewModel.getInspectionData().observe(viewLifecycleOwner) { inspection ->
            onInspectionLoaded(inspection)
        }

        inspectionViewModel.inspectionableIdLiveData.observe(viewLifecycleOwner) { id ->
            onCurrentIdChanged(id)
        }

        viewModel?.apply {
            items.observe(viewLifecycleOwner) { items ->
                onItemsLoaded(items)
            }

            hasNextSection.observe(viewLifecycleOwner) { hasNextSection ->
                onEditableChanged(hasNextSection)
            }

            inEditMode.observe(viewLifecycleOwner) { editing ->
                onEditModeChanged(editing)
            }

            sectionLabel.observe(viewLifecycleOwner) { section ->
                onTitleChanged(section)
            }

            actionText.observe(viewLifecycleOwner) { action ->
                onEmptyTextChanged(action)
            }

            // Sibling navigation targets matter only in SIBLINGS mode; CHILHDREN lists never
            // observe them.
            if (mode == ListMode.SIBLINGS) {
                navigationTargetId.observe(viewLifecycleOwner) { nextInspectionableId ->
                    onSiblingSelected(this, nextInspectionableId)
                }
            }
        }

        inspectionViewModel.getTemplateLiveData().observe(viewLifecycleOwner) { template ->
            onTemplateLoaded(template)
        }
    }

    /**
     * Clears the list at once so stale rows from the previous inspection do not show; fresh rows
     * come later through the items observer.
     */
    private fun onInspectionLoaded(inspection: Inspection?) {
        mAdapter.replaceInspectionables(emptyList())

        setupAddButton()

        viewModel?.refreshSectionInfo(inspection)
    }

    private fun onTemplateLoaded(template: Template?) {
        // A null template or config counts as single-line names.
        val hasMultiline = template?.config?.inspectionableNameMultiline == true
        mAdapter.multiLineNames = hasMultiline
    }

    /**
     * Any change of the current id first leaves edit mode, so a selection or drag in progress does
     * not carry over to another list. A null id becomes -1 for the sibling highlight.
     */
    private fun onCurrentIdChanged(id: Long?) {
        viewModel?.setInEditMode(false)
        viewModel?.setInspectionableId(id)
        if (mMode == ListMode.SIBLINGS) {
            mAdapter.selectInspectionable(id ?: -1L)
        }
    }

    /**
     * A null emission throws at !!; the same holds for the two handlers below.
     */
    private fun onItemsLoaded(items: List<InspectionLocation>?) {
        updateItems(items!!)
    }

    private fun onEditableChanged(editable: Boolean?) {
        updateToolbarMenu(editable!!)
    }

    private fun onEditModeChanged(isInEditMode: Boolean?) {
        setEditMode(isInEditMode!!)
    }

    private fun onTitleChanged(section: String?) {
        binding!!.toolbar.title = section
    }

    private fun onEmptyTextChanged(action: String?) {
        binding!!.emptyText.text = action
    }

    private fun onSiblingSelected(viewModel: InspectionableListViewModel, nextInspectionableId: Long?) {
        // Targets of zero or below are ignored, and a null target throws at !!. A positive one is
        // cleared in the view model before the shared view model is pointed at it.
        if (nextInspectionableId!! > 0L) {
            viewModel.clearNavigationTarget()
            inspectionViewModel.setInspectionableAsyncId(nextInspectionableId)
        }
    }

    /**
     * sheetExpanded is set before each updateToolbarMenu call because that method reads it through
     * isSheetExpanded.
     */
    private val sheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(
                bottomSheet: View,
                newState: Int,
            ) {
                // Hiding an expanded sheet is undone by forcing it back to collapsed, so the sheet
                // cannot be dismissed by a swipe. Its menu is rebuilt as not editable.
                if (newState == BottomSheetBehavior.STATE_HIDDEN && isSheetExpanded) {
                    sheetExpanded = false
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    updateToolbarMenu(false)
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetExpanded = true
                    updateToolbarMenu(viewModel?.hasNextSection?.value == true)
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    sheetExpanded = false
                    // Collapsing always ends edit mode, so drag handles and selection never stay
                    // active in a collapsed sheet.
                    viewModel?.setInEditMode(false)
                    updateToolbarMenu(viewModel?.hasNextSection?.value == true)
                }
            }

            override fun onSlide(
                bottomSheet: View,
                slideOffset: Float,
            ) {
            }
        }

    private fun setupAddButton() {
        // The accent is applied both as a background tint and as a SRC_ATOP color filter on the
        // background drawable; the ripple uses a brightened variant.
        val accentColor = InspectionPreferences.getCurrentColor(requireContext())
        binding!!.addButton.backgroundTintList = ColorStateList.valueOf(accentColor)
        val drawable = binding!!.addButton.background
        if (drawable != null) drawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP)
        // Setting the listener here each time onInspectionLoaded calls this method replaces the
        // previous listener rather than adding one.
        binding!!.addButton.rippleColor = ColorUtil.brightenColor(accentColor)
        binding!!.addButton.setOnClickListener { onAddButtonClick() }
    }

    private fun onAddButtonClick() {
        val intent = AddInspectionableActivity.createIntent(requireActivity())
        // The new activity gets the current inspection and parent inspectionable ids, so the item
        // it adds belongs to this list.
        intent.putExtra("INSPECTION_ID", inspectionViewModel.getInspectionId())
        intent.putExtra("INSPECTIONABLE_ID", inspectionViewModel.getInspectionableId())
        binding!!.addButton.launchActivityWithTransition(activity, intent, 2)
    }

    private fun setEditMode(isInEditMode: Boolean) {
        // The menu may currently hold no edit item, for example the tablet sheet menu, so a
        // missing item is skipped.
        val item = binding!!.toolbar.menu.findItem(R.id.action_edit)
        if (item != null) {
            item.icon = ContextCompat.getDrawable(
                requireContext(),
                if (isInEditMode) R.drawable.ic_close else R.drawable.ic_edit_on,
            )
        }
        if (isInEditMode) {
            itemTouchHelper?.attachToRecyclerView(binding!!.recyclerView)
            mAdapter.selectionEnabled = true
            // In edit mode the navigation icon acts as the entry to the options dialog for the
            // selected rows.
            binding!!.toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_down)
            binding!!.toolbar.setNavigationOnClickListener(View.OnClickListener { view: View -> onNavigationClick(view) })
            binding!!.toolbar.title = getString(R.string.title_selecineados)
        } else {
            KeyboardUtils.hideKeyboardFromActivity(activity)
            itemTouchHelper?.attachToRecyclerView(null)
            mAdapter.selectionEnabled = false
            binding!!.toolbar.navigationIcon = null
            // The section title is restored only if one has been loaded; otherwise the selection
            // title stays.
            viewModel?.sectionLabel?.value?.let {
                binding!!.toolbar.title = it
            }
            // Leaving edit mode passes the adapter's current order, including any drag reordering,
            // to updatePositions.
            viewModel?.updatePositions(mAdapter.inspectionables)
        }
    }

    private fun onNavigationClick(view: View) {
        // The options dialog needs at least one selected row, so an empty selection only shows a
        // toast.
        if (mAdapter.selectedIds.isEmpty()) {
            Toast.makeText(requireContext(), R.string.minimo_de_um_selecionado, Toast.LENGTH_SHORT).show()
        } else {
            showOptionsDialog(view)
        }
    }

    private fun updateToolbarMenu(isEditable: Boolean) {
        // Each call rebuilds the menu from scratch and ends in one of three layouts. No menu with
        // the add button hidden happens off-tablet unless the list is an editable CHILHDREN list.
        // The sheet menu alone happens on a tablet with the sheet not expanded. The full edit menu
        // with the add button happens otherwise.
        binding!!.toolbar.menu.clear()

        if (!(isEditable && mMode == ListMode.CHILHDREN) &&
            (context == null || !DeviceUtils.isTablet(requireContext()))
        ) {
            binding!!.addButton.hide()
            // With the button hidden, bottom padding drops to 16 dp; the full layout below uses
            // fab_margin so the last row stays clear of the button.
            binding!!.recyclerView.setPadding(
                binding!!.recyclerView.paddingLeft,
                binding!!.recyclerView.paddingTop,
                binding!!.recyclerView.paddingRight,
                BitmapUtils.dpToPx(
                    requireContext(),
                    16f,
                ).toInt(),
            )
            return
        }

        // On tablets with the sheet not expanded only the children list gets a menu
        if (context != null &&
            DeviceUtils.isTablet(requireContext()) &&
            !isSheetExpanded
        ) {
            // On a tablet with the sheet not expanded, a SIBLINGS list ends up with an empty menu,
            // and the add button and padding are left unchanged.
            if (context != null &&
                DeviceUtils.isTablet(requireContext()) &&
                mMode == ListMode.CHILHDREN
            ) {
                binding!!.toolbar.inflateMenu(
                    R.menu.inspectionable_child_list_menu,
                )
                binding!!.toolbar.setOnMenuItemClickListener { item -> onSheetMenuItemClick(item) }
            }
        } else {
            binding!!.toolbar.inflateMenu(R.menu.inspectionable_list_menu)
            binding!!.toolbar.setOnMenuItemClickListener { item -> onEditMenuItemClick(item) }

            val editItem = binding!!.toolbar.menu.findItem(R.id.action_edit)
            if (editItem != null) {
                editItem.icon = ContextCompat.getDrawable(
                    requireContext(),
                    if (viewModel?.isInEditMode() == true) R.drawable.ic_close else R.drawable.ic_edit_on,
                )
                // Editing is offered only when the list has rows.
                editItem.isEnabled = viewModel?.items?.value?.isNotEmpty() == true
            }
            binding!!.addButton.show()
            binding!!.recyclerView.setPadding(
                binding!!.recyclerView.paddingLeft,
                binding!!.recyclerView.paddingTop,
                binding!!.recyclerView.paddingRight,
                BitmapUtils.getDimensionValue(
                    requireContext(),
                    R.dimen.fab_margin,
                ).toInt(),
            )
        }
    }

    private fun onEditMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_edit) {
            // Toggles edit mode; the inEditMode observer then applies the change through
            // setEditMode.
            viewModel!!.setInEditMode(!viewModel!!.isInEditMode())
            return true
        }
        return false
    }

    private fun onSheetMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_edit_sheet) {
            // The sheet menu's only action expands the sheet, and sheetCallback then swaps in the
            // full edit menu.
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            return true
        }
        return false
    }

    private fun updateItems(items: List<InspectionLocation>) {
        var keepPosition = false
        // The scroll position is kept only when the list grew and both first rows share a parent,
        // that is the same list gained rows. Example: 3 rows under parent 7 become 4 rows under
        // parent 7, so the view scrolls to index 3. A list under another parent does not scroll.
        if (mAdapter.itemCount > 0 && items.size > mAdapter.itemCount) {
            val firstItem = items.takeIf { it.isNotEmpty() }?.get(0)
            val currentFirstItem = mAdapter.inspectionables.takeIf { it.isNotEmpty() }?.get(0)
            val isAdding = firstItem?.parentId == currentFirstItem?.parentId
            keepPosition = isAdding
        }
        // When the list is not growing in place, a true result from replaceInspectionables
        // triggers only a section refresh.
        val added = mAdapter.replaceInspectionables(items)
        if (keepPosition) scrollToLastItem()
        else if (added) refreshScreen()

        val currentInspectionable = viewModel?.getCurrentInspectionable()

        // The empty text appears only when there is a current inspectionable to add to; with none,
        // an empty RecyclerView is shown instead.
        if (items.isEmpty() && currentInspectionable != null) {
            ViewVisibility.show(binding!!.emptyText, 500L)
            ViewVisibility.hide(binding!!.recyclerView)
        } else {
            ViewVisibility.hide(binding!!.emptyText)
            ViewVisibility.show(binding!!.recyclerView, 500L)
            try {
                // In SIBLINGS mode the list scrolls to the highlighted row; failures here are
                // logged as non-fatal rather than thrown.
                if (mMode == ListMode.SIBLINGS) binding!!.recyclerView.scrollToPosition(mAdapter.indexOfSelected())
            } catch (ex: Exception) {
                AppLogger.logNonFatal(ex)
            }
        }

        // While editing, the item shows the close icon and is left as it is so the user can always
        // leave edit mode.
        if (!viewModel!!.isInEditMode()) {
            val editItem = binding!!.toolbar.menu.findItem(R.id.action_edit)
            editItem?.isEnabled = items.isNotEmpty()
        }
    }

    private fun setupRecyclerView() {
        ViewVisibility.gone(binding!!.emptyText)

        // A new adapter is created on each view creation; the touch helper below wraps this same
        // adapter.
        mAdapter = InspectionableAdapter()
        mAdapter.itemClickListener = { inspectionable, position, view ->
            onItemClick(inspectionable, position, view)
        }
        mAdapter.itemLongClickListener = { inspectionable, position, view ->
            onItemLongClick(inspectionable, position, view)
        }
        // The drag handle starts a drag directly, but startDrag has effect only while the helper
        // is attached in edit mode.
        mAdapter.dragListener = DragStartListener { holder -> startDragging(holder) }
        binding!!.recyclerView.setHasFixedSize(true)
        binding!!.recyclerView.setLayoutManager(LinearLayoutManager(activity))
        binding!!.recyclerView.setAdapter(mAdapter)
        (binding!!.recyclerView.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(true)
        val callback = ItemDragCallback(mAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
    }

    private fun onItemClick(inspectionable: InspectionLocation?, position: Int, view: View) {
        // Clicks are ignored during edit mode, for null rows and for the row that is already
        // selected.
        if (viewModel!!.isInEditMode() || inspectionable == null) return

        if (mAdapter.selectedId == inspectionable.id3) return

        if (mMode == ListMode.SIBLINGS) {
            // In SIBLINGS mode the row is highlighted at once and the host's drawer, if it is an
            // InspectionableActivity, is closed before the click is passed on.
            mAdapter.selectInspectionable(inspectionable.id3)
            (activity as? InspectionableActivity)?.closeDrawerIfOpen()
        }
        itemClickListener?.onInspectionableClick(inspectionable, position)
    }

    private fun onItemLongClick(inspectionable: InspectionLocation?, position: Int, view: View): Boolean {
        val inspection: Inspection? = inspectionViewModel.getInspectionData().value
        // Long presses are always consumed. They start edit mode only for an editable inspection
        // in CHILHDREN mode when not already editing.
        if (inspection?.isEditable != true || mMode != ListMode.CHILHDREN) return true

        if (viewModel!!.isInEditMode()) return true

        AnalyticsTracker.logEvent("inspectionables_enter_edit_mode", bundleOf("source" to "long_press"))
        viewModel!!.setInEditMode(true)
        if (inspectionable == null) return true
        // The pressed row becomes the first selected row of the new edit session.
        mAdapter.selectedIds.add(inspectionable.id3)
        return true
    }

    private fun startDragging(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder?.let { itemTouchHelper?.startDrag(it) }
    }

    private fun setupViews() {
        setupRecyclerView()
        setupAddButton()
    }

    private fun showOptionsDialog(anchorView: View) {
        // The dialog is told whether the current inspectionable is a Room; missing type, building
        // description and reference become blank strings.
        val isLocation = viewModel?.getCurrentInspectionable() is Room

        val dialog = InspectionableOptionsDialog.newInstance(
            requireActivity(),
            anchorView,
            mAdapter.selectedIds,
            inspectionViewModel.getTemplate()?.inspectionType ?: "",
            inspectionViewModel.getInspectionData().value?.building?.description ?: "",
            inspectionViewModel.getInspectionData().value?.reference ?: "",
            inspectionViewModel.getCurrentInspectionable()?.name,
            isLocation,
        )

        val repository = InspectionableDbRepository()

        // The selected rows are loaded from a copy of the ids before the dialog opens, so the
        // deletion log below still names the rows after they are removed.
        val inspectionables = repository.getInspectionablesByIds(ArrayList(mAdapter.selectedIds))
        dialog.setListener(object : InspectionableOptionsDialog.InspectionablesListener {
            override fun onInspectionablesDeleted() {
                AppLogger.logUserAction(
                    "Inspectionables deleted: $inspectionables",
                )
                refreshScreen()
                viewModel?.setInEditMode(false)
            }

            override fun onInspectionablesCreated(createdInspectionables: List<InspectionLocation>) {
                AppLogger.logUserAction(
                    "Inspectionables created (duplicated): $createdInspectionables",
                )
                viewModel?.setInEditMode(false)
            }
        })
        dialog.show(parentFragmentManager, "optionsDialog")
    }

    /**
     * Delegates to refreshData, which only reloads section info; the adapter rows are replaced
     * through the items observer.
     */
    private fun refreshScreen() {
        refreshData()
    }

    /** Reloads the section title and whether a next section is offered. */
    private fun refreshData() {
        viewModel?.refreshSectionInfo(inspectionViewModel.getInspectionData().value)
    }

    private fun scrollToLastItem() {
        refreshScreen()
        // Scrolls to the last index, itemCount - 1, of the list just placed in the adapter.
        binding!!.recyclerView.scrollToPosition(mAdapter.itemCount - 1)
    }

    /**
     * Collapsing an expanded tablet sheet takes priority over leaving edit mode. Returning false
     * tells the caller that nothing was handled.
     */
    fun handleBackPress(): Boolean {
        if (isSheetExpanded && context != null && DeviceUtils.isTablet(requireContext())) {
            collapseSheet()
            return true
        }
        if (viewModel?.isInEditMode() == true) {
            viewModel?.setInEditMode(false)
            return true
        }

        return false
    }

    fun collapseSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun setItemClickListener(listener: OnInspectionableClickListener?) {
        itemClickListener = listener
    }

    val isSheetExpanded: Boolean
        get() = sheetExpanded

    /**
     * Delegates to moveToNextSibling and returns its result, or null before the view model is
     * created.
     */
    fun getEditingState(): Boolean? {
        return viewModel?.moveToNextSibling()
    }

    /**
     * Delegates to moveToPreviousSibling and returns its result, or null before the view model is
     * created.
     */
    fun getSelectionState(): Boolean? {
        return viewModel?.moveToPreviousSibling()
    }

    /**
     * Exposes canMoveUp for the host to observe; it is null before onViewCreated.
     */
    fun getEditingLiveData(): LiveData<Boolean>? {
        return viewModel?.canMoveUp
    }

    /**
     * Exposes canMoveDown for the host to observe; it is null before onViewCreated.
     */
    fun getSelectionLiveData(): LiveData<Boolean>? {
        return viewModel?.canMoveDown
    }

    interface OnInspectionableClickListener {
        fun onInspectionableClick(inspectionable: InspectionLocation?, position: Int)
    }

    companion object Factory {
        /**
         * Stores the mode as a Serializable under LIST_MODE, the key onViewCreated reads back.
         */
        fun newInstance(mode: ListMode): InspectionableListFragment {
            val fragment = InspectionableListFragment()
            val bundle = Bundle()
            bundle.putSerializable("LIST_MODE", mode)
            fragment.arguments = bundle
            return fragment
        }
    }
}
