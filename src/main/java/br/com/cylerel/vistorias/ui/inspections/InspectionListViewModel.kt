package br.com.cylerel.vistorias.ui.inspections

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem
import br.com.cylerel.vistorias.repository.InspectionDbRepository

/**
 * State the inspection list screen shares with its two tabs (local and online): the search text,
 * the edit mode of the top bar (0 off; 1 to 4 as InspectionListFragment.updateTopBarForMode reads
 * them), the selections of both tabs and the view an options popup is anchored to.
 */
class InspectionListViewModel : ViewModel() {
    val searchText = MutableLiveData("")
    val mode = MutableLiveData(0)
    val checkable = MutableLiveData(false)
    val selectMode = MutableLiveData(true)
    val viewId = MutableLiveData<Int?>()
    val actionsEnabled = MutableLiveData(true)
    val onlineActionsEnabled = MutableLiveData(true)

    /** The local tab's rows, matching the search text. */
    val inspections: LiveData<List<LocalInspectionListItem>> =
        searchText.switchMap { InspectionDbRepository().searchItems(it ?: "") }

    private var allOnlineInspections: List<RemoteInspectionListItem> = emptyList()
    /** The online tab's rows of the selected device, matching the search text. */
    val onlineInspections = MutableLiveData<List<RemoteInspectionListItem>>()

    /** The online tab reads the anchor for its options through these two names. */
    val selectedInspections: LiveData<Int?> get() = viewId
    val isOfflineTab: LiveData<Boolean> get() = selectMode

    var selectedIds: List<Long> = emptyList()
    var selectedOnlineIds: List<String> = emptyList()
        private set
    var localUuid: String? = null
    var onlineUuid: String? = null

    /** The add button shows only while the host lets it (no inspection opened over the list). */
    var visible: Boolean = true
        set(value) {
            field = value
            actionsEnabled.value = value
        }

    fun setMode(mode: Int) {
        this.mode.value = mode
    }

    fun setCheckable(checkable: Boolean) {
        this.checkable.value = checkable
    }

    fun setEditMode(editMode: Boolean) = setCheckable(editMode)

    fun setSelectMode(selectMode: Boolean) {
        this.selectMode.value = selectMode
    }

    fun setViewId(viewId: Int?) {
        this.viewId.value = viewId
    }

    fun setSelectedInspections(viewId: Int?) = setViewId(viewId)

    fun setOnlineCheckable(checkable: Boolean) {
        onlineActionsEnabled.postValue(checkable)
    }

    fun onSearchTextChanged(text: String) {
        searchText.value = text
        onlineInspections.value = filterBySearch(allOnlineInspections)
    }

    /** Reloads the local rows and filters the online rows again. */
    fun refresh() {
        searchText.value = searchText.value
        onlineInspections.value = filterBySearch(allOnlineInspections)
    }

    fun setInspections(inspections: List<RemoteInspectionListItem>) {
        allOnlineInspections = inspections
        onlineInspections.postValue(filterBySearch(inspections))
    }

    private fun filterBySearch(inspections: List<RemoteInspectionListItem>): List<RemoteInspectionListItem> {
        val text = searchText.value
        if (text.isNullOrBlank()) return inspections
        return inspections.filter { item ->
            listOfNotNull(item.subtitle, item.templateId, item.inspectionType?.description).any { it.contains(text, ignoreCase = true) }
        }
    }

    /** The shown local rows whose ids are among [ids]. */
    fun filterLocalInspections(ids: List<Long>): List<LocalInspectionListItem> =
        inspections.value.orEmpty().filter { it._id in ids }

    fun filterOnlineInspections(ids: List<String>): List<RemoteInspectionListItem> =
        onlineInspections.value.orEmpty().filter { it.subtitle in ids }

    fun setSelectedOnlineIds(ids: List<String>) {
        selectedOnlineIds = ids
    }

    fun hasOnlineSelection(): Boolean = selectedOnlineIds.isNotEmpty()

    fun selectedOnlineInspections(): List<RemoteInspectionListItem> = filterOnlineInspections(selectedOnlineIds)

    /** Whether any of [ids] is a local row that also stands in the online list. */
    fun hasSelectedOnlineInspections(ids: List<Long>): Boolean {
        val onlineUuids = allOnlineInspections.map { it.subtitle }.toSet()
        return filterLocalInspections(ids).any { it.uuid in onlineUuids }
    }

    fun hasSelectedLocalInspections(ids: List<Long>): Boolean = filterLocalInspections(ids).isNotEmpty()

    fun clearLocalUuid() {
        localUuid = null
    }

    fun clearOnlineUuid() {
        onlineUuid = null
    }
}
