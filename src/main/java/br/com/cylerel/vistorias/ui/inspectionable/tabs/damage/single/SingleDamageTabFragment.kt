/*
 * Shows one damage record for an inspectionable item as a tab with an editable description, a
 * validation badge and a grid of photos, and sends photo taps to the damage camera or the gallery.
 * The damage is read again from DamageRepository on nearly every step, so the database row is the
 * shared state and no copy is kept in the fragment. Text edits are debounced on the main-thread
 * handler, then saved and validated. The view model's refresh event, onViewStateRestored and
 * onTabRefresh all run refreshContent, which rebuilds the description, the badge and the photo
 * adapter. onResume and onPause attach and detach the text watcher and rebind the photos.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.single

import app.analytics.AnalyticsTracker

import app.core.AppLogger
import utils.KeyboardUtils

import dialogs.ValidationMessagesDialog

import viewholders.PhotoViewHolder

import app.binding.CoordinatorListBinding as FragmentSingleDamageTabBinding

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

import br.com.cylerel.vistorias.common.RecyclerViewFlingBehavior
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.DamageMediaStruct
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.template.data.model.TabPermission
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.ui.camera.activity.damage.DamageCameraActivity
import br.com.cylerel.vistorias.ui.extras.ThemeColors
import br.com.cylerel.vistorias.ui.inspectionable.gallery.GalleryActivity
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.single.adapter.DamagePhotosAdapter
import br.com.cylerel.vistorias.validation.ValidationStatus
import br.com.cylerel.vistorias.validation.Validator

import com.google.android.material.appbar.AppBarLayout

import permissions.PermissionUtils as PermissionHelper
import helpers.GridSpacingItemDecoration

import listeners.PhotoActionsListener

import display.ScreenUtils

import media.LocalPhoto

class SingleDamageTabFragment : TabFragment(), PhotoViewHolder.Listener, PhotoActionsListener {
	/**
	 * Set in onCreateView and cleared in onDestroyView, so requireBinding only works while the
	 * view exists.
	 */
	private var binding: FragmentSingleDamageTabBinding? = null
	private lateinit var viewModel: SingleDamageTabViewModel
	private var photosAdapter: DamagePhotosAdapter? = null
	private lateinit var appBarBehavior: RecyclerViewFlingBehavior
	/**
	 * Holds the edit text's original key listener, taken in onViewStateRestored, so edit access
	 * can be restored after it was set to null for read-only users.
	 */
	private lateinit var descriptionKeyListener: KeyListener

	/**
	 * Runs on the main looper, so the debounced save and validation touch views on the UI thread.
	 */
	private val handler = Handler(Looper.getMainLooper())
	/**
	 * Runs the debounced work: it saves the description, then validates the reloaded damage
	 * against the parent's template, only when the user has edit permission.
	 */
	private val validateRunnable: Runnable = Runnable {
		if (hasTabPermission(TabPermission.Edit)) {
			saveDescription()
			val currentTemplate = parentViewModel.template
			currentTemplate?.let { template ->
				Validator.validate(loadDamage(), true, template, false, true)
			}
		}
	}

	private val descriptionWatcher: TextWatcher = object : TextWatcher {
		private var wasEmpty = false

		override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
		}

		override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
			wasEmpty = requireBinding().descriptionEditText.text?.isEmpty()?: false
		}

		// Each keystroke cancels the pending runnable and posts a new one, so typing "abc" quickly
		// saves and validates once, 750 ms after the last key.
		override fun afterTextChanged(s: Editable) {
			handler.removeCallbacks(validateRunnable)
			val damage = loadDamage()
			// A damage that is not yet stored (id <= 0) with an empty text has nothing to save, so
			// no runnable is scheduled.
			if (damage.id <= 0 && s.toString().isEmpty()) {
				// Don't do anything if no data
				return
			}

			handler.postDelayed(validateRunnable, 750)
		}
	}

	/**
	 * Returns false from canDrag, so the app bar cannot be dragged by touching it directly.
	 */
	private class AppBarDragCallback : AppBarLayout.Behavior.DragCallback() {
		override fun canDrag(appBarLayout: AppBarLayout): Boolean {
			return false
		}
	}

	/**
	 * Returns early when the fragment is not attached, because each step below needs the binding,
	 * the context or the view model.
	 */
	private fun refreshContent() {
		if (!isAdded) {
			return
		}

		// Posted to the edit text, so the text is set after any view state restore that is
		// pending.
		binding?.descriptionEditText?.post {
			updateDescriptionView()
		}
		updateValidationIcon()
		bindPhotosAdapter()
	}

	private fun updateDescriptionView() {
		val viewBinding = binding ?: return
		val description = viewBinding.descriptionEditText ?: return

		// The watcher is detached while setText runs, so loading stored text does not schedule a
		// save; it is attached again at the end.
		description.removeTextChangedListener(descriptionWatcher)
		description.setText(loadDamage().description)
		// A null key listener, together with no focus and no cursor, leaves the field read-only
		// for users without edit permission.
		description.keyListener = if (hasTabPermission(TabPermission.Edit)) {
			this@SingleDamageTabFragment.descriptionKeyListener
		} else null

		description.isFocusable = hasTabPermission(TabPermission.Edit)
		description.isCursorVisible = hasTabPermission(TabPermission.Edit)
		description.addTextChangedListener(descriptionWatcher)
	}

	/**
	 * The badge is shown only when the status is FAIL and there is at least one message; in all
	 * other cases the container is INVISIBLE, keeping its layout space, and its click handler is
	 * removed.
	 */
	private fun updateValidationIcon() {
		val damage = loadDamage()

		val validationResult = damage.validationResult
		val validationStatus = validationResult?.status

		if (validationStatus == ValidationStatus.FAIL) {
			val icon = requireBinding().validationIcon
			icon.setImageDrawable(validationStatus.getIcon(requireContext(), true))

			val currentDamage = loadDamage()
			val currentMessages = currentDamage.validationResult
			val hasValidationMessage = currentMessages?.messages?.isNotEmpty() == true
			if (hasValidationMessage) {
				requireBinding().validationContainer.setVisibility(View.VISIBLE)
				requireBinding().validationContainer.setOnClickListener { v: View -> showValidationMessages(v) }
			} else {
				requireBinding().validationContainer.setVisibility(View.INVISIBLE)
				requireBinding().validationContainer.setOnClickListener(null)
			}
		} else {
			requireBinding().validationContainer.setVisibility(View.INVISIBLE)
			requireBinding().validationContainer.setOnClickListener(null)
		}
	}

	/**
	 * Opens a popup anchored to the validation icon with the joined messages; any error while
	 * building or showing it is logged as non-fatal, not thrown.
	 */
	private fun showValidationMessages(v: View) {
		try {
			val currentDamage = loadDamage()
			val result = currentDamage.validationResult
			val flatMessage = result?.flatMessage
			val fragment = ValidationMessagesDialog(requireActivity(), requireBinding().validationIcon, flatMessage)
			// Position is set before show and again in the show listener, once the dialog has its
			// real size.
			fragment.updatePosition()
			fragment.setOnShowListener { di: DialogInterface? ->
				fragment.updatePosition()
			}
			fragment.show()
		} catch (e: java.lang.Exception) {
			AppLogger.logNonFatal(e)
		}
	}

	override fun getTabType(): TabType {
		return TabType.SingleDamage
	}

	override fun getViewModel(): TabViewModel {
		return viewModel
	}

	override fun onTabRefresh() {
		refreshContent()
	}

	/**
	 * Queries the repository on each call and never returns null; with no stored row it returns a
	 * new GENERAL damage that has no id yet.
	 */
	private fun loadDamage(): Damage {
		val repository = DamageRepository()
		val damage = repository.findByInspectionableId(this.viewModel.inspectionableId)
		return damage ?: Damage().apply {
			type = Damage.Type.GENERAL
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// viewModel is set here, before onViewStateRestored calls refreshContent, which reads
		// inspectionableId through loadDamage.
		viewModel = ViewModelProvider(this).get(SingleDamageTabViewModel::class.java)

		viewModel.refreshEvent
			.observe(viewLifecycleOwner) {
				refreshContent()
			}

		appBarBehavior = RecyclerViewFlingBehavior()
		appBarBehavior.setDragCallback(AppBarDragCallback())
		val params = (requireBinding().appBarLayout.layoutParams as CoordinatorLayout.LayoutParams)
		params.setBehavior(appBarBehavior)
		requireBinding().appBarLayout.layoutParams = params

		// With no context, portrait is assumed, giving 3 columns; landscape gives 2.
		val landscapeMode = context?.let { ScreenUtils.isLandscape(it) } ?: false
		val columns = if (landscapeMode) 2 else 3
		requireBinding().photosRecyclerView.layoutManager = GridLayoutManager(context, columns)
			.also { it.setSpanSizeLookup(SingleSpanSizeLookup()) }

		// Damage photos RecyclerViewItemDecoration
		// Add spacing
		val spacing = 10
		// Converts 10 dp to pixels with the system display metrics, for example 20 px at a density
		// of 2.0.
		val spacingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing.toFloat(),
				Resources.getSystem().displayMetrics
			)
			.toInt()
		val itemDecoration = GridSpacingItemDecoration(columns, spacingPx, false, false)
		requireBinding().photosRecyclerView.addItemDecoration(itemDecoration)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = FragmentSingleDamageTabBinding.inflate(inflater, container, false)

		return requireBinding().root
	}

	/**
	 * Without camera permission it only asks for it and returns, so the user has to tap again once
	 * permission is granted.
	 */
	override fun onAddPhotoClick() {
		if (!PermissionHelper.hasPermission(context, Manifest.permission.CAMERA)) {
			PermissionHelper.requestCameraPermission(requireActivity(), this)
			return
		}
		// The description is saved first, so the damage row exists and its remoteId can be passed
		// to the camera.
		saveDescription()
		val damageRemoteId = loadDamage().remoteId
		val activity = requireActivity()
		val inspectionId = parentViewModel.inspectionId
		val templateUid = parentViewModel.templateUid
		DamageCameraActivity.start(activity,
			inspectionId,
			templateUid,
			damageRemoteId,
			null)
	}

	/**
	 * Skips the write when the stored text equals the field; a null stored description is always
	 * overwritten, even by an empty field.
	 */
	private fun saveDescription() {
		val damage = loadDamage()
		// Save description
		val description = requireBinding().descriptionEditText.text.toString()
		val oldDescription = damage.description
		if (oldDescription != null && oldDescription == description) {
			return
		}

		damage.description = description
		damage.inspectionableId = this.viewModel.inspectionableId
		// Picks update or insert from remoteId, so a damage with remoteId 0 or less is inserted.
		if (damage.remoteId > 0) {
			DamageRepository().update(damage)
		} else {
			DamageRepository().insert(damage)
		}
	}

	override fun onPhotoClick(
		damagePhotoStruct: DamageMediaStruct?,
		position: Int,
		rootView: View?
	) {
		if (!PermissionHelper.hasPermission(context, Manifest.permission.CAMERA)) {
			PermissionHelper.requestCameraPermission(requireActivity(), this)
			return
		}
		val activity = requireActivity()
		saveDescription()
		val damageRemoteId = loadDamage().remoteId

		// The struct must be one of three cases: an original with no damage media opens the camera
		// for that original, which must be a LocalPhoto with a localId; damage media, with or
		// without an original, opens the gallery; null or any other mix throws.
		if (damagePhotoStruct?.isOriginalOnly() == true) {
			val inspectionId = parentViewModel.inspectionId
			val templateUid = parentViewModel.templateUid
			DamageCameraActivity.startForResult(activity, this,
				inspectionId,
				templateUid,
				damageRemoteId,
				(damagePhotoStruct.originalMedia as? LocalPhoto)?.localId!!)
		} else if (damagePhotoStruct?.isDamageOnly() == true || damagePhotoStruct?.hasBoth() == true) {
			GalleryActivity.start(activity,
				parentViewModel.inspectionId,
                parentViewModel.templateUid,
                hasTabPermission(TabPermission.Edit),
                false,
				damagePhotoStruct.damageMedia?.identifier,
				damageRemoteId)
		} else {
			throw java.lang.IllegalArgumentException("Unexpected case while binding damage photo")
		}
	}

	/**
	 * The adapter is removed and the recycled view pool cleared first, so holders from the old
	 * adapter are not reused for the new list.
	 */
	private fun bindPhotosAdapter() {
		requireBinding().photosRecyclerView.adapter = null
		requireBinding().photosRecyclerView.recycledViewPool.clear()
		val damage = loadDamage()
		val damageId = damage.remoteId
		val inspectionId = viewModel.inspectionableId
		val canEdit = hasTabPermission(TabPermission.Edit)
		val damagePhotos: List<DamageMediaStruct> = DamageMediaStruct.getDamageMediaStructs(
			damageId, inspectionId, canEdit
		)
		photosAdapter = DamagePhotosAdapter(
			damagePhotos,
			canEdit,
			this,
			this,
			ThemeColors.from(context),
			this)
		requireBinding().photosRecyclerView.adapter = photosAdapter
		// Posted so the change notice and app bar expansion happen after the RecyclerView has the
		// new adapter.
		requireBinding().photosRecyclerView.post { notifyPhotosChanged() }

		// Validation runs only for editors and only for a damage already stored with a positive
		// remoteId.
		if (hasTabPermission(TabPermission.Edit) && loadDamage().remoteId > 0) {
			val currentTemplate = parentViewModel.template
			currentTemplate?.let { template ->
				Validator.validate(loadDamage(), true, template, false, true)
			}
		}
	}

	private fun notifyPhotosChanged() {
		photosAdapter?.notifyDataSetChanged()
		binding?.appBarLayout?.setExpanded(true)
	}

	override fun onDestroy() {
		super.onDestroy()
		binding = null
	}

	/**
	 * Releases the adapter's resources and drops the binding, because the view hierarchy is gone
	 * while the fragment may stay alive.
	 */
	override fun onDestroyView() {
		super.onDestroyView()

		photosAdapter?.release()
		binding = null
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Any result other than RESULT_OK, including a cancelled camera, is ignored.
		if (resultCode != Activity.RESULT_OK) {
			return
		}

		if (hasTabPermission(TabPermission.Edit) && loadDamage().remoteId > 0) {
			val currentTemplate = parentViewModel.template
			currentTemplate?.let { template ->
				Validator.validate(loadDamage(), true, template, false, true)
			}
		}

		// Result of the damage camera
		if (requestCode == 2035) {
			val extras = data?.extras
			val photoId = extras?.getString("RESULT_EXTRA_DAMAGE_PHOTO_ID")
			saveDescription()

			// The description is saved before this check, so it is kept even when no photo id came
			// back.
			if (photoId == null) {
				return
			}

			val remoteDamageId = loadDamage().remoteId

			GalleryActivity.start(requireActivity(),
				parentViewModel.inspectionId,
                parentViewModel.templateUid,
                hasTabPermission(TabPermission.Edit),
                false,
                photoId,
                remoteDamageId)
		}
	}

	/**
	 * Cancels the pending debounced save and detaches the watcher before hiding the keyboard;
	 * errors from hiding the keyboard are logged, not thrown.
	 */
	override fun onPause() {
		handler.removeCallbacks(validateRunnable)
		requireBinding().descriptionEditText.removeTextChangedListener(descriptionWatcher)

		try {
			KeyboardUtils.hideKeyboard(context, binding?.descriptionEditText)
		} catch (e: Exception) {
			AppLogger.logNonFatal(e)
		}
		super.onPause()
	}

	/**
	 * Gives each photo one span, so every row holds exactly one item per column.
	 */
	private class SingleSpanSizeLookup: GridLayoutManager.SpanSizeLookup() {
		override fun getSpanSize(position: Int): Int {
			return 1
		}

	}
	
	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<out String>,
		grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)

		// The callback runs only when the result shows the camera permission was granted.
		PermissionHelper.handlePermissionResult(
			requireActivity(),
			Manifest.permission.CAMERA,
			permissions,
			grantResults
		) {
			onCameraPermissionGranted()
		}
	}

	private fun onCameraPermissionGranted() {
	}

	override fun onResume() {
		super.onResume()
		
		val inspection = parentViewModel.inspection.value as Inspection?
		AnalyticsTracker.trackScreenView(requireActivity(),
            "SingleDamageTab",
            inspection?.inspectionType?.typeKey,
			inspection?.uid)

		// Attaching the watcher here pairs with its removal in onPause, so edits are only tracked
		// while the fragment is resumed.
		requireBinding().descriptionEditText.addTextChangedListener(descriptionWatcher)

		bindPhotosAdapter()
	}

	override fun onViewStateRestored(savedInstanceState: Bundle?) {
		super.onViewStateRestored(savedInstanceState)

		// Taken before refreshContent, which may set the key listener to null for read-only users,
		// so the editable listener is kept for later.
		this@SingleDamageTabFragment.descriptionKeyListener = requireBinding().descriptionEditText.keyListener

		refreshContent()
	}

	/**
	 * Throws if called before onCreateView or after onDestroyView clears the binding.
	 */
	private fun requireBinding(): FragmentSingleDamageTabBinding = binding!!
}
