/*
 * Backs a screen that adds child inspectionables under an existing one and suggests names for
 * them. setTemplate must run first, then setInspectionableId, because currentItem and
 * currentSection are resolved lazily from both and keep whatever they resolve on first read. The
 * search query feeds a chain of switchMap and map calls: suggestions for the current section that
 * match the text, each tagged with how many existing children already share its name, ignoring
 * case. Adding, saving and deleting go through the repositories, mostly on the IO dispatcher, and
 * each add logs analytics events.
 */
package br.com.cylerel.vistorias.ui.inspectionable.add

import android.app.Application
import android.content.Context

import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import app.analytics.AnalyticsTracker

import br.com.cylerel.vistorias.MyApplication
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.repository.InspectionableRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import app.list.ListItem
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.entity.ItemSuggestion
import br.com.cylerel.vistorias.template.data.entity.Section
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.template.repository.SuggestionsRepository


import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddInspectionableViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Holds -1 until setInspectionableId runs; reading currentItem before that would cache the
     * lookup for -1 for the life of the view model.
     */
    private var inspectionableId = -1L

    // Repositories
    private lateinit var inspectionableRepository: InspectionableRepository
    private lateinit var suggestionsRepository: SuggestionsRepository

    // Template
    private lateinit var template: Template

    /**
     * Looked up once, on first access, and never reloaded, so a later inspectionable id does not
     * change it.
     */
    private val currentItem: InspectionLocation? by lazy {
        inspectionableStore.getInspectionable(inspectionableId)
    }

    private val currentSection: Section? by lazy {
        // Needs setTemplate to have run and a loaded item with a non-null type; otherwise it
        // throws on first access.
        Templates.getSection(template, currentItem!!.type!!, true)
    }

    /**
     * Returns "root" when the current section has no previous section; otherwise returns the
     * item's name, or an empty string if the name is null.
     */
    private fun getParentName(): String {
        val name = currentItem?.name ?: ""
        // Items of the first section hang from the root
        return if (currentSection?.getPrevious() == null) "root" else name
    }

    private val inspectionableStore = InspectionableDbRepository()
    private val searchQuery = MutableLiveData<String>()
    private val title = MutableLiveData<String>()
    fun getSearchQuery(): LiveData<String> = searchQuery
    fun getTitle(): LiveData<String> = title

    fun setSearchQuery(search: String) {
        // Skips equal values so observers of searchQuery do not reload suggestions for the same
        // text.
        if (searchQuery.value != search) searchQuery.value = search
    }

    /**
     * Must be called before anything else, since every other path reads the lateinit template and
     * repositories.
     */
    fun setTemplate(template: Template) {
        this.template = template
        suggestionsRepository = SuggestionsRepository(this.template)
        inspectionableRepository = InspectionableRepository(this.template)
    }

    fun setInspectionableId(inspectionableId: Long): Job {
        // Runs on Main because searchQuery.value may only be set on the main thread; the database
        // lookup is moved to IO.
        return viewModelScope.launch(Dispatchers.Main) {
            this@AddInspectionableViewModel.inspectionableId = inspectionableId
            // The search query starts with the current item's name
            searchQuery.value = withContext(Dispatchers.IO) { currentItem?.name } ?: ""
            refreshTitle()
        }
    }

    private suspend fun refreshTitle() {
        // For a next section labelled "Room" this gives "room"; with no next section it falls back
        // to the R.string.element text. postValue lets it publish from any thread.
        val label =
            withContext(Dispatchers.IO) { currentSection?.getNext() }?.label?.lowercase(Locale.getDefault())
                ?: getApplication<MyApplication>().getString(R.string.element)

        title.postValue(getApplication<MyApplication>().getString(R.string.add_element, label))
    }

    fun addInspectionable(
        name: String, count: Int, inspection: Inspection?
    ): Job {
        // Add the inspectionable with the suggestion's weight, then log the analytics events
        return viewModelScope.launch(Dispatchers.IO) {
            // Requires a next section; the weight is null when no stored suggestion matches the
            // name.
            val itemSuggestion =
                suggestionsRepository.getItemSuggestion(currentSection!!.getNext()!!, name)

            inspectionableRepository.addInspectionable(
                inspectionableId, currentItem?.type ?: 2, name, itemSuggestion?.weight
            )

            AnalyticsTracker.logEvent(
                "inspectionable_add",
                bundleOf("name" to name, "inspection_type" to template.inspectionType)
            )

            // Type 0 adds a dependency, type 1 adds an item
            when (currentItem!!.type) {
                // Items of any other type log only the generic event above.
                0 -> AnalyticsTracker.logEvent(
                    "dependency_added",
                    bundleOf(
                        "inspection_id" to (inspection?.uuid ?: ""),
                        "inspection_name" to (inspection?.building?.description ?: ""),
                        "dependency_name" to name,
                        "inspection_type" to template.inspectionType,
                        "item_count" to count
                    )
                )

                1 -> AnalyticsTracker.logEvent(
                    "item_added",
                    bundleOf(
                        "inspection_id" to (inspection?.uuid ?: ""),
                        "inspection_name" to (inspection?.building?.description ?: ""),
                        "item_name" to name,
                        "parent_name" to (currentItem!!.name ?: ""),
                        "inspection_type" to template.inspectionType,
                        "item_count" to count
                    )
                )
            }
        }
    }

    fun saveSuggestion(suggestion: String) {
        val parentName = getParentName()
        AnalyticsTracker.logEvent(
            "inspectionable_new_suggestion",
            bundleOf(
                "suggestion" to suggestion,
                "parent" to parentName,
                "section" to currentSection?.name,
                "inspection_type" to template.inspectionType
            )
        )
        suggestionsRepository.saveItemSuggestion(currentSection!!, parentName, suggestion)
        // Reassigning the same value notifies observers, so the suggestion list reloads and shows
        // the new entry; setSearchQuery would skip this because the text is unchanged.
        searchQuery.value = searchQuery.value
    }

    private fun deleteSuggestionItem(
        childItem: ItemSuggestion
    ): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // Looks up the parent entry for the current section and parent name; if none exists,
            // nothing is deleted.
            val entity =
                suggestionsRepository.getItemSuggestion(currentSection!!, getParentName())

            if (entity != null) suggestionsRepository.deleteItemFromParent(entity, childItem)
        }
    }

    private fun countInspectionablesByName(): LiveData<HashMap<String, Int>> {
        return inspectionableStore.observeChildren(inspectionableId).map { list -> countByName(list) }
    }

    /**
     * Lowercases before counting, so "Sala", "sala" and "Cozinha" give {sala=2, cozinha=1}; any
     * child with a null name throws.
     */
    private fun countByName(inspectionables: List<InspectionLocation>): HashMap<String, Int> =
        HashMap<String, Int>().apply {
            for (inspectionable in inspectionables) {
                val key = inspectionable.name!!.lowercase(Locale.getDefault())
                this[key] = (this[key] ?: 0) + 1
            }
        }

    private fun mapSuggestionsWithCounts(suggestions: List<ItemSuggestion>): LiveData<List<ListItem>> {
        val countsLive = countInspectionablesByName()
        // The counts come from a live query of the children, so the list is rebuilt whenever
        // children are added or removed.
        return countsLive.map { map -> buildSuggestionActions(suggestions, this, map) }
    }

    private fun buildSuggestionActions(
        suggestions: List<ItemSuggestion>, model: AddInspectionableViewModel, map: HashMap<String, Int>
    ): List<ListItem> = suggestions.map {
        // Shows 0 when no existing child has this suggestion's name, comparing in lowercase as
        // countByName does.
        SuggestionAction(it, model).also { action ->
            action.number = map[it.name.lowercase(Locale.getDefault())] ?: 0
        }
    }.toMutableList()

    fun getSuggestions(): LiveData<List<ListItem>> {
        // Each new query replaces the previous source, so results for old text stop arriving.
        return searchQuery.switchMap { s -> loadSuggestions(this, s) }
    }

    private fun loadSuggestions(
        model: AddInspectionableViewModel, s: String
    ): LiveData<List<ListItem>> =
        model.suggestionsRepository.getItemsSuggestionsLive(model.currentSection!!, s).switchMap { list ->
                model.mapSuggestionsWithCounts(list)
            }

    inner class SuggestionAction(
        private val suggestion: ItemSuggestion, private val model: AddInspectionableViewModel
    ) : SelectableItem() {
        override fun getLabel(): String = suggestion.name


        override fun onRemove(context: Context) {
            // Deletion runs in the background, and the list updates through the live suggestions
            // query.
            model.deleteSuggestionItem(suggestion)
        }
    }
}
