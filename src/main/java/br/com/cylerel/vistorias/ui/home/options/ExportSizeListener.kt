/*
 * Saves the export size chosen on a seek bar and shows it in the owning fragment's size label.
 * Every progress change writes EXPORT_MAX_SIZE as a float, whether or not the user made it. The
 * analytics event fires only when the user releases the thumb.
 */
package br.com.cylerel.vistorias.ui.home.options

import app.analytics.AnalyticsTracker
import android.content.SharedPreferences
import android.widget.SeekBar
import androidx.core.content.edit
import androidx.core.os.bundleOf
import br.com.cylerel.vistorias.R
import java.util.Locale

class ExportSizeListener(
    private val prefs: SharedPreferences,
    private val fragment: MainOptionsFragment,
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val min = progress.toFloat()
        prefs.edit {
            putFloat("EXPORT_MAX_SIZE", min)
        }
        fragment.binding.exportSizeText.text = String.format(
            Locale.US, "%d %s", min.toInt(), fragment.context!!.getString(R.string.unit_mb)
        )
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * Logs only the final value of a drag, not each step along the way.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val newValue = seekBar.progress
        AnalyticsTracker.logEvent("mail_attachment_size_change", bundleOf("new_value" to newValue))
    }
}
