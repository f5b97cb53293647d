/*
 * Lets the user copy a set of items, given by id, under a chosen item of an inspection, together
 * with their details, and reports when the copy is finished. On creation the class loads the
 * inspection's candidate items into items. onItemSelected toggles the chosen parent in
 * selectedInspectionable. duplicateItems then creates the copies, copies their details, optionally
 * validates them against a template, logs an analytics event and sets duplicated. Repository work
 * runs on the IO dispatcher, so LiveData is updated with postValue.
 */
package br.com.cylerel.vistorias.ui.inspectionable.list.duplicate

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.inspection.Detail
import br.com.cylerel.vistorias.automation.GeneralInfoAutomationFunctions
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.ValidationResult
import br.com.cylerel.vistorias.validation.ValidationStatus
import br.com.cylerel.vistorias.validation.Validator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DuplicateInspectionableViewModel(
    val inspectionId: Long,
    val inspectionableId: Long,
    val toDuplicateItemsIds: LongArray
) : ViewModel() {

    private val inspectionableRepository = InspectionableDbRepository()
    private val detailRepository = DetailRepository()

    /**
     * Tudo que já foi vinculado ao cômodo
     */
    private val _items = MutableLiveData<List<InspectionableListItem>>()
    val items: LiveData<List<InspectionableListItem>> = _items

    /**
     * Item selecionado pelo usuário.
     * Este será o pai dos outros itens.
     */
    private val _selectedInspectionable = MutableLiveData<InspectionLocation?>(null)
    val selectedInspectionable: LiveData<InspectionLocation?> = _selectedInspectionable

    /**
     * Starts false and only ever turns true, once duplicateItems has processed every source item.
     */
    private val _duplicated = MutableLiveData(false)
    val duplicated: LiveData<Boolean> = _duplicated

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Candidates come from the inspection's tag values, and each one becomes an id plus a
            // display name.
            val inspectionables = inspectionableRepository.getInspectionTagValues(inspectionId)
            val items = inspectionables.map { inspectionable ->
                InspectionableListItem(
                    id = inspectionable.id,
                    label = inspectionable.name
                )
            }
            // postValue is required because this runs off the main thread, where setValue would
            // throw.
            _items.postValue(items)
        }

    }

    fun duplicateItems(template: Template?) = viewModelScope.launch(Dispatchers.IO) {

        // Precondition: a selection must already have been posted by onItemSelected; with no
        // selection the !! throws inside the coroutine and nothing is copied.
        val inspectionable = _selectedInspectionable.value!!
        val inspectionableId = inspectionable.id3
        // The parent is loaded once so it can be validated again after all children exist and its
        // name can be logged.
        val parent = inspectionableRepository
            .getInspectionable(inspectionableId)

        val inspectionables = inspectionableRepository
            .getInspectionablesByIds(
                toDuplicateItemsIds.toList()
            )

        // Each source yields one new item under the selected parent. Observation and position are
        // cleared, and the remaining shown fields are copied.
        for (source in inspectionables) {
            val destiny = BuildingRoomItem()
            destiny.parentId = inspectionableId
            destiny.name = source.name
            destiny.label = source.label
            destiny.observation = null
            destiny.condition = source.condition
            destiny.colorCode = source.colorCode
            destiny.position = null
            destiny.area = source.area
            // The new id must be assigned here, before the details are built, because each copied
            // detail uses destiny.id3 as its parentId.
            destiny.id3 = inspectionableRepository.getInspectionableId(destiny)

            val details = detailRepository
                .getDetailsByParentId(source.id3)
                .map {
                    Detail().apply {
                        parentId = destiny.id3
                        label = it.label
                        type = it.type
                        value = it.value
                        // Validation is reset so the copied details are not treated as already
                        // checked.
                        validation = ValidationResult(ValidationStatus.UNVERIFIED)
                    }
                }

            detailRepository
                .updateDetails(details)

            // With a null template, the copies are stored without validation or automation checks.
            template?.let {

                Validator.validateAsync(
                    destiny, false, it, true
                )

                GeneralInfoAutomationFunctions
                    .check(destiny, template, inspectionId)
            }
        }

        if (template != null) {
            // The parent is validated once after all children are added; a parent that is not
            // Validatable is passed as null.
            Validator.validateAsync(parent as? Validatable, false, template, true)
        }

        val inspection = InspectionDbRepository().getInspection(inspectionId)

        // The names are joined with ";", so sources named A, null and B log as "A;;B".
        AnalyticsTracker.logEvent("inspectionable_duplicate", bundleOf(
            "inspection_id" to inspection?.id,
            "inspection_name" to inspection?.building?.description,
            "inspectionable_type" to "item",
            "inspectionable_count" to inspectionables.size,
            "inspectionable_name" to inspectionables.joinToString(";") { it.name ?: "" },
            "inspectionable_label" to inspectionables.joinToString(";") { it.label ?: "" },
            "inspection_type" to inspection?.inspectionType?.type,
            "mode" to "multiple_to",
            "parent_name" to (parent?.label ?: parent?.name)
        ))

        // Observers of duplicated can react, for example by closing the screen, once all copies
        // and the logging are done.
        _duplicated.postValue(true)
    }

    /**
     * Clicking the current selection again clears it. Any other click loads the full record from
     * the database and makes it the new parent.
     */
    fun onItemSelected(item: InspectionableListItem) = viewModelScope.launch(Dispatchers.IO) {
        //ao clicar no mesmo item, desmarca a caixa de seleção
        if (item.id == _selectedInspectionable.value?.id3) {
            _selectedInspectionable.postValue(null)
            return@launch
        }

        //pega o item inteiro da database
        _selectedInspectionable.postValue(
            inspectionableRepository
                .getInspectionable(item.id)

        )
    }
}
