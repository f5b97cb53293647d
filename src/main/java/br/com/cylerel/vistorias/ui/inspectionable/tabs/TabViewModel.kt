package br.com.cylerel.vistorias.ui.inspectionable.tabs

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.data.model.Tab
import br.com.cylerel.vistorias.template.data.model.Template
import com.google.gson.JsonObject

/**
 * The view model behind one tab: TabFragment hands it the selected inspection, inspectionable,
 * template and the template's tab, and the tab's own view model reloads on refresh.
 */
abstract class TabViewModel(application: Application) : AndroidViewModel(application) {

    var currentInspectionableId: Long = -1L

    private val inspectionIdData = MutableLiveData<Long>()
    val inspectionIdLiveData: LiveData<Long>
        get() = inspectionIdData

    var template: Template? = null

    var tab: Tab? = null
        private set

    /** The tab's settings from the template, null before the tab is known. */
    val props: JsonObject?
        get() = tab?.props

    abstract fun refresh()

    open fun setInspectionableId(inspectionableId: Long) {
        currentInspectionableId = inspectionableId
        refresh()
    }

    fun setInspectionId(inspectionId: Long) {
        if (inspectionIdData.value != inspectionId) inspectionIdData.value = inspectionId
    }

    fun setTab(tab: Tab?) {
        this.tab = tab
        refresh()
    }

    /** A primitive setting of the tab as Boolean, String or Number; null when absent. */
    fun getProp(name: String): Any? {
        val value = props?.get(name)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive ?: return null
        return when {
            value.isBoolean -> value.asBoolean
            value.isNumber -> value.asNumber
            else -> value.asString
        }
    }

    /** The selected inspectionable, read from the database (call off the main thread). */
    fun findInspection(): InspectionLocation? =
        InspectionableDbRepository().getInspectionable(currentInspectionableId)
}
