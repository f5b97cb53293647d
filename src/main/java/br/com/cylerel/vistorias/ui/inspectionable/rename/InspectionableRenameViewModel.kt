/*
 * Holds the editable name and type choice for one inspectionable, which it loads by id from the
 * database repository. Type options are a placeholder at index 0, then the suggestions for the
 * parent's section, then the item's current type if it is not among them. The form is valid only
 * with a non-blank name and an index above 0. save writes the chosen type and trimmed label back.
 * Every getInspectionable call queries the repository again.
 */
package br.com.cylerel.vistorias.ui.inspectionable.rename

import app.analytics.AnalyticsTracker
import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.template.repository.SuggestionsRepository

class InspectionableRenameViewModel(
    application: Application,
    private val mTemplate: Template,
    private val mInspectionableId: Long
) : AndroidViewModel(application) {

    private val isValid = MutableLiveData<Boolean>()

    private val repository = SuggestionsRepository(mTemplate)

    private var name: String = ""

    /**
     * Built on first access, and init reads it, so it is built during construction. If the parent
     * is missing, the list is empty. Example: suggestions A and B with current type C give
     * placeholder, A, B, C.
     */
    val typeSuggestions: List<String> by lazy {  //ADICIONA OS TIPOS CUSTOMIZADOS, SE HOUVER
        // When the item itself is missing, the lookup uses parent id -1.
        val inspectionable = InspectionableDbRepository().findById(getInspectionable()?.parentId ?: -1) ?: return@lazy emptyList<String>()
        mutableListOf(application.getString(R.string.inspectionable_type_placeholder)).apply {
            val suggestions = Templates.getSection(mTemplate, inspectionable.sectionId!!, true)?.let { section ->
                repository.getItemsSuggestions(section, "")?.map { it.name }
            } ?: emptyList()
            addAll(suggestions)
            getInspectionable()?.let { current ->
                if (current.type != null && !suggestions.contains(current.type)) add(current.type!!)
            }
        }
    }

    private var selectedIndex = 0

    init {
        name = getInspectionable()?.label ?: getInspectionable()?.type ?: ""
        // Gives -1 when the current type is not in the list, which also makes the state invalid.
        selectedIndex = typeSuggestions.indexOf(getInspectionable()?.type ?: "")
    }

    private fun updateValidity() {
        // Requiring an index above 0 rules out both the placeholder at 0 and the -1 not-found
        // index.
        isValid.value = name.isNotBlank() && selectedIndex > 0
    }

    fun getValid(): LiveData<Boolean> = isValid

    fun getInspectionable() = InspectionableDbRepository().findById(mInspectionableId)

    fun getName(): String = name

    fun getSelectedIndex(): Int = selectedIndex

    fun save() {
        // Checks the same conditions as validity again, so a call in an invalid state writes
        // nothing.
        if (selectedIndex > 0 && name.isNotBlank()) {//garantia a mais
            val newType = typeSuggestions[selectedIndex]
            val newLabel = name.trim()

            // The old label and type are read here, before the update below replaces them.
            AnalyticsTracker.logEvent("inspectionable_rename_save", bundleOf(
                "old_label" to getInspectionable()?.label,
                "old_type" to getInspectionable()?.type,
                "new_label" to newLabel,
                "new_type" to newType,
                "inspectionable_type" to getInspectionable()?.inspectionableType,
                "inspection_type" to mTemplate.inspectionType,
            ))

            // Fetches the item again, changes it and writes it back; if the id no longer resolves,
            // nothing is saved.
            getInspectionable()?.apply {
                type = newType
                label = newLabel
                InspectionableDbRepository().update(this)
            }
        }
    }

    fun setName(value: String) {
        name = value
        updateValidity()
    }

    fun setSelectedIndex(value: Int) {
        selectedIndex = value
        updateValidity()
    }

}
