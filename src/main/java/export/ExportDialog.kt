package export

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.analytics.AnalyticsTracker
import app.binding.ScrollButtonsBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.common.fragment.PositionedDialog
import br.com.cylerel.vistorias.util.ExportShareHelper

/**
 * The export choices for the inspections checked in the list, next to the export button: the
 * inspections as .zins, their photos, and the inspection and damages reports. Photos and reports
 * need stored rows, so they are offered only when a checked inspection has some.
 */
class ExportDialog : PositionedDialog() {

    private val inspectionIds: LongArray get() = requireArguments().getLongArray(INSPECTION_IDS_KEY) ?: LongArray(0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = ScrollButtonsBinding.inflate(layoutInflater, view as ViewGroup, true)
        val hasStoredData = requireArguments().getBoolean(HAS_STORED_DATA_KEY)
        binding.text.setText(R.string.export_dialog_title)
        listOf(
            Triple(binding.firstButton, R.string.options_export_zins, 1),
            Triple(binding.secondButton, R.string.options_export_photos, 2),
            Triple(binding.thirdButton, R.string.export_dialog_inspection_report, 3),
            Triple(binding.fourthButton, R.string.export_dialog_damages_report, 4)
        ).forEach { (button, label, type) ->
            button.setText(label)
            button.isEnabled = inspectionIds.isNotEmpty() && (type == 1 || hasStoredData)
            button.setOnClickListener { export(type) }
        }
    }

    /** Reports are made with photos (option 2); the other exports take no option. */
    private fun export(type: Int) {
        AnalyticsTracker.logEvent("inspections_export", bundleOf("type" to type, "count" to inspectionIds.size))
        ExportShareHelper.exportInspections(requireActivity(), inspectionIds, type, if (type >= 3) 2 else -1)
        dismiss()
    }

    companion object {
        private const val INSPECTION_IDS_KEY = "INSPECTION_IDS_KEY"
        private const val HAS_STORED_DATA_KEY = "HAS_STORED_DATA_KEY"

        fun newInstance(activity: Activity, inspectionIds: List<Long>, hasStoredData: Boolean,
                        anchorView: View, isFromLeftToRight: Boolean): ExportDialog {
            return ExportDialog().apply {
                arguments = calculatePosition(activity, anchorView, isFromLeftToRight).apply {
                    putLongArray(INSPECTION_IDS_KEY, inspectionIds.toLongArray())
                    putBoolean(HAS_STORED_DATA_KEY, hasStoredData)
                }
            }
        }
    }
}
