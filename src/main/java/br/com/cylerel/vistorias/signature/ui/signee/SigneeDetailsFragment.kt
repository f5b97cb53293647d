/*
 * Drives one envelope's signing screen from the view model it shares with its host activity. It
 * shows fields and photos through FieldsAdapter and PhotosAdapter, and photoState picks between a
 * save-only layout and a photo-and-sign layout. User input goes back to the view model through the
 * SigneeListener and EnvelopeCallbacks methods. The signStatus, saveSuccess and saveError streams
 * drive navigation, a confirmation dialog and messages, and the fragment clears each one after
 * handling it. Photos come back as a file path from EvidencyCameraActivity, and location updates
 * feed the view model once either location permission is held.
 */
package br.com.cylerel.vistorias.signature.ui.signee

import util.resetOrientation
import extensions.hide
import extensions.show
import livedata.PhotoState
import livedata.PhotoStateLiveData
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import br.com.cylerel.vistorias.common.connectivity.LocationLiveData
import br.com.cylerel.vistorias.signature.LayoutIds
import br.com.cylerel.vistorias.signature.StringIds
import br.com.cylerel.vistorias.signature.StyleIds
import br.com.cylerel.vistorias.signature.ViewIds
import br.com.cylerel.vistorias.signature.ui.EnvelopeActivity
import br.com.cylerel.vistorias.signature.ui.EnvelopeCallbacks
import br.com.cylerel.vistorias.signature.ui.EnvelopeViewModel
import br.com.cylerel.vistorias.signature.ui.FieldsAdapter
import br.com.cylerel.vistorias.signature.ui.camera.EvidencyCameraActivity
import br.com.cylerel.vistorias.storage.repository.LocalStorage
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import app.signature.databinding.SignatureScreenBinding as SigneeDetailsBinding
import model.PhotoItem

/**
 * Both adapters get this fragment as their callback, so selections and field edits arrive back
 * here through the two interfaces.
 */
