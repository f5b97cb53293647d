/*
 * Builds the list of options a user can pick for one inspected location, and deletes details or
 * suggested options. Data flows from the observed location to its option suggestions, then to its
 * details of detailType, with each stage linked by switchMap. A change in any of them rebuilds the
 * list, and combine merges and pairs the rows off the main thread. Deletions run on the IO
 * dispatcher in viewModelScope.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.add

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.inspection.Detail
import br.com.cylerel.vistorias.automation.DetailsAutomationFunctions
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.data.entity.OptionSuggestion
import br.com.cylerel.vistorias.template.data.model.OptionType
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.template.repository.SuggestionsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddDetailViewModel(
    application: Application,
    val template: Template,
    val inspectionableId: Long,
    val optionType: OptionType,
    val detailType: SectionType
) : AndroidViewModel(application) {
    private val suggestionsRepository = SuggestionsRepository(template)
    private val detailRepository = DetailRepository()
    private val inspectionableRepository = InspectionableDbRepository()
    private val items = inspectionableRepository.observeInspectionable(inspectionableId)


    /**
     * Each call builds a new LiveData chain, so call it once and keep observing the result.
     */
    fun getItems() = items.switchMap { itemsForParent(it) }

    private fun itemsForParent(entity: InspectionLocation?): LiveData<List<AddDetailListItem>> {
        // A missing location, or one without a type, has no suggestions, so the list is emitted
        // empty.
        if (entity == null || entity.type == null) {
            return liveData { emit(emptyList()) }
        }
        // A null name is looked up as "root". deleteOptionFromItemSuggestions uses the same
        // fallback, so both address the same item suggestion.
        return suggestionsRepository.getOptionsSuggestionsLive(
            entity.type!!, optionType, entity.name ?: "root"
        ).switchMap {
            loadDetails(it)
        }
    }

    /**
     * Details are observed for the whole inspectionable, so any change to them recomputes every
     * row.
     */
    private fun loadDetails(items: List<OptionSuggestion>) = detailRepository.observeDetails(inspectionableId, detailType).switchMap {
            this.buildItems(items, it)
    }

    private fun buildItems(list: List<OptionSuggestion>, details: List<Detail>): LiveData<List<AddDetailListItem>> =
        liveData { emit(combine(list, details)) }

    // Adds details without a matching suggestion as user options, then pairs each suggestion with its detail
    private suspend fun combine(optionsSuggestion: List<OptionSuggestion>, details: List<Detail>): List<AddDetailListItem> =
        withContext(Dispatchers.Default) {
            val items = optionsSuggestion.toMutableList()
            // Details missing a type value or a label are skipped. Example: suggestions [A] with
            // details for A, B and B again give rows A and B. The first B is appended with id 0
            // and the templateId of the last entry, or 0 if the list was empty. The second B then
            // matches the appended entry and is skipped.
            details.filter { (it.type?.value != null) && it.label != null }.forEach { detail ->
                if (items.any { it.label == detail.label && it.type == detail.type?.value }) return@forEach
                items.add(
                    OptionSuggestion(
                        0L,
                        "",
                        detail.type?.value!!,
                        detail.label!!,
                        null,
                        true,
                        items.lastOrNull()?.templateId ?: 0L
                    )
                )
            }
            // Each row takes the first detail with the same label and type value; a suggestion
            // with no such detail gets null.
            items.map { AddDetailListItem(it, details.find { detail -> detail.label == it.label && detail.type?.value == it.type }) }
        }

    fun delete(detail: Detail) = viewModelScope.launch(Dispatchers.IO) {
        detailRepository.deleteDetail(detail)
        // After deleting, the parent is reloaded by the detail's own parentId, and the automation
        // checks run again against the template.
        inspectionableRepository.getInspectionable(detail.parentId!!)?.let { parent ->
            DetailsAutomationFunctions.check(parent, template)
        }
    }

    fun deleteOptionFromItemSuggestions(optionSuggestion: OptionSuggestion) = viewModelScope.launch(Dispatchers.IO) {
        // Does nothing if the location is gone, has no type, or has no item suggestion for its
        // name.
        val parent = inspectionableRepository.getInspectionable(inspectionableId) ?: return@launch

        if (parent.type == null) return@launch
        val itemSuggestion = suggestionsRepository.getItemSuggestion(parent.type!!, parent.name ?: "root") ?: return@launch
        suggestionsRepository.deleteOptionFromItemSuggestion(itemSuggestion, optionSuggestion)
    }
}
