/*
 * Shows an inspectable item's photo tab: a four-column gallery grid, an observation text field,
 * optional tag chips and buttons for taking a photo or cloning into a damage note. The view model
 * supplies observation text, gallery items, selected tags and a delete-finished flag through
 * LiveData, and the fragment writes edits back through it. Permission changes decide which buttons
 * and fields are usable. Dragging in the grid auto-scrolls, announces a move start by local
 * broadcast and saves the new order on drop. A local receiver listens for move completion only
 * between onResume and onPause and then refreshes validation messages.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.photo

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import app.analytics.AnalyticsTracker
import app.binding.ScrollChipFormBinding
import app.core.AppLogger
import app.core.KeyboardUtils
import app.storage.KeyboardState
import app.storage.KeyboardVisibilityLiveData
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.topbar.TopBarHolder
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.MediaPair as GalleryItem
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.template.data.entity.TagAction
import br.com.cylerel.vistorias.template.data.model.TabPermission
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.camera.activity.inspectionable.InspectionableCameraActivity
import br.com.cylerel.vistorias.ui.common.adapter.GalleryAdapter
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.gallery.GalleryActivity
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import br.com.cylerel.vistorias.ui.inspectionable.tabs.note.edit.DamageNoteFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.photo.moveMedias.MoveMediaFragment
import com.google.android.material.chip.Chip
import com.google.gson.JsonObject
import androidx.core.content.ContextCompat as ContextColors
import permissions.PermissionUtils
import device.DeviceUtils
import views.ViewVisibility
import app.accessory.OptionsAccessory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotosTabFragment : TabFragment(), PhotoOptionsDialog.PhotoOptionsListener {

    /**
     * Holds the view binding only from onCreateView until onDestroyView, and is cleared there so
     * the fragment keeps no views after its view is gone.
     */
    private var binding: ScrollChipFormBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is only set in that
     * window.
     */
    private val getBinding get() = binding!!

    /**
     * Assigned in onViewCreated, so any method that reads it, such as updateCloneButton or
     * onPermissionChanged, throws if it runs before then.
     */
    private lateinit var viewModel: PhotosViewModel

    /**
     * Created in setupRecyclerView; selection, drag order and the selected identifiers passed to
     * dialogs all come from this adapter.
     */
    private var adapter: GalleryAdapter? = null

    /**
     * Only shown or hidden when non-null; onPermissionChanged skips it otherwise.
     */
    private var toolbarView: OptionsAccessory? = null

    /**
     * Kept so that onPause and onDeleteRequested can dismiss the options dialog that
     * onMoreOptionsClicked opened.
     */
    private var optionsDialog: PhotoOptionsDialog? = null

    /**
     * One instance is used for both registration and unregistration, so the two calls always refer
     * to the same receiver.
     */
    private val moveCompletedReceiver: MoveCompletedReceiver = MoveCompletedReceiver()

    override fun getTabType(): TabType = TabType.Photos
    override fun getTabController(): TabViewModel = viewModel
    /**
     * Editing depends only on the Edit permission; Create alone does not make the tab editable.
     */
    override fun canEdit(): Boolean = hasPermission(TabPermission.Edit)
    override fun onEnabledChanged(isEnabled: Boolean) {
        // Passes the tab's enabled state to the adapter, which decides whether gallery items can
        // be selected.
        adapter?.setSelectionEnabled(isEnabled)
    }

    /**
     * Create is checked before Edit, so a tab with both gets the Create layout, and in that branch
     * the observation field is left untouched.
     */
    override fun onPermissionChanged() {
        when {
            hasPermission(TabPermission.Create) -> {
                // updateCloneButton also sets up the main button and runs second, so its enabled
                // state is the one that remains.
                updateTakePhotoButton(true)
                updateCloneButton(true)
            }
            hasPermission(TabPermission.Edit) -> {
                updateTakePhotoButton(false)
                updateCloneButton(false)
                getBinding.editText.apply {
                    isEnabled = true
                    isFocusable = true
                    setBackgroundResource(R.drawable.rounded_border_strong)
                }
                toolbarView?.let { ViewVisibility.show(it) }
            }
            else -> {
                updateTakePhotoButton(false)
                updateCloneButton(false)
                getBinding.editText.apply {
                    // The field stays enabled but cannot take focus, so it can show text but
                    // cannot be typed into.
                    isEnabled = true
                    isFocusable = false
                    setBackgroundResource(0)
                }
                toolbarView?.let { ViewVisibility.hide(it) }
            }
        }
        // Refreshes the view model so its LiveData values are emitted again under the new
        // permissions.
        viewModel.refresh()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ScrollChipFormBinding.inflate(inflater, container, false)

        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        // Unregisters what onResume registered, so move-completed broadcasts are only handled
        // while the tab is resumed.
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(moveCompletedReceiver)

        optionsDialog?.let {
            if (it.isVisible) it.dismiss()
        }

        // Ends any editing and hides the keyboard before the tab loses the foreground.
        disableEditing()
        KeyboardUtils.hideKeyboardForView(context, view)
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the camera permission's result is passed on; the block that launches the camera
        // runs as PermissionUtils decides.
        PermissionUtils.handleRequestResult(
            requireActivity(),
            Manifest.permission.CAMERA,
            permissions,
            grantResults
        ) {
            launchCamera()
        }
    }

    override fun onResume() {
        super.onResume()

        // Inspection data may not be loaded yet, so the type and uuid sent to analytics can be
        // null.
        val inspection: Inspection? = inspectionViewModel.getInspectionData().value
        val inspectionType: InspectionType? = inspection?.inspectionType
        AnalyticsTracker.trackScreenView(
            requireActivity(),
            "PhotosTab",
            inspectionType?.type,
            inspection?.uuid
        )

        // Reloads the tab's data each time it returns to the foreground.
        viewModel.refresh()

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(moveCompletedReceiver, IntentFilter("MOVE.COMPLETED"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The grid and the observation field are set up before the view model is created, so
        // neither step may read it.
        setupRecyclerView()
        setupObservation()

        // Hides the main button until onPermissionChanged decides; safe to call here because it
        // does not read the view model.
        updateTakePhotoButton(false)

        viewModel = ViewModelProvider(this).get(PhotosViewModel::class.java)
        viewModel.getObservationLiveData().observe(viewLifecycleOwner, ::updateObservation)
        viewModel.getGalleryItems().observe(viewLifecycleOwner, ::updateGalleryItems)
        viewModel.getSelectedTags().observe(viewLifecycleOwner, ::updateTags)
        // The delete-finished flag drives onCloneStateChanged, which refreshes validation when the
        // flag is true.
        viewModel.getDeleteFinished().observe(viewLifecycleOwner, ::onCloneStateChanged)

        // Line counts and tag visibility follow keyboard open and close events for as long as the
        // view exists.
        KeyboardVisibilityLiveData(view).observe(viewLifecycleOwner, ::updateObservationLines)
        context?.let {
            if (DeviceUtils.isTablet(it)) {
                // Only tablets get the touch handler that lets a long observation scroll inside
                // the field.
                getBinding.editText.setOnTouchListener(::onObservationTouch)
            }
        }
    }

    override fun onCreateNoteSelected(allowClonePhotos: Boolean, description: String?) {
        // A dialog already showing under the "noteTag" tag blocks a second one from opening.
        if (parentFragmentManager.findFragmentByTag("noteTag") !is DamageNoteFragment) {
            val inspectionableId = inspectionViewModel.getInspectionableId()
            // A deep copy is used so adding "allowImportPhotos" does not change the view model's
            // own props; missing props start as an empty object.
            val props: JsonObject = viewModel.props?.deepCopy() ?: JsonObject()
            if (allowClonePhotos) {
                props.addProperty("allowImportPhotos", true)
            }
            // Throws if the adapter has not been created yet; the selected ids are passed so the
            // note can use those photos.
            val ids: Set<String>? = adapter!!.getSelectedIdentifiers()
            DamageNoteFragment.newInstance(inspectionableId, null, hasPermission(TabPermission.Edit), props,
                ids, allowClonePhotos, description).show(parentFragmentManager, "noteTag")
        }
    }

    override fun onDeleteRequested() {
        // Only the selected identifiers are passed on; with no selection set nothing opens and the
        // dialog stays.
        val ids: Set<String>? = adapter?.getSelectedIdentifiers()
        if (ids != null) {
            // Opens the move-media dialog for the selected items, unless one is already showing
            // under the same tag.
            if (parentFragmentManager.findFragmentByTag("moveMediaFragmentTag") !is MoveMediaFragment) {
                MoveMediaFragment.newInstance(inspectionViewModel.getInspectionId(), inspectionViewModel.getInspectionableId(), ArrayList(ids))
                    .show(parentFragmentManager, "moveMediaFragmentTag")
            }

            optionsDialog?.dismiss()
        }
    }

    override fun onShowInPdfChanged(showInPdf: Boolean) {
        adapter?.getSelectedIdentifiers()?.let {
            // Applies the show-in-PDF choice to every selected item at once.
            viewModel.updateShowInPdf(it, showInPdf)
        }
    }

    override fun onCloseRequested() {
        adapter?.getSelectedIdentifiers()?.let {
            // Removes the selected media through the view model; when it reports completion
            // onCloneStateChanged refreshes validation.
            viewModel.deleteMedias(it)
        }
    }

    override fun getTopBar(): TopBarHolder {
        // The left side holds the overflow icon and select-all, and the right side holds
        // deselect-all and the add-note icon.
        return TopBarHolder(false).apply {
            addLeftButton(ContextColors.getDrawable(requireContext(), R.drawable.ic_action_overflow), null) { view: View ->  onMoreOptionsClicked(view)}
            leftButtonText = getString(R.string.uiactions_select_all)
            leftClickListener = View.OnClickListener { view: View ->  onSelectAllClicked(view)}
            rightButtonText = getString(R.string.gallery_deselect_all)
            rightClickListener = View.OnClickListener { view: View ->  onDeselectAllClicked(view)}
            addRightButton(ContextColors.getDrawable(requireContext(), R.drawable.ic_note_add), null) { view: View ->  onAddNoteClicked(view)}
        }
    }

    private fun onMoreOptionsClicked(view: View) {
        val allowDamageNote = viewModel.isAllowCreateDamageNote()
        // A missing adapter or a null selection counts as no selection, which the dialog receives
        // as false.
        val hasSelection = adapter?.getSelectedIdentifiers()?.isNotEmpty() ?: false
        optionsDialog = PhotoOptionsDialog.newInstance(requireActivity(), view, hasSelection, allowDamageNote)
        optionsDialog?.setListener(this)

        optionsDialog?.show(parentFragmentManager, "photosOptionsDialog")
    }

    private fun onSelectAllClicked(view: View) {
        adapter?.selectAll()
    }

    private fun onDeselectAllClicked(view: View) {
        adapter?.clearSelection()
    }

    private fun onAddNoteClicked(view: View) {
        // The add-note button only ends editing here.
        disableEditing()
    }

    private fun updateObservation(observation: String?) {
        // A null observation is shown as an empty field.
        updateObservationField(observation?: "")
    }

    private fun updateGalleryItems(galleryItems: List<GalleryItem>) {
        updateGallery(galleryItems)
    }

    private fun updateTags(tags: Set<String>?) {
        // When tags are not allowed the tag strip stays hidden and no tag actions are loaded.
        if (viewModel.isAllowTags()) {
            setupTags(tags?: emptySet())
        } else {
            ViewVisibility.hide(getBinding.scrollView)
        }
    }

    private fun onCloneStateChanged(cloneState: Boolean) {
        val cloneDone: Boolean = cloneState
        // After handling a true value the flag is reset, so a later observer (for example a
        // recreated view) does not refresh again for the same completion.
        if (cloneDone) {
            dispatchRefreshValidationMessages()
            viewModel.resetDeleteFinished()
        }
    }

    private fun updateObservationLines(keyboardState: KeyboardState) {
        // Tablets use resource-based minimums and phones use fixed counts; on phones the tag strip
        // is also hidden while the keyboard is open to leave room.
        if (context?.let { DeviceUtils.isTablet(it) } == true) {
            when (keyboardState) {
                is KeyboardState.Closed -> {
                    if (viewModel.isObservationSingleLine()) {
                        getBinding.editText.maxLines = 3
                    } else {
                        // Enforces at least five lines; if the resource held 7, seven lines are
                        // used, and if it held 2, five are used.
                        getBinding.editText.setLines(maxOf(resources.getInteger(R.integer.definition_observation_tablet_closed_min_lines), 5))
                    }
                }
                is KeyboardState.Open -> {
                    // Uses the same resource with a floor of three lines while the keyboard is
                    // open.
                    getBinding.editText.setLines(maxOf(resources.getInteger(R.integer.definition_observation_tablet_closed_min_lines), 3))
                }
            }
        } else {
            when (keyboardState) {
                is KeyboardState.Closed -> {
                    // The tag strip comes back only if tags are allowed and chips were actually
                    // built.
                    if (viewModel.isAllowTags() && getBinding.chipGroup.childCount > 0) {
                        ViewVisibility.show(getBinding.scrollView)
                    }

                    if (viewModel.isObservationSingleLine()) {
                        getBinding.editText.maxLines = 5
                    } else {
                        getBinding.editText.setLines(5)
                    }
                }
                is KeyboardState.Open -> {
                    getBinding.editText.setLines(3)

                    if (viewModel.isAllowTags()) {
                        ViewVisibility.hide(getBinding.scrollView)
                    }
                }
            }
        }
    }

    private fun onObservationTouch(textView: View, event: MotionEvent): Boolean {
        // A view that is not an EditText counts as 4 lines, which takes the scrolling path below.
        val lines: Int = (textView as? EditText)?.lineCount ?: 4
        // Three lines or fewer fit without scrolling, so the parent keeps handling the touch.
        if (lines <= 3) {
            return false
        }

        // Stops the parent from taking the gesture so the field can scroll its own text; the
        // parent gets it back when the finger lifts.
        textView.parent.requestDisallowInterceptTouchEvent(true)
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_UP -> textView.parent.requestDisallowInterceptTouchEvent(false)
        }

        // Returning false lets the field still handle the touch itself, for example for focus and
        // cursor placement.
        return false
    }

    private fun requestCameraPermissionAndOpen() {
        // Both camera and audio must already be granted to open the camera directly; if either is
        // missing, permissions are requested and the result arrives in onRequestPermissionsResult.
        if (PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)
            && PermissionUtils.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            launchCamera()
        } else {
            PermissionUtils.requestPermissions(requireActivity(), this)
        }
    }

    private fun updateCloneButton(enabled: Boolean) {
        // The secondary clone button appears only when the view model allows cloning into a damage
        // note and the caller enables it.
        if (viewModel.isAllowCloneToDamage() && enabled) {
            val themeColor = InspectionPreferences.getCurrentColor(requireContext())
            // The first state matches disabled (gray), the second enabled (theme color);
            // ColorStateList uses the first matching entry.
            val states = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled))
            val colors = intArrayOf(Color.GRAY, themeColor)
            val colorStates = ColorStateList(states, colors)
            getBinding.secondaryButton.apply {
                iconTint = colorStates
                // The outline uses the theme color whether enabled or not.
                strokeColor = ColorStateList(states, intArrayOf(themeColor, themeColor))
                setTextColor(colorStates)
                setOnClickListener(::onCloneClicked)
                ViewVisibility.show(this)
            }
        } else {
            getBinding.secondaryButton.also { ViewVisibility.hide(it) }
        }

        // Sets up the main button the same way as updateTakePhotoButton, so whichever of the two
        // runs last decides its state.
        val colors = intArrayOf(Color.GRAY, InspectionPreferences.getCurrentColor(requireContext()))
        val states = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled))
        getBinding.button.apply {
            backgroundTintList = ColorStateList(states, colors)
            setOnClickListener(::onTakePhotoClicked)
            isEnabled = enabled

            if (enabled) {
                ViewVisibility.show(this)
                // The footer is shown or hidden together with the main button.
                ViewVisibility.show(getBinding.footer)
            } else {
                ViewVisibility.hide(this)
                ViewVisibility.hide(getBinding.footer)
            }
        }
    }

    private fun onCloneClicked(view: View) {
        // Clones using the current observation text as the note description and allows importing
        // photos.
        onCreateNoteSelected(true, getBinding.editText.text.toString())
    }

    private fun onTakePhotoClicked(view: View) {
        requestCameraPermissionAndOpen()
    }

    private fun updateGallery(galleryItems: List<GalleryItem>) {
        adapter?.setItems(galleryItems)

        // An empty gallery ends editing; otherwise selection follows the tab's current enabled
        // state.
        if (galleryItems.isEmpty()) {
            disableEditing()
        } else {
            onEnabledChanged(isTabEnabled())
        }
    }

    private fun updateObservationField(observation: String) {
        val isTablet: Boolean = context?.let { DeviceUtils.isTablet(it) } ?: false

        if (viewModel.isShowObservation()) {
            getBinding.editText.apply {
                // The watcher is removed while the text is set, so loading text from the view
                // model is not saved back as a user edit.
                removeTextChangedListener(observationWatcher)
                setText(observation)
                addTextChangedListener(observationWatcher)
                // Focus marks the tab as changed through focusListener.
                onFocusChangeListener = focusListener

                if (viewModel.isObservationSingleLine()) {
                    // Single-line mode shows an OK action key in place of a new line.
                    isSingleLine = true
                    imeOptions = EditorInfo.IME_ACTION_DONE
                    setImeActionLabel("OK", EditorInfo.IME_ACTION_DONE)
                    setHorizontallyScrolling(false)
                } else {
                    isSingleLine = false
                }
            }

            ViewVisibility.show(getBinding.layout)

            try {
                // Keeps the cursor at the end after the text is replaced, only when the field has
                // focus; any failure is logged as non-fatal.
                if (observation.isNotEmpty() && getBinding.editText.isFocused) {
                    getBinding.editText.setSelection(observation.length)
                }
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        } else {
            ViewVisibility.hide(getBinding.layout)
        }

        // Runs whether or not the field is shown; on tablets it also clears the background set by
        // onPermissionChanged.
        if (isTablet) {
            getBinding.editText.apply {
                maxLines = resources.getInteger(R.integer.definition_observation_tablet_open_min_lines)
                setBackgroundResource(0)
            }
        } else {
            getBinding.editText.maxLines = 5
        }
    }

    private fun setupObservation() {
        getBinding.editText.apply {
            // With no drag listener set, the field falls back to the default drag handling.
            setOnDragListener(null)
            setHorizontallyScrolling(false)
        }
    }

    private fun setupRecyclerView() {
        getBinding.recyclerView.apply {
            // Four columns; the application context is used for the layout manager.
            layoutManager = GridLayoutManager(requireContext().applicationContext, 4)
            itemAnimator = DefaultItemAnimator()
        }

        adapter = GalleryAdapter(GalleryAdapter.Orientation.VERTICAL, InspectionPreferences.getCurrentColor(requireContext())).also {
            it.setFragment(this)
            // Drag support lets items be reordered; the start and end callbacks below broadcast
            // the start and save the order.
            it.setDragSupported(true)
            it.setItemClickListener(::onGalleryItemClicked)
            it.setItemLongClickListener(::onGalleryItemLongClicked)
            it.setDragStartListener(::onGalleryItemDragStarted)
            it.setDragEndListener(::onGalleryItemDragEnded)
        }

        getBinding.recyclerView.adapter = adapter
        // The grid's own drag listener handles auto-scroll while an item is dragged over it.
        getBinding.recyclerView.setOnDragListener(::onGalleryDrag)
    }

    // Scrolls the grid while an item is dragged near its top or bottom edge
    private fun onGalleryDrag(view: View, event: DragEvent): Boolean {
        if (event.action == DragEvent.ACTION_DRAG_LOCATION) {
            // With a grid 800 pixels tall, the edge zones are 200 pixels and each step is 100: y
            // below 200 scrolls up 100, y above 600 scrolls down 100.
            val distance: Int = getBinding.recyclerView.height/4
            val step: Int = distance/2
            if (event.y < distance) {
                getBinding.recyclerView.smoothScrollBy(0, -step)
            } else if (event.y > getBinding.recyclerView.height - distance) {
                getBinding.recyclerView.smoothScrollBy(0, step)
            }
        }

        // Returning true keeps drag events coming to the grid for the whole drag.
        return true
    }

    private fun setupTags(tags: Set<String>) {
        // Tag actions are loaded on the IO dispatcher and the chips are built back on the main
        // thread.
        lifecycleScope.launch (Dispatchers.Main) {
            val tagsOptions: List<TagAction>? = withContext(Dispatchers.IO) { viewModel.getTagActions() }

            // Skips chip building unless the fragment is visible when the load finishes.
            if (isVisible) {
                ViewVisibility.show(getBinding.scrollView)
                // Existing chips are cleared first, so repeated calls rebuild the list and do not
                // duplicate chips.
                getBinding.chipGroup.removeAllViews()

                val themeColor = InspectionPreferences.getCurrentColor(context)
                // Chip background is white when unchecked and the theme color when checked; text
                // and icons use the inverse list below so they stay readable.
                val csl0: ColorStateList = ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
                    intArrayOf(Color.WHITE, themeColor))
                val csl1: ColorStateList = ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
                    intArrayOf(themeColor, Color.WHITE))

                if (tagsOptions != null) {
                    for (tagAction: TagAction in tagsOptions) {
                        val chip: Chip? = LayoutInflater.from(context).inflate(R.layout.tag, getBinding.chipGroup, false) as? Chip
                        if (chip != null) {
                            chip.text = tagAction.value
                            chip.tag = tagAction.value
                            chip.isEnabled = hasPermission(TabPermission.Edit) || hasPermission(TabPermission.Create)
                            chip.isCheckable = true
                            // The checked state is set before the listener is attached, so
                            // restoring saved tags does not call toggleTag.
                            chip.isChecked = tags.contains(tagAction.value)
                            chip.isCheckedIconVisible = false
                            chip.chipStrokeColor = ColorStateList.valueOf(themeColor)
                            chip.chipBackgroundColor = csl0
                            chip.chipIconTint = csl1
                            chip.checkedIconTint = csl1
                            chip.setTextColor(csl1)
                            chip.rippleColor = ColorStateList.valueOf(themeColor)
                            // Permission is checked again when toggled, and the current
                            // observation text is passed along with the tag change.
                            chip.setOnCheckedChangeListener { _: CompoundButton?, checked: Boolean -> if (hasPermission(TabPermission.Edit) || hasPermission(TabPermission.Create)) viewModel.toggleTag(tagAction, getBinding.editText.text.toString(), checked) }
                        }

                        getBinding.chipGroup.addView(chip)
                    }
                }
            }
        }
    }

    private fun onGalleryItemDragStarted(galleryItem: GalleryItem) {
        // Other components are told through a local broadcast that a move has begun.
        val moveStartIntent = Intent("MOVE.START")
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(moveStartIntent)
    }

    private fun onGalleryItemDragEnded() {
        // Without Edit permission a drop does not save the new order.
        if (!hasPermission(TabPermission.Edit)) {
            return
        }

        adapter?.getItems()?.let {
            // Saves the whole list in the adapter's current order.
            viewModel.updateGalleryItems(it)
        }
    }

    private fun onGalleryItemClicked(galleryItem: GalleryItem) {
        // Items without media are ignored.
        if (galleryItem.media != null) {
            val inspectionableId: Long = inspectionViewModel.getInspectionableId()
            val template: Template? = inspectionViewModel.getTemplate()
            // The comparative view opens only when the template allows it and the inspection is
            // comparative (it follows a previous inspection).
            val openComparative: Boolean = template != null && template.hasCaptureComparativePhotoOnGallery()
                    && inspectionViewModel.getInspectionData().value?.previousInspection != null
            // Opens the gallery at the clicked media, with editing allowed only under the Edit
            // permission.
            GalleryActivity.Launcher.startForComparison(requireActivity(), inspectionViewModel.getInspectionId(), hasPermission(TabPermission.Edit),
                false, galleryItem.media.identifier, inspectionableId, showTakeComparativePhoto = openComparative)
        }
    }

    private fun onGalleryItemLongClicked(galleryItem: GalleryItem) {
        // A long press only updates the editable state when the Edit permission is held.
        if (hasPermission(TabPermission.Edit)) {
            refreshEditable()
        }
    }

    private val focusListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean -> onObservationFocusChanged(v, hasFocus) }

    private fun onObservationFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Gaining focus marks the tab as changed even before any text is typed.
            viewModel.markChanged()
        }
    }

    private inner class ObservationTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        /**
         * Every change is saved at once through the view model; a null sequence is ignored.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s != null) {
                viewModel.saveObservation(s.toString())
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * One shared instance, so updateObservationField can remove and re-add the same watcher.
     */
    private val observationWatcher = ObservationTextWatcher()

    private fun launchCamera() {
        // Opens the camera for the current inspection and inspectable item.
        InspectionableCameraActivity.launch(requireActivity(),
            inspectionViewModel.getInspectionId(), inspectionViewModel.getInspectionableId())
    }

    private fun updateTakePhotoButton(enabled: Boolean) {
        val colors = intArrayOf(Color.GRAY, InspectionPreferences.getCurrentColor(requireContext()))
        val states = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled))
        getBinding.button.apply {
            // Gray when disabled and the theme color when enabled.
            backgroundTintList = ColorStateList(states, colors)
            setOnClickListener(::onCameraButtonClicked)
            isEnabled = enabled

            if (enabled) {
                ViewVisibility.show(this)
                ViewVisibility.show(getBinding.footer)
            } else {
                ViewVisibility.hide(this)
                ViewVisibility.hide(getBinding.footer)
            }
        }
    }

    private fun onCameraButtonClicked(view: View) {
        requestCameraPermissionAndOpen()
    }

    private inner class MoveCompletedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts that arrive before the view or adapter exist are logged and dropped.
            if (binding?.recyclerView == null || adapter == null) {
                AppLogger.logError("NK-ERROR", "broadcast received before proper initiation")
                return
            }

            // A missing origin id defaults to -1, which does not match a real inspectable id.
            val originId: Long = intent.getLongExtra("ORIGIN_INSPECTIONABLE_ID", -1)
            // Only completions that started from this tab's inspectable item refresh validation
            // messages.
            if (intent.action == "MOVE.COMPLETED" && originId == inspectionViewModel.getInspectionableId()) {

                dispatchRefreshValidationMessages()
            }
        }
    }
}
