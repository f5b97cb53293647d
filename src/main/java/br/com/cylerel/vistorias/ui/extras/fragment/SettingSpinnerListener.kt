/*
 * Saves the inspection details order chosen in spinner A. Position 1 stores reversed order and
 * position 0 stores normal order; any other position is ignored without feedback or analytics.
 */
package br.com.cylerel.vistorias.ui.extras.fragment

import android.view.View
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import com.tiper.MaterialSpinner

internal class SettingSpinnerListener(
    private val fragment: ExtrasDeviceFragment,
) : MaterialSpinner.OnItemSelectedListener {

  override fun onItemSelected(spinner: MaterialSpinner, view: View?, position: Int, id: Long) {
    if (position in 0..1) {
      InspectionPreferences.setDetailsReversed(fragment.requireContext(), position == 1)
    }
  }

  override fun onNothingSelected(spinner: MaterialSpinner) {
    // Ignore
  }
}
