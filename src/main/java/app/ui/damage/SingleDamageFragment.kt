/*
 * Shows one stored damage record for an inspectionable as an editable description plus a grid of
 * its photos, and sends photo taps to the camera or the gallery. Every read of currentDamage
 * queries DamageRepository again, so saving, validation and photo loading each see the stored
 * state rather than a cached object. Typing schedules a 750 ms delayed save through the text
 * watcher, the main-thread handler and autoSaveRunnable, and onPause flushes any save still
 * pending. Refreshes from the view model, permission changes and view-state restoration all go
 * through refreshUi, which rebinds the description, the validation icon and the photo list.
 */
package app.ui.damage

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.KeyListener
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.analytics.AnalyticsTracker
import app.binding.CoordinatorListBinding
import app.core.AppLogger
import app.core.KeyboardUtils
import app.inspection.Photo
import br.com.cylerel.vistorias.common.RecyclerViewFlingBehavior
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.model.DamageItem
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.template.data.model.TabPermission
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.camera.activity.damage.DamageCameraActivity
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.gallery.GalleryActivity
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.single.adapter.DamagePhotosAdapter
import br.com.cylerel.vistorias.validation.ValidationStatus
import br.com.cylerel.vistorias.validation.Validator
import app.dialog.ValidationDialog
import utils.GridSpacingItemDecoration
import permissions.PermissionUtils
import com.google.android.material.appbar.AppBarLayout
import device.DeviceUtils
import app.listener.OnPhotoClickListener
import app.photo.ui.TakePhotoViewHolder

class SingleDamageFragment : TabFragment(), TakePhotoViewHolder.OnTakePhotoRequestedListener, OnPhotoClickListener {

    /**
     * Non-null access to binding; it throws once onDestroyView or onDestroy has set binding to
     * null, or before onCreateView has run.
     */
    private val requireBinding: CoordinatorListBinding
        get() = binding!!

    private lateinit var viewModel: SingleDamageViewModel
    private var binding: CoordinatorListBinding? = null
    private var photosAdapter: DamagePhotosAdapter? = null
    private lateinit var appBarBehavior: RecyclerViewFlingBehavior
    /**
     * Captured in onViewStateRestored so bindDescription can give typing back after it has set the
     * key listener to null for users without Edit permission.
     */
    private lateinit var descriptionKeyListener: KeyListener
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True only while autoSaveRunnable is scheduled and has not run; onPause uses it to decide
     * whether a save is still owed after it removes the callback.
     */
    private var autoSavePending = false

    /**
     * Each read builds a repository and queries by the inspectionable id, so two reads return
     * different objects. With nothing stored it returns a new GENERAL damage, and callers test
     * localId > 0 to tell stored from unsaved.
     */
    private val currentDamage: Damage
        get() {
            val damagesDB = DamageRepository()
            var damage = damagesDB.getDamageByInspectionable(viewModel.currentInspectionableId)
            if (damage == null) {
                damage = Damage()
                damage.type = Damage.Type.GENERAL
            }
            return damage
        }

    override fun getTabType(): TabType {
        return TabType.SingleDamage
    }

    override fun getTabController(): TabViewModel {
        return viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CoordinatorListBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // Revalidates only when the user may edit, the damage is already stored and a template is
        // loaded.
        if (hasPermission(TabPermission.Edit) && currentDamage.localId > 0) {
            inspectionViewModel.getTemplate()?.let { Validator.validate(currentDamage, true, it, refreshParentMessages = true) }
        }

        var photoLocalId: String?
        when (requestCode) {
            // Result carrying the id of a damage photo
            2035 -> {
                photoLocalId = data?.extras?.getString("RESULT_EXTRA_DAMAGE_PHOTO_ID")
                // The typed text is saved even when no photo id comes back, because the save
                // happens before the early return.
                saveDescription()
                if (photoLocalId == null) {
                    return
                }

                val currentDamageId = currentDamage.localId
                GalleryActivity.Launcher.startForDamage(
                        requireActivity(),
                        inspectionViewModel.getInspectionId(),
                        inspectionViewModel.getInspectionableId(),
                        hasPermission(TabPermission.Edit),
                        false,
                        photoLocalId,
                        currentDamageId)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment, and observing with viewLifecycleOwner stops
        // refresh delivery once the view is destroyed.
        viewModel = ViewModelProvider(this)[SingleDamageViewModel::class.java]
        viewModel.refreshTrigger.observe(viewLifecycleOwner) { onRefreshStateChanged(it) }

        appBarBehavior = RecyclerViewFlingBehavior().apply {
            // Returning false stops the user from dragging the app bar directly.
            setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return false
                }
            })
        }

        with(requireBinding.appBar.layoutParams as CoordinatorLayout.LayoutParams) {
            behavior = appBarBehavior
            // The params are assigned back so the view takes up the changed behavior.
            requireBinding.appBar.layoutParams = this
        }

