/*
 * Shows one signee's screen in the envelope flow: editable input fields, a list of photo evidence,
 * and save or sign actions, all driven by the activity-scoped EnvelopeViewModel. onViewCreated
 * attaches LiveData observers that redraw views, while user actions and field edits are passed
 * back to the view model. Signing goes through a confirmation dialog that sets GO_TO_TERMS, and
 * the status observer then asks EnvelopeActivity to navigate. Permission launchers are registered
 * in onCreate, camera photos come back as a FILE_PATH extra on the result intent, and location
 * fixes are pushed into the view model.
 */
package app.envelope.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.signature.R
import br.com.cylerel.vistorias.signature.ui.EnvelopeActivity
import br.com.cylerel.vistorias.signature.ui.EnvelopeViewModel
import br.com.cylerel.vistorias.signature.ui.FieldAdapter
import br.com.cylerel.vistorias.signature.ui.FieldChangeListener
import br.com.cylerel.vistorias.signature.ui.camera.EvidencyCameraActivity
import br.com.cylerel.vistorias.storage.repository.LocalStorage
import app.signature.databinding.SignatureScreenBinding
import signature.PhotoEvidency
import signature.InputField
import signature.Signee
import app.storage.KeyboardState
import app.storage.KeyboardVisibilityLiveData
import app.core.KeyboardUtils
import app.location.LocationLiveData
import views.ViewVisibility
import androidx.core.content.ContextCompat as ContextColors
import com.google.android.gms.location.Priority
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar

/**
 * Implements ItemClickListener for taps in the photo list and FieldChangeListener for edits in the
 * field list.
 */
class SigneeFragment : Fragment(), ItemClickListener, FieldChangeListener {

    /**
     * Fetched from requireActivity(), so this instance is shared with the hosting activity and any
     * other fragment that asks for it.
     */
    private lateinit var viewModel: EnvelopeViewModel
    /**
     * Non-null only from onCreateView until onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: SignatureScreenBinding? = null

    /**
     * Both launchers are created in onCreate because registerForActivityResult must be called
     * before the fragment reaches the started state.
     */
    private lateinit var cameraPermissionRequest: ActivityResultLauncher<String>
    private lateinit var locationPermissionRequest: ActivityResultLauncher<Array<String>>

