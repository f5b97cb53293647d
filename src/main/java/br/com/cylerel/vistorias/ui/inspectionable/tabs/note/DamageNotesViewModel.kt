/*
 * Backs the damage-notes tab by exposing the current inspectionable's notes as LiveData, the
 * tag-to-icon map read from props, and a bulk delete. setInspectionableId feeds
 * inspectionableIdData, and damageNotes switches on each new value to a fresh repository query.
 * After a deletion the parent inspectionable is revalidated when a template is available.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.note

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.inspection.DamageWithChildren
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.InspectionRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import br.com.cylerel.vistorias.ui.inspectionable.tabs.note.edit.TagsIcons
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.Validator
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DamageNotesViewModel(application: Application) : TabViewModel(application) {

    private val notesRepository = DamageRepository()
    private val inspectionableIdData = MutableLiveData(currentInspectionableId)

    private val inspectionRepository: InspectionRepository =
        InspectionRepository.getRepository(application)

    override fun refresh() {
    }

    /**
     * Parsed once, on first access, from the "tagIcons" object in props with Gson; an empty
     * TagsIcons is used when props or that key is missing.
     */
    val tagsIcons: TagsIcons by lazy {
        parseTagIcons()
    }

    /**
     * Each new id swaps to a new live query from the repository for that id.
     */
    val damageNotes = inspectionableIdData.switchMap {
        queryNotes(it)
    }

    private fun parseTagIcons(): TagsIcons {
        return props?.getAsJsonObject("tagIcons")?.let {
            Gson().fromJson(it, TagsIcons::class.java)
        } ?: TagsIcons()
    }

    private fun queryNotes(id: Long) = notesRepository.getDetailsLive(id)

    override fun setInspectionableId(inspectionableId: Long) {
        currentInspectionableId = inspectionableId
        // Only a changed id is posted, so repeated calls with the same id do not restart the
        // query.
        if (inspectionableIdData.value != inspectionableId) {
            inspectionableIdData.value = inspectionableId
        }
    }

    /**
     * Runs on the IO dispatcher. Ids whose summary is not found are skipped, and each damage's
     * photos are deleted before the damage itself.
     */
    fun deleteSelectedItens(selectedDamageNotesIds: Set<Long>) = viewModelScope.launch(Dispatchers.IO) {

        val list = mutableListOf<DamageWithChildren>()
            selectedDamageNotesIds.forEach { ids ->
            notesRepository.getDamageSummary(ids)?.let { list.add(it) }
        }

        list.forEach {
            it.photos.forEach { p ->
                inspectionRepository.deleteDamagePhoto(p.damagePhoto, true)
            }
            notesRepository.delete(it.damage)
        }
        // Without a template the deletions stand, but no revalidation runs.
        val template = template ?: return@launch
        val parent = InspectionableDbRepository().getInspectionable(currentInspectionableId)

        // Revalidates only the parent itself, not recursively, and asks for its own parent's
        // validation to be refreshed.
        Validator.validateAsync(parent?.toConcrete() as? Validatable, recursively = false, template = template, refreshParentValidation = true)

    }

    companion object
}
