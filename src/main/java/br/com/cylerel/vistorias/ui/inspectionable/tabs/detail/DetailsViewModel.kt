/*
 * Holds the state of a tab that lists an inspectionable's details of one section type. The details
 * stream comes from the repository and is rebuilt when refresh changes the id or the type, both
 * read from the shared TabViewModel state. hasUnverified and filterUnverified derive from that
 * stream. Delete and clear run off the main thread and then rerun the detail automation check on
 * the parent, while verify and verifyAll validate against the template. The check and validation
 * steps are skipped when template is null.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.inspection.Detail
import br.com.cylerel.vistorias.automation.DetailsAutomationFunctions
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.data.model.OptionType
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import br.com.cylerel.vistorias.validation.ValidationStatus
import br.com.cylerel.vistorias.validation.Validator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DetailsViewModel(application: Application) : TabViewModel(application) {
    private val repository = DetailRepository()
    private val dao = InspectionableDbRepository()
    /**
     * Starts at -1. The first refresh replaces it with currentInspectionableId, which starts the first
     * query.
     */
    private val detailId = MutableLiveData(-1L)
    private val detailType = MutableLiveData<SectionType>(SectionType.Detail)

    private val filteredDetails = MutableLiveData<List<Detail>>()
    /**
     * A new id or a new type drops the previous repository query and observes the current id and
     * type pair instead.
     */
    val details = detailId.switchMap { id ->
        detailType.switchMap { type -> repository.observeDetails(id, type) }
    }

    /**
     * An empty list gives false, and a detail whose validation is null never counts.
     */
    val hasUnverified = details.map { details -> details.any { detail -> detail.validation?.status == ValidationStatus.UNVERIFIED } }

    val unverifiedDetails: LiveData<List<Detail>>
        get() = filteredDetails

    // Keeps only unverified details that already have a value
    fun filterUnverified() {
        // Uses the current snapshot of details, so if no list has arrived yet, an empty list is
        // posted.
        filteredDetails.postValue(details.value?.filter { it.validation?.status == ValidationStatus.UNVERIFIED && !it.value.isNullOrEmpty() } ?: listOf())
    }

    /**
     * The check runs only after deleteDetailsByIds returns, and only when the parent is found and
     * template is not null.
     */
    fun delete(ids: List<Long>) = viewModelScope.launch(Dispatchers.Default) {
        repository.deleteDetailsByIds(ids)
        dao.getInspectionable(
currentInspectionableId)?.let { parent ->
            template?.let { template ->
                DetailsAutomationFunctions.check(parent, template)
            }
        }
    }

    /**
     * Same order as delete, but template is passed to clearDetailsById even when it is null.
     */
    fun clear(ids: List<Long>) = viewModelScope.launch(Dispatchers.Default) {
        repository.clearDetailsById(ids, template)
        dao.getInspectionable(
currentInspectionableId)?.let { parent ->
            template?.let { template ->
                DetailsAutomationFunctions.check(parent, template)
            }
        }
    }

    fun verify(detail: Detail) = viewModelScope.launch(Dispatchers.Default) {
        template?.let { template ->
            Validator.validateAsync(detail, false, template, false, true)
        }
    }

    fun verifyAll() = viewModelScope.launch(Dispatchers.Default) {
        // detailType starts as SectionType.Detail and is only set from readDetailType, which never
        // returns null, so the !! holds.
        template?.let { template ->
            repository.verifyUnverifiedInspectionableDetails(currentInspectionableId, detailType.value!!, template)
        }
    }

    override fun refresh() {
        viewModelScope.launch(Dispatchers.Main) {
            // Assigns only when the id differs, because setting an equal value would still emit
            // and restart the query. For example, -1 with a current id of 5 becomes 5.
            detailId.value.takeIf { it == currentInspectionableId } ?: run {
                detailId.value = currentInspectionableId
            }
            // The same guard applies to the type, so an unchanged type does not restart the inner
            // query.
            if(detailType.value != readDetailType()) {
                detailType.value = readDetailType()
            }
        }
    }

    /**
     * Falls back to SectionType.Detail when the prop is missing, not a String, blank, or when
     * fromValue gives null. For example, "" gives Detail.
     */
    fun readDetailType() = when (val detailValue = getProp("detailType")) {
        is String -> detailValue.takeUnless { it.isBlank() } ?.let { SectionType.fromValue(it) }
        else -> null
    } ?: SectionType.Detail

    /**
     * Same fallback rules as readDetailType, with OptionType.Detail as the default.
     */
    fun readOptionType() = when (val detailValue = getProp("optionType")) {
        is String -> detailValue.takeUnless { it.isBlank() } ?.let { OptionType.from(it) }
            else -> null
        } ?: OptionType.Detail

    companion object
}