    private val binding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(EnvelopeViewModel::class.java)
        locationPermissionRequest = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            onPermissionsResult(permissions)
        }
        cameraPermissionRequest = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            onCameraPermissionResult(isGranted)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = SignatureScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping the empty-state image acts as a back press.
        binding.emptyImage.setOnClickListener(this::onBackClick)

        binding.secondListView.also {
            // The adapter is set before the observer is attached, so the cast in updatePhotos
            // always finds an ImageListAdapter.
            it.adapter = ImageListAdapter(this)
            viewModel.getSigneePages().observe(viewLifecycleOwner) { photos ->
                updatePhotos(it, photos)
            }
        }

        viewModel.getSignee().observe(viewLifecycleOwner) {
            updateViewState(it)
        }

        // The name is read once here, not observed, so later changes to it do not update the
        // label.
        viewModel.getSigneeName()?.also {
            binding.statusText.text = getString(R.string.signee_label, it)
        }

        // Keyboard open or closed events toggle containerLayout through updateListVisibility.
        KeyboardVisibilityLiveData(requireView()).observe(viewLifecycleOwner) {
            updateListVisibility(it)
        }

        viewModel.getSigneeFields().observe(viewLifecycleOwner) {
            updateFields(it)
        }

        viewModel.savedTermId.observe(viewLifecycleOwner) {
            showSnackbarMessage(it)
        }

        viewModel.getSignStatus().observe(viewLifecycleOwner) {
            handleSignStatus(it)
        }

        viewModel.getFieldErrorMessage().observe(viewLifecycleOwner) {
            showToast(it)
        }

        // The value from getSigneeCount is used as a color for both the add button background and
        // the save button tint.
        viewModel.getSigneeCount()?.also {
            binding.addButton.setBackgroundColor(it)
            binding.saveButton.backgroundTintList = ColorStateList.valueOf(it)
        }

        binding.addButton.setOnClickListener(this::onTakePhotoClick)

        // The prompt appears only when neither location permission is held. For example, if coarse
        // is granted and fine is not, requestLocation runs with no prompt.
        if (ContextColors.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextColors.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            locationPermissionRequest.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        } else {
            requestLocation()
        }
    }

    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        val fineLocationGranted = permissions[Manifest.permission.ACCESS_FINE_LOCATION]
        val coarseLocationGranted = permissions[Manifest.permission.ACCESS_COARSE_LOCATION]

        // Either permission is enough. A key missing from the map reads as null and counts as not
        // granted.
        if (fineLocationGranted == true || coarseLocationGranted == true) {
            requestLocation()
        }
    }

    /**
     * If the camera permission is denied, nothing happens and no message is shown.
     */
    private fun onCameraPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            openCamera()
        }
    }

    private fun updatePhotos(list: RecyclerView, photos: PagedList<PhotoEvidency>?) {
        (list.adapter as ImageListAdapter).submitList(photos)
    }

    private fun updateFields(fields: List<InputField>?) {
        // The field adapter is created on the first emission and then reused for every later
        // update.
        if (binding.listView.adapter == null) {
            binding.listView.adapter = FieldAdapter(this)
        }
        (binding.listView.adapter as? FieldAdapter)?.apply {
            // Saved values are handed over before the items, so rows built by setItems can show
            // existing values. A null field list becomes an empty one.
            setValues(viewModel.getSigneeFieldValues())
            setItems(fields ?: emptyList())
        }
    }

    private fun showSnackbarMessage(message: String?) {
        message?.also {
            Snackbar.make(requireView(), R.string.signatures_saved, Snackbar.LENGTH_SHORT).show()
            // Any non-null id shows the fixed saved message; the id is then handed back through
            // setSigneeId.
            viewModel.setSigneeId(it)
            // Runs after setSigneeId, once the saved message has been shown.
            viewModel.clearRequiredFieldValue()
        }
    }

    private fun handleSignStatus(status: EnvelopeViewModel.SignStatus?) {
        // A null status and any state not listed fall into the else branch and change nothing.
        when (status) {
            EnvelopeViewModel.SignStatus.NEED_CONFIRMATION -> {
                // Inflated with no parent because the dialog hosts the view.
                val view = layoutInflater.inflate(R.layout.confirm_dialog, null)
                val confirmButton = view.findViewById<MaterialButton>(R.id.confirm_button)
                val closeButton = view.findViewById<MaterialButton>(R.id.cancel_button)

                val imageView = view.findViewById<ImageView>(R.id.signature_image)
                // The image path is the local storage root joined with the URL value. The elvis
                // branch runs only when there is no URL, and then the image is hidden.
                viewModel.getSigneeSignatureUrl()?.also {
                    context?.also { context ->
                        val path = "${LocalStorage.getStoragePath(context)}/$it"
                        coil.Coil.imageLoader(imageView.context)
                            .enqueue(
                                coil.request.ImageRequest.Builder(imageView.context)
                                    .data(path)
                                    .target(imageView)
                                    .build()
                            )
                    }
                } ?: kotlin.run {
                    imageView.visibility = View.GONE
                }

                viewModel.getSigneeCount()?.also {
                    // There are two states: disabled buttons turn gray, and enabled ones take the
                    // value from getSigneeCount.
                    val colorStateList = ColorStateList(
                        arrayOf(
                            intArrayOf(-android.R.attr.state_enabled),
                            intArrayOf(android.R.attr.state_enabled)
                        ),
                        intArrayOf(
                            Color.GRAY,
                            it
                        )
                    )

                    confirmButton?.backgroundTintList = colorStateList
                    closeButton?.strokeColor = colorStateList
                    closeButton?.setTextColor(colorStateList)
                }

                val dialog = AlertDialog.Builder(requireContext(), R.style.Theme_MaterialComponents_Dialog)
                    .setView(view)
                    .setCancelable(true)
                    .create()

                dialog.show()

                // Click listeners are set after show(). Each one receives the dialog so it can
                // dismiss it before changing the status.
                confirmButton.setOnClickListener { onConfirmDialogClick(dialog, it) }
                closeButton.setOnClickListener { onCancelDialogClick(dialog, it) }
            }
            EnvelopeViewModel.SignStatus.GO_TO_SIGNATURE -> {
                // The status is reset so that a later redelivery of the same LiveData value does
                // not navigate again.
                viewModel.resetSignStatus()
                (activity as? EnvelopeActivity)?.showEnvelopeSummary()
            }
            EnvelopeViewModel.SignStatus.GO_TO_TERMS -> {
                (activity as? EnvelopeActivity)?.showSignaturePad()
                viewModel.resetSignStatus()
            }
            else -> {
                // Ignore all other states
            }
        }
    }

    private fun onConfirmDialogClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
        // Setting GO_TO_TERMS makes the status observer open the signature pad through
        // EnvelopeActivity.
        viewModel.setSignStatusGoToTerms()
    }

    private fun onCancelDialogClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
        // Resetting the status means that re-observing it does not raise the dialog again.
        viewModel.resetSignStatus()
    }

    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    private fun showToast(message: String?) {
        message?.also {
            Toast.makeText(
                requireContext(),
                getString(
                    R.string.error_format,
                    it
                ),
                Toast.LENGTH_LONG
            ).show()
            // The error is cleared after it is shown, so a re-attached observer does not show the
            // same toast again.
            viewModel.clearFieldErrorMessage()
        }
    }

    private fun onTakePhotoClick(view: View) {
        if (ContextColors.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            cameraPermissionRequest.launch(Manifest.permission.CAMERA)
        } else {
            openCamera()
        }
    }

    /**
     * With no signee, only the save button is shown. With a signee, the container, both lists'
     * controls and the sign button are shown instead. In either case, if isTermSaveNeeded() is
     * false, the save, add and cancel buttons are hidden afterwards.
     */
    private fun updateViewState(signee: Signee?) {
        if (signee == null) {
            ViewVisibility.hide(binding.secondListView)
            ViewVisibility.hide(binding.addButton)
            ViewVisibility.hide(binding.cancelButton)
            ViewVisibility.hide(binding.containerLayout)

            ViewVisibility.show(binding.saveButton)
            binding.saveButton.setOnClickListener(this::onSaveClick)
        } else {
            ViewVisibility.hide(binding.saveButton)

            ViewVisibility.show(binding.containerLayout)
            ViewVisibility.show(binding.cancelButton)
            ViewVisibility.show(binding.secondListView)
            ViewVisibility.show(binding.addButton)

            binding.cancelButton.isEnabled = true
            // cancelButton is wired to start signing, not to cancel.
            binding.cancelButton.setOnClickListener(this::onSignClick)
        }

        if (!viewModel.isTermSaveNeeded()) {
            ViewVisibility.hide(binding.saveButton)
            ViewVisibility.hide(binding.addButton)
            ViewVisibility.hide(binding.cancelButton)
        }
    }

    private fun onSaveClick(view: View) {
        // Saving happens only when the view model reports pending changes; otherwise a snackbar
        // says there is nothing to save.
        if ((viewModel.hasPendingSigneeChanges())) {
            viewModel.saveNewSignee()
        } else {
            Snackbar.make(requireView(), R.string.signatures_nothing_to_save, Snackbar.LENGTH_SHORT)
                .show()
        }
    }

    private fun onSignClick(view: View) {
        viewModel.signButtonClicked()
    }

    private fun updateListVisibility(state: KeyboardState) {
        // When the keyboard closes, the container comes back only if a signee is loaded. Otherwise
        // it keeps whatever visibility updateViewState gave it.
        when {
            state is KeyboardState.Open -> ViewVisibility.hide(binding.containerLayout)
            viewModel.getSignee().value != null -> ViewVisibility.show(binding.containerLayout)
        }
    }

    private fun openCamera() {
        val cameraIntent = Intent(requireContext(), EvidencyCameraActivity::class.java)
        // This request code must match the one checked in onActivityResult, or the photo path is
        // ignored.
        startActivityForResult(cameraIntent, 28)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The photo is saved only when the result is OK, the request code matches, and intent data
        // is present. A missing FILE_PATH extra is skipped without any message.
        if (resultCode == Activity.RESULT_OK && requestCode == 28 && data != null) {
            val filePath = data.getStringExtra(
                "FILE_PATH"
            )
            filePath?.also { path ->
                viewModel.savePhoto(path)
            }
        }
    }

    private fun requestLocation() {
        // A new LocationLiveData is built on every call and observed with the view lifecycle, so
        // updates stop when the view is destroyed.
        val locationLiveData =
            LocationLiveData(
                requireContext(),
                15000,
                Priority.PRIORITY_BALANCED_POWER_ACCURACY
            )
        locationLiveData.observe(
            this.viewLifecycleOwner
        ) { location ->
            this.onLocationFound(location)
        }
    }

    private fun onLocationFound(location: Location?) {
        // A null location is passed through to the view model unchanged.
        viewModel.setLocation(location)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding means the fragment does not keep views alive after they are
        // destroyed.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onItemClick(id: String, position: Int) {
        (requireActivity() as EnvelopeActivity).showPhotoGallery(position)
    }

    override fun onPause() {
        // Pending signee edits are saved before super.onPause(), each time the screen is left.
        viewModel.saveSigneeDetailsIfChanged()
        KeyboardUtils.hideKeyboardFromActivity(activity)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The orientation is unlocked again on every resume.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onFieldEdited(key: String, value: String) {
        // Every edit is forwarded to the view model right away, keyed by the field key.
        viewModel.setSigneeFieldValue(key, value)
    }

    companion object Factory {
        /**
         * Returns a new fragment with no arguments.
         */
        fun create(): SigneeFragment = SigneeFragment()
    }
}
