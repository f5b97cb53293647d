/*
 * Turns the validation sheet's arrow as it is dragged, collapses the sheet again when it gets
 * hidden while the view is still flagged visible, and records a screen view each time the sheet is
 * fully expanded.
 */
package br.com.cylerel.vistorias.ui.common.view

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.view.View
import br.com.cylerel.vistorias.ui.inspectionable.tabs.note.ActivityUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetStateCallback(private val view: BottomSheetValidationView) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // A slide offset of 0 (collapsed) leaves the arrow at 0 degrees and an offset of 1
        // (expanded) turns it 180 degrees.
        view.arrow?.rotation = slideOffset * 180
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN && view.visible)
            view.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        if (newState == BottomSheetBehavior.STATE_EXPANDED)
            ActivityUtils.findActivity(view.context)?.let { AnalyticsTracker.trackScreenView(it, "validation_problems_view") }
    }
}
