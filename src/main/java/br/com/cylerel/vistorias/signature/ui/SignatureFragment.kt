/*
 * Shows a signature pad in landscape and passes the drawn signature to an EnvelopeViewModel shared
 * with the host activity. The clear and confirm buttons turn on once the pad reports a signature
 * and off again on clear, and confirm hands the pad's bitmap to saveSignature. When the view
 * model's saved flag becomes true, the fragment resets it and asks the host EnvelopeActivity to
 * navigate back.
 */
package br.com.cylerel.vistorias.signature.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.signature.databinding.PadBinding
import br.com.cylerel.vistorias.signature.ui.view.RVSignaturePad

class SignatureFragment : Fragment() {

    companion object {
        fun newInstance() = SignatureFragment()
    }

    /**
     * Taken from the activity's ViewModelProvider in onCreate, so it lives with the activity
     * rather than this fragment.
     */
    private lateinit var viewModel: EnvelopeViewModel

    private var _binding: PadBinding? = null
    /**
     * Valid only from onCreateView until onDestroyView.
     */
    private val binding get() = _binding!!

    private fun bindListeners() {
        binding.signaturePad.setOnSignedListener(object : RVSignaturePad.OnSignedListener {
            override fun onStartSigning() = Unit
            override fun onStopSigning() = Unit

            override fun onSigned() {
                binding.clearButton.isEnabled = true
                binding.confirmButton.isEnabled = true
            }
        })
        binding.clearButton.setOnClickListener { onClearClick(it) }
        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.confirmButton.setOnClickListener { onConfirmClick(it) }

        // Tied to the view's lifecycle, so the observer stops when the view is destroyed and is
        // added anew each time the view is recreated.
        viewModel.getPhotoSavedFlag().observe(viewLifecycleOwner) { onSignedChanged(it) }
    }

    private fun onClearClick(view: View) {
        binding.signaturePad.clear()
        binding.clearButton.isEnabled = false
        binding.confirmButton.isEnabled = false
    }

    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onConfirmClick(view: View) {
        // A null bitmap saves nothing and leaves the screen as it is.
        binding.signaturePad.getSignatureBitmap()?.let {
            viewModel.saveSignature(it)
        }
    }

    private fun onSignedChanged(value: Boolean?) {
        if (value == true) {
            // Reset before navigating so the shared flag no longer reads true; the cast requires
            // the host activity to be an EnvelopeActivity.
            viewModel.resetPhotoSavedFlag()
            (requireActivity() as EnvelopeActivity).navigateBackWithMessage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(EnvelopeViewModel::class.java)
        // Applies to the whole host activity, and nothing in this class sets the orientation back.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }
}
