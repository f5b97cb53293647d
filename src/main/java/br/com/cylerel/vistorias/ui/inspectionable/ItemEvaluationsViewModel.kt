/*
 * Tracks one location item by id and the evaluation item that matches it in the template.
 * setItemId feeds itemId, which switchMaps to a repository observation. A permanent observer hands
 * each emitted location to refreshIfNeeded, which picks the matching evaluation item on IO and
 * then publishes the location through getItemLiveData. saveItemEvaluation applies a chosen option
 * to the published item, stores it, validates it and logs an analytics event. The observer is
 * attached in init and removed in onCleared, so the chain keeps running without a lifecycle owner
 * until the view model is cleared.
 */
package br.com.cylerel.vistorias.ui.inspectionable

import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.EvaluationItem
import br.com.cylerel.vistorias.template.data.model.EvaluationOption
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.validation.Validator
import app.analytics.AnalyticsTracker
import app.core.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ItemEvaluationsViewModel(application: Application, val template: Template?) : AndroidViewModel(application) {
    private val itemId: MutableLiveData<Long> = MutableLiveData(null)
    private val repository: InspectionableDbRepository
    private val itemLiveData: MutableLiveData<BuildingRoomItem> = MutableLiveData(null)
    /**
     * A null id makes findInspectionable return null, so switchMap drops the previous source
     * without emitting a new value.
     */
    private val inspectionable: LiveData<InspectionLocation?> = this.itemId.switchMap { inspectionableId: Long? -> this.findInspectionable(inspectionableId) }
    private val inspectionableObserver: Observer<InspectionLocation?> = Observer<InspectionLocation?> { this.onInspectionableChanged(it) }
    /**
     * Written only by refreshEvaluationItem and null until the first refresh; it also becomes null
     * when no evaluation matches.
     */
    var selectedEvaluationItem: EvaluationItem? = null
        private set

    init {
        this.repository = InspectionableDbRepository()
        // There is no lifecycle owner here, so this must stay paired with removeObserver in
        // onCleared or the observer outlives the view model.
        this.inspectionable.observeForever(this.inspectionableObserver)
    }

    private fun findInspectionable(inspectionableId: Long?): LiveData<InspectionLocation?>? {
        return inspectionableId?.let { repository.observeInspectionable(it) }
    }

    /**
     * Resolves the template section for the type, then the group for the name. A null or blank
     * group selects the section's first evaluation, otherwise the first evaluation with that
     * group. Example: a name whose group is "walls" selects the first evaluation whose group is
     * "walls", or null if there is none. A null template leaves the selection null.
     */
    private suspend fun refreshEvaluationItem(iType: Int, name: String?) {
        withContext(Dispatchers.IO) {
            var currentItem: EvaluationItem? = null
            val section =
                template?.let { Templates.getSection(it, iType, true) }
            val group = name?.let {
                if (section != null) {
                    Templates.getEvaluationGroup(it, section)
                } else {
                    null
                }
            }
            // Covers a null name, a null section and a group lookup that returns null or blank.
            if (group.isNullOrBlank()) {
                currentItem = section?.evaluations?.firstOrNull()
            } else {
                section?.evaluations?.firstOrNull { item -> item.group == group }?.let {
                    currentItem = it
                }
            }

            selectedEvaluationItem = currentItem
        }
    }

    fun getItemLiveData(): LiveData<BuildingRoomItem> {
        return this.itemLiveData
    }

    private fun onInspectionableChanged(inspectionable: InspectionLocation?) { this.refreshIfNeeded(inspectionable?.toConcrete()) }

    private fun refreshIfNeeded(inspectionable: InspectionLocation?) =
        viewModelScope.launch {
            // Skips the refresh when the published item already has the same id3 and its condition
            // equals the incoming name. Two nulls also match, so a null location is ignored while
            // nothing is published.
            if (this@ItemEvaluationsViewModel.itemLiveData.value?.id3 == inspectionable?.id3 &&
                    this@ItemEvaluationsViewModel.itemLiveData.value?.condition == inspectionable?.name) {
                return@launch
            }

            if (inspectionable != null) {
                // Awaited before publishing, so observers of itemLiveData find
                // selectedEvaluationItem already updated; a null type throws here.
                this@ItemEvaluationsViewModel.refreshEvaluationItem(inspectionable.type!!, inspectionable.name)
            }
            // viewModelScope runs on the main dispatcher, so setValue is allowed; the location
            // must be a BuildingRoomItem or null.
            this@ItemEvaluationsViewModel.itemLiveData.value = inspectionable as BuildingRoomItem?
        }

    /**
     * Runs on IO and works on the currently published item; a null option passes nulls for name,
     * color and ratio.
     */
    fun saveItemEvaluation(option: EvaluationOption?, inspection: Inspection) =
        viewModelScope.launch(Dispatchers.IO) {
            val itemValue = this@ItemEvaluationsViewModel.itemLiveData.value
            if (itemValue == null) {
                AppLogger.logNonFatal(RuntimeException("Unable to load item from db having itemId: '${itemId.value}'"))
                return@launch
            }

            // Read before setEvaluation so the event reports the value held before this call.
            val previousValue: String? = itemValue.condition
            itemValue.setEvaluation(option?.name, option?.color, option?.valueRatio)
            // Comes after setEvaluation because the stored score is read from the updated item.
            this@ItemEvaluationsViewModel.repository.updateEvaluation(itemValue.id3, option?.name, option?.color, itemValue.score)

            this@ItemEvaluationsViewModel.template?.let { template -> Validator.validateAsync(itemValue, false, template, true) }

            AnalyticsTracker.logEvent(
                "item_evaluated",
                bundleOf(
                    "item_name" to itemValue.name,
                    "inspectionable_label" to (itemValue.label ?: ""),
                    "evaluation" to option?.name,
                    "previous_value" to (previousValue ?: ""),
                    "inspection_id" to inspection.id,
                    "inspection_name" to inspection.resolveTemplate()?.name,

                    "inspection_type" to inspection.inspectionType?.type
                )
            )
        }

    override fun onCleared() {
        super.onCleared()
        this.inspectionable.removeObserver(this.inspectionableObserver)
    }

    fun setItemId(itemId: Long?) {
        // setValue must run on the main thread; this starts the whole observation chain.
        this.itemId.value = itemId
    }
}
