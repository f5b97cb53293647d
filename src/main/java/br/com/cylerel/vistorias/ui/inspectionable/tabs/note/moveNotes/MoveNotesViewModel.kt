/*
 * Moves the given damage records to the inspection selected in the base view model. On save, it
 * loads the records on the IO dispatcher and sets each one's inspection id to the target before
 * storing it. It then sets a LiveData flag to true to signal that the move is done.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.note.moveNotes

import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.ui.inspectionable.tabs.common.BaseMoveToInspectionableViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MoveNotesViewModel(
    inspectionId: Long,
    inspectionableId: Long,
    val damagesIds: LongArray,
    private val damageRepository: DamageRepository = DamageRepository()
) : BaseMoveToInspectionableViewModel(inspectionId, inspectionableId) {

    override fun onSaveRequested(): Job = viewModelScope.launch(Dispatchers.IO) {
        // Throws if the inspection is not loaded yet.
        val targetInspectionId = getSelectedBuilding().value!!.id3
        val damages: Iterable<Damage> = damageRepository.getDamagesByIds(damagesIds.toList())
        damages.forEach { damage ->
            damage.inspectionId = targetInspectionId
            // Each record is written on its own, so a failure partway leaves the earlier records
            // already moved.
            damageRepository.update(damage)
        }
        // Runs off the main thread, so the result is posted
        mutableDependencyVisible.postValue(true)

    }

}
