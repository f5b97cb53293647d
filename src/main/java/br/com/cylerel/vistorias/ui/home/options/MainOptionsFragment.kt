/*
 * Builds the main options sheet for one inspection. Each option button gets its label, is enabled
 * or disabled from the inspection's state, and is wired to handleOption. Handlers either push
 * another options page through the inherited navigator, or start an export or a model-creation
 * flow and then dismiss the sheet. The export-size seek bar reads its value from the
 * global_preferences file. It hands the preferences to ExportSizeListener, which reaches back into
 * binding to update the label.
 */
package br.com.cylerel.vistorias.ui.home.options

import app.analytics.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.util.ExportLauncher
import br.com.cylerel.vistorias.util.InspectionTransformer
import app.binding.ButtonPanelBinding as OptionsBinding
import java.util.Locale

class MainOptionsFragment : OptionsFragment() {

    private var _binding: OptionsBinding? = null
    internal val binding: OptionsBinding get() = _binding!!
    /**
     * Computed on first use as the first template allowed for creating the default inspection
     * type, or null when there is none; null disables the create-model button.
     */
    private val modelTemplate: Template? by lazy {
        Templates.getAllAllowedToCreate(InspectionType.defaultType().key).let {
            if (it.isEmpty()) null else it[0]
        }
    }

    // Button label and whether the option can be chosen for the current inspection
    sealed class Option(val textRes: Int, var enabled: Boolean = true) {
        /**
         * The options are singleton objects whose enabled flag is shared; updateOptionButtons
         * reassigns every flag before reading it.
         */
        object SecondaryNavOption : Option(R.string.options_secondary_navigation)
        object PrimaryNavOption : Option(R.string.options_primary_navigation)
        object CreateModelOption : Option(R.string.options_create_model)
        object ZinsExportOption : Option(R.string.options_zins_export)
        object PhotosExportOption : Option(R.string.options_photos_export)
        object TertiaryNavOption : Option(R.string.options_tertiary_navigation)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = OptionsBinding.inflate(inflater, container, false); return binding.root
    }

    override fun onDestroy() {
        super.onDestroy(); _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState); updateOptionButtons(); setupExportSize()
    }

    private fun updateOptionButtons() {
        this.inspection.also { inspection ->
            val modelInspectionType = InspectionType.defaultType()
            // Stored inspections of the default type; the primary navigation option needs at least
            // one.
            val existingNonModelInspections = InspectionRepository().findByType(modelInspectionType)
            mapOf(
                Option.SecondaryNavOption.apply {
                    // Enabled on step 1 or for default-type inspections, and only when the
                    // template lists allowed next templates; a null template or config counts as
                    // an empty list.
                    enabled = (inspection.step == 1 || inspection.type == modelInspectionType)
                            && !inspection.template?.config?.nextTemplatesAllowed.isNullOrEmpty()
                } to binding.secondaryNavButton,
                Option.PrimaryNavOption.apply {
                    // Requires an editable inspection that is not of the default type, plus at
                    // least one stored default-type inspection.
                    enabled = inspection.isEditable
                            && inspection.type != modelInspectionType
                            && existingNonModelInspections.isNotEmpty()
                } to binding.primaryNavButton,
                Option.CreateModelOption.apply {
                    enabled = modelTemplate != null
                } to binding.createModelButton,
                Option.TertiaryNavOption.apply {
                    enabled = !inspection.isEditable
                } to binding.tertiaryNavButton,
                Option.ZinsExportOption.apply {
                    // Export type 1 is offered once the inspection is no longer editable, and
                    // always for default-type inspections.
                    enabled = !inspection.isEditable || inspection.type == modelInspectionType
                } to binding.zinsExportButton,
                Option.PhotosExportOption.apply {
                    enabled = inspection.hasPhotos
                } to binding.photosExportButton,
            ).forEach { (option, button) ->
                button.text = getString(option.textRes)
                button.isEnabled = option.enabled
                // The click passes the same option object to handleOption, which dispatches on its
                // type.
                button.setOnClickListener { handleOption(option) }
            }
        }
    }

    /**
     * Logs the event, then launches the transformer only when the hosting activity implements
     * TransformerHost; the sheet is dismissed either way.
     */
    private fun createModelFromTemplate(template: Template) {
        AnalyticsTracker.logEvent("create_model", bundleOf("inspection_type" to inspection.type?.key))
        (activity as? InspectionTransformer.TransformerHost)?.also { transformerHost ->
            val sourceInspection = inspection
            InspectionTransformer.launch(requireActivity(), sourceInspection, template, transformerHost)
        }
        dismiss()
    }

    private fun handleOption(option: Option) {
        when (option) {
            is Option.SecondaryNavOption -> navigateTo(SecondaryNavFragment.newInstance(inspectionId))
            is Option.PrimaryNavOption -> navigateTo(PrimaryNavFragment.newInstance(inspectionId))
            is Option.CreateModelOption -> modelTemplate?.also(::createModelFromTemplate)
            is Option.TertiaryNavOption -> navigateTo(TertiaryNavFragment.newInstance(inspectionId))
            is Option.ZinsExportOption -> {
                AnalyticsTracker.logEvent(
                    "zins_export",
                    bundleOf(
                        "source" to "inspection_options",
                        "inspection_type" to inspection.type?.key,
                        "inspection_id" to inspection.id
                    )
                )
                // Exports this inspection alone as type 1; startExport also dismisses the sheet.
                startExport(1)
            }
            is Option.PhotosExportOption -> {
                AnalyticsTracker.logEvent(
                    "photos_export",
                    bundleOf(
                        "source" to "inspection_options",
                        "inspection_type" to inspection.type?.key,
                        "inspection_id" to inspection.id
                    )
                )
                startExport(2)
            }
        }
    }

    /**
     * Reads the stored limit with a default of 25 and shows it as the whole number followed by the
     * unit string, for example 25. Nothing is set up when the fragment has no context.
     */
    private fun setupExportSize() {
        context
            ?.getSharedPreferences("global_preferences", Context.MODE_PRIVATE)
            ?.also { prefs ->
                prefs.getFloat("EXPORT_MAX_SIZE", 25f).also { progress ->
                    binding.exportSizeText.text = String.format(
                        Locale.US, "%d %s", progress.toInt(), getString(R.string.unit_mb)
                    )
                    // The range is 0 to 50, and toInt truncates, so a stored 25.0 selects position
                    // 25.
                    binding.exportSizeSeekBar.max = 50
                    binding.exportSizeSeekBar.progress = progress.toInt()
                    // The progress is set before the listener is attached, so the initial value is
                    // not written back to the preferences.
                    binding.exportSizeSeekBar.setOnSeekBarChangeListener(ExportSizeListener(prefs, this))
                }
            }
    }

    private fun startExport(type: Int) {
        // Passes a one-element id array, the export type and -1 as the last argument, then closes
        // the sheet.
        ExportLauncher.export(requireActivity(), longArrayOf(inspectionId), type, -1); dismiss()
    }

    companion object {
        /**
         * Only the inspection id goes into the arguments; the parent height stays 0 unless it is
         * restored from saved state.
         */
        fun newInstance(inspectionId: Long): MainOptionsFragment = MainOptionsFragment().apply {
            arguments = OptionsFragment.createArgs(inspectionId)
        }
    }
}
