/*
 * Builds the main options panel for one inspection: six fixed buttons, each enabled or disabled
 * from the inspection's state, plus a slider for the export size limit. onViewCreated calls
 * setupOptionButtons and then setupExportSizeSlider. A button press goes through handleOption,
 * which either opens a child page through showChild or acts at once by creating a model or
 * exporting and then dismissing. The enabled flags live on singleton OptionItem objects, so every
 * instance of this fragment shares them and rewrites them on each setup.
 */
package inspection.menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.edit
import androidx.core.os.bundleOf
import app.analytics.AnalyticsTracker
import app.binding.ButtonPanelBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.util.ExportShareHelper
import br.com.cylerel.vistorias.util.InspectionTransformer
import java.util.Locale

class InspectionOptionsFragment : BaseOptionsFragment() {

    /**
     * Each option is an object, so enabled is process-wide state rather than per fragment;
     * setupOptionButtons sets it before the buttons read it.
     */
    sealed class OptionItem(val labelRes: Int,
                            var enabled: Boolean = true) {
        object TemplateOption : OptionItem(R.string.options_create_template)
        object ModelOption : OptionItem(R.string.options_create_model)
        object CreateOption : OptionItem(R.string.options_create_inspection)
        object ExportPhotosOption : OptionItem(R.string.options_export_photos)
        object ExportZinsOption : OptionItem(R.string.options_export_zins)
        object SpecialOption : OptionItem(R.string.options_send_to_pp)
    }

    /**
     * Looked up once per fragment on first use, which is the CreateOption check in
     * setupOptionButtons.
     */
    private val defaultTemplate: Template? by lazy { loadDefaultTemplate() }
    private var _binding: ButtonPanelBinding? = null
    private val binding get() = _binding!!

    private fun setupOptionButtons() {
        val modelInspections = InspectionDbRepository().getInspectionsByType(InspectionType.modelo)
        // Null when the inspection has no resolved template or that template has no config.
        val nextTemplates = inspection.resolveTemplate()?.config?.nextTemplatesAllowed

        // Example: status 1 with two allowed next templates enables it; a modelo inspection with a
        // null list does not, since null == true is false.
        OptionItem.TemplateOption.enabled = (inspection.status == 1
                || inspection.inspectionType == InspectionType.modelo)
                && nextTemplates?.isNotEmpty() == true

        // Needs an editable inspection that is not itself a model, and at least one stored model
        // to apply.
        OptionItem.ModelOption.enabled =  inspection.isEditable && inspection.inspectionType != InspectionType.modelo
                && modelInspections.isNotEmpty()

        OptionItem.CreateOption.enabled = defaultTemplate != null

        // Special and Zins export share the not-editable test; Zins is also open for model
        // inspections whatever their editability.
        OptionItem.SpecialOption.enabled = !inspection.isEditable
        OptionItem.ExportZinsOption.enabled = !inspection.isEditable
                || inspection.inspectionType == InspectionType.modelo

        OptionItem.ExportPhotosOption.enabled = inspection.hasInspectionItems()

        // Each option is bound to a fixed button slot of the panel; the slot order does not follow
        // the declaration order of OptionItem.
        mapOf(
            OptionItem.TemplateOption to binding.secondButton,
            OptionItem.ModelOption to binding.firstButton,
            OptionItem.CreateOption to binding.thirdButton,
            OptionItem.SpecialOption to binding.sixthButton,
            OptionItem.ExportZinsOption to binding.fourthButton,
            OptionItem.ExportPhotosOption to binding.fifthButton
        ).forEach { (option, btn) ->
            btn.text = getString(option.labelRes)
            btn.isEnabled = option.enabled
            btn.setOnClickListener {
                handleOption(option)
            }
        }
    }

    private fun createModel(template: Template) {
        AnalyticsTracker.logEvent("create_model", bundleOf(
            "inspection_type" to inspection.inspectionType?.type
        ))

        (activity as? InspectionTransformer.Listener)?.let {
            InspectionTransformer.createWithoutMerge(requireActivity(), inspection, template, it)
        }

        dismiss()
    }

    private fun loadDefaultTemplate() : Template?
        = Templates.getAllAllowedToCreate(InspectionType.modelo.type).firstOrNull()

    private fun handleOption(option: OptionItem) {
        when (option) {
            OptionItem.TemplateOption -> showChild(TemplateChoiceFragment.newInstance(inspectionId))
            OptionItem.ModelOption -> showChild(InspectionModelFragment.newInstance(inspectionId))
            // Does nothing if no default template was found.
            OptionItem.CreateOption -> defaultTemplate?.let { createModel(it) }
            OptionItem.SpecialOption -> showChild(ReportOptionsFragment.newInstance(inspectionId))
            OptionItem.ExportZinsOption -> {
                AnalyticsTracker.logEvent("zins_export",
                    bundleOf("source" to "inspection_options",
                                    "inspection_type" to inspection.inspectionType?.type,
                                    "inspection_id" to inspection.id))

                // exportInspection passes this code to ExportShareHelper; 1 is used for the Zins
                // export and 2 for the photos export.
                exportInspection(1)
            }
            OptionItem.ExportPhotosOption -> {
                AnalyticsTracker.logEvent("photos_export",
                    bundleOf("source" to "inspection_options",
                                    "inspection_type" to inspection.inspectionType?.type,
                                    "inspection_id" to inspection.id))

                exportInspection(2)
            }
        }
    }

    private fun setupExportSizeSlider() {
        // Without an attached context the slider is left unconfigured.
        val prefs = context?.getSharedPreferences("global_preferences", Context.MODE_PRIVATE) ?: return
        // Defaults to 25 when nothing is stored; the value is kept as a float but shown and set on
        // the seek bar as a whole number.
        val size = prefs.getFloat("EXPORT_MAX_SIZE", 25f)

        binding.label.text = String.format(Locale.US, "%d %s", size.toInt(), getString(R.string.megabytes))
        // The range is 0 to 50; with the default the thumb sits at 25 and the label reads 25
        // followed by the megabytes string.
        binding.seekBar.max = 50
        binding.seekBar.progress = size.toInt()
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val newSize = progress.toFloat()
                // fromUser is not checked, so every progress change is written straight to the
                // preferences and the stored limit follows the thumb without a save step.
                prefs.edit {
                    putFloat("EXPORT_MAX_SIZE", newSize)
                }

                binding.label.text = String.format(
                    Locale.US,
                    "%d %s",
                    newSize.toInt(),
                    context!!.getString(R.string.megabytes)
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) { }

            // Logged only when a drag ends, so one slide produces a single analytics event instead
            // of one per step.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                AnalyticsTracker.logEvent(
                    "mail_attachment_size_change",
                    bundleOf("new_value" to seekBar.progress))
            }
        })
    }

    /**
     * Exports just this inspection as a one-element id array, then closes the menu.
     */
    private fun exportInspection(type : Int) {
        ExportShareHelper.exportInspections(
            requireActivity(),
            longArrayOf(inspectionId),
            type,
            -1
        )

        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ButtonPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupOptionButtons()
        setupExportSizeSlider()
    }

    companion object {
        fun newInstance(inspectionId: Long) : InspectionOptionsFragment {
            return InspectionOptionsFragment().apply {
                arguments = createArgs(inspectionId)
            }
        }
    }

}
