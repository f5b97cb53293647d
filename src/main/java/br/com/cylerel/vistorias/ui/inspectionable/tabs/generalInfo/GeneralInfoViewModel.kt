/*
 * Turns the stored general-info records of the current inspection into drafts paired with their
 * template entries. It tracks which draft and field the user has selected and stages field edits
 * until they are saved. The items chain reacts to the inspection id, the inspection and its record
 * list, and creates default records the first time an editable inspection is loaded. Edits enter
 * fieldValues through putFieldValue or copyPreviousValues; save then writes them into the selected
 * record, stores it, runs automation and validation, and republishes the draft. Most actions
 * require a selected item and run on the main thread.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import br.com.cylerel.vistorias.automation.GeneralInfoAutomationFunctions
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.InfoFieldNode
import br.com.cylerel.vistorias.model.InspectionDraft
import br.com.cylerel.vistorias.model.MediaPair
import br.com.cylerel.vistorias.repository.GeneralInfoRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.entity.GeneralInfo
import br.com.cylerel.vistorias.template.data.entity.GeneralInfo.GeneralInfoField
import br.com.cylerel.vistorias.template.data.model.GeneralInfoFieldType
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.Validator

import app.inspection.GeneralInfoRecord
import app.inspection.GeneralInfoRecord.FieldValue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GeneralInfoViewModel(application: Application) : TabViewModel(application) {

    private val generalInfoRepository = GeneralInfoRepository()
    private val inspectionRepository = InspectionDbRepository()
    /**
     * Id of the inspection whose defaults were last imported; items compares against it so
     * importDefaults runs once per inspection id rather than on every database change.
     */
    private var inspectionId: Long? = null

    /**
     * Each level is a switchMap, so a new id, a changed inspection or a changed record list
     * rebuilds the drafts and drops the previous inner source; id!! assumes the parent never emits
     * a null id.
     */
    private val itemsLive: LiveData<List<InspectionDraft>> =
        inspectionIdLiveData.switchMap { id ->
            inspectionRepository.observeInspection(id!!).switchMap {  inspection ->
                generalInfoRepository.observeByInspection(id).switchMap { list ->
                    liveData(viewModelScope.coroutineContext + Dispatchers.Main) {
                        // With no template loaded the builder emits an empty list instead of
                        // drafts.
                        template?.let { template ->
                            if (inspection?.isEditable == true && inspectionId != id) {
                                // The id is recorded before importing, so the records
                                // importDefaults creates, which re-trigger this chain, do not
                                // import again.
                                inspectionId = id
                                importDefaults(inspection)
                            }

                            val fullList = Templates.getGeneralInfoList(template)
                            val items = mutableListOf<InspectionDraft>()

                            // Records whose key has no template entry are left out; for tags,
                            // template tags [x, y] and record tags {y} give the map {x=false,
                            // y=true}.
                            list.forEach {
                                fullList.firstOrNull { gi -> gi.key == it.key }?.let { gi ->
                                    items.add(
                                        InspectionDraft(
                                            gi,
                                            it,
                                            gi.fields.map { f -> InfoFieldNode.build(f, it.fields) },
                                            it.previousFields?.let { previous ->
                                                gi.fields.map { f -> InfoFieldNode.build(f, previous) }
                                            },
                                            gi.tags?.associateWith { t -> it.tags?.contains(t) == true }
                                        )
                                    )
                                }
                            }

                            // Entries that allow only one instance are not offered again once present
                            generalInfoListLive.postValue(fullList.filter { t ->
                                t.multiple || list.none { g -> g.key == t.key }
                            })

                            emit(items)
                        } ?: emit(emptyList())
                    }
                }
            }
        }

    private val generalInfoListLive: MutableLiveData<List<GeneralInfo>> = MutableLiveData()
    /**
     * Pending edits keyed by template field key, in insertion order; a null value is stored as a
     * null field value, not a removal. They reach the record only through save, copyPreviousValues
     * or saveInstanceState.
     */
    private val fieldValues: MutableMap<String, String?> = LinkedHashMap()
    private val selectedItemLive: MutableLiveData<InspectionDraft?> = MutableLiveData()
    private val selectedFieldLive: MutableLiveData<InfoFieldNode?> = MutableLiveData()
    private val multiSelectEnabledLive: MutableLiveData<Boolean> = MutableLiveData(false)
    private val cameraPendingLive: MutableLiveData<Boolean> = MutableLiveData(false)

    @Suppress("UNCHECKED_CAST")
    private val selectedItemFieldsLive =
        selectedItemLive.switchMap {
            // With no selection the lambda returns null, so the result stops following the
            // previous record's wrappers.
            it?.item?.let { item -> generalInfoRepository.observeWrappers(item._id) }
        } as LiveData<List<MediaPair>>

    @Suppress("UNCHECKED_CAST")
    private val selectedItemTagsLive =
        selectedItemLive.switchMap {
            it?.item?.let { item -> generalInfoRepository.observeWrappersAlt(item._id) }
        } as LiveData<List<MediaPair>>


    // Getters
    val items: LiveData<List<InspectionDraft>>
        get() = itemsLive

    val generalInfoList: LiveData<List<GeneralInfo>>
        get() = generalInfoListLive

    val selectedItemFields: LiveData<List<MediaPair>>
        get() = selectedItemFieldsLive

    val selectedItemTags: LiveData<List<MediaPair>>
        get() = selectedItemTagsLive

    val selectedItem: LiveData<InspectionDraft?>
        get() = selectedItemLive

    val selectedField: LiveData<InfoFieldNode?>
        get() = selectedFieldLive

    val cameraPending: LiveData<Boolean>
        get() = cameraPendingLive

    val multiSelectEnabled: LiveData<Boolean>
        get() = multiSelectEnabledLive


    // Functions
    override fun refresh() {}

    /**
     * Drops the field selection and any unsaved edits without writing them.
     */
    fun clearSelectedField() {
        selectedFieldLive.value = null
        fieldValues.clear()
    }

    fun resetSelection() {
        fieldValues.clear()

        selectedItemLive.value = null

        // The field is cleared only when one is set, so observers get no extra null emission.
        if (selectedFieldLive.value != null) {
            selectedFieldLive.value = null
        }
    }

    /**
     * Runs on the main thread, and every update goes through postValue. Requires a selected item.
     */
    fun copyPreviousValues() = viewModelScope.launch(Dispatchers.Main) {
        // !! throws inside the coroutine when nothing is selected.
        val selectedItem = selectedItemLive.value!!
        val selectedField = selectedFieldLive.value
        val selectedFieldTemplate = selectedField?.template

        if (selectedFieldTemplate != null) {
            selectedItemLive.value?.previousFields
                ?.firstOrNull { it.template.key == selectedFieldTemplate.key }
                ?.let { previousField ->
                    previousField.fields?.forEach {
                        // Only leaf children carry values; groups nested below this level are not
                        // copied.
                        if (it.template.type != GeneralInfoFieldType.Group) {
                            fieldValues[it.template.key] = it.item?.value
                        }
                    }

                    // The previous node itself becomes the selected field, so the form shows the
                    // old values.
                    selectedFieldLive.postValue(previousField)

                    val index =
                        selectedItem.fields?.indexOfFirst { it.template.key == selectedFieldTemplate.key } ?: -1

                    // Replaces the current node with the same key; an index of -1, from no match
                    // or no fields, leaves the list unchanged.
                    if (index >= 0) {
                        selectedItem.fields =
                            selectedItem.fields?.toMutableList()?.also { it[index] = previousField }
                    }
                }
        } else {
            // Copies every previous value, flattening one level: a top-level leaf is copied
            // directly, a group's leaf children are copied, and deeper groups are skipped.
            selectedItem.previousFields?.forEach {
                if (it.template.type != GeneralInfoFieldType.Group) {
                    fieldValues[it.template.key] = it.item?.value
                } else {
                    it.fields?.forEach { f ->
                        if (f.template.type != GeneralInfoFieldType.Group) {
                            fieldValues[f.template.key] = f.item?.value
                        }
                    }
                }
            }

            // Updates current top-level nodes in place where a value was copied; nodes without an
            // item are skipped here, but the draft rebuilt below reflects item.fields.
            selectedItem.fields =
                selectedItem.fields?.onEach {
                        fieldNode ->
                    val key = fieldNode.template.key

                    if (fieldValues.containsKey(key)) {
                        fieldNode.item?.value = fieldValues[key]
                    }
                }?.toMutableList()

            selectedItemLive.postValue(selectedItem)
        }

        // Writes staged values into the record's field map, skipping keys with no template field;
        // item.fields must already be non-null. fieldValues is not cleared, so a later save stores
        // these values.
        fieldValues.keys.forEach { key ->
            getByKey(key, selectedItem.template.fields)?.let { field ->
                selectedItem.item.fields!![key] =
                    FieldValue(key, fieldValues[key], field.legacyKeyPath)
            }
        }

        val template = selectedItem.template
        val item = selectedItem.item

        // The draft is rebuilt from the record so every node matches the copied values; as the
        // last post it replaces any value posted above before observers see it.
        selectedItemLive.postValue(InspectionDraft(
            template,
            item,
            template.fields.map { InfoFieldNode.build(it, item.fields) },
            item.previousFields?.let {
                template.fields.map { f -> InfoFieldNode.build(f, it) }
            },
            template.tags?.associateWith { t -> item.tags?.contains(t) == true }
        ))

        // Copying ends multi-select mode.
        multiSelectEnabledLive.postValue(false)
    }

    /**
     * The delete does not wait on a template; only when one is loaded is the inspection's building
     * revalidated, with null passed when the record has no inspection id.
     */
    fun delete(generalInfo: GeneralInfoRecord) = viewModelScope.launch(Dispatchers.Main) {
        generalInfoRepository.delete(generalInfo)

        template?.let {
            val inspectionable =
                generalInfo.inspectionId?.let { inspectionId ->
                    InspectionableDbRepository().getBuilding(inspectionId)
                }

            Validator.validateAsync(
                inspectionable,
                false,
                it
            )
        }
    }

    /**
     * Launched as its own coroutine, so save continues without waiting for the automation check.
     */
    private fun dispatchAutomation(item: GeneralInfoRecord) = viewModelScope.launch(Dispatchers.Main) {
        template?.let {
            GeneralInfoAutomationFunctions.check(item, it)
        }
    }

    /**
     * Depth-first, pre-order search of the template field tree, first match wins: for [A(children
     * B), C] and key B, A fails, then its children yield B before C is checked; a null or empty
     * list gives null.
     */
    private fun getByKey(key: String, fields: List<GeneralInfoField>?): GeneralInfoField? {
        fields?.let {
            fields.forEach {
                if (it.key == key) {
                    return it
                }

                getByKey(key, it.fields)?.let { field ->
                    return field
                }
            }
        }

        return null
    }

    /**
     * Creates records for the required template entries plus key items, then validates each; the
     * last argument is true only for the final item, so three items pass false, false, true.
     * template!! relies on the caller having checked the template.
     */
    private fun importDefaults(inspection: Inspection) = viewModelScope.launch(Dispatchers.Main) {
        val list: MutableList<Validatable> =
            generalInfoRepository
                .createItemsFromTemplates(inspection.id, Templates.getRequiredGeneralInfoList(template!!))
                .toMutableList()

        Templates.getKeysGeneralInfo(template!!)?.let {
            list.addAll(generalInfoRepository.buildKeysItems(inspection.id, it))
        }

        val iterator = list.iterator()

        while (iterator.hasNext()) {
            val item = iterator.next()

            Validator.validateAsync(item, true, template!!, true, !iterator.hasNext())
        }
    }

    /**
     * Does nothing when no inspection id is known or when fillLegacyFields returns null.
     */
    fun insertFromTemplate(templateItem: GeneralInfo) = viewModelScope.launch(Dispatchers.Main) {
        inspectionIdLiveData.value?.let { inspectionId ->
            val fromTemplate = GeneralInfoRecord.fromTemplate(templateItem, inspectionId)
            val filled = generalInfoRepository.fillLegacyFields(fromTemplate, templateItem, false) ?: return@launch

            // The new record becomes the selected draft; it is not passed to the repository's save
            // here.
            selectedItemLive.postValue(InspectionDraft(
                templateItem,
                filled,
                templateItem.fields.map { i -> InfoFieldNode.build(i, filled.fields) },
                filled.previousFields?.let { p -> templateItem.fields.map { f -> InfoFieldNode.build(f, p) } },
                templateItem.tags?.associateWith { t -> filled.tags?.contains(t) == true }
            ))

            template?.let {
                Validator.validateAsync(filled, true, it, false, true)
            }
        }
    }

    fun onCameraRequested() {
        // !! throws synchronously, before the coroutine starts, when nothing is selected.
        val selectedItem = selectedItemLive.value!!
        val item = selectedItem.item

        viewModelScope.launch(Dispatchers.Main) {
            // An id of 0 means the record is not stored yet; inserting it and reposting the draft
            // gives it an id, which selectedItemFields and selectedItemTags then observe.
            if (item._id == 0L) {
                item._id = generalInfoRepository.insert(item)
                selectedItemLive.postValue(InspectionDraft(
                    selectedItem.template,
                    item,
                    selectedItem.fields,
                    selectedItem.previousFields,
                    selectedItem.template.tags?.associateWith { t -> item.tags?.contains(t) == true }
                ))
            }

            cameraPendingLive.postValue(true)

            template?.let {
                Validator.validateAsync(item, true, it, false, true)
            }

        }
    }

    /**
     * A later call for the same key replaces the value; nothing is stored until save.
     */
    fun putFieldValue(key: String, value: String?) {
        fieldValues[key] = value
    }

    fun dismissCamera() {
        // Uses value rather than postValue, so this must be called on the main thread.
        cameraPendingLive.value = false
    }

    fun selectItemField(item: InfoFieldNode) {
        val multiSelectEnabled = multiSelectEnabledLive.value ?: false

        // In multi-select mode the draft's own node with the same key is selected instead of the
        // passed instance; if none matches, the selected field stays unchanged.
        if (multiSelectEnabled) {
            val selectedItem = selectedItemLive.value

            selectedItem?.fields?.find { it.template.key == item.template.key }?.let {
                selectedFieldLive.value = it
            }
        } else {
            selectedFieldLive.value = item
        }

        // Every selection saves the pending edits while keeping the item selected.
        save()
    }

    fun setSelectedItem(item: InspectionDraft) {
        selectedItemLive.value = item
    }

    fun setTagSelected(label: String, selected: Boolean) {
        // Changes the record's tags and the draft's tag map in place without posting or storing; a
        // later save stores them.
        val selectedItem: InspectionDraft = selectedItemLive.value!!
        val item: GeneralInfoRecord = selectedItem.item
        val map: MutableMap<String, Boolean>? = selectedItem.tagsMap?.toMutableMap()

        map?.put(label, selected)

        if (selected) {
            val tags = item.tags

            // An absent tag set is null: adding to a null or empty set creates a new one, and
            // removing the last tag resets it to null, so {x} minus x becomes null.
            if (tags.isNullOrEmpty()) {
                item.tags = mutableSetOf(label)
            } else {
                tags.add(label)
            }
        } else {
            item.tags?.let {
                if (it.isNotEmpty()) {
                    it.remove(label)

                    if (it.isEmpty()) {
                        item.tags = null
                    }
                }
            }
        }

        selectedItem.item = item
        selectedItem.tagsMap = map
    }

    fun save(clearSelectedField: Boolean = false, clearSelectedItem: Boolean = false) = viewModelScope.launch(Dispatchers.Main) {
        val selectedItem = selectedItemLive.value!!
        val template = selectedItem.template
        var item = selectedItem.item

        // An unstored record is completed by fillLegacyFields first; a null result aborts the save
        // with the pending edits still staged.
        if (item._id == 0L) {
            item = generalInfoRepository.fillLegacyFields(item, template) ?: return@launch
        }

        if (item.fields == null) {
            item.fields = mutableMapOf()
        }

        fieldValues.keys.forEach { key ->
            getByKey(key, template.fields)?.let { field ->
                item.fields!![key] = FieldValue(key, fieldValues[key], field.legacyKeyPath)
            }
        }

        // Edits are cleared once applied to the record, before it is stored.
        fieldValues.clear()

        generalInfoRepository.save(item)
        dispatchAutomation(item)

        // template!! requires the view model's template to be loaded; it differs from the draft's
        // entry template used above.
        Validator.validateAsync(item, true, this@GeneralInfoViewModel.template!!, false, true)

        // Posting null ends the selection; otherwise the draft is rebuilt from the saved record.
        if (clearSelectedItem) {
            selectedItemLive.postValue(null)
        } else {
            selectedItemLive.postValue(InspectionDraft(
                template,
                item,
                template.fields.map { InfoFieldNode.build(it, item.fields) },
                item.previousFields?.let { p ->
                    template.fields.map { f -> InfoFieldNode.build(f, p) }
                },
                template.tags?.associateWith { t -> item.tags?.contains(t) ?: false }
            ))
        }

        if (clearSelectedField) {
            selectedFieldLive.postValue(null)
        }
    }

    /**
     * Writes pending edits into in-memory state so the form can be restored, without storing
     * anything or clearing fieldValues.
     */
    fun saveInstanceState() = viewModelScope.launch(Dispatchers.Main) {
        if (fieldValues.isEmpty()) {
            return@launch
        }

        val selectedField = selectedFieldLive.value

        // With a field selected only its direct children receive the edits and the record is
        // untouched; a field without children posts nothing.
        if (selectedField !== null) {
            selectedField.fields?.let { children ->
                children.forEach { field ->
                    val key = field.template.key

                    if (fieldValues.containsKey(key)) {
                        field.item =
                            FieldValue(key, fieldValues[key], field.template.legacyKeyPath)
                    }
                }

                selectedFieldLive.postValue(selectedField)
            }
        } else {
            val selectedItem = selectedItemLive.value
            val template = selectedItem?.template
            val item = selectedItem?.item

            // With no field selected the edits go into the record's field map, skipping keys
            // absent from the template, and the draft is rebuilt.
            if (template != null && item != null) {
                if (item.fields == null) {
                    item.fields = mutableMapOf()
                }

                fieldValues.keys.forEach { key ->
                    getByKey(key, template.fields)?.let { field ->
                        item.fields!![key] = FieldValue(key, fieldValues[key], field.legacyKeyPath)
                    }
                }

                selectedItemLive.postValue(InspectionDraft(
                    template,
                    item,
                    template.fields.map { i -> InfoFieldNode.build(i, item.fields) },
                    item.previousFields?.let { p ->
                        template.fields.map { f -> InfoFieldNode.build(f, p) }
                    },
                    template.tags?.associateWith { t -> item.tags?.contains(t) == true }
                ))
            }

        }
    }

    fun toggleMultiSelect() {
        // A null or false value turns multi-select on; true turns it off.
        multiSelectEnabledLive.value = multiSelectEnabledLive.value != true
    }
}
