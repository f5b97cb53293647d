/*
 * Supplies the damage list for the damages tab and deletes damages. The list is a switchMap over
 * selectedInspectionableId, so setInspectionableId swaps the repository query for the new
 * inspectionable.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.inspection.DamageWithChildren
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.InspectionRepository
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.Validator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DamagesViewModel(application: Application) : TabViewModel(application) {

    /**
     * Starts from the inherited currentInspectionableId, so damages has a source before
     * setInspectionableId is first called.
     */
    private val selectedInspectionableId = MutableLiveData(currentInspectionableId)
    private val repository: DamageRepository = DamageRepository()

    val damages: LiveData<List<DamageWithChildren>> =
        selectedInspectionableId.switchMap { id -> repository.getDetailsLive(id) }

    /**
     * Does nothing, because the list already follows selectedInspectionableId through switchMap.
     */
    override fun refresh() = Unit

    override fun setInspectionableId(inspectionableId: Long) {
        currentInspectionableId = inspectionableId
        // Writes only when the id differs, so setting the same id does not make switchMap replace
        // the current query with a fresh one.
        if (selectedInspectionableId.value != inspectionableId) {
            selectedInspectionableId.value = inspectionableId
        }
    }

    /** Exclui todas as fotos vinculadas ao dano e em seguida o próprio dano. */
    fun deleteDamage(damage: DamageWithChildren) = viewModelScope.launch(Dispatchers.IO) {
        // Runs on Dispatchers.IO, which keeps the repository deletions off the main thread.
        val context = getApplication<Application>()
        val inspectionRepository = InspectionRepository.getRepository(context)

        for (photo in damage.photos) {
            inspectionRepository.deleteDamagePhoto(photo.damagePhoto, true)
        }
        DamageRepository().delete(damage.damage)


        // Validar Modelo
        val template: Template? = this@DamagesViewModel.template
        // After deletion the inspection is revalidated against the template, but only when a
        // template is loaded. If findInspection's result is not Validatable, null is passed.
        if (template != null) {
            val validatable = findInspection() as? Validatable
            Validator.validateAsync(validatable, false, template, true)
        }
    }
}
