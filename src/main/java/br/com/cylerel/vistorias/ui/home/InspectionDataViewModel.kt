/*
 * Backs a tabbed inspection detail screen: selectedSection picks one of three loaders (general
 * data, dependency counts, or damages), and setSelectedInspection runs it off the main thread and
 * publishes the rows to items. The damages tab also publishes every tag found on the damages to
 * filters, each flagged as selected or not. toggleFilter flips one flag and rebuilds the rows from
 * the cached damages and sections without querying the repositories again. totalValue accumulates
 * unresolved damage costs across buildDamageRows calls and must be zeroed before each buildItems,
 * and rebuildMutex keeps the reset, the cache refresh and the rebuild together so two rebuilds
 * cannot mix their totals.
 */
package br.com.cylerel.vistorias.ui.home

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.Chronometer
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.CurrencyTextWatcher
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.DamageDataItem
import br.com.cylerel.vistorias.model.InspectionableDataItem
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PersonRepository
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import dates.DateFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.list.ListItem
import util.TextNormalizer

/**
 * selectedSection 0 loads general data, 1 loads dependency counts, and any other value loads
 * damages.
 */
class InspectionDataViewModel(application: Application, val selectedSection: Int) :
    AndroidViewModel(application) {

    private val peopleRepository = PersonRepository()
    private val sectionRepository = InspectionableDbRepository()
    private val damageRepository = DamageRepository()

    private val itemsLiveData = MutableLiveData<List<ListItem>>()
    private val filtersLiveData = MutableLiveData<Map<String, Boolean>>(emptyMap<String, Boolean>())

    private val appContext: Context get() = getApplication<Application>().applicationContext

    val filters: LiveData<Map<String, Boolean>> get() = filtersLiveData
    val items: LiveData<List<ListItem>> get() = itemsLiveData

    /**
     * Running sum written only by buildDamageRows; callers reset it to 0.0 while holding
     * rebuildMutex, otherwise a rebuild would add onto the previous total.
     */
    private var totalValue: Double = 0.0
    private val rebuildMutex = Mutex()
    /**
     * Cache filled by loadDamagesList and reused by toggleFilter, so toggling a tag never reloads
     * from the repositories.
     */
    private var damages: List<DamageDataItem> = emptyList()
    private var sections: List<InspectionableDataItem> = emptyList()

    /**
     * Turns each damage into one row under the shared label and adds the unresolved costs to
     * totalValue. A resolved damage shows the resolved text and adds nothing, while resolved ==
     * null counts as unresolved. Example: unresolved 100, resolved 50 and unresolved with null
     * cost add 100 + 0 + 0 = 100.
     */
    private fun buildDamageRows(
        label: String,
        inspectionableDamages: List<DamageDataItem>
    ): List<ListItem> {
        var value = 0.0
        val rows = inspectionableDamages.map { damage ->
            val cost = if (damage.resolved != true) (damage.cost ?: 0.0) else 0.0
            value += cost
            InspectionDetailItem(
                label,
                if (damage.resolved == true) appContext.getString(R.string.resolvido) else damage.formatCost(appContext),
                null,
                damage.description
            )
        }
        totalValue += value
        return rows
    }

    /**
     * Filters the cached damages by the selected tags, groups them into rows by section level,
     * appends the repair estimate and publishes the tag filter map.
     */
    private fun buildItems(selectedTags: List<String>): ArrayList<ListItem> {
        val items = ArrayList<ListItem>()


        val damages = ArrayList<DamageDataItem>()
        val filters = LinkedHashMap<String, Boolean>()



        // A damage is kept when no tag is selected or when any of its tags is selected. A damage
        // without tags is therefore hidden as soon as one filter is on.
        for (damage in this.damages) {
            val tags = damage.tags

            if (selectedTags.isEmpty()) {
                damages.add(damage)
            } else if (tags != null && tags.any { it in selectedTags }) {
                damages.add(damage)
            }

            // Every tag of every damage enters the map, selected or not, so unselected tags stay
            // available. The LinkedHashMap keeps the order of first appearance, and containsKey
            // keeps the first value written for each tag.
            tags?.forEach { tag ->
                if (!filters.containsKey(tag)) filters[tag] = tag in selectedTags
            }


        }

        // Danos agrupados pela seção de nível 0, depois pelas de nível 1 e suas filhas de nível 2
        this.sections.find { it.iType == 0 }?.let {
            // Only the first section with iType 0 is used, and its group is added only when it has
            // damages. Empty level 1 and 2 groups simply add no rows.
            val bDamages = damages.filter { bDamage -> bDamage.inspectionableId == it._id }

            if (bDamages.isNotEmpty()) {
                items.addAll(
                    buildDamageRows(appContext.getString(R.string.the_building), bDamages)
                )
            }
        }


        this.sections.filter { it.iType == 1 }.forEach { section ->
            val itemDamages = damages.filter { it.inspectionableId == section._id }
            items.addAll(buildDamageRows(section.label ?: "", itemDamages))

            this.sections.filter { it.iType == 2 && it.parentId == section._id }
                .forEach { subsection ->
                    val subsectionDamages =
                        damages.filter { it.inspectionableId == subsection._id }
                    items.addAll(
                        buildDamageRows(
                            "${section.label} - ${subsection.label}",
                            subsectionDamages
                        )
                    )
                }
        }


        // The estimate row appears only when the sum is non-zero, so a list whose damages are all
        // resolved or have no cost gets no total.
        if (totalValue != 0.0) {
            items.add(
                InspectionDetailItem(
                    appContext.getString(R.string.estimativa_reparos),
                    "R$ ${CurrencyTextWatcher.formatCurrency(appContext, totalValue)}",
                )
            )
        }

        // postValue is used because this runs on the IO dispatcher.
        filtersLiveData.postValue(filters)

        return items
    }

    private suspend fun loadDamagesList(inspection: Inspection): List<ListItem> {
        return withContext(Dispatchers.IO) {
            // Exit inspections show no damages and leave the filter map untouched.
            if (inspection.inspectionType == InspectionType.saida) {
                return@withContext ArrayList<ListItem>()
            }

            rebuildMutex.withLock {
                // Carries over the tags that were selected in the previous filter map.
                val filters = filtersLiveData.value
                    ?.filter { (_, value) -> value }
                    ?.map { (key, _) -> key }
                    ?: emptyList()


                totalValue = 0.0

                sections = sectionRepository.getInspectionables(inspection.id)
                damages = damageRepository.getAnnotationsByInspection(inspection.id)




                // Keeps only selected tags that some newly loaded damage still has, so a stale
                // selection cannot hide everything. Example: with {"a", "b"} selected and only "a"
                // present in the new damages, the rebuild filters by ["a"].
                buildItems(filters.filter { tag -> damages.any { it.tags?.contains(tag) == true } })
            }
        }
    }

    /**
     * Produces one row per name with its count, sorted by the TextNormalizer key rather than by
     * the raw label.
     */
    private suspend fun loadDependenciesList(inspection: Inspection): List<InspectionDetailItem> {
        return withContext(Dispatchers.IO) {
            sectionRepository.getNameCountsForBuilding(inspection.building.id3).entries
                .map { (label, count) -> InspectionDetailItem(label, count.toString()) }
                .sortedWith { a, b ->
                    val keyA = TextNormalizer.normalizeKey(a.label)
                    val keyB = TextNormalizer.normalizeKey(b.label)
                    compareValues(keyA, keyB)
                }
        }
    }

    /**
     * Row order is person rows first, then code, number, area (shown only under a condition),
     * address, date and estimated time.
     */
    private suspend fun loadGeneralDataList(inspection: Inspection): List<ListItem> {
        return withContext(Dispatchers.IO) {
            val inspectionItems = ArrayList<ListItem>()
            val inspectionLocation = inspection.building

            // Tipos de pessoas que devem ser exibidos na tela principal
            val peopleTypes =
                inspection.resolveTemplate()?.config?.getPeopleConfigs()?.filter { p -> p.showInMainDetails }

            // People of all shown types are fetched in one query and split per type below. With no
            // template or config there are no person rows.
            val people =
                peopleTypes?.let { types ->
                    peopleRepository.getPeopleOfTypes(
                        inspection.id,
                        types.map { t -> t.personType }
                    )
                }

            peopleTypes?.forEach { typeInfo ->
                val personListItems = people?.filter { it.type == typeInfo.personType }
                inspectionItems.addAll(
                    InspectionDetailItem.createItems(
                        typeInfo.title,
                        personListItems
                    )
                )
            }

            inspectionItems.add(
                InspectionDetailItem(
                    appContext.getString(R.string.code),
                    inspectionLocation.reference
                )
            )

            inspectionItems.add(
                InspectionDetailItem(
                    appContext.getString(R.string.number),
                    inspection.address.getNumber()
                )
            )


            // The area row is shown when the inspection is not editable, or when its deviceUuid
            // matches this device's authorization. It takes its value from the location's code and
            // uses the unit m².
            if (!inspection.isEditable || inspection.deviceUuid == NKAuthorization.getInstance(
                    appContext
                ).deviceUuid
            ) {
                inspectionItems.add(
                    InspectionDetailItem(
                        appContext.getString(R.string.area),
                        inspectionLocation.code ?: "",
                        "m²"
                    )
                )
            }

            inspectionItems.add(
                InspectionDetailItem(
                    appContext.getString(R.string.address),
                    inspection.address.formatFullAddress()
                )
            )

            // A null displayDate yields an empty value rather than dropping the row.
            val formattedDate = inspection.displayDate?.let { DateFormatter.format(it, appContext) } ?: ""

            inspectionItems.add(
                InspectionDetailItem(
                    appContext.getString(R.string.date),
                    formattedDate
                )
            )

            // The time shown is derived from the number of inspectionables, formatted by
            // Chronometer.format.
            val estimatedTime = sectionRepository.countInspectionables(inspection.id)

            inspectionItems.add(
                InspectionDetailItem(
                    appContext.getString(R.string.time),
                    Chronometer.format(estimatedTime)
                )
            )

            return@withContext inspectionItems
        }
    }

    private suspend fun dispatchLoad(inspection: Inspection): List<ListItem> {
        return when (selectedSection) {
            0 -> loadGeneralDataList(inspection)
            1 -> loadDependenciesList(inspection)
            else -> loadDamagesList(inspection)
        }
    }

    /**
     * Runs on Main so the LiveData value can be set directly; each loader switches to IO itself. A
     * null inspection clears the list.
     */
    fun setSelectedInspection(inspection: Inspection?) {
        viewModelScope.launch(Dispatchers.Main) {
            if (inspection == null) {
                itemsLiveData.value = ArrayList()
            } else {
                itemsLiveData.value = dispatchLoad(inspection)
            }
        }
    }

    // Quando o utilizador toca num filtro, alterna-o e reconstrói a lista de itens.
    fun toggleFilter(key: String) {
        viewModelScope.launch(Dispatchers.Main) {
            rebuildMutex.withLock {
                // A key missing from the map counts as false, so the first toggle turns it on.
                val newFilters = filtersLiveData.value?.toMutableMap() ?: return@launch
                newFilters[key] = !(newFilters[key] ?: false)
                val activeFilters = newFilters.filter { it.value }.keys.toList()
                totalValue = 0.0
                // Rebuilds from the cached damages and sections on IO while still holding the
                // lock, then publishes the new flags.
                itemsLiveData.value = withContext(Dispatchers.IO) { buildItems(activeFilters) }
                filtersLiveData.value = newFilters
            }
        }
    }


}
