/*
 * Shows a term preview as formatted HTML in a scrolling form, with a back image and a save button.
 * The EnvelopeViewModel is taken from the host activity, so the fragment reads the state kept
 * there. Once the view exists, the fragment asks the view model to refresh the preview and renders
 * each emitted value through showHtml. The save button passes control to the host's
 * showEnvelopeSummary, so the host must be an EnvelopeActivity.
 */
package app.envelope.ui

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.signature.databinding.ScrollFormBinding
import br.com.cylerel.vistorias.signature.ui.EnvelopeActivity
import br.com.cylerel.vistorias.signature.ui.EnvelopeViewModel

class EnvelopeFragment : Fragment() {

  private lateinit var viewModel: EnvelopeViewModel
  private var binding: ScrollFormBinding? = null
  /**
   * Throws if called before onCreateView or after onDestroyView, because binding is null outside
   * that span.
   */
  private fun getBinding(): ScrollFormBinding = binding!!

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Scoped to the activity, so this returns the same instance to any caller using that activity
    // as owner.
    viewModel = ViewModelProvider(requireActivity())[EnvelopeViewModel::class.java]
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = ScrollFormBinding.inflate(inflater, container, false)
    return getBinding().root
  }

  private fun goBack(view: View) {
    requireActivity().onBackPressed()
  }

  private fun showHtml(status: String?) {
    // FROM_HTML_MODE_COMPACT needs API 24; older devices use the one-argument overload, and a null
    // status renders as empty text.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      getBinding().titleText.text =
        Html.fromHtml(status ?: "", Html.FROM_HTML_MODE_COMPACT)
    } else {
      @Suppress("DEPRECATION")
      getBinding().titleText.text = Html.fromHtml(status ?: "")
    }
  }

  private fun submitEnvelope(view: View) {
    (requireActivity() as EnvelopeActivity).showEnvelopeSummary()
  }

  override fun onResume() {
    super.onResume()
    // Reset on every resume so the screen may rotate freely while this fragment is shown.
    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewModel.refreshCurrentTermPreview()
    getBinding().imageView.setOnClickListener { goBack(it) }
    // Tied to viewLifecycleOwner, so updates stop before binding is cleared.
    viewModel.getTermPreview().observe(viewLifecycleOwner, ::showHtml)
    // The value is used as a color int for the button background; when null, the button keeps its
    // default.
    viewModel.getSigneeCount()?.run { getBinding().saveButton.setBackgroundColor(this) }
    getBinding().saveButton.setOnClickListener(::submitEnvelope)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onDestroy() {
    super.onDestroy()
    binding = null
  }

  companion object Factory {
    fun newInstance(): EnvelopeFragment = EnvelopeFragment()
  }
}
