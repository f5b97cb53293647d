/*
 * Shows two tappable layouts, each starting one branch of the add-inspection flow through the
 * activity-scoped AddInspectionViewModel: creating a new inspection or linking an attachment. The
 * fragment only forwards clicks, and the next screen is decided by whatever observes the view
 * model. The binding is set in onCreateView and read in onViewCreated.
 */
package br.com.cylerel.vistorias.ui.inspections.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import br.com.cylerel.vistorias.common.BaseFragment
import app.binding.LinearLayoutsBinding
import app.core.KeyboardUtils

class ChooseAttachmentOptionFragment : BaseFragment() {

    companion object {

        /**
         * Starts the fragment with an empty arguments Bundle.
         */
        fun newInstance() = ChooseAttachmentOptionFragment().apply {
            arguments = Bundle()
        }

    }

    private var _binding: LinearLayoutsBinding? = null

    private val binding get() = _binding!!

    private val viewModel by activityViewModels<AddInspectionViewModel>()

    private fun onFirstOptionClicked(anchorView: View) {
        viewModel.navigateToCreateInspection()
    }

    private fun onSecondOptionClicked(anchorView: View) {
        viewModel.navigateToLinkAttachment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = LinearLayoutsBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        KeyboardUtils.hideKeyboardFromActivity(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            // linearLayout leads to creating an inspection, and footerLayout leads to linking an
            // attachment.
            linearLayout.setOnClickListener(this@ChooseAttachmentOptionFragment::onFirstOptionClicked)
            footerLayout.setOnClickListener(this@ChooseAttachmentOptionFragment::onSecondOptionClicked)
        }

    }

}
