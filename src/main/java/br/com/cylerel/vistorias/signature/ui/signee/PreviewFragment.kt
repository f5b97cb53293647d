/*
 * Shows envelope text rendered from HTML and lets the user go back or confirm it. The fragment
 * shares EnvelopeViewModel with its host activity, so it reads the same previewText and
 * accentColor that the activity holds. Once its view exists, it asks the view model to load the
 * preview and then observes previewText for as long as that view lives. Confirming passes control
 * to EnvelopeActivity.continueFromPreview, so the host must be that activity.
 */
package br.com.cylerel.vistorias.signature.ui.signee

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import br.com.cylerel.vistorias.signature.ui.EnvelopeActivity
import br.com.cylerel.vistorias.signature.ui.EnvelopeViewModel

import app.signature.databinding.ScrollFormBinding as FragmentPreviewBinding

class PreviewFragment : Fragment() {

    private var _binding: FragmentPreviewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: EnvelopeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[EnvelopeViewModel::class.java]
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPreviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference, since the fragment can outlive its view.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Clears any orientation lock so this screen can rotate freely.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.loadPreview()

        binding.backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // A null message renders as empty text; API 24 and above use compact HTML mode.
        viewModel.previewText.observe(viewLifecycleOwner) { message ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.previewTextView.text =
                        Html.fromHtml(
                                message ?: "",
                                Html.FROM_HTML_MODE_COMPACT
                        )
            } else {
                @Suppress("DEPRECATION")
                binding.previewTextView.text = Html.fromHtml(message ?: "")
            }
        }

        // With no accent color, the layout's own button background stays.
        viewModel.accentColor()?.let { color ->
            binding.confirmButton.setBackgroundColor(color.toInt())
        }

        binding.confirmButton.setOnClickListener {
            (requireActivity() as EnvelopeActivity).continueFromPreview()
        }
    }

    companion object {
        fun newInstance() = PreviewFragment()
    }

}
