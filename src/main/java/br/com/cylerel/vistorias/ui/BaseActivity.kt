/*
 * Base screen that keeps the inspection and inspectionable ids in a BaseViewModel and runs a
 * lifecycle-observing Chronometer. When the activity is recreated, the ids and chronometer state
 * come from the saved bundle. Otherwise the ids come from the launching intent, with -1 when
 * missing. onSaveInstanceState writes back under the same keys.
 */
package br.com.cylerel.vistorias.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.Chronometer
import br.com.cylerel.vistorias.model.inspection.InspectionType

open class BaseActivity : CoreActivity() {
    private val chronometer = Chronometer()
    lateinit var baseViewModel: BaseViewModel

    override fun onBackPressed() {
        super.onBackPressed()
        baseViewModel.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        baseViewModel = ViewModelProvider(this).get(BaseViewModel::class.java)
        lifecycle.addObserver(chronometer)

        if (savedInstanceState != null) {
            baseViewModel.inspectionId = savedInstanceState.getLong("INSPECTION_ID", -1)
            baseViewModel.inspectionableId = savedInstanceState.getLong("INSPECTIONABLE_ID", -1)
            chronometer.restoreState(savedInstanceState.getBundle("CHRONOMETER"))
        } else intent.apply {
            baseViewModel.inspectionId = getLongExtra("INSPECTION_ID", -1)
            baseViewModel.inspectionableId = getLongExtra("INSPECTIONABLE_ID", -1)
        }

        // Each new base is applied only while the view model allows the chronometer and the
        // inspection type is not untimed. Otherwise the base is set to null.
        baseViewModel.chronometerBase.observe(this) { id ->
            if (!baseViewModel.shouldRunChronometer() || baseViewModel.inspection.value?.type == InspectionType.untimed())
                chronometer.setBase(null)
            else chronometer.setBase(id)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("INSPECTION_ID", baseViewModel.inspectionId)
        outState.putLong("INSPECTIONABLE_ID", baseViewModel.inspectionableId)
        outState.putBundle("CHRONOMETER", chronometer.saveState())
    }

    fun stopChronometer() = chronometer.stop()
    fun startChronometer() = chronometer.start()

    companion object
}
