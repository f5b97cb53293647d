/*
 * Lists the templates that the inspection's current template allows next, one button each, and
 * creates a new inspection from the chosen one. Tapping the title returns to the previous options
 * page. A template tap logs the change, calls InspectionTransformer.createWithoutMerge when the
 * activity is a listener, and dismisses.
 */
package inspection.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import app.analytics.AnalyticsTracker
import app.binding.ScrollTextBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.util.InspectionTransformer

class TemplateChoiceFragment : BaseOptionsFragment() {

    private var _binding: ScrollTextBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    private fun onTemplateChosen(template: Template) {
        // The "from" type is logged as null when the inspection has no type.
        AnalyticsTracker.logEvent("inspection_from_previous", bundleOf(
            "from" to inspection.inspectionType?.type,
            "to" to template.inspectionType,
            "inspection_id" to inspection.id,
            "inspection_name" to inspection.resolveTemplate()?.name))

        (activity as? InspectionTransformer.Listener)?.let {
            // Passes the chosen template and no model inspection, unlike the model page, which
            // calls create with a model.
            InspectionTransformer.createWithoutMerge(requireActivity(), inspection, template, it)
        }

        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ScrollTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.title.setOnClickListener { goBack() }

        // Matches the page height to the parent's when the base class can supply it; otherwise the
        // inflated height stays.
        getParentHeightPx()?.let { view.layoutParams.height = it.toInt() }

        // No buttons appear when the inspection has no template, the template has no config, or
        // the allowed list is null or empty.
        inspection.resolveTemplate()?.let {
            it.config?.nextTemplatesAllowed?.forEach { template ->
                val button = activity?.layoutInflater
                        ?.inflate(R.layout.item_option, null) as Button?

                if (button != null) {
                    button.text = template.name
                    button.visibility = View.VISIBLE
                    button.setOnClickListener {
                        onTemplateChosen(template)
                    }
                    // Buttons are added in the order of nextTemplatesAllowed.
                    binding.list.addView(button)
                }
            }
        }
    }

    companion object Factory {
        fun newInstance(inspectionId: Long) : TemplateChoiceFragment {
            return TemplateChoiceFragment().apply {
                arguments = createArgs(inspectionId)
            }
        }
    }
}
