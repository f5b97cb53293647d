/*
 * Backs a screen that edits one named detail of an inspectionable item, tracking its name, value
 * and the option and value suggestions for that name. The UI sets template, optionType, detailType
 * and inspectionableId first, because the lazy properties read them on first use. Setting
 * detailName or detailValue recomputes canSave. dispatchRefresh loads the stored detail and
 * suggestions into LiveData. save inserts or updates the detail, runs automation checks and
 * validation, records the option suggestion, logs analytics events and then posts done.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.edit

import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.inspection.Detail
import br.com.cylerel.vistorias.automation.DetailsAutomationFunctions
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.entity.OptionSuggestion
import br.com.cylerel.vistorias.template.data.entity.Section
import br.com.cylerel.vistorias.template.data.entity.ValueSuggestion
import br.com.cylerel.vistorias.template.data.model.OptionType
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.template.repository.SuggestionsRepository
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.validation.Validator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class DetailViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Lazy, so template must be assigned before the first suggestion lookup or save.
     */
    private val suggestionsRepo: SuggestionsRepository by lazy { SuggestionsRepository(template) }
    private val detailRepository = DetailRepository()
    private val inspectionableRepository = InspectionableDbRepository()
    /**
     * Resolved from the template and the inspectionable's type; throws if the inspectionable, its
     * type or the matching section is null.
     */
    private val section: Section by lazy {
        Templates.getSection(
            template,
            inspectionable!!.type!!,
            true
        )!!
    }
    private val valueSuggestions = MutableLiveData<List<ValueSuggestion>>()
    private val optionSuggestion = MutableLiveData<OptionSuggestion>()
    private val detail = MutableLiveData<Detail>()
    /**
     * Starts false, so save writes nothing until both name and value are non-empty.
     */
    private val canSave = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Loaded once, on first access, using whatever inspectionableId holds at that moment; later
     * changes to the id are not picked up.
     */
    val inspectionable by lazy { inspectionableRepository.getInspectionable(inspectionableId) }
    private val done = MutableLiveData(false)
    /**
     * Set only after a save completes its writes and validation; exposed through isSaved.
     */
    private var saved = false

    lateinit var template: Template
    lateinit var optionType: OptionType

    lateinit var detailType: SectionType
    var inspectionableId: Long = -1L

    /**
     * Name of the detail being edited; setting it updates whether it can be saved
     */
    var detailName: String? = null
        set(value) {
            field = value
            updateCanSave()
        }

    /**
     * Value of the detail being edited; setting it updates whether it can be saved
     */
    var detailValue: String? = null
        set(value) {
            field = value
            updateCanSave()
        }

    /**
     * Stored alongside the option suggestion on save; dispatchRefresh overwrites it with the
     * fetched suggestion's rule.
     */
    var rule: String? = null

    private fun updateCanSave() {
        // Null counts as empty: name "Cor" with value "" or null gives false, and name "Cor" with
        // value "Azul" gives true.
        canSave.value = (detailName?.isNotEmpty() ?: false) && (detailValue?.isNotEmpty() ?: false)
    }

    private suspend fun fetchOptionSuggestion(): OptionSuggestion? {
        return withContext(Dispatchers.Default) {
            // A blank name skips the repository lookup entirely.
            if (detailName.isNullOrBlank()) {
                null
            } else {
                suggestionsRepo.getOptionSuggestion(
                    section,
                    getParentName(),
                    optionType,
                    detailName!!
                )
            }
        }
    }

    private suspend fun loadDetail(): Detail? {
        return withContext(Dispatchers.Default) {
            // A null name is searched as the empty label.
            detailRepository.findDetail(
                inspectionableId,
                detailType,
                detailName ?: ""
            )
        }
    }

    fun getOptionSuggestion(): LiveData<OptionSuggestion> {
        return optionSuggestion
    }

    fun getValueSuggestions(): LiveData<List<ValueSuggestion>> {
        return valueSuggestions
    }

    fun getDetail(): LiveData<Detail> {
        return detail
    }

    fun getCanSave(): LiveData<Boolean> {
        return canSave
    }

    fun getDone(): LiveData<Boolean> {
        return done
    }

    fun isSaved(): Boolean {
        return saved
    }

    /**
     * Runs on the Default dispatcher. If canSave is not true, done is still posted, so the
     * observer sees completion even though nothing was written.
     */
    fun save(inspection: Inspection?) = viewModelScope.launch(Dispatchers.Default) {
        if (canSave.value != true) {
            done.postValue(true)
            return@launch
        }
        val newDetail = Detail(inspectionableId, detailType, detailName ?: "", detailValue)
        // Looks up an existing detail by parent, type and label to choose between update and
        // insert.
        val oldDetail = detailRepository.findDetail(
            newDetail.parentId!!,
            newDetail.type!!,
            newDetail.label!!
        )
        val location = inspectionableRepository.getInspectionable(newDetail.parentId!!)
        if (oldDetail != null) {
            // Reusing the stored id makes updateDetail target the existing record instead of
            // creating a duplicate.
            newDetail._id = oldDetail._id
            detailRepository.updateDetail(newDetail)
        } else {
            newDetail._id = detailRepository.saveDetail(newDetail)
        }
        // Runs after the write, so the automation check sees the new value.
        location?.let { DetailsAutomationFunctions.check(it, template) }
        // Validation runs concurrently with saving the option suggestion and is joined before
        // saved is set.
        val validation = viewModelScope.launch {
            Validator.validateAsync(newDetail, true, template, refreshParentValidation = true)
        }
        // The returned flag decides below whether a detail_new_option event is logged.
        val newDetailOption = suggestionsRepo.saveOptionSuggestion(
            section,
            getParentName(),
            optionType,
            detailName!!,
            rule,
            detailValue!!
        )
        validation.join()
        saved = true
        // Analytics run in a separate coroutine that is not joined, so done can be posted before
        // the events are logged.
        viewModelScope.launch {
            val intValue = location?.type ?: 0
            // The parent's type name is fetched only when the location's type equals 2; otherwise
            // it is logged as empty.
            val parentName =
                if (intValue == 2) inspectionableRepository.extractTypeName(location!!.parentId!!) else null

            if(newDetailOption) {
                AnalyticsTracker.logEvent(
                    "detail_new_option",
                    bundleOf(
                        "inspection_id" to (inspection?.id ?: ""),
                        "inspection_name" to (inspection?.building?.description ?: ""),
                        "inspection_type" to (inspection?.inspectionType?.type ?: ""),
                        "parent_name" to (parentName ?: ""),
                        "inspectionable_name" to (location!!.name ?: ""),
                        "inspectionable_label" to (location.label ?: ""),
                        "details_name" to (newDetail.label ?: ""),
                        "details_value" to (newDetail.value ?: "")
                    )
                )
            }

            AnalyticsTracker.logEvent(
                "details_added",
                bundleOf(
                    "inspection_id" to (inspection?.id ?: ""),
                    "inspection_name" to (inspection?.building?.description ?: ""),
                    "inspection_type" to (inspection?.inspectionType?.type ?: ""),
                    "parent_name" to (parentName ?: ""),
                    "inspectionable_name" to (location!!.name ?: ""),
                    "inspectionable_label" to (location.label ?: ""),
                    "details_name" to (newDetail.label ?: ""),
                    "details_value" to (newDetail.value ?: ""),
                    "previous_value" to (oldDetail?.value ?: "")
                )
            )
        }
        // Posted from a background thread, so postValue is used rather than setting value.
        done.postValue(true)
    }

    fun resetDone() {
        done.postValue(false)
    }

    /**
     * After deleting, the automation check is rerun on the parent, and the screen data is
     * reloaded.
     */
    fun delete(detail: Detail) = viewModelScope.launch(Dispatchers.Default) {
        detailRepository.deleteDetail(detail)
        val location = inspectionableRepository.getInspectionable(detail.parentId!!)
        location?.let { DetailsAutomationFunctions.check(it, template) }
        dispatchRefresh()
    }

    fun deleteValueSuggestion(valueSuggestion: ValueSuggestion) = viewModelScope.launch(Dispatchers.Default) {
        suggestionsRepo.deleteValueSuggestion(valueSuggestion)
        // Reloads so the deleted suggestion disappears from the published list.
        dispatchRefresh()
    }

    /**
     * Blocks the calling thread until both lookups finish; results are published with postValue,
     * so it can be called from any thread.
     */
    fun dispatchRefresh() {
        runBlocking {
            val detail = loadDetail()
            val optionSuggestion = fetchOptionSuggestion()
            // With no stored option suggestion, the only value offered is the detail's current
            // value, or an empty list if there is none.
            if (optionSuggestion == null) {
                valueSuggestions.postValue(
                    detail?.value?.let { listOf(ValueSuggestion(0L, it, true, 0L)) } ?: listOf()
                )
                // Publishes a placeholder option suggestion built from the detail's label and
                // type, defaulting the type to SectionType.Detail.
                detail?.let { det ->
                    det.label?.let { label ->
                        this@DetailViewModel.optionSuggestion.postValue(
                            OptionSuggestion(
                                0L,
                                "",
                                det.type?.toString() ?: SectionType.Detail.toString(),
                                label,
                                null,
                                true,
                                0L
                            )
                        )
                    }
                }
                // Posted even when null, so observers also see that no detail exists.
                this@DetailViewModel.detail.postValue(detail)
                return@runBlocking
            }
            // Values are fetched in the order given by the details-reversed preference.
            this@DetailViewModel.optionSuggestion.postValue(optionSuggestion)
            val result = withContext(Dispatchers.Default) {
                suggestionsRepo.getValuesSuggestions(
                            optionSuggestion,
                            InspectionPreferences.isDetailsReversed(getApplication())
                        )
                    }
            // If the repository returns null, this falls back to the detail's current value as a
            // single entry.
            this@DetailViewModel.valueSuggestions.postValue(
                result ?: detail?.value?.let { listOf(ValueSuggestion(0L, it, true, 0L)) }
                ?: listOf()
            )
            // Adopting the suggestion's rule means a later save stores the same rule again.
            rule = optionSuggestion.rule
            this@DetailViewModel.detail.postValue(detail)
        }
    }

    /**
     * Returns "root" for a section with no previous section; otherwise it returns the
     * inspectionable's name, or an empty string.
     */
    private fun getParentName(): String {
        return if (section.getPrevious() == null)
 "root" else this@DetailViewModel.inspectionable?.name
            ?: ""
    }
}
