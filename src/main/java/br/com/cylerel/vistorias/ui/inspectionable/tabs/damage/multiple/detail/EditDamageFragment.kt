/*
 * Shows one damage entry inside a DamageDialogFragment as a grid: a form row on top and the
 * damage's photos below, with the dialog's title and buttons set to match the damage's mode. All
 * state lives in the activity-scoped DamageViewModel. The fragment observes its photos,
 * galleryRequest and cameraRequest LiveData, and reacts by rebinding the adapter or by launching
 * GalleryActivity or DamageCameraActivity. Form edits go back through dataListener into
 * updateDamage unless skipSave has been set. Photo and camera actions first check the CAMERA
 * permission, and the fragment must be attached as a child of DamageDialogFragment.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple.detail

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.BaseFragment
import br.com.cylerel.vistorias.model.DamageItem
import br.com.cylerel.vistorias.ui.camera.activity.damage.DamageCameraActivity
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.ui.inspectionable.gallery.GalleryActivity
import br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple.adapter.DamageDetailsAdapter
import app.core.KeyboardUtils
import app.damage.DamageFormViewHolder
import app.inspection.Photo
import device.DeviceUtils
import app.listener.OnPhotoClickListener
import app.photo.ui.TakePhotoViewHolder
import permissions.PermissionUtils
import utils.GridSpacingItemDecoration

class EditDamageFragment : BaseFragment(),
    TakePhotoViewHolder.OnTakePhotoRequestedListener,
    OnPhotoClickListener,
    DamageDetailsAdapter.OnViewExpandListener {

    companion object {

        /**
         * Sends a local broadcast with the same action string that onCreate registers the receiver
         * for; a null context fails at the `!!` with a NullPointerException.
         */
        fun notifyPhotosChanged(context: Context?) {
            val intent = Intent("DAMAGE_PHOTOS_LIST_CHANGED")
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays registered for the
     * fragment's whole lifetime, not just while the view exists.
     */
    private val receiver = PhotosListReceiver()

    private class PhotosListReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }

    /**
     * getData fills the form from the current damage, mapping a null resolved flag to false and
     * null tags to an empty array. onDataChanged writes every form change straight to the view
     * model, except once skipSave is true.
     */
    private val dataListener = object : DamageFormViewHolder.Listener {
        override fun getData(): DamageFormViewHolder.Data {
            val damage = damageViewModel.getDamage()
            return DamageFormViewHolder.Data().apply {
                text = damage.description
                value = damage.cost
                checked = damage.resolved ?: false
                tags = damage.tags?.toTypedArray() ?: emptyArray()
            }
        }

        override fun onDataChanged(damageValues: DamageFormViewHolder.Data) {
            if (skipSave) return
            damageViewModel.updateDamage(
                damageValues.text,
                damageValues.value,
                damageValues.checked,
                damageValues.tags
            )
        }
    }

    private val damageViewModel: DamageViewModel by activityViewModels()
    /**
     * Assigned in onAttach, which runs before onViewCreated calls updateTitle and updateButtons,
     * so those calls can use it.
     */
    private lateinit var parent: DamageDialogFragment
    /**
     * Set to true when the user dismisses a new damage or confirms deletion, so later form
     * callbacks do not save it again. Nothing in this class resets it.
     */
    private var skipSave = false

    private var recyclerView: RecyclerView? = null
    private var adapter: DamageDetailsAdapter? = null

    /**
     * Builds a fresh adapter on each photo list emission. The previous adapter's listeners are
     * cleared first so the discarded adapter can no longer call back into this fragment. Tags are
     * enabled only when a template and config exist and isTagsEnabled() is exactly true.
     */
    private fun bindAdapter(photoStructs: List<DamageItem>) {
        adapter?.clearListeners()
        val template = inspectionViewModel.getTemplate()
        val config = template?.config
        val tagsEnabled = template != null && config != null && config.isTagsEnabled() == true
        adapter = DamageDetailsAdapter(
            photoStructs,
            damageViewModel.isEditable,
            tagsEnabled,
            dataListener,
            this,
            this,
            this,
            InspectionPreferences.getCurrentColor(context),
            this
        )

        recyclerView!!.adapter = adapter
    }

    /**
     * In keep-open mode, "add" saves the damage through saveDamage(true). "Done" then asks for
     * deletion when the damage already has an id; without an id it just closes without saving. In
     * other modes the keyboard is hidden, and "done" only dismisses the dialog, leaving skipSave
     * false.
     */
    private fun updateButtons() {
        if (damageViewModel.isKeepOpen) {
            parent.configureSecondaryButton(getString(R.string.add), true, true) {
                damageViewModel.saveDamage(true)
            }
            parent.configurePrimaryButton(getString(R.string.done), true, true) {
                if (damageViewModel.damageId != null) {
                    showDeleteConfirmation()
                } else {
                    skipSave = true
                    parent.dismiss()
                }
            }
        } else {
            KeyboardUtils.hideKeyboardFromActivity(requireActivity())
            parent.configurePrimaryButton(getString(R.string.done), true, true) {
                parent.dismiss()
            }
        }
    }

    /**
     * Uses 2 columns on tablets and 3 elsewhere, with 12 dp spacing on small screens and 15 dp
     * otherwise. The FORM item spans every column, so it takes a full row, and each photo takes
     * one cell. Spacing is converted with the system display metrics; for example, 15 dp at
     * density 2.0 becomes 30 px.
     */
    private fun configureGrid() {
        val columns = if (context?.let { DeviceUtils.isTablet(it) } == true) {
            2
        } else {
            3
        }
        val space = if (context?.let { DeviceUtils.isSmallScreen(it) } == true) {
            12f
        } else {
            15f
        }
        val layoutManager = GridLayoutManager(context, columns).also {
            it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter!!.getItemViewType(position)) {
                        DamageDetailsAdapter.ViewType.FORM.ordinal -> columns
                        else -> 1
                    }
                }
            }
        }

        recyclerView!!.layoutManager = layoutManager
        val spaceInPixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            space,
            Resources.getSystem().displayMetrics
        ).toInt()

        recyclerView!!.addItemDecoration(
            GridSpacingItemDecoration(columns, spaceInPixels, true, true)
        )
    }

    /**
     * Keep-open takes precedence over editable, so a damage that is both gets the keep-open title.
     */
    private fun updateTitle() {
        val titleRes = when {
            damageViewModel.isKeepOpen -> R.string.multiple_damage_item_title_keep_open
            damageViewModel.isEditable -> R.string.multiple_damage_item_title
            else -> R.string.multiple_damage_item_closed_title
        }
        parent.setTitle(resources.getString(titleRes))
    }

    /**
     * Cancelling only closes the dialog; skipSave stays false, so form edits keep being saved.
     */
    private fun showDeleteConfirmation() {
        AlertDialog.Builder(requireActivity(), R.style.AppDialog)
            .setTitle(R.string.delete_damage_confirmation_title)
            .setPositiveButton(R.string.delete_damage_confirmation_confirm) { _, _ ->
                // The user deleted the damage by himself, skip save
                skipSave = true
                damageViewModel.deleteDamage()
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()
    }

    /**
     * A removed photo reopens the camera for its localId so it can be retaken. A new or edited
     * photo opens the gallery at the current version's identifier. Any other state throws. Without
     * the camera permission, the method requests it and returns without acting on the click.
     */
    override fun onPhotoClick(
        damagePhotoStruct: DamageItem,
        position: Int,
        rootView: View
    ) {
        if (!PermissionUtils.hasPermission(requireContext(), Manifest.permission.CAMERA)) {
            PermissionUtils.requestCameraPermission(requireActivity(), this)
            return
        }

        if (damagePhotoStruct.isRemoved) {
            val photo = (damagePhotoStruct.original as Photo)
            damageViewModel.requestOpenCamera(photo.localId)
            return
        }

        if (damagePhotoStruct.isNew || damagePhotoStruct.isEdited) {
            val current = damagePhotoStruct.current!!
            damageViewModel.requestOpenGallery(current.identifier)
            return
        }

        throw IllegalArgumentException("Unexpected case while binding damage photo")
    }

    /**
     * Requests the camera without an entity id, so the cameraRequest observer takes the plain
     * start branch.
     */
    override fun onTakePhotoRequested() {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
            PermissionUtils.requestCameraPermission(requireActivity(), this)
            return
        }
        damageViewModel.requestOpenCamera()
    }

    /**
     * Replaces the embedded container with DamageTagsFragment and adds it to the back stack, so
     * Back returns here. Only views that have a transition name are added as shared elements; the
     * others are skipped.
     */
    override fun onViewExpand(
        transitionViews: List<View>,
    ) {
        val dialog = DamageTagsFragment()
        val transaction = parentFragmentManager.beginTransaction()
        for (view in transitionViews) {
            ViewCompat.getTransitionName(view)?.let {
                transaction.addSharedElement(view, it)
            }
        }
        transaction
            .addToBackStack("TRANSITION")
            .replace(R.id.containerForEmbeddedFragment, dialog)
            .commit()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 2035 is handled, and only on RESULT_OK; the returned photo id then
        // opens the gallery. Missing data or extras throw at the `!!`.
        if (requestCode == 2035) {
            if (resultCode == Activity.RESULT_OK) {
                val extras = data!!.extras!!

                val photoId = extras
                    .getString("RESULT_EXTRA_DAMAGE_PHOTO_ID")

                damageViewModel.requestOpenGallery(photoId)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other parent makes attachment fail at once, which guarantees that parent is set for
        // later calls.
        if (parentFragment is DamageDialogFragment) {
            parent = parentFragment as DamageDialogFragment
        } else {
            throw RuntimeException("$context must be DamageFragment")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The application context is used here and in onDestroy, so registration and
        // unregistration go through the same LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(requireActivity().applicationContext)
            .registerReceiver(receiver, IntentFilter("DAMAGE_PHOTOS_LIST_CHANGED"))
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.f_multiple_damage, container, false)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireActivity().applicationContext)
            .unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references when the view is destroyed, because the fragment itself can
        // outlive its view, for example while on the back stack.
        recyclerView = null
        adapter = null
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.handleRequestResult(
            requireActivity(),
            Manifest.permission.CAMERA,
            permissions,
            grantResults
        ) {

        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the photos every time the fragment resumes, so changes made in the camera or
        // gallery activities show up on return.
        damageViewModel.refreshPhotos()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before configureGrid, which dereferences recyclerView with `!!`.
        recyclerView = view.findViewById(R.id.recyclerView)

        updateTitle()
        updateButtons()
        configureGrid()

        damageViewModel.photos.observe(viewLifecycleOwner) {
            bindAdapter(it)
        }

        // A null value means no gallery request is pending. After a launch the request is cleared,
        // so the value still held by the LiveData does not start the gallery again when the view
        // is recreated. The launch requires damageId to be non-null.
        damageViewModel.galleryRequest.observe(viewLifecycleOwner) { photoId ->
            if (photoId == null) {
                return@observe
            }

            GalleryActivity.Launcher.startForDamage(
                requireActivity(),
                inspectionViewModel.getInspectionId(),
                inspectionViewModel.getInspectionableId(),

                damageViewModel.isEditable,
                false,
                photoId,
                damageViewModel.damageId!!
            )

            damageViewModel.clearGalleryRequest()
        }

        // The first element marks a pending request. A non-null second element is the photo to
        // retake, launched through startFromFragment with this fragment; a null second element
        // takes the plain start path. Both paths require a damageId.
        damageViewModel.cameraRequest.observe(viewLifecycleOwner) { pair ->
            if (pair?.first == true) {
                val entityId = pair.second
                if (entityId != null) {
                    DamageCameraActivity.Launcher.startFromFragment(
                        requireActivity(),
                        this,
                        inspectionViewModel.getInspectionId(),
                        inspectionViewModel.getInspectionableId(),

                        damageViewModel.damageId!!,
                        entityId
                    )
                } else {
                    DamageCameraActivity.Launcher.start(

                        requireActivity(),
                        inspectionViewModel.getInspectionId(),
                        inspectionViewModel.getInspectionableId(),

                        damageViewModel.damageId!!,
                    )
                }
                // Cleared only after a launch, inside the pending branch, so a later
                // re-observation does not open the camera twice.
                damageViewModel.clearCameraRequest()
            }
        }
    }
}