internal class SigneeDetailsFragment : Fragment(),
    SigneeListener,
    EnvelopeCallbacks {

    /**
     * Set in onCreateView and cleared in onDestroy; requireBinding throws if it is read outside
     * that span.
     */
    private var binding: SigneeDetailsBinding? = null
    /**
     * Taken from ViewModelProvider(requireActivity()), so any other fragment of the same activity
     * that asks the same way gets this instance and its state.
     */
    private lateinit var viewModel: EnvelopeViewModel

    // Permission launchers
    private lateinit var locationPermissionRequest: ActivityResultLauncher<Array<String>>
    /**
     * Both launchers are registered in onCreate because the Activity Result API only allows
     * registration before the fragment is started.
     */
    private lateinit var cameraPermissionRequest: ActivityResultLauncher<String>

    companion object {
        fun newInstance() = SigneeDetailsFragment()
    }

    /**
     * Non-null view of binding that fails fast with a NullPointerException once the binding has
     * been cleared.
     */
    private val requireBinding: SigneeDetailsBinding
        get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SigneeDetailsBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolved here rather than in onViewCreated so the permission callbacks below and every
        // observer can use it.
        viewModel = ViewModelProvider(requireActivity()).get(EnvelopeViewModel::class.java)

        // Either permission alone starts updates, so a coarse-only grant still works; if both are
        // denied, nothing happens.
        locationPermissionRequest = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions[android.Manifest.permission.ACCESS_FINE_LOCATION] == true ||
                permissions[android.Manifest.permission.ACCESS_COARSE_LOCATION] == true
            ) {
                startLocationUpdates()
            }
        }

        cameraPermissionRequest = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                openCamera()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onPause() {
        // The view model is paused and the orientation restored before super.onPause, while the
        // activity reference is still attached.
        viewModel.pause()
        resetOrientation(activity)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Let the screen rotate freely again
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        requireBinding.backButton.setOnClickListener { onBackClick(it) }
        requireBinding.photosList.apply {
            // Starts empty; the photos observer below fills it through submitList.
            adapter = PhotosAdapter(this@SigneeDetailsFragment)
        }

        // Observe ViewModel
        viewModel.photos.observe(viewLifecycleOwner, { pagedList: PagedList<PhotoItem>? ->
            (requireBinding.photosList.adapter as PhotosAdapter).submitList(pagedList)
        })

        // A null photoState gives the save-only layout and any non-null value gives the photo
        // layout. For example, null hides the photo list, Take Photo and Sign, and shows Save.
        viewModel.photoState.observe(viewLifecycleOwner, { photos ->
            if(photos == null) {
                requireBinding.photosList.hide()
                requireBinding.takePhotoButton.hide()
                requireBinding.signButton.hide()
                requireBinding.photosListContainer.hide()

                requireBinding.saveButton.show()
                requireBinding.saveButton.setOnClickListener {
                    // Signing only proceeds when isReadyToSign passes; otherwise a short snackbar
                    // asks for the required fields.
                    if (viewModel.isReadyToSign()) {
                        viewModel.signEnvelope()
                    } else {
                        Snackbar.make(
                            requireView(),
                            StringIds.requiredFieldsMessage,
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            else{
                requireBinding.saveButton.hide()
                requireBinding.photosListContainer.show()
                requireBinding.signButton.show()
                requireBinding.photosList.show()
                requireBinding.takePhotoButton.show()

                requireBinding.signButton.isEnabled = true
                // The result of startSigning is not returned here; it comes back through the
                // signStatus observer below.
                requireBinding.signButton.setOnClickListener {
                    viewModel.startSigning()
                }
            }

            // This runs after both branches, so for a signed envelope it hides Save, Take Photo
            // and Sign whatever the branch above showed.
            if(viewModel.isSigned()){
                requireBinding.saveButton.hide()
                requireBinding.takePhotoButton.hide()
                requireBinding.signButton.hide()
            }
        })

        // A null envelope id leaves the title text as it is in the layout.
        viewModel.getEnvelopeId()?.let {
            requireBinding.envelopeIdText.text = getString(StringIds.envelopeTitle, it)
        }

        // Hides the photo container while loading. When loading ends it shows the container again
        // only if the view model's photoState is non-null, so the save-only layout keeps it
        // hidden.
        PhotoStateLiveData(requireView()).observe(viewLifecycleOwner, { photoState ->
            if(photoState is PhotoState.Loading){
                requireBinding.photosListContainer.hide()
            }else if(viewModel.photoState.value != null){
                requireBinding.photosListContainer.show()
            }
        })


        viewModel.fields.observe(viewLifecycleOwner) { fields ->
            val adapter = if (requireBinding.fieldsList.adapter == null) {
                FieldsAdapter(this).also { requireBinding.fieldsList.adapter = it }
            } else {
                requireBinding.fieldsList.adapter as? FieldsAdapter
            }
            adapter?.apply {
                setValues(viewModel.getFieldValues())
                setFields(fields ?: emptyList())
            }
        }

        // Each file name is handled once: a snackbar is shown, the name is stored, and the event
        // is cleared so it is not replayed to a new observer.
        viewModel.saveSuccess.observe(viewLifecycleOwner) { fileName ->
            fileName?.let {
                Snackbar.make(requireView(), StringIds.saveSuccessMessage, Snackbar.LENGTH_SHORT).show()
                viewModel.setSavedFileName(it)
                viewModel.clearSaveSuccess()
            }
        }

        viewModel.signStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                // Resets the status after opening the terms, whereas GO_TO_SIGNATURE resets it
                // before opening the signature; either way the status is not left set for the next
                // observer call.
                EnvelopeViewModel.SignStatus.GO_TO_TERMS -> {
                    (activity as? EnvelopeActivity)?.showTerms()
                    viewModel.resetSignStatus()
                }
                EnvelopeViewModel.SignStatus.GO_TO_SIGNATURE -> {
                    viewModel.resetSignStatus()
                     (activity as? EnvelopeActivity)?.openSignature()
                }
                EnvelopeViewModel.SignStatus.NEED_CONFIRMATION -> {
                    // Inflated with no parent because the dialog, not this fragment's view,
                    // becomes the owner of the layout.
                    val dialogView = layoutInflater.inflate(LayoutIds.signConfirm, null)

                    val confirmButton = dialogView.findViewById<MaterialButton>(ViewIds.confirmButton)
                    val cancelButton = dialogView.findViewById<MaterialButton>(ViewIds.cancelButton)
                    val signatureImage = dialogView.findViewById<ImageView>(ViewIds.signatureImage)

                    // Carregar imagem real da assinatura
                    val relativePath = viewModel.signatureImagePath
                    // The stored path is relative and is joined to the LocalStorage root before
                    // Coil loads it. With no path, the image view is removed from the layout.
                    if (relativePath != null) {
                        context?.let { ctx ->
                            val absPath = LocalStorage.getStoragePath(ctx) + "/" + relativePath
                            val request = ImageRequest.Builder(signatureImage.context)
                                .data(absPath)
                                .target(signatureImage)
                                .build()
                            Coil.imageLoader(signatureImage.context).enqueue(request)
                        }
                    } else {
                        signatureImage.visibility = View.GONE
                    }

                    // The first matching state wins: disabled buttons match the negated
                    // state_enabled entry and turn gray, while enabled buttons use the theme
                    // color.
                    viewModel.color?.let { themeColor ->
                        val colorStateList = ColorStateList(
                            arrayOf(
                                intArrayOf(-android.R.attr.state_enabled),
                                intArrayOf(android.R.attr.state_enabled)
                            ),
                            intArrayOf(android.graphics.Color.GRAY, themeColor)
                        )
                        confirmButton?.backgroundTintList = colorStateList
                        cancelButton?.strokeColor = colorStateList
                        cancelButton?.setTextColor(colorStateList)
                    }

                    val dialog = AlertDialog.Builder(requireContext(), StyleIds.signDialog)
                        .setView(dialogView)
                        .setCancelable(true)
                        .create()

                    dialog.show()

                    // The dialog is dismissed before confirmSignature, so a status change that
                    // follows does not sit under an open dialog.
                    confirmButton.setOnClickListener {
                        dialog.dismiss()
                        viewModel.confirmSignature()
                    }

                    // Cancel returns signStatus to its neutral value, so the confirmation is not
                    // shown again when the view is recreated.
                    cancelButton.setOnClickListener {
                        dialog.dismiss()
                        viewModel.resetSignStatus()
                    }
                }
                else -> {
                }
            }
        }

        // Shown as a long toast with the error formatted into the message, then cleared so it
        // fires only once.
        viewModel.saveError.observe(viewLifecycleOwner) { error ->
             error?.let {
                 Toast.makeText(requireContext(), getString(StringIds.saveErrorFormat, it), Toast.LENGTH_LONG).show()
                 viewModel.clearSaveError()
             }
        }

        // Setup Color
        viewModel.color?.let { color ->
            requireBinding.takePhotoButton.setBackgroundColor(color)
            // Save uses a tint list, whereas Take Photo above has its background color set
            // directly.
            requireBinding.saveButton.backgroundTintList = ColorStateList.valueOf(color)
        }

        // The click handler checks the camera permission first; see onTakePhotoClick.
        requireBinding.takePhotoButton.setOnClickListener { onTakePhotoClick(it) }

        // Permissions & Location
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            // Asks for both location permissions at once; the launcher callback starts updates
            // when either one is granted.
            locationPermissionRequest.launch(
                arrayOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        } else {
            // At least one location permission is already held, so updates start without a prompt.
            startLocationUpdates()
        }
    }

    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onTakePhotoClick(view: View) {
        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA) 
            != PackageManager.PERMISSION_GRANTED) {
            // Returns after launching the request; the launcher callback opens the camera only if
            // the user grants it.
            cameraPermissionRequest.launch(android.Manifest.permission.CAMERA)
            return
        }
        openCamera()
    }

    private fun openCamera() {
         // EvidencyCameraActivity is started for a result that onActivityResult reads back.
         val intent = Intent(requireContext(), EvidencyCameraActivity::class.java)
         // Request code 28 identifies the camera result in onActivityResult
         startActivityForResult(intent, 28)
    }

    private fun startLocationUpdates() {
        // 15 s refresh interval, priority 102 (balanced power accuracy)
        val locationLiveData = LocationLiveData(
            requireContext()
            , 15000L
            , 102
        )
        // Bound to viewLifecycleOwner so updates stop with the view. Each call builds a new
        // LocationLiveData, and every location is passed straight to updateLocation.
        locationLiveData.observe(viewLifecycleOwner) { location ->
            viewModel.updateLocation(location)
        }
    }

    /**
     * Only the position is forwarded to the host, which is cast without a check and must be an
     * EnvelopeActivity.
     */
    override fun onSigneeSelected(id: String, position: Int) {
        (requireActivity() as EnvelopeActivity).selectSignee(position)
    }

    override fun onFieldValueChanged(key: String, value: String) {
        // Each edit goes to the view model at once, which keeps getFieldValues current when the
        // fields observer rebinds the adapter.
        viewModel.updateFieldValue(key, value)
    }

    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with code 28 counts, and a result without a FILE_PATH extra is
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 28) {
             data?.getStringExtra("FILE_PATH")?.let { path ->
                 viewModel.onPhotoCaptured(path)
             }
        }
    }
}
