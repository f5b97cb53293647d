/*
 * Backs a screen that lists inspection locations, either the siblings or the children of one
 * location, chosen by the mode. The current id lives both in a plain field and in a LiveData.
 * setInspectionableId updates both, which makes the switchMap observe a new repository query, and
 * the following map recomputes the up/down flags. Sibling moves only publish a target id in
 * navigationTargetId, and clearNavigationTarget resets it to -1. refreshSectionInfo reads the
 * template section for the current location's type to fill the label, action text and next-section
 * flag.
 */
package br.com.cylerel.vistorias.ui.inspectionable.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import br.com.cylerel.vistorias.MyApplication
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.Templates

class InspectionableListViewModel(
    application: Application,

    val mode: ListMode,

    private var inspectionableId: Long

) : AndroidViewModel(application) {

    /**
     * Cache for getCurrentInspectionable; it counts as valid only while its id3 equals
     * inspectionableId.
     */
    private var currentInspectionable: InspectionLocation? = null

    // Lista anterior de items usada para comparação
    private val previousItems = MutableLiveData<List<InspectionLocation>>()

    private val _hasNextSection = MutableLiveData<Boolean>(false)
    val hasNextSection: LiveData<Boolean> get() = _hasNextSection

    private val _inEditMode = MutableLiveData(false)
    val inEditMode: LiveData<Boolean> get() = _inEditMode

    private val _sectionLabel = MutableLiveData("")
    val sectionLabel: LiveData<String> get() = _sectionLabel

    private val _actionText = MutableLiveData("")
    val actionText: LiveData<String> get() = _actionText

    /**
     * Setting a new value here reruns the switchMap below. setInspectionableId stores -1 rather
     * than null, so the id!! calls below hold for values set through it.
     */
    private val inspectionableIdData = MutableLiveData<Long?>(inspectionableId)

    private val repository = InspectionableDbRepository()

    // Flags para habilitação de navegação
    private val _canMoveUp = MutableLiveData<Boolean>(false)
    val canMoveUp: LiveData<Boolean> get() = _canMoveUp
    private val _canMoveDown = MutableLiveData<Boolean>(false)
    val canMoveDown: LiveData<Boolean> get() = _canMoveDown

    // ID para onde o estado deve navegar
    private val _navigationTargetId = MutableLiveData<Long>(-1L)
    val navigationTargetId: LiveData<Long> get() = _navigationTargetId

    /**
     * Each repository emission is converted with toConcrete, and the move flags are updated as a
     * side effect of the map.
     */
    val items: LiveData<List<InspectionLocation>> =
        inspectionableIdData.switchMap { id ->
            if (mode == ListMode.SIBLINGS) {
                repository.observeSiblings(id!!)
            } else {
                repository.observeChildren(id!!)
            }
        }.map { items ->
            val concretes =
                items.map { item -> item.toConcrete() }
            if (concretes.isNotEmpty()) {
                // Compared against the field at mapping time. With ids [5, 7, 9] and current id 7,
                // both flags are true; with current id 5, canMoveUp is false. Any id ≤ 0 gives
                // false for both flags.
                _canMoveUp.postValue(concretes.firstOrNull()?.id3 != inspectionableId && inspectionableId > 0)
                _canMoveDown.postValue(concretes.lastOrNull()?.id3 != inspectionableId && inspectionableId > 0)
            } else {
                _canMoveUp.postValue(false)
                _canMoveDown.postValue(false)
            }
            concretes
        }

    // Obtém o inspecionável atual, mantido em cache enquanto o id não muda
    fun getCurrentInspectionable(): InspectionLocation? {
        // A null cache or a changed id forces a repository read. Ids ≤ 0 yield null without
        // querying, so the next call checks again.
        if (currentInspectionable == null || currentInspectionable!!.id3 != inspectionableId) {
            currentInspectionable = if (inspectionableId > 0) {
                repository.getInspectionable(inspectionableId)
            } else {
                null
            }
        }
        return currentInspectionable
    }

    fun moveToNextSibling(): Boolean {
        val currentItems = items.value ?: emptyList()
        if (mode == ListMode.SIBLINGS && currentItems.isNotEmpty() && inspectionableId > 0
            && currentItems.last().id3 != inspectionableId
        ) {
            // indexOfFirst returns -1 when the current id is not in the list, and the range check
            // below then rejects it.
            val currentIndex = currentItems.indexOfFirst { it.id3 == inspectionableId }

            // Allows only indices that have a successor. With 3 items and the current one at index
            // 1, the target becomes index 2.
            if (currentIndex in 0..currentItems.size - 2) {
                val nextIndex = currentIndex + 1
                val nextItem = currentItems[nextIndex]
                // Uses setValue, so this must run on the main thread, as in LiveData generally.
                _navigationTargetId.value = nextItem.id3

                return true
            }
        }
        return false
    }

    fun moveToPreviousSibling(): Boolean {
        val currentItems = items.value ?: emptyList()
        if (mode == ListMode.SIBLINGS && currentItems.isNotEmpty() && inspectionableId > 0
            && currentItems.first().id3 != inspectionableId
        ) {
            val currentIndex = currentItems.indexOfFirst { it.id3 == inspectionableId }

            // Excludes index 0, which has no predecessor, and the -1 not-found case.
            if (currentIndex in 1..currentItems.size - 1) {
                val previousIndex = currentIndex - 1
                val previousItem = currentItems[previousIndex]
                _navigationTargetId.value = previousItem.id3

                return true
            }
        }
        return false
    }

    fun isInEditMode(): Boolean = _inEditMode.value ?: false

    fun clearNavigationTarget() {
        _navigationTargetId.value = -1L
    }

    /**
     * Writes a position, both on the object and through the repository, only where the id at that
     * index differs from previousItems or previousItems has no entry for that index. With no
     * previous list, every item is written with its list index.
     */
    fun updatePositions(items: List<InspectionLocation>) {
        items.forEachIndexed { index, item ->
                val previousItem = previousItems.value?.getOrNull(index)
                if (previousItem == null || previousItem.id3 != item.id3) {
                    item.position = index
                    repository.updateOrder(item.id3, index)
                }
            }
    }

    /**
     * Refreshes section title and next section availability.
     */
    fun refreshSectionInfo(inspection: Inspection?) {
        if (inspection == null) return

        val template = inspection.requireTemplate()
        // Falls back to type 0 when there is no current location, for example when the id is ≤ 0.
        val type = getCurrentInspectionable()?.type ?: 0

        val section = Templates.getSection(template, type, true)

        // Only an editable inspection in children mode offers a next section.
        _hasNextSection.value =
            inspection.isEditable && mode==ListMode.CHILHDREN && section?.getNext() != null

        if (mode == ListMode.CHILHDREN) {
            _sectionLabel.value = section?.getNext()?.label.orEmpty()

            _actionText.value =
                if (section?.getNext() != null)
                    getApplication<MyApplication>().getString(
                        R.string.prosseguir_para__1s, section.getNext()?.label
                    )
                else
                    ""
        } else {
            // For type 2, the label comes from the parent's type name, so such a location must
            // have a non-null parentId.
            if (getCurrentInspectionable()?.type == 2) {
                val parentId = getCurrentInspectionable()!!.parentId!!
                _sectionLabel.value = repository.extractTypeName(parentId).orEmpty()
            } else {
                _sectionLabel.value = section?.label.orEmpty()
            }
        }
    }

    fun setInEditMode(isInEditMode: Boolean) {
        // Skips the write when unchanged, so observers are not notified again with the same value.
        if (isInEditMode != _inEditMode.value)
            _inEditMode.value = isInEditMode
    }


    fun setInspectionableId(inspectionableId: Long?) {
        // A null id is stored as -1 and always reassigned, even if the field is already -1.
        if (inspectionableId == null || this.inspectionableId != inspectionableId) {
            this.inspectionableId = inspectionableId ?: -1
            inspectionableIdData.value = this.inspectionableId
        }
    }
}
