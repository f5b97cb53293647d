/*
 * Builds the checklist rows for the selected inspectionable and saves answers as checklist
 * details. Each refresh cancels the previous load, builds rows on the IO dispatcher and posts them
 * to checklistItems on the main thread. Rows come from the template section for the
 * inspectionable's type: each checklist option gives a question whose answers are its suggested
 * values and whose value is the stored detail with the same label. Saving writes one detail and
 * does not reload the rows.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.checklist

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.inspection.Detail
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.OptionType
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.template.repository.SuggestionsRepository
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The checklist tab: the template's checklist options for the selected inspectionable, each with
 * its suggested answers, and the answers kept as checklist details of the inspectionable.
 */
class CheckListViewModel(application: Application, template: Template?) : TabViewModel(application) {

    /**
     * One repository serves both reading the stored answers and saving new ones.
     */
    private val detailRepository = DetailRepository()
    private val items = MutableLiveData<List<CheckListItem>>()
    /**
     * The load in progress. Cancelling it means an older load cannot overwrite the items of a
     * newer refresh, because withContext does not return into a cancelled coroutine.
     */
    private var loadJob: Job? = null
    val checklistItems: LiveData<List<CheckListItem>>
        get() = items

    /**
     * Stored in TabViewModel's template, which loadItems reads on every refresh.
     */
    init {
        this.template = template
    }

    override fun refresh() {
        // The id is captured now, so a later change of the id does not switch this load to another
        // inspectionable.
        val inspectionableId = currentInspectionableId
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            items.value = withContext(Dispatchers.IO) { loadItems(inspectionableId) }
        }
    }

    private fun loadItems(inspectionableId: Long): List<CheckListItem> {
        // Each missing piece ends the load with an empty list: no template, no stored
        // inspectionable, a null type, or no matching section.
        val template = template ?: return emptyList()
        val inspectionable = InspectionableDbRepository().getInspectionable(inspectionableId) ?: return emptyList()
        val section = Templates.getSection(template, inspectionable.type ?: return emptyList(), true) ?: return emptyList()
        val suggestions = SuggestionsRepository(template)
        // Answers are matched by label. When two details share a label the first wins, and an
        // option with no detail gets a null value.
        val answers = detailRepository.getDetailsByParentAndType(inspectionableId, SectionType.Checklist)
        // An inspectionable without a name is looked up as "root".
        return suggestions.getOptionsSuggestions(section, OptionType.Checklist, inspectionable.name ?: "root").map { option ->
            CheckListItem(
                option.label,
                suggestions.getValuesSuggestions(option).map { it.value },
                answers.firstOrNull { it.label == option.label }?.value
            )
        }
    }

    fun saveItem(key: String, value: String?) {
        // The id is captured before launch, so the detail goes to the inspectionable selected when
        // the answer was picked.
        val inspectionableId = currentInspectionableId
        viewModelScope.launch(Dispatchers.IO) {
            detailRepository.saveDetail(Detail(inspectionableId, SectionType.Checklist, key, value))
        }
    }
}
