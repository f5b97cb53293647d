/*
 * Holds the state behind a tabbed inspection screen and exposes each piece as read-only LiveData:
 * an enabled flag, the current section's tabs, a back-button label, a hint, a visible name and
 * validation results. The entry point is setInspectionableId. It disables the screen and publishes
 * the id, which drives validation through switchMap. It then replaces any earlier load with a
 * coroutine that fetches the record on IO and refreshes the label, hints and name in that order.
 * Hints are computed only if setTemplate was called before that load runs.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import br.com.cylerel.vistorias.MyApplication
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.Building
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.entity.ItemHint
import br.com.cylerel.vistorias.template.data.entity.Section
import br.com.cylerel.vistorias.template.data.model.Tab
import br.com.cylerel.vistorias.template.data.model.TabType
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.validation.ValidationResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TabbedViewModel(application: Application) : AndroidViewModel(application) {

    private var template: Template? = null
    private val repository: InspectionableDbRepository = InspectionableDbRepository()
    /**
     * Stays -1 until an id arrives, and seeds the id LiveData below with that same value.
     */
    private var inspectionableId: Long = -1
    private var section: Section? = null
    /**
     * Holds the running load so that a newer id can cancel it before stale results overwrite the
     * LiveData.
     */
    private var loadJob: Job? = null

    private val inspectionableIdLiveData = MutableLiveData<Long>(inspectionableId)
    private val _enabledLiveData = MutableLiveData<Boolean>()
    val enabledLiveData: LiveData<Boolean>
        get() = _enabledLiveData
    private val _tabsLiveData = MutableLiveData<List<Tab>>()
    val tabsLiveData: LiveData<List<Tab>>
        get() = _tabsLiveData
    private val _backButtonLabel = MutableLiveData<String>()
    val backButtonLabel: LiveData<String>
        get() = _backButtonLabel
    private val _hintLiveData = MutableLiveData<ItemHint?>(null)
    val hintLiveData: LiveData<ItemHint?>
        get() = _hintLiveData
    /**
     * Each new id swaps the observed repository source, so old validation results stop flowing.
     */
    val validationResultLiveData =
        inspectionableIdLiveData.switchMap { repository.observeValidation(it) }
    private val _visibleNameLiveData = MutableLiveData<String?>(null)
    val visibleNameLiveData: LiveData<String?>
        get() = _visibleNameLiveData

    /**
     * Both type and id must match; yields null when no tab does.
     */
    private fun findTab(type: TabType, id: String, list: List<Tab>) =
        list.firstOrNull { it.getType() == type && it.id == id }

    private suspend fun refreshBackButton(inspectionable: InspectionLocation) {
        // 0 and 1 use fixed labels, 2 resolves the parent's type name from the repository
        val label = when (inspectionable.type) {
            0 -> getApplication<MyApplication>().getString(R.string.building)
            1 -> getApplication<MyApplication>().getString(R.string.building_addendum)
            2 -> withContext(Dispatchers.IO) {
                // parentId is asserted non-null here, so a type 2 record without a parent throws.
                repository.extractTypeName(inspectionable.parentId!!)
            }
            else -> null
        }

        // Assigned with value, so this must run on the main thread, as the Main-dispatched load
        // does.
        this._backButtonLabel.value = label
    }

    private suspend fun refreshHints(inspectionable: InspectionLocation) {
        val hint = withContext(Dispatchers.IO) {
            // Only type 0 skips the parent lookup; every other type asserts parentId is non-null.
            val parentName = when (inspectionable.type) {
                0 -> null
                else -> repository.getInspectionableName(inspectionable.parentId!!)
            }

            // The hint ends up null when no template has been set or the record has no name.
            template?.let { currentTemplate ->
                inspectionable.name?.let {
                    Templates.getHints(currentTemplate, it, parentName)
                }
            }
        }

        // Set on the main thread after the IO work returns.
        _hintLiveData.value = hint
    }

    private suspend fun setInspectionableVisibleName(inspectionable: InspectionLocation) {
        val visibleName = when (inspectionable) {
            is Building -> (inspectionable.description + " (Geral)")
            is BuildingRoomItem -> {
                // For example, label "Sala" under a parent whose type name is "Apartamento" gives
                // "Sala (Apartamento)"; a null label falls back to name.
                val parentName = withContext(Dispatchers.IO) {
                    repository.extractTypeName(inspectionable.parentId!!)
                }
                (inspectionable.label ?: inspectionable.name) + " (" + parentName + ")"
            }
            else -> inspectionable.label ?: inspectionable.name
        }
        // Posted asynchronously, unlike the label and hint, which are set directly.
        _visibleNameLiveData.postValue(visibleName)
    }

    fun setEnabled(isEnabled: Boolean) {
        // Skips unchanged values so observers are not re-notified.
        if (isEnabled != _enabledLiveData.value) {
            _enabledLiveData.value = isEnabled
        }
    }

    fun setTemplate(template: Template?) {
        this.template = template
    }

    /**
     * The returned LiveData re-runs the lookup on every tab list change and emits null when no tab
     * matches.
     */
    fun getTab(id: String, type: TabType) =
        tabsLiveData.map {
            findTab(type, id, it)
        }

    val hint: ItemHint?
        get() = _hintLiveData.value

    fun isEnabled(): Boolean {
        // Reads false until setEnabled has been called at least once.
        return _enabledLiveData.value ?: false
    }

    fun setInspectionableId(id: Long?) {
        if (id == null) return

        setEnabled(false)
        this.inspectionableId = id
        // Posted rather than set, so the validation switch happens on a later main-thread pass.
        inspectionableIdLiveData.postValue(id)
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.Main) {
            val inspectionable = withContext(Dispatchers.IO) {
                // A null record ends the job without touching the label, hint or name.
                repository.getInspectionable(inspectionableId)
            } ?: return@launch

            refreshBackButton(inspectionable)
            refreshHints(inspectionable)
            setInspectionableVisibleName(inspectionable)
        }
    }

    fun setSection(section: Section?) {
        this.section = section
        // A null section or null tab list leaves the previous tabs shown.
        if (section != null) {
            section.tabs
                ?.let {
                    _tabsLiveData.value = it
                }
        }
    }
}
