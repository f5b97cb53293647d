/*
 * Turns a sync-mode spinner selection into a SyncMode and saves it through StorageSyncer. It then
 * shows a mode-specific snackbar on the fragment and logs an analytics event naming the mode. Only
 * positions 0 to 2 are acted on.
 */
package br.com.cylerel.vistorias.ui.extras.fragment

import app.analytics.AnalyticsTracker
import android.view.View
import androidx.core.os.bundleOf
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.storage.sync.SyncMode
import com.tiper.MaterialSpinner

internal class SyncModeSpinnerListener(
    private val fragment: ExtrasDeviceFragment,
) : MaterialSpinner.OnItemSelectedListener {

  override fun onItemSelected(spinner: MaterialSpinner, view: View?, position: Int, id: Long) {
    if (position in 0..2) {
      // The spinner position is taken as the mode's numeric value. This matches setupConfig, which
      // uses the saved mode's value as the spinner index.
      val syncMode = SyncMode.fromValue(position)
      StorageSyncer.saveSyncMode(syncMode)

      val context = fragment.context
      if (context != null) {
        val messageResId = when (syncMode) {
          SyncMode.ALWAYS               -> R.string.text_settings_storage_syncer_message_a
          SyncMode.HIGH_PRIORITY_OR_WIFI -> R.string.text_settings_storage_syncer_message_c
          else                           -> R.string.text_settings_storage_syncer_message_b
        }
        context.getString(messageResId)?.let { fragment.showSnackbar(it) }
      }

      // Modes other than ALWAYS and HIGH_PRIORITY_OR_WIFI fall into the else branch, both here and
      // in the message choice above. They are reported as only_wifi and shown with message_b.
      val analyticsValue = when (syncMode) {
        SyncMode.ALWAYS                -> "always"
        SyncMode.HIGH_PRIORITY_OR_WIFI -> "high_priority_or_wifi"
        else                           -> "only_wifi"
      }

      AnalyticsTracker.logEvent(
        "storage_syncer_mode_changed",
        bundleOf("storage_syncer_mode" to analyticsValue)
      )
    }
  }

  override fun onNothingSelected(spinner: MaterialSpinner) {
    // Ignore
  }
}
