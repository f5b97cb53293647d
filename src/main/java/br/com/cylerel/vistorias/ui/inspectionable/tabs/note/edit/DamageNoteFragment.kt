/*
 * Shows a dialog form for one damage record of an inspection, with a description, tag groups, a
 * photo gallery, a bottom-sheet media picker and optional repair fields. onViewCreated reads its
 * inputs from the saved state, or else from the arguments that newInstance builds, and passes them
 * to a DamageNoteViewModel made through a custom factory. Text typed into the three inputs reaches
 * the view model through watchers that are attached in onResume and removed in onPause. The view
 * model's LiveData values come back to bind the fields, enable Save, open the camera, ask for
 * confirmation or dismiss the dialog. onSaveInstanceState writes the current view-model values
 * under the same keys newInstance uses, so a recreated fragment builds its view model from the
 * edited values.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.note.edit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.RecyclerViewFlingBehavior
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.model.MediaPair
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.camera.activity.damage.DamageCameraActivity
import br.com.cylerel.vistorias.ui.common.adapter.GalleryAdapter
import br.com.cylerel.vistorias.ui.common.fragment.ContentDialog
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.gallery.GalleryActivity
import br.com.cylerel.vistorias.ui.inspectionable.tabs.note.view.PhotosPickerView
import app.binding.ConstraintNoteFormBinding
import extensions.hide
import extensions.isTablet
import extensions.resolve
import extensions.show
import app.inspection.Photo
import app.storage.KeyboardState
import app.storage.KeyboardVisibilityLiveData
import app.core.AppLogger
import permissions.PermissionUtils.hasPermission as allGranted
import permissions.PermissionUtils.requestCameraPermission as requestPermissions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tagview.TagGroupView
import tagview.TagItem

/**
 * Fragment for creating, editing or viewing a damage note within an inspection.
 *
 * This fragment provides an interface for:
 * - Editing the damage description and applying the selected template
 * - Selecting tags to categorize the damage
 * - Capturing photos and picking medias for the damage
 * - Editing the repair suggestion and the repair cost
 *
 * The UI adapts based on:
 * - [isEditable]: Whether the damage can be modified or just viewed
 * - [damageId]: Whether this is a new damage or an existing one
 *
 * @see DamageNoteViewModel
 */
class DamageNoteFragment : ContentDialog() {

    /**
     * Assigned in onViewCreated; the watchers, observers and lifecycle callbacks that read it all
     * run after that assignment.
     */
    private lateinit var mViewModel: DamageNoteViewModel
    /**
     * Created in setupGalleryView, which onViewCreated calls before it starts observing
     * galleryItems, so submitGalleryItems always finds it set.
     */
    private lateinit var mAdapter: GalleryAdapter
    private var _binding: ConstraintNoteFormBinding? = null
    /**
     * Non-null only from onCreateView until onDestroy; reading it outside that window throws
     * through the !! operator.
     */
    private val binding get() = _binding!!

    /**
     * False until onViewCreated reads it. It decides which fields accept input, which buttons are
     * wired and how back presses are handled.
     */
    private var isEditable = false
    /**
     * Saved and restored unchanged; newInstance sets it only when no damage id was given.
     */
    private var isNew = false
    private var inspectionableId = -1L
    /**
     * -1 means no damage id, for example a new damage; updateToolbarTitle checks this value rather
     * than isNew.
     */
    private var damageId = -1L

    /**
     * Holds the JSON sent under KEY_PROPERTIES, or an empty object when that string is missing or
     * cannot be parsed.
     */
    private var props: JsonObject = JsonObject()
    /**
     * Stays null until setupPhotosPicker runs, so every safe call on it does nothing while imports
     * are disabled or not yet available.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<PhotosPickerView>? = null

    /**
     * Replaced in onViewCreated by the current inspection color before the gallery, picker and
     * buttons that tint with it are built.
     */
    private var color: Int = Color.BLACK
    /**
     * Records the last state applied by expandTextFields or collapseTextFields.
     */
    private var keyboardMode: KeyboardState = KeyboardState.Closed