        // Tablets get 2 columns and other devices get 3; with a null context isTablet is never
        // called, so the grid gets 3.
        val numColumns = if (context?.let { DeviceUtils.isTablet(it) } == true) 2 else 3
        val layoutManager = GridLayoutManager(context, numColumns)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        with(requireBinding.recyclerView) {
            this.layoutManager = layoutManager
            // 10 dp is converted to pixels with the system display metrics; for example, density
            // 2.0 gives 20 px of spacing.
            addItemDecoration(GridSpacingItemDecoration(numColumns, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt(), false, false))
        }
    }

    public override fun onResume() {
        super.onResume()

        val inspection = inspectionViewModel.getInspectionData().value
        AnalyticsTracker.trackScreenView(requireActivity(), "SingleDamageTab", inspection?.inspectionType?.type, inspection?.uuid)
        // The watcher is attached here and removed in onPause, so edits schedule saves only while
        // the fragment is resumed; the list is rebuilt from stored data on every resume.
        requireBinding.editText.addTextChangedListener(viewDescriptionWatcher)

        setupPhotosList()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // This runs after the framework restores the edit text, and it captures the listener
        // before the posted bindDescription can null it.
        descriptionKeyListener = requireBinding.editText.keyListener
        refreshUi()
    }

    override fun onPause() {
        // Runs any pending auto-save now, so it cannot run after the fragment is paused.
        handler.removeCallbacks(autoSaveRunnable)
        if (autoSavePending) autoSave()
        // With the watcher detached, text set while paused, such as by bindDescription, schedules
        // no save.
        requireBinding.editText.removeTextChangedListener(viewDescriptionWatcher)

        try {
            KeyboardUtils.clearFocusAndHideKeyboard(context, binding?.editText)
        } catch (e: Exception) {
            // A failure to hide the keyboard is only logged, so pausing continues.
            AppLogger.logNonFatal(e)
        }
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter was given this fragment as a listener several times in setupPhotosList, so
        // those references are cleared with the view.
        photosAdapter?.clearListeners()
        binding = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        PermissionUtils.handleRequestResult(requireActivity(), Manifest.permission.CAMERA, permissions, grantResults) { onCameraPermissionGranted() }
    }

    private fun onCameraPermissionGranted() {
    }

    override fun onPermissionChanged() {
        // Refreshing makes the description's editability and the adapter's edit flag follow the
        // new permission.
        refreshUi()
    }

    override fun onPhotoClick(damagePhotoStruct: DamageItem, position: Int, rootView: View) {
        // Without camera permission, the tap only requests it and returns, so the user has to tap
        // again after granting.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
            PermissionUtils.requestCameraPermission(requireActivity(), this)
            return
        }

        saveDescription()
        // The id is read after saveDescription, so a damage that save has just inserted is used
        // with its stored id.
        val damageId = currentDamage.localId

        when {
            // isRemoved is checked first, so a photo that is both removed and new goes to the
            // camera. The camera replaces it under the original photo's localId.
            damagePhotoStruct?.isRemoved == true -> // Start camera for new photo replacing deleted file.
                DamageCameraActivity.Launcher.startFromFragment(
                        requireActivity(),
                        this,
                        inspectionViewModel.getInspectionId(),
                        inspectionViewModel.getInspectionableId(),
                        damageId,
                        (damagePhotoStruct?.original as? Photo)?.localId!!)

            damagePhotoStruct?.isNew == true || damagePhotoStruct?.isEdited == true -> // Open the photo in the gallery
                GalleryActivity.Launcher.startForDamage(
                        requireActivity(),
                        inspectionViewModel.getInspectionId(),
                        inspectionViewModel.getInspectionableId(),
                        hasPermission(TabPermission.Edit),
                        false,
                        damagePhotoStruct?.current?.identifier,
                        damageId
                )

            else -> throw IllegalArgumentException("Unexpected case while binding damage photo")
        }
    }

    override fun onTakePhotoRequested() {
        // This uses the same permission gate and the same save-then-read-id order as onPhotoClick.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
            PermissionUtils.requestCameraPermission(requireActivity(), this)
            return
        }

        saveDescription()
        val currentDamageId = currentDamage.localId
        DamageCameraActivity.Launcher.start(
                requireActivity(),
                inspectionViewModel.getInspectionId(),
                inspectionViewModel.getInspectionableId(),
                currentDamageId,
                null)
    }

    private fun setupPhotosList() {
        // The old adapter is detached and the recycled pool cleared, so view holders from the
        // previous adapter are not reused by the new one.
        requireBinding.recyclerView.adapter = null
        requireBinding.recyclerView.recycledViewPool.clear()

        val currentDamageId = currentDamage.localId
        val items = DamageItem.loadDamageItems(currentDamageId, viewModel.currentInspectionableId, hasPermission(TabPermission.Edit))
        photosAdapter = DamagePhotosAdapter(items, hasPermission(TabPermission.Edit), this, this, InspectionPreferences.getCurrentColor(context), this)

        with(requireBinding.recyclerView) {
            adapter = photosAdapter
            // This is posted so it runs after the adapter is attached; binding? is used because
            // the view may be gone by then.
            post {
                photosAdapter?.notifyDataSetChanged()
                binding?.appBar?.setExpanded(true)
            }
        }

        // This is the same validation as in onActivityResult, run for the freshly loaded damage.
        if (hasPermission(TabPermission.Edit) && currentDamage.localId > 0) {
            inspectionViewModel.getTemplate()?.let { Validator.validate(currentDamage, true, it, refreshParentMessages = true) }
        }
    }

    private val viewDescriptionWatcher: TextWatcher = object : TextWatcher {
        var wasEmpty = false

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            val text = requireBinding.editText.text
            wasEmpty = text != null && text.isEmpty()
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            // Save after 'a while' dealyed
            handler.removeCallbacks(autoSaveRunnable)
            // Each change cancels the save already scheduled, so only the last edit within 750 ms
            // saves; typing at 0, 500 and 900 ms saves once, at 1650 ms.
            autoSavePending = false
            // If the damage has no id yet and the description is empty, don't auto-save
            if (currentDamage.localId <= 0 && editable.toString().isEmpty()) return
            handler.postDelayed(autoSaveRunnable, 750)
            autoSavePending = true
        }
    }

    /**
     * This is a single shared instance, so removeCallbacks can match the runnable that postDelayed
     * queued.
     */
    private val autoSaveRunnable = Runnable { autoSave() }

    private fun autoSave() {
        // The flag is cleared first so onPause does not run the save a second time. Without Edit
        // permission a scheduled save writes nothing.
        autoSavePending = false
        if (hasPermission(TabPermission.Edit)) {
            saveDescription()

            inspectionViewModel.getTemplate()?.let {
                Validator.validate(currentDamage, true, it, refreshParentMessages = true)
            }
        }
    }

    private fun saveDescription() {
        // A local copy is kept because each getter read queries again; the changes below must go
        // to the instance that is then written.
        val currentDamage = currentDamage
        val description = requireBinding.editText.text.toString()
        // Unchanged text writes nothing; for example, a stored "dent" with "dent" in the field
        // returns here, while "dent 2" goes on to update.
        if (currentDamage.description == description) {
            return
        }

        currentDamage.description = description
        currentDamage.inspectionId = viewModel.currentInspectionableId

        // A stored damage is updated, and an unsaved one (localId ≤ 0) is inserted.
        if (currentDamage.localId > 0) {
            DamageRepository().update(currentDamage)
        } else {
            DamageRepository().insertAndGetId(currentDamage)
        }
    }

    private fun onRefreshStateChanged(shouldRefresh: Boolean) {
        // The posted boolean is ignored; any value triggers a refresh.
        refreshUi()
    }

    private fun refreshUi() {
        // Calls arriving while the fragment is detached touch no views.
        if (!isAdded) {
            return
        }

        // Posting means the description binds after the icon and photo list are updated, on the
        // edit text's message queue.
        binding?.editText?.post { bindDescription() }

        updateValidationIcon()
        setupPhotosList()
    }

    private fun updateValidationIcon() {
        val status = currentDamage.validation?.status
        // The badge appears only for FAIL with at least one message. FAIL without messages still
        // sets the icon but hides the layout. INVISIBLE keeps the layout's space.
        if (status == ValidationStatus.FAIL) {
            requireBinding.iconImage.setImageDrawable(status.getIcon(requireContext(), true))

            if (!currentDamage.validation?.messages.isNullOrEmpty()) {
                requireBinding.relativeLayout.visibility = View.VISIBLE
                requireBinding.relativeLayout.setOnClickListener { showValidationMessages(it) }
                return
            }

        }
        requireBinding.relativeLayout.visibility = View.INVISIBLE
        requireBinding.relativeLayout.setOnClickListener(null)
    }

    private fun showValidationMessages(view: View) {
        //Exibe a mensagem de validação.
        try {
            val dialog = ValidationDialog(requireActivity(), requireBinding.iconImage, currentDamage.validation?.flatMessage)
            // The dialog is positioned against the icon before showing and again once it is shown;
            // any failure is only logged.
            dialog.reposition()
            dialog.setOnShowListener { dialogInterface -> onValidationDialogShown(dialog, dialogInterface) }
            dialog.show()
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }

    private fun onValidationDialogShown(dialog: ValidationDialog, dialogInterface: DialogInterface) {
        dialog.reposition()

    }

    private fun bindDescription() {
        val editText = binding?.editText ?: return
        // The watcher is removed while the stored text is set, so loading it schedules no save.
        editText.removeTextChangedListener(viewDescriptionWatcher)
        editText.setText(currentDamage.description)
        editText.keyListener = if (hasPermission(TabPermission.Edit)) descriptionKeyListener else null
        editText.isFocusable = hasPermission(TabPermission.Edit)
        editText.isCursorVisible = hasPermission(TabPermission.Edit)
        // The watcher is reattached only when resumed; otherwise onResume attaches it, so it never
        // ends up added twice.
        if (isResumed) editText.addTextChangedListener(viewDescriptionWatcher)
    }
}
