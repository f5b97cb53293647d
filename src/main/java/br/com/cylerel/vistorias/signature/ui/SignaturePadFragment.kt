/*
 * Shows a landscape signature pad and shares an EnvelopeViewModel with the host activity. Clear
 * and save are enabled once the pad reports a stroke. Save hands the pad's bitmap to the view
 * model. When the view model's signatureSaved turns true, the fragment resets that state and calls
 * finishSigning on the host, which must be an EnvelopeActivity.
 */
package br.com.cylerel.vistorias.signature.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.signature.ui.view.RVSignaturePad
import app.signature.databinding.PadBinding as SignaturePadBinding

internal class SignaturePadFragment : Fragment() {

    private var binding: SignaturePadBinding? = null
    /**
     * Throws if read before onCreateView sets the binding or after onDestroy clears it.
     */
    private val requireBinding get() = binding!!

    private lateinit var viewModel: EnvelopeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because the view model is scoped to requireActivity(), the activity and its other
        // fragments get this same instance.
        viewModel = ViewModelProvider(requireActivity()).get(EnvelopeViewModel::class.java)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = SignaturePadBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    private fun bindListeners() {
        requireBinding.signaturePad.setOnSignedListener(object: RVSignaturePad.OnSignedListener {
            override fun onSigned() {
                // Both buttons start from the layout's state and are enabled here; only
                // onClearClick disables them again.
                requireBinding.clearButton.isEnabled = true
                requireBinding.saveButton.isEnabled = true
            }
            override fun onSignStart() {}
            override fun onSignEnd() {}
        })
        requireBinding.clearButton.setOnClickListener(this::onClearClick)
        requireBinding.backButton.setOnClickListener(this::onBackClick)
        requireBinding.saveButton.setOnClickListener(this::onSaveClick)

        // Tying the observer to viewLifecycleOwner stops updates once the fragment's view is
        // destroyed.
        viewModel.signatureSaved.observe(viewLifecycleOwner) { saved ->
            if (saved == true) {
                viewModel.clearSignatureState()
                (requireActivity() as EnvelopeActivity).finishSigning()
            }
        }
    }

    private fun onClearClick(view: View) {
        requireBinding.signaturePad.clear()
        requireBinding.clearButton.isEnabled = false
        requireBinding.saveButton.isEnabled = false
    }

    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onSaveClick(view: View) {
        // If getSignatureBitmap returns null, nothing is saved and the buttons keep their state.
        requireBinding.signaturePad.getSignatureBitmap()?.let {
            viewModel.saveSignature(it)
        }
    }

    companion object {
        fun newInstance() = SignaturePadFragment()
    }
}
