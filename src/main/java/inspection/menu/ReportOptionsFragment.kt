/*
 * Shows up to four report-export buttons for one inspection inside the options navigator. Once the
 * view exists, every button is hidden and the root view takes the parent height when one is known.
 * The loaded inspection's template then decides which buttons come back: an INSPECTION report
 * config shows the first two, and a DAMAGES config shows the last two, each pair split into
 * with-photos and without-photos versions. A click logs a report_preview analytics event, exports
 * the report through ExportShareHelper and dismisses the options.
 */
package inspection.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.analytics.AnalyticsTracker
import app.binding.ScrollButtonsBinding
import br.com.cylerel.vistorias.R
import extensions.gone
import extensions.visible
import br.com.cylerel.vistorias.template.data.model.ReportConfig
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.util.ExportShareHelper

internal class ReportOptionsFragment : BaseOptionsFragment() {

  companion object Factory {

    fun newInstance(inspectionId: Long): ReportOptionsFragment {
      return ReportOptionsFragment().apply {
        arguments = createArgs(inspectionId)
      }
    }
  }

  /**
   * Held only while the view exists and cleared in onDestroyView, so the fragment keeps no view
   * references after that.
   */
  private var binding: ScrollButtonsBinding? = null

  private val getBinding: ScrollButtonsBinding
    get() {
      // Valid only between onCreateView and onDestroyView, because binding is null outside that span
      // and this throws.
      return binding!!
    }

  private fun bindReportButtons() {
    // A null template, config or config list leaves all four buttons hidden, because onViewCreated
    // hid them first.
    val inspectionTemplate: Template? = inspection.resolveTemplate()

    /** Bind custom report buttons */
    inspectionTemplate?.config?.getReportConfigs()?.forEach { reportConfig ->

      if (reportConfig.type == ReportConfig.ReportType.INSPECTION) {
        // If several configs share a type, each one overwrites the same two buttons, so the last
        // one's label and listener win.
        getBinding.firstButton.visible()
        getBinding.firstButton.text = reportConfig.label
        getBinding.firstButton.setOnClickListener {
          // The inspection is read when the button is clicked, and its inspection type may be null
          // in the logged event.
          AnalyticsTracker.logEvent(
            "report_preview",
            bundleOf(
              "type" to "inspection",
              "with_photos" to true,
              "inspection_type" to inspection.inspectionType?.type,
            )
          )
          openReport(3, 2)
        }

        getBinding.secondButton.visible()
        // The without-photos label is a string resource formatted with the config's own label.
        getBinding.secondButton.text = getString(
          R.string.report_inspection_without_photos,
          reportConfig.label
        )
        getBinding.secondButton.setOnClickListener {
          AnalyticsTracker.logEvent(
            "report_preview",
            bundleOf(
              "type" to "inspection",
              "with_photos" to false,
              "inspection_type" to inspection.inspectionType?.type,
            )
          )
          openReport(3, 1)
        }
      }

      // Checked separately from the INSPECTION branch, but a config has one type, so at most one
      // branch runs for it.
      if (reportConfig.type == ReportConfig.ReportType.DAMAGES) {
        getBinding.thirdButton.visible()
        getBinding.thirdButton.text = reportConfig.label
        getBinding.thirdButton.setOnClickListener {
          AnalyticsTracker.logEvent(
            "report_preview",
            bundleOf(
              "type" to "damages",
              "with_photos" to true,
              "inspection_type" to inspection.inspectionType?.type,
            )
          )
          openReport(4, 2)
        }

        getBinding.fourthButton.visible()
        getBinding.fourthButton.text = getString(R.string.report_damages_without_photos, reportConfig.label)
        getBinding.fourthButton.setOnClickListener {
          AnalyticsTracker.logEvent(
            "report_preview",
            bundleOf(
              "type" to "damages",
              "with_photos" to false,
              "inspection_type" to inspection.inspectionType?.type,
            )
          )
          openReport(4, 1)
        }
      }
    }
  }

  /**
   * Exports the report of this inspection. [type] is 3 for the inspection report and 4 for the
   * damages report; [options] is 2 with photos and 1 without photos.
   */
  private fun openReport(
    type: Int,
    options: Int
  ) {
    // requireActivity throws if the fragment is no longer attached to an activity.
    val context = requireActivity()
    ExportShareHelper.exportInspections(
      context,
      longArrayOf(inspectionId),
      type,
      options
    )
    // Closes the whole options UI instead of going back one step.
    dismiss()
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    binding = ScrollButtonsBinding.inflate(inflater, container, false)
    return getBinding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The header text serves as the back control, returning to the previous options fragment.
    getBinding.text.setOnClickListener {
      goBack()
    }

    // Hiding all four first means only buttons matched by a report config become visible, also
    // when the view is recreated.
    getBinding.firstButton.gone()
    getBinding.secondButton.gone()
    getBinding.thirdButton.gone()
    getBinding.fourthButton.gone()

    // Changes only the height of the layout params the view already has; with no stored height,
    // the inflated height stays.
    getParentHeightPx()?.let { parentHeightPx ->
      view.layoutParams.height = parentHeightPx
    }

    bindReportButtons()
  }

}
