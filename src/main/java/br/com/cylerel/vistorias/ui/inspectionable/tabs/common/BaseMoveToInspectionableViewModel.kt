package br.com.cylerel.vistorias.ui.inspectionable.tabs.common

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class BaseMoveToInspectionableViewModel
/**
 * Default constructor.
 *
 * @param inspectionId Current inspection identifier.
 * @param inspectionableId Current inspectionable identifier.
 * @param inspectionableRepository Current inspectionable repository.
 */(val inspectionId: Long, val inspectionableId: Long, inspectionableRepository: InspectionableDbRepository = InspectionableDbRepository()) : ViewModel() {

    private val buildings = MutableLiveData<List<InspectionableListItem>>()
    private val dependencyOptions = MutableLiveData<List<InspectionableListItem>>()

    // Starts hidden; subclasses decide when dependency selection appears.
    protected val mutableDependencyVisible = MutableLiveData(false)
    private val selectedBuilding = MutableLiveData<InspectionLocation>(null)
    private val selectedDependency = MutableLiveData<InspectionLocation>(null)
    private val buildingEnabled = MutableLiveData(true)

    /**
     * Current inspectionable repository.
     */
    private val inspectionableRepository: InspectionableDbRepository

    /**
     * Handles when an item is selected.
     * @param item Current item.
     * @return Selection job.
     */
    fun onItemSelected(item: InspectionableListItem): Job {
        // Runs on Main because the LiveData values are written with setValue.
        return viewModelScope.launch(Dispatchers.Main) {
            when {
                // Selecting the item that matches the selected building's reference toggles the
                // selection off; any other item selects the item's parent, not the item itself.
                selectedBuilding.value != null && item.id == selectedBuilding.value!!.id3 -> {
                    selectedBuilding.value = null
                }
                else -> {
                    val dependency = inspectionableRepository.getInspectionable(item.id)
                    selectedBuilding.value = dependency
                }
            }
        }
    }

    /**
     * Handles when a dependency is selected.
     * @param context Current context.
     * @param item Current item.
     * @return Selection job.
     */
    fun onDependencySelected(context: Context, item: InspectionableListItem): Job {
        return viewModelScope.launch(Dispatchers.Main) {
            val mainDependency = inspectionableRepository.getInspectionable(item.id)
            val options = mutableListOf<InspectionableListItem>()
            // The selected dependency is published before the option list is rebuilt, so observers
            // may briefly see stale options.
            selectedDependency.setValue(mainDependency)
            // The current inspectionable is never offered as its own destination room.
            if (inspectionableId != item.id) {
                // For a label "Kitchen" this yields "Kitchen (" + the room string + ")", marking
                // the entry as the room itself rather than a sub-item.
                val compoundName = item.label + " (" + context.getString(R.string.room) + ")"
                options.add(InspectionableListItem(item.id, compoundName))
            }
            // Skip entries whose parent is the current inspectionable.
            val items = inspectionableRepository.getItemsByRoom(item.id)
                    .filter { it.parentId != inspectionableId }
            // The label wins; the name is used only when the label is null, and both being null
            // throws.
            val subitems = items.map { InspectionableListItem(it.id3, it.label ?: it.name!!) }
            options.addAll(subitems)
            dependencyOptions.value = options
        }
    }

    /**
     * Handles view model save request.
     * @return Save job.
     */
    abstract fun onSaveRequested(): Job?

    /**
     * Clears selected values from the view model.
     */
    fun clearSelections() {
        // Dependency options are kept; only the two selections are reset.
        selectedBuilding.value = null
        selectedDependency.value = null
    }

    /**
     * Gets buildings.
     * @return Buildings.
     */
    @JvmName("getBuildings")
    fun getBuildings(): LiveData<List<InspectionableListItem>> {
        return buildings
    }

    /**
     * Gets selected building.
     * @return Building.
     */
    fun getSelectedBuilding(): LiveData<InspectionLocation> {
        return selectedBuilding
    }

    /**
     * Gets selected dependency.
     * @return Dependency.
     */
    fun getSelectedDependency(): LiveData<InspectionLocation> {
        return selectedDependency
    }

    /**
     * Gets dependency options.
     * @return Dependency options.
     */
    fun getDependencyOptions(): LiveData<List<InspectionableListItem>> {
        return dependencyOptions
    }

    /**
     * Determines if building selection is enabled.
     * @return Building selection is enabled.
     */
    fun getBuildingEnabled(): LiveData<Boolean> {
        return buildingEnabled
    }

    /**
     * Determines if dependency selection is visible.
     * @return Dependency selection is visible.
     */
    fun getDependencyVisible(): LiveData<Boolean> {
        return mutableDependencyVisible
    }

    @JvmName("onBuildingSelected")
    fun onBuildingSelected(): Job {
        return viewModelScope.launch(Dispatchers.Main) {
            when {
                // Acts as a toggle: with no selection it loads the inspection's building,
                // otherwise it clears.
                selectedBuilding.value == null -> {
                    selectedBuilding.value = inspectionableRepository.getBuilding(inspectionId)
                }
                else -> {
                    selectedBuilding.setValue(null)
                }
            }
        }
    }

    /**
     * Default constructor.
     * @param inspectionId Current inspection identifier.
     * @param inspectionableId Current inspectionable identifier.
     * @param inspectionableRepository Current inspectionable repository.
     */
    init {
        this.inspectionableRepository = inspectionableRepository
        viewModelScope.launch(Dispatchers.Main) {
            val tagList = inspectionableRepository.getInspectionTagValues(inspectionId)
            val items = tagList.map { InspectionableListItem(it.id, it.name) }
            when {
                // Skips publishing if the scope was cancelled while tags were loading, e.g. after
                // the view model was cleared.
                isActive -> buildings.setValue(items)
            }
        }

        viewModelScope.launch(Dispatchers.Main) {
            val building = inspectionableRepository.getBuilding(inspectionId)
            when  {
                // Building selection is locked when the inspection's building is the current
                // inspectionable itself, since it cannot be moved into itself.
                building != null && building.id3 == inspectionableId && isActive -> {

                    buildingEnabled.setValue(false)
                }
            }
        }
    }
}
