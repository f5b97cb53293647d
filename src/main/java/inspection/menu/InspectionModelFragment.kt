/*
 * Shows the stored inspections of type modelo as a list of buttons and applies the chosen one to
 * the inspection held by the base class. onCreateView and onDestroyView bracket the binding's
 * lifetime, and onViewCreated builds one button per model. A tap runs applyModel, which logs the
 * event, hands both inspections to InspectionTransformer and closes the dialog.
 */
package inspection.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import app.analytics.AnalyticsTracker
import app.binding.ScrollInfoBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.util.InspectionTransformer

class InspectionModelFragment : BaseOptionsFragment() {

    private var _binding: ScrollInfoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!

    /**
     * Here inspection is the one being edited, taken from the base class, while model is the
     * source picked from the list. The analytics event and the transform run only when the hosting
     * activity implements InspectionTransformer.Listener; dismiss runs either way.
     */
    private fun applyModel(model: Inspection) {
        (activity as? InspectionTransformer.Listener)?.let {
            AnalyticsTracker.logEvent("apply_model",
                    bundleOf("inspection_type" to inspection.inspectionType!!.type,
                                    "source" to "inspection_options",
                                    "inspection_id" to inspection.id))

            // The null argument is passed where TemplateChoiceFragment's path would give a
            // template; this call goes through create with a model, not createWithoutMerge.
            InspectionTransformer.create(requireActivity(), inspection, null, model, it)
        }

        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ScrollInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.text.setOnClickListener { goBack() }

        getParentHeightPx()?.let { view.layoutParams.height = it.toInt() }

        val modelInspections = InspectionDbRepository().getInspectionsByType(InspectionType.modelo)
        // The loop variable shadows the base inspection, so each click listener captures its own
        // model rather than the inspection being edited.
        for (inspection in modelInspections) {
            val button = activity?.layoutInflater
                    ?.inflate(R.layout.item_option, null) as Button?

            if (button != null) {
                button.text = inspection.resolveTemplate()?.name
                button.visibility = View.VISIBLE
                button.setOnClickListener {
                    applyModel(inspection)
                }
                binding.list.addView(button)
            }
        }
    }

    companion object Factory {
        fun newInstance(inspectionId: Long) : InspectionModelFragment {
            return InspectionModelFragment().apply {
                arguments = Bundle().apply {
                    putLong("INSPECTION_ID_KEY", inspectionId)
                }
            }
        }
    }
}
