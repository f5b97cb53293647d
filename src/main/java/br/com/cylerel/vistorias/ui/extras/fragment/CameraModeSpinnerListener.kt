/*
 * Persists the camera choice made in the fragment's camera spinner. Position 1 forces the legacy
 * camera and position 0 clears that force. Afterwards the fragment shows a confirmation snackbar
 * and an analytics event records the chosen mode.
 */
package br.com.cylerel.vistorias.ui.extras.fragment

import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.core.os.bundleOf
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.camera.CustomCameraView
import com.tiper.MaterialSpinner

internal class CameraModeSpinnerListener(
    private val fragment: ExtrasDeviceFragment,
) : MaterialSpinner.OnItemSelectedListener {

  override fun onItemSelected(spinner: MaterialSpinner, view: View?, position: Int, id: Long) {
    // Positions outside the two offered options are ignored, so nothing is saved, shown or logged
    // for them.
    if (position in 0..1) {
      val prefs: SharedPreferences = fragment.requireContext().getSharedPreferences(
        "global_preferences",
        Context.MODE_PRIVATE
      )
      // Position 0 = default, position 1 = legacy
      CustomCameraView.setLegacyForce(prefs, position == 1)

      val context = fragment.context
      if (context != null) {
        // Example: selecting position 1 shows the camera_b message and logs "legacy"; position 0
        // shows camera_a and logs "default".
        val messageResId = if (position == 1) {
          R.string.text_extras_camera_selected_camera_b
        } else {
          R.string.text_extras_camera_selected_camera_a
        }
        context.getString(messageResId)?.let { fragment.showSnackbar(it) }
      }

      AnalyticsTracker.logEvent(
        "camera_changed",
        bundleOf("mode" to if (position == 1) "legacy" else "default")
      )
    }
  }

  override fun onNothingSelected(spinner: MaterialSpinner) {
    // Ignore
  }
}
