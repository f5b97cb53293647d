/*
 * Backs a screen that renames one stored inspectionable by editing its free-text label and
 * choosing its type from options built from the template's suggestions. Label and selected index
 * are read from the repository at construction. setLabel and setSelectedTypeIndex update them and
 * push the save-allowed flag to saveEnabled. save writes the chosen type and trimmed label back
 * after logging an analytics event. The options list is lazy, but it is first forced during
 * construction when selectedTypeIndex is initialized.
 */
package app.inspection.rename

import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsTracker
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.template.repository.SuggestionsRepository

class InspectionableRenameViewModel(
        application: Application,
        private val mTemplate: Template,
        private val mInspectionableId: Long)
    : AndroidViewModel(application) {

    private val suggestionsRepository = SuggestionsRepository(mTemplate)
    private val saveEnabledState = MutableLiveData<Boolean>()

    /**
     * Falls back to the type name, then to an empty string, so a missing record leaves the label
     * blank and saving disabled.
     */
    private var label : String = getInspectionable()?.label ?: getInspectionable()?.name ?: ""

    private val suggestions : List<String> by lazy {
        buildTypeOptions(application)
    }

    /**
     * saveEnabled holds no value until setLabel or setSelectedTypeIndex is first called; the rule
     * matches the guard in save().
     */
    private fun updateSaveEnabled() {
        saveEnabledState.value = (label.isNotBlank()
                && selectedTypeIndex > 0)
    }

    val saveEnabled : LiveData<Boolean>
        get() = saveEnabledState

    /**
     * Declared after suggestionsRepository so that field is already set when this initializer
     * forces the lazy options; indexOf gives -1 when the name is absent, for example when no
     * parent was found and the options are empty.
     */
    private var selectedTypeIndex = getTypeOptions().indexOf(getInspectionable()?.name ?: "")

    /**
     * Builds a new repository and looks the record up again on every call; nothing is cached here.
     */
    fun getInspectionable()
        = InspectionableDbRepository().getInspectionable(mInspectionableId)

    fun getLabel() : String
        = label

    fun getSelectedTypeIndex()
        = selectedTypeIndex

    private fun buildTypeOptions(application: Application): List<String> {
        val repo = InspectionableDbRepository()
        // A missing parent id is looked up as -1, and a missing parent yields no options at all,
        // not even the placeholder.
        val parentable = repo.getInspectionable(getInspectionable()?.parentId ?: -1L)
 ?: return emptyList()

        // The first option is a placeholder; only indexes above 0 can be saved
        val options = mutableListOf(application.getString(R.string.other_number))

        // Throws if the parent record has no type.
        val section = Templates.getSection(mTemplate, parentable.type!!, true)
        val suggestions = section?.let { suggestionsRepository.getItemsSuggestions(section, "") }
        val namesFromTemplate = suggestions?.map { it.name } ?: emptyList()
        options.addAll(namesFromTemplate)

        val currentName = getInspectionable()?.name

        // Keeps a type that is not among the template's suggestions selectable: template names [A,
        // B] and current name C give [placeholder, A, B, C], so the initial index is 3.
        if (currentName != null
                && !namesFromTemplate.contains(currentName)) {

            options.add(currentName)
        }

        return options
    }

    fun getTypeOptions(): List<String>
        = suggestions

    fun setLabel(value: String) {
        label = value
        updateSaveEnabled()
    }

    fun setSelectedTypeIndex(value: Int) {
        selectedTypeIndex = value
        updateSaveEnabled()
    }

    fun save() {
        // Same rule as saveEnabled, checked again so a call made while saving is disabled does
        // nothing.
        if (selectedTypeIndex > 0 && label.isNotBlank()) {
            val newType = getTypeOptions()[selectedTypeIndex]
            val newLabel = label.trim()
            // Logged before the update, so the old values come from the record as stored before
            // this save.
            AnalyticsTracker.logEvent("inspectionable_rename_save", bundleOf(
                "old_label" to getInspectionable()?.label,
                "old_type" to getInspectionable()?.name,
                "new_label" to newLabel,
                "new_type" to newType,
                "inspectionable_type" to getInspectionable()?.typeName,
                "inspection_type" to mTemplate.inspectionType
            ))
            // Edits the object returned by a new lookup and passes it to the repository; if no
            // record is found, nothing is written.
            getInspectionable()?.apply {
                name = newType
                label = newLabel
                InspectionableDbRepository().updateInspectionable(this)
            }
        }
    }
}