    /**
     * Attaches the fling behavior and enables the input fields according to the edit mode.
     */
    private fun setupCoordinatorBehavior() {
        // The layout params are read, changed and set back so the CoordinatorLayout picks up the
        // new behavior for the app bar.
        binding.appBar.run {
            val layoutParams = layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.behavior = RecyclerViewFlingBehavior()
            setLayoutParams(layoutParams)
        }

        // Each input gets isEnabled and isFocusable from the same flag, so in view mode none of
        // them can take focus or keyboard input.
        binding.noteInput.run {
            isEnabled = isEditable
            isFocusable = isEditable
        }

        binding.editText.run {
            isEnabled = isEditable
            isFocusable = isEditable
        }

        binding.labeledInput.run {
            isEnabled = isEditable
            isFocusable = isEditable
        }
    }

    /**
     * Submits gallery items to be presented in list.
     */
    private fun submitGalleryItems(galleryItems: List<MediaPair>) {
        // Each emission from galleryItems replaces the adapter's whole list.
        mAdapter.setItems(galleryItems)
    }

    /**
     * Configure the media gallery RecyclerView with appropriate layout.
     */
    private fun setupGalleryView() {
        // Tablets get 2 columns and other devices 3; a null context also gives 3.
        val itemsPerRow = if (context?.isTablet() == true) {
            2
        } else {
            3
        }
        // Needs color to be set already, which is why onViewCreated reads it first.
        mAdapter = GalleryAdapter(GalleryAdapter.Orientation.VERTICAL, color)
        mAdapter.setFragment(this)
        // Taps on items go to openGalleryItem, which checks permission and then picks the camera
        // or the gallery viewer.
        mAdapter.setItemClickListener(::openGalleryItem)
        val gridLayoutManager = GridLayoutManager(context, itemsPerRow)
        binding.list.layoutManager = gridLayoutManager
        binding.list.adapter = mAdapter
    }

