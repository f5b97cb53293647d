/*
 * Keeps the inspection and inspectionable ids in a shared BaseViewModel and ties a Chronometer to
 * this activity's lifecycle. On a fresh start the ids come from the launching intent, and after
 * recreation they come from saved state along with the chronometer's own bundle. Each time the
 * inspectionable id changes, syncChronometer points the chronometer at it or clears it. Subclasses
 * call pauseChronometer and resumeChronometer around work done outside the app.
 */
package br.com.cylerel.vistorias.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import br.com.cylerel.vistorias.Chronometer
import br.com.cylerel.vistorias.model.inspection.InspectionType

open class InspectionActivity: InjectableFragmentActivity() {

    private val chronometer = Chronometer()

    lateinit var baseViewModel: BaseViewModel

    fun resumeChronometer(){
        chronometer.endBackgroundSession()
    }

    fun pauseChronometer(){
        chronometer.startBackgroundSession()
    }

    private fun syncChronometer(inspectionableId: Long?){
        // The chronometer tracks an id only while the inspection is editable and its type is not
        // saida; in every other case it gets null.
        if(baseViewModel.isInspectionEditable() && baseViewModel.getInspectionData().value?.inspectionType != InspectionType.saida) {
            chronometer.setInspectionId(inspectionableId)
        } else {
            chronometer.setInspectionId(null)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Validation is dispatched after the default back handling has already run.
        baseViewModel.dispatchValidation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        baseViewModel = ViewModelProvider(this).get(BaseViewModel::class.java)

        lifecycle.addObserver(chronometer)

        if(savedInstanceState != null){
            // A missing key gives -1, the same default as the intent path below, so the view model
            // sees -1 when no id was passed.
            baseViewModel.setInspectionId(savedInstanceState.getLong("INSPECTION_ID", -1))
            baseViewModel.setInspectionableId(savedInstanceState.getLong("INSPECTIONABLE_ID", -1))
            chronometer.restoreInstanceState(savedInstanceState.getBundle("CHRONOMETER"))
        } else {
            val intent = intent
            baseViewModel.setInspectionId(intent.getLongExtra("INSPECTION_ID", -1))
            baseViewModel.setInspectionableId(intent.getLongExtra("INSPECTIONABLE_ID", -1))
        }

        // The observer is registered after the ids are set, so it sees the restored inspectionable
        // id.
        baseViewModel.inspectionableIdLiveData.observe(this) { inspectionableId ->
            syncChronometer(inspectionableId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("INSPECTION_ID", baseViewModel.getInspectionId())
        outState.putLong("INSPECTIONABLE_ID", baseViewModel.getInspectionableId())
        outState.putBundle("CHRONOMETER", chronometer.saveInstanceState())
    }

    companion object

}