    /**
     * Configure the media picker bottom sheet.
     * Optionally opens the picker if [opened] is true.
     */
    private fun setupPhotosPicker(opened: Boolean) {
        binding.mediasPickerView.setFragment(this)

        // Each call adds another callback to the same behavior; setupPhotosPicker runs every time
        // hasMediasToImport emits true.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.mediasPickerView)
            .apply {
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}

                    // The dim views are shown in every state except hidden, so they cover the form
                    // while the sheet is expanded, collapsed or being dragged.
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            binding.contentDimView.hide()
                            binding.toolbarDimView.hide()
                        } else {
                            binding.contentDimView.show()
                            binding.toolbarDimView.show()
                        }
                    }
                })
            }
        // Opened is true only for cloned medias (see onMediaPickerStateChanged), which shows the
        // picker right away; otherwise it starts hidden.
        bottomSheetBehavior?.state = if (opened) {
            BottomSheetBehavior.STATE_EXPANDED
        } else {
            BottomSheetBehavior.STATE_HIDDEN
        }

        // Tapping either dim view hides the sheet, and the callback above then hides both dim
        // views.
        binding.contentDimView.setOnClickListener {
            if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }

        binding.toolbarDimView.setOnClickListener {
            if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }

        binding.mediasPickerView.setColor(color)
        binding.mediasPickerView.setLabel(getString(R.string.label_select_photos))
        // Confirm moves the selected medias into this damage; cancel only clears the selection.
        // Both hide the sheet.
        binding.mediasPickerView.setConfirmButton(
            text = getString(R.string.text_apply_changes),
            onClick = {
                onMediasSelectionConfirm()
            })
        binding.mediasPickerView.setCancelButton(
            text = getString(R.string.text_cancel),
            onClick = {
                onMediaSelectionCancel()
            })
        binding.mediasPickerView.show()
    }

    /**
     * Build UI tags selector groups based on [TagGroup] properties.
     */
    private fun setupTagGroups(tagGroups: List<TagGroup>): Job = lifecycleScope.launch(Dispatchers.Main) {
        // Runs on the main thread. A failure while building views is logged as non-fatal and does
        // not crash; groups added before the failure stay on screen.
        try {
            // Old groups are removed first so that a rebuild from onErrorsReceived replaces the
            // groups instead of appending to them.
            binding.toolsContainer.removeAllViews()
            tagGroups.forEach { tagGroup ->
                val tagGroupView = TagGroupView(
                    requireContext(),
                    color = InspectionPreferences.getCurrentColor(context)
                )
                tagGroupView.label = tagGroup.title
                tagGroupView.isSingleSelection = tagGroup.isSingleSelection
                // A group accepts input only when the group itself allows it and the form is
                // editable.
                tagGroupView.isEnabled = tagGroup.isEnabled && isEditable
                val items: MutableList<TagItem> = ArrayList()
                val itemsTagName = tagGroup.tags
                for (tagName in itemsTagName) {
                    // A tag with no entry in tagIcons passes an empty icon name to resolve.
                    val iconName = mViewModel.tagIcons[tagName].orEmpty()
                    items.add(TagItem(tagName, requireContext().resolve(iconName)))
                }
                // The view model's current tags are passed in to preselect the matching items.
                tagGroupView.setTags(items, mViewModel.getTags().toTypedArray())
                // Every toggle goes straight to the view model. Combinations it rejects come back
                // through invalidCombination, which leads to onErrorsReceived.
                tagGroupView.setOnTagAdded { tagItem ->
                    mViewModel.addTag(tagItem.name)
                }
                tagGroupView.setOnTagRemoved { tagItem ->
                    mViewModel.removeTag(tagItem.name)
                }
                binding.toolsContainer.addView(tagGroupView)
            }
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }

    /**
     * Update the toolbar title based on edit and new states.
     */
    private fun updateToolbarTitle() {
        // Editable with damageId -1 gives the new-note title, editable with an id gives the edit
        // title, and view mode gives the view title.
        binding.toolbar.title = if (isEditable) {
            if (damageId == -1L) {
                context?.getString(R.string.note_title_new_note)
            } else {
                context?.getString(R.string.note_title_edit_note)
            }
        } else {
            context?.getString(R.string.note_title_view_note)
        }
    }

    /**
     * Show a confirmation dialog before deleting the damage record.
     */
    private fun showDeleteConfirmDialog() {
        // Both buttons call dismissDesirableWarning first. Only the positive one then saves,
        // passing true, while onSaveButtonClick calls saveDamage with no argument.
        AlertDialog.Builder(requireActivity(), R.style.ThemeOverlay_App_MaterialAlertDialog)
            .setTitle(R.string.text_confirm_deletion)
            .setMessage(R.string.msg_delete_degree_confirmation)
            .setPositiveButton(R.string.text_delete) { _, _ ->
                mViewModel.dismissDesirableWarning()
                // Confirming saves without the desirable tags.
                mViewModel.saveDamage(true)
            }
            .setNegativeButton(R.string.text_discard_cancel) { _, _ ->
                mViewModel.dismissDesirableWarning()
            }
            .create()
            .show()
    }

    /**
     * Show a confirmation dialog before discarding unsaved changes.
     */
    private fun showDiscardDialog() {
        // persistAttachments runs before dismiss so it takes effect even though the edits are
        // discarded; the negative button has no listener and only closes the alert.
        AlertDialog.Builder(requireActivity(), R.style.ThemeOverlay_App_MaterialAlertDialog)
            .setMessage(R.string.message_discard_changes)
            .setPositiveButton(R.string.text_discard_confirm) { _, _ ->
                mViewModel.persistAttachments()
                dismiss()
            }
            .setNegativeButton(R.string.text_cancel, null)
            .create()
            .show()
    }

    /**
     * Open a gallery item in the appropriate viewer (gallery or camera).
     */
    private fun openGalleryItem(galleryItem: MediaPair) {
        // Without camera permission this only requests it and returns, so the user must tap the
        // item again after granting.
        if (!allGranted(context, Manifest.permission.CAMERA)) {
            requestPermissions(requireActivity(), this)
            return
        }
        // An item with no current media but a previous Photo reopens the camera for that photo's
        // localId. The result goes through cameraLauncher to onCameraActivityResult.
        if (galleryItem.media == null && galleryItem.previousMedia is Photo) {
            DamageCameraActivity.Launcher.startWithLauncher(
                requireActivity(),
                inspectionViewModel.getInspectionId(),
                inspectionViewModel.getInspectionableId(),
                mViewModel.getDamageKey(),
                (galleryItem.previousMedia as Photo).localId,
                cameraLauncher
            )
        } else {
            // An item with no media and no previous Photo cannot be shown, so it throws instead of
            // opening the gallery.
            if (galleryItem.media == null) {
                throw IllegalArgumentException("Unexpected case while binding damage photo")
            }
            // Opens the gallery at the item's media identifier, with this damage's key and the
            // fragment's edit mode.
            GalleryActivity.Launcher.startForDamage(
                requireActivity(),
                inspectionViewModel.getInspectionId(),
                inspectionViewModel.getInspectionableId(),
                isEditable,
                false,
                galleryItem.media!!.identifier,
                mViewModel.getDamageKey()
            )
        }
    }

    /**
     * Callback triggered when the user has cancelled selecting medias from the media picker.
     */
    private fun onMediaSelectionCancel() {
        binding.mediasPickerView.clearSelection()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Callback triggered when the user has confirmed the selection of medias from the media picker.
     */
    private fun onMediasSelectionConfirm() {
        // The identifiers are read before clearSelection runs, because clearing first would lose
        // them.
        val mediaIdentifiers = binding.mediasPickerView.selectedMediasIdentifiers

        mViewModel.moveMedias(mediaIdentifiers.toTypedArray())
        binding.mediasPickerView.clearSelection()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Callback invoked when keyboard state changes.
     *
     * Expands or collapses text fields based on whether keyboard is shown.
     *
     * @param it New keyboard state.
     */
    private fun onKeyboardStateChanged(it: KeyboardState) {
        // Open caps the focused field's height and Closed lifts the cap on both fields.
        when (it) {
            KeyboardState.Open -> collapseTextFields()
            KeyboardState.Closed -> expandTextFields()
        }
    }

    /**
     * Expand text fields when keyboard is hidden.
     */
    private fun expandTextFields() {
        keyboardMode = KeyboardState.Closed
        // Int.MAX_VALUE removes the line limit set by collapseTextFields.
        binding.noteInput.setMaxLines(Int.MAX_VALUE)
        binding.editText.setMaxLines(Int.MAX_VALUE)
    }

    /**
     * Collapse focused text fields when keyboard is shown.
     */
    private fun collapseTextFields() {
        // Only the focused field is capped at 6 lines, so the other keeps whatever limit it had.
        keyboardMode = KeyboardState.Open
        if (binding.noteInput.isFocused) {
            binding.noteInput.setMaxLines(6)
        }
        if (binding.editText.isFocused) {
            binding.editText.setMaxLines(6)
        }
    }

    /**
     * Callback invoked after returning from the camera; opens the gallery at the taken photo.
     */
    private fun onCameraActivityResult(result: ActivityResult) {
        // Any other result code, such as a cancel, does nothing. A missing extra passes a null
        // identifier to the gallery.
        if (result.resultCode == Activity.RESULT_OK) {
            val mediaIdentifier = result.data?.extras?.getString("RESULT_EXTRA_DAMAGE_PHOTO_ID")
            GalleryActivity.Launcher.startForDamage(
                requireActivity(),
                inspectionViewModel.getInspectionId(),
                inspectionViewModel.getInspectionableId(),
                isEditable,
                false,
                mediaIdentifier,
                mViewModel.getDamageKey()
            )
        }
    }

    /**
     * Opens the camera activity to take a new photo for this damage record.
     */
    private fun openCamera() {
        // Same permission gate as openGalleryItem.
        if (!allGranted(context, Manifest.permission.CAMERA)) {
            requestPermissions(requireActivity(), this)
            return
        }
        // Started without cameraLauncher and with a null photo id, so this capture does not come
        // back through onCameraActivityResult.
        DamageCameraActivity.Launcher.start(
            requireActivity(),
            inspectionViewModel.getInspectionId(),
            inspectionViewModel.getInspectionableId(),
            mViewModel.getDamageKey(),
            null
        )
    }

    /**
     * Expand the media picker bottom sheet.
     */
    private fun expandMediaPicker() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Configure action buttons (Save, Cancel, Camera, Add Media) based on edit state.
     */
    private fun setupActionButtons() {
        // The first set matches views without state_enabled, which makes disabled buttons gray;
        // enabled buttons take the inspection color.
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled)
            ),
            intArrayOf(
                Color.GRAY,
                color
            )
        )

        binding.cancelButton.run {
            setTextColor(colorStateList)
        }
        binding.saveButton.run {
            setTextColor(colorStateList)
        }
        binding.deleteButton.backgroundTintList = colorStateList
        binding.addButton.backgroundTintList = colorStateList
        binding.cancelButton.setRippleColor(colorStateList)
        binding.saveButton.setRippleColor(colorStateList)
        // In edit mode deleteButton opens the camera through onCameraButtonClick and addButton
        // expands the media picker.
        if (isEditable) {
            binding.saveButton.setOnClickListener {
                onSaveButtonClick()
            }
            binding.cancelButton.text = getString(R.string.text_cancel)
            binding.cancelButton.setOnClickListener {
                onDiscardButtonClick()
            }
            binding.deleteButton.setOnClickListener {
                onCameraButtonClick()
            }

            binding.addButton.setOnClickListener {
                onExpandButtonClick()
            }
        } else {
            // In view mode Save is hidden, the two action buttons are disabled, and Cancel becomes
            // Close, which dismisses without the discard dialog.
            binding.saveButton.hide()
            binding.deleteButton.isEnabled = false
            binding.addButton.isEnabled = false
            binding.cancelButton.text = getString(R.string.text_close)
            binding.cancelButton.setOnClickListener {
                onCancelButtonClick()
            }
        }
        // Visibility depends only on allowImportPhotos; onMediaPickerStateChanged later decides
        // whether the button is enabled.
        if (mViewModel.allowImportPhotos) {
            binding.addButton.visibility = View.VISIBLE
        } else {
            binding.addButton.visibility = View.GONE
        }

    }

    /**
     * While editable, back first hides an expanded picker; in any other sheet state it asks to
     * discard. Returning true stops the default back handling.
     */
    override fun isBackPressBlocked(): Boolean {
        if (isEditable) {
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            } else {
                showDiscardDialog()
            }
            return true
        }
        return super.isBackPressBlocked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so neither the back key nor an outside touch cancels the
        // dialog directly.
        isCancelable = false
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // Dialog is null when the fragment is not shown as a dialog, and the safe calls then skip
        // both window settings.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // ADJUST_PAN pans the window to keep the focused field visible instead of resizing the
        // layout.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // attachToParent is false because the fragment manager adds the returned view itself.
        _binding = ConstraintNoteFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume: while the fragment is paused, changes to these fields are not sent
        // to the view model.
        binding.noteInput.removeTextChangedListener(descriptionWatcher)
        binding.editText.removeTextChangedListener(repairSuggestionWatcher)
        binding.labeledInput.removeWatcher(labeledWatcher)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the camera or gallery activities, and
        // before the watchers are attached again.
        mViewModel.refresh()
        binding.noteInput.addTextChangedListener(descriptionWatcher)
        binding.editText.addTextChangedListener(repairSuggestionWatcher)
        binding.labeledInput.addWatcher(labeledWatcher)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the view model's damage key instead of the damageId field, so recreation reopens
        // the damage under the key the view model holds now.
        outState.putLong(KEY_DAMAGE_ID, mViewModel.getDamageKey())

        outState.putLong(KEY_INSPECTIONABLE_ID, inspectionableId)
        outState.putBoolean(KEY_IS_NEW, isNew)
        outState.putBoolean(KEY_IS_EDITABLE, isEditable)

        // Saved as a JSON string and parsed again in onViewCreated.
        outState.putString(KEY_PROPERTIES, props.toString())
        outState.putStringArray(KEY_TAGS, mViewModel.getTags().toTypedArray())
        outState.putString(KEY_DESCRIPTION, mViewModel.getDescription())
        outState.putString(KEY_REPAIR_SUGGESTION, mViewModel.getRepairSuggestion())
        // The cost is written only when non-null; the containsKey check in onViewCreated turns an
        // absent cost back into null.
        mViewModel.getCost()?.run {
            outState.putDouble(KEY_REPAIR_COST, this.toDouble())
        }
        // Saving these identifiers lets a recreated view model receive the same non-disposable
        // list.
        outState.putStringArray(KEY_NON_DISPOSABLE_PHOTOS, mViewModel.getNonDisposableIdentifiersList())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before setupGalleryView and setupActionButtons, which both tint with it.
        color = InspectionPreferences.getCurrentColor(requireContext())
        // The saved state takes precedence over the creation arguments
        val state = savedInstanceState ?: arguments
        // Missing keys fall back to -1 for ids and false for flags.
        damageId = state?.getLong(KEY_DAMAGE_ID, -1L) ?: -1L
        inspectionableId = state?.getLong(KEY_INSPECTIONABLE_ID, -1L) ?: -1L
        isEditable = state?.getBoolean(KEY_IS_EDITABLE, false) ?: false
        isNew = state?.getBoolean(KEY_IS_NEW, false) ?: false

        val propertiesString = state?.getString(KEY_PROPERTIES)
        // A missing string, malformed JSON or JSON that is not an object all end in the catch and
        // give an empty JsonObject.
        props = try {
            JsonParser.parseString(propertiesString).asJsonObject
        } catch (e: Exception) {
            JsonObject()
        }

        val description: String? = state?.getString(KEY_DESCRIPTION)
        // Turning the array into a set merges duplicate tags.
        val tags: Set<String>? = state?.getStringArray(KEY_TAGS)?.toSet()
        val repairSuggestion: String? = state?.getString(KEY_REPAIR_SUGGESTION)
        // Bundle.getDouble returns 0.0 when the key is absent, so the key is checked first and a
        // cost that was never saved arrives here as null.
        val itemCostDouble: Double? = state?.takeIf { it.containsKey(KEY_REPAIR_COST) }?.getDouble(KEY_REPAIR_COST)
        val movingMediaIdentifiers: Array<String>? = state?.getStringArray(KEY_MOVING_MEDIA_IDS)
        val clonedMedia: Boolean = state?.getBoolean(KEY_COPY_MEDIAS, false) ?: false

        val nonDisposablePhotos = state?.getStringArray(KEY_NON_DISPOSABLE_PHOTOS)

        val mediaToCompare = state?.getString(KEY_MEDIA_TO_COMPARE)

        // ViewModelProvider returns the existing DamageNoteViewModel if one outlived a
        // configuration change. The factory runs only when none exists, so the values read above
        // only seed a new view model.
        mViewModel = ViewModelProvider(
            this,
            factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val app = requireActivity().application
                    return DamageNoteViewModel(
                        app,
                        openedDamageId = damageId,
                        inspectionableId = inspectionableId,
                        isNew = isNew,
                        isEditable = isEditable,
                        props = props,
                        description,
                        tags,
                        repairSuggestion,
                        itemCostDouble,
                        movingMediaIdentifiers,
                        nonDisposablePhotos,
                        clonedMedia,
                        mediaToCompare,
                    ) as T
                }
            }
        )[DamageNoteViewModel::class.java]

        // The order matters: the adapter must exist before galleryItems is observed, and
        // setupActionButtons reads allowImportPhotos from the finished view model.
        updateToolbarTitle()
        setupCoordinatorBehavior()
        setupGalleryView()
        setupActionButtons()

        // Every observer is tied to viewLifecycleOwner, so it stops when the view is destroyed.
        mViewModel.galleryItems.observe(viewLifecycleOwner) { newList ->
            onGalleryItemsChanged(newList)
        }

        mViewModel.mediasToImport.observe(viewLifecycleOwner) { newList ->
            onPickerItemsChanged(newList)
        }

        // Observed only when imports are allowed; otherwise setupPhotosPicker never runs and
        // bottomSheetBehavior stays null.
        if (mViewModel.allowImportPhotos) {
            mViewModel.hasMediasToImport.observe(viewLifecycleOwner) { newState ->
                onMediaPickerStateChanged(
                    clonedMedia = clonedMedia,
                    didEnabled = newState
                )
            }
        }

        // The repair container's visibility is set once here from the view model.
        if (mViewModel.showRepairFields) {
            binding.repairContainer.show()
        } else {
            binding.repairContainer.hide()
        }

        mViewModel.requiredFilled.observe(viewLifecycleOwner) { isEnabled ->
            onSaveEnabledChanged(isEnabled)
        }

        // The bind functions compare before calling setText. For example, typing sends "Dent" to
        // the view model, it emits "Dent", the field already shows it, and nothing is set, which
        // stops a loop of watcher, update, emission and setText.
        mViewModel.descriptionLive.observe(viewLifecycleOwner) { description ->
            bindDescriptionField(description)
        }

        mViewModel.repairSuggestionLive.observe(viewLifecycleOwner) { text ->
            bindRepairSuggestionField(text)
        }

        mViewModel.costLive.observe(viewLifecycleOwner) { value ->
            bindLabeledField(value)
        }

        // Each non-empty list shows one snackbar and then rebuilds the tag groups.
        mViewModel.invalidCombination.observe(viewLifecycleOwner) { list ->
            onErrorsReceived(list)
        }

        mViewModel.pendingMediaId.observe(viewLifecycleOwner) { requestId ->
            onCameraRequested(requestId)
        }

        mViewModel.showDesirableWarning.observe(viewLifecycleOwner) { show ->
            onDeleteRequested(show)
        }

        mViewModel.savedEvent.observe(viewLifecycleOwner) { shouldDismiss ->
            onDismissRequested(shouldDismiss)
        }

        // Template changes from the inspection view model are passed to this damage's view model.
        inspectionViewModel.getTemplateLiveData().observe(viewLifecycleOwner) { templateItem: Template? ->
            onTemplateSelected(templateItem)
        }

        // The tag groups are built once here and rebuilt only from onErrorsReceived.
        setupTagGroups(mViewModel.tagGroups)

        // Keyboard state is measured on the activity's content view; if there is no activity or
        // view, the text fields are never resized.
        activity?.findViewById<View>(android.R.id.content)?.let { rootView ->
            KeyboardVisibilityLiveData(rootView).observe(viewLifecycleOwner) { keyboardState ->
                onKeyboardStateChanged(keyboardState)
            }
        }
    }

    /**
     * Built when the fragment is constructed. The lambdas touch mViewModel only when text changes,
     * and that happens only after onResume has attached them.
     */
    private val descriptionWatcher = createTextWatcher {
        mViewModel.updateDescription(it)
    }

    private val repairSuggestionWatcher = createTextWatcher {
        mViewModel.updateRepairSuggestion(it)
    }

    private val labeledWatcher = createTextWatcher {
        mViewModel.updateCost(it)
    }

    /**
     * Creates a watcher that forwards the changed text to [setTextFunction].
     */
    private fun createTextWatcher(setTextFunction: (String) -> Unit): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // Forwards the whole text after each change; a null Editable would arrive as "null",
        // because Kotlin's toString on a null receiver returns that.
        override fun afterTextChanged(s: Editable?) {
            setTextFunction(s.toString())
        }
    }

    private fun bindRepairSuggestionField(repairSuggestion: String?) {
        val editText = binding.editText
        // setText runs only when the text differs, for the same loop reason as
        // bindDescriptionField.
        if (editText.text.toString() != repairSuggestion) {
            editText.setText(repairSuggestion)
            // The cursor moves to the end only when the field has focus. For example, "Rust" puts
            // it at 4 so typing continues after the new text.
            if (!repairSuggestion.isNullOrEmpty() && editText.isFocused) {
                editText.setSelection(repairSuggestion.length)
            }
        }
    }

    private fun bindLabeledField(value: String?) {
        val labeledInput = binding.labeledInput
        // Same equality guard as the other bind functions, without cursor handling.
        if (labeledInput.text.toString() != value) {
            labeledInput.setText(value)
        }
    }

    private fun onErrorsReceived(list: List<Any>?) {
        // The list is cleared in the view model before the snackbar shows; its first two entries
        // fill the message.
        if (!list.isNullOrEmpty()) {
            mViewModel.clearInvalidCombination()
            Snackbar.make(requireView(), getString(R.string.msg_field_error_with_value, list[0], list[1]), Snackbar.LENGTH_SHORT).show()
            // Rebuilt from the view model's current tags so the tag views match its state.
            setupTagGroups(mViewModel.tagGroups)
        }
    }

    private fun onCameraRequested(requestId: Long?) {
        // The pending id is cleared before the camera is launched; the photo comes back through
        // cameraLauncher.
        requestId?.let {
            mViewModel.clearPendingMediaId()
            DamageCameraActivity.Launcher.startWithLauncher(
                requireActivity(),
                inspectionViewModel.getInspectionId(),
                inspectionViewModel.getInspectionableId(),
                mViewModel.getDamageKey(),
                it,
                cameraLauncher,
            )
        }
    }

    private fun onDeleteRequested(show: Boolean) {
        // Only a true value opens the confirmation; false emissions are ignored.
        if (show) {
            showDeleteConfirmDialog()
        }
    }

    private fun onDismissRequested(shouldDismiss: Boolean) {
        // Only true dismisses, so a false emission leaves the form open.
        if (shouldDismiss) {
            dismiss()
        }
    }

    private fun onGalleryItemsChanged(newList: List<MediaPair>) {
        submitGalleryItems(newList)
    }

    private fun onPickerItemsChanged(newList: List<MediaPair>) {
        // Replaces the picker's candidate medias with each emission.
        binding.mediasPickerView.setGalleryItems(newList)
    }

    private fun onMediaPickerStateChanged(clonedMedia: Boolean, didEnabled: Boolean) {
        // True with cloned medias reloads the picker and opens it; true without them sets it up
        // hidden. False leaves the picker as it is.
        if (didEnabled) {
            if (clonedMedia) {
                binding.mediasPickerView.reload()
                setupPhotosPicker(true)
            } else {
                setupPhotosPicker(false)
            }
        }
        // The add button is enabled only while editable and the picker state is true.
        binding.addButton.isEnabled = didEnabled && isEditable
    }

    private fun onSaveEnabledChanged(isEnabled: Boolean) {
        // Follows requiredFilled, so Save is enabled only while the view model reports the
        // required values as filled.
        binding.saveButton.isEnabled = isEnabled
    }

    private fun bindDescriptionField(description: String?) {
        val noteInput = binding.noteInput
        // Same guard and cursor rule as bindRepairSuggestionField, applied to the description
        // input.
        if (noteInput.text.toString() != description) {
            noteInput.setText(description)
            if (!description.isNullOrEmpty() && noteInput.isFocused) {
                noteInput.setSelection(description.length)
            }
        }
    }

    private fun onTemplateSelected(templateItem: Template?) {
        // A null template is passed on as is.
        mViewModel.setTemplate(templateItem)
    }

    /**
     * Registered in a property initializer, so registration happens when the fragment is
     * constructed, before it is created, as the result API requires.
     */
    private val cameraLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onCameraActivityResult(it)
        }

    private fun onSaveButtonClick() {
        // Saves without an argument; the dialog closes only when savedEvent emits true.
        mViewModel.saveDamage()
    }

    private fun onCameraButtonClick() {
        openCamera()
    }

    private fun onExpandButtonClick() {
        expandMediaPicker()
    }

    private fun onDiscardButtonClick() {
        // In edit mode, leaving goes through the discard confirmation.
        showDiscardDialog()
    }

    private fun onCancelButtonClick() {
        // In view mode there are no edits, so Close dismisses at once.
        dismiss()
    }

    companion object {
        /**
         * The same keys serve the creation arguments and the saved state, so onViewCreated reads
         * either source the same way.
         */
        private const val KEY_DAMAGE_ID = "DAMAGE_ID"
        private const val KEY_INSPECTIONABLE_ID = "INSPECTIONABLE_ID"
        private const val KEY_IS_NEW = "IS_NEW"
        private const val KEY_IS_EDITABLE = "IS_EDITABLE"
        private const val KEY_PROPERTIES = "PROPS"
        private const val KEY_TAGS = "TAGS"
        private const val KEY_DESCRIPTION = "DESCRIPTION"
        private const val KEY_REPAIR_SUGGESTION = "REPAIR_SUGGESTION"
        private const val KEY_REPAIR_COST = "REPAIR_COST"
        private const val KEY_MOVING_MEDIA_IDS = "MOVING_MEDIA_IDS"
        private const val KEY_COPY_MEDIAS = "COPY_MEDIAS"
        private const val KEY_NON_DISPOSABLE_PHOTOS = "NON_DISPOSABLE_PHOTOS"
        private const val KEY_MEDIA_TO_COMPARE = "MEDIA_TO_COMPARE"

        /**
         * Creates a new instance of [DamageNoteFragment] for the given damage.
         *
         * @param inspectionableId The ID of the inspectionable entity.
         * @param damage The damage to edit, or null for a new damage.
         * @param isEditable Whether the damage can be modified.
         * @param props Additional properties.
         * @param mediaIdentifiersToMove Optional set of media IDs to move to this damage.
         * @param cloneMedias Whether the medias should be copied.
         * @param description Optional initial description text.
         * @param mediaIdentifiersToCompare Optional identifier of the media to compare.
         */
        fun newInstance(
            inspectionableId: Long,
            damage: Damage? = null,
            isEditable: Boolean = false,
            props: JsonObject,
            mediaIdentifiersToMove: Set<String>? = null,
            cloneMedias: Boolean = false,
            description : String? = null,
            mediaIdentifiersToCompare: String? = null,
        ) = DamageNoteFragment().apply {
            // A null damage gives -1, which marks the record as new.
            val damageId: Long = damage?.id ?: -1L

            arguments = Bundle().apply {
                putLong(KEY_DAMAGE_ID, damageId)
                putLong(KEY_INSPECTIONABLE_ID, inspectionableId)
                putBoolean(KEY_IS_EDITABLE, isEditable)
                // isNew is derived here from the id rather than passed in by the caller.
                putBoolean(KEY_IS_NEW, damageId == -1L)
                putString(KEY_PROPERTIES, props.toString())
                // A null set stores a null array, which onViewCreated reads back as null.
                putStringArray(KEY_MOVING_MEDIA_IDS, mediaIdentifiersToMove?.toTypedArray())
                putBoolean(KEY_COPY_MEDIAS, cloneMedias)
                putString(KEY_DESCRIPTION, description)
                putString(KEY_MEDIA_TO_COMPARE, mediaIdentifiersToCompare)
            }
        }
    }
}
