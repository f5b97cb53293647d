/*
 * Holds the inspection and inspection location (inspectionable) selected on screen, with the
 * template and section derived from them, as LiveData that screens observe. Setters come in
 * main-thread and coroutine variants; each one checks the new id against the stored one, loads the
 * record from a repository and updates the id, record and template. When the selected
 * inspectionable changes, the one being left is validated against the current template before the
 * new one is stored. Then the section is refreshed and validation messages are re-dispatched. The
 * id fields use -1 to mean "nothing selected", and the getters return -1 when unset.
 */
package br.com.cylerel.vistorias.ui

import app.analytics.AnalyticsTracker
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.entity.Section
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.ui.extras.InspectionPreferences
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.ValidationResult
import br.com.cylerel.vistorias.validation.Validator
import androidx.core.os.bundleOf as eventParamsOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppLogger

class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Pending-attachment flag; it is only written by setHasNewAttachment and exposed as a mutable
     * LiveData through getNewAttachmentData.
     */
    private val newAttachment = MutableLiveData<Boolean>()
    private val inspectionableRepository = InspectionableDbRepository()
    private val inspectionRepository = InspectionDbRepository()
    private val templateData = MutableLiveData<Template>()
    private val inspectionData = MutableLiveData<Inspection>()
    /**
     * Selected inspection id; setInspection stores -1 for a null inspection, so after any setter
     * ran this is never null.
     */
    private val inspectionIdData = MutableLiveData<Long>()
    /**
     * Selected inspectionable id; values of zero or below mean none, and getCurrentInspectionable
     * returns null for them.
     */
    private val inspectionableIdData = MutableLiveData<Long>()
    private val inspectionableData = MutableLiveData<InspectionLocation>()

    /**
     * Section of the current template that matches the selected inspectionable's type; null when
     * either the inspectionable or the template is missing.
     */
    private val sectionData = MutableLiveData<Section>()

    /**
     * Read-only view of the inspectionable id, so observers cannot set it and bypass the
     * validation done by the setters.
     */
    val inspectionableIdLiveData: LiveData<Long>
        get() = inspectionableIdData

    /**
     * Main-thread variant: clears the section synchronously, but loads a new one on IO and posts
     * it, so the section arrives after this method returns.
     */
    @Suppress("DeferredResultUnused")
    private fun refreshSectionIfNeeded(inspectionable: InspectionLocation?) {
        val template = templateData.value
        if ((inspectionable == null) || (template == null)) {
            sectionData.value = null
            return
        }

        // A section is reused only while both its template id and its order match. For example, a
        // cached section with templateId 7 and order 3 is kept for an inspectionable of type 3 on
        // template 7, but reloaded for type 4.
        if ((template.id != sectionData.value?.templateId) || (inspectionable.type != sectionData.value?.order)) {
            viewModelScope.launch(Dispatchers.IO) {
                sectionData.postValue(Templates.getSection(template, inspectionable.type!!, true))
            }
        }
    }

    /**
     * Coroutine variant for callers already on a background thread; it only uses postValue, never
     * a direct set.
     */
    private suspend fun refreshSectionIfNeededAsync(inspectionable: InspectionLocation?) = withContext(Dispatchers.IO) {
        val template = templateData.value
        if ((inspectionable == null) || (template == null)) {
            sectionData.postValue(null)
            return@withContext
        }

        if ((template.id != sectionData.value?.templateId) || (inspectionable.type != sectionData.value?.order)) {
            sectionData.postValue(Templates.getSection(template, inspectionable.type!!, true))
        }
    }

    /**
     * Returning null from a switchMap function removes any earlier source, so the mapped LiveData
     * stops receiving results until a non-null id arrives.
     */
    private fun loadInspectionableValidation(model: BaseViewModel, l: Long?): LiveData<ValidationResult?>? {
        return if (l != null) {
            model.inspectionableRepository.observeInspectionableValidation(l)
        } else {
            null
        }
    }

    private fun loadInspectionValidation(model: BaseViewModel, l: Long?): LiveData<ValidationResult?>? {
        return if (l != null) {
            model.inspectionRepository.observeValidationResult(l)
        } else {
            null
        }
    }

    /**
     * Lazily fills the template from the loaded inspection when none is set yet. It writes
     * LiveData.value, so it must be called on the main thread.
     */
    fun getTemplate(): Template? {
        if (templateData.value == null) {
            templateData.value = inspectionData.value?.resolveTemplate() // Recupera do inspection...
        }
        return templateData.value
    }

    fun getTemplateLiveData(): LiveData<Template> = templateData

    fun isInspectionEditable(): Boolean = inspectionData.value?.isEditable ?: false

    /**
     * Re-reads the inspection for the stored id from the repository on IO and posts both it and
     * its template. Use this after the stored record may have changed on disk.
     */
    suspend fun refreshCurrentInspection() = withContext(Dispatchers.IO) {
        val inspection = getCurrentInspection()
        InspectionPreferences.setColorForInspection(getApplication(), inspection)
        templateData.postValue(inspection?.resolveTemplate())
        inspectionData.postValue(inspection)

        AppLogger.logValue("inspection_id", inspection?.uuid)
        AppLogger.logValue("inspectionable_type", inspection?.inspectionType?.type)
    }

    /**
     * Indicates a new pending attachment
     */
    fun setHasNewAttachment(hasNewAttachment: Boolean) {
        newAttachment.value = hasNewAttachment
    }

    /**
     * When the inspection changes, the selected inspectionable is cleared first. This order
     * matters because setInspectionableId validates the inspectionable being left against
     * templateData, which still holds the old template at that point.
     */
    fun setInspection(inspection: Inspection?) {
        if (inspection?.id != inspectionIdData.value) {
            setInspectionableId(-1L) // ir para o id da vistoria
        }
        InspectionPreferences.setColorForInspection(getApplication(), inspection)
        templateData.value = inspection?.resolveTemplate()
        inspectionIdData.value = inspection?.id ?: -1L
        inspectionData.value = inspection
        AppLogger.logValue("inspection_id", inspection?.uuid)
        AppLogger.logValue("inspectionable_type", inspection?.inspectionType?.type)
    }

    /**
     * Synchronous variant: the repository lookup runs on the calling thread, and values are set
     * directly, so it must be the main thread. Passing the stored id does nothing, and -1 skips
     * the lookup and clears the inspection.
     */
    fun setInspectionId(inspectionId: Long) {
        if (inspectionId != inspectionIdData.value) {
            setInspectionableId(-1L)
            val inspection = if (inspectionId != -1L) {
                inspectionRepository.getInspection(inspectionId)
            }
            else {
                null
            }
            InspectionPreferences.setColorForInspection(getApplication(), inspection)
            templateData.value = inspection?.resolveTemplate()
            inspectionIdData.value = inspectionId
            inspectionData.value = inspection
            AppLogger.logValue("inspection_id", inspection?.uuid)
            AppLogger.logValue("inspectionable_type", inspection?.inspectionType?.type)
        }
    }

    /**
     * Only the lookup, template resolution and logging run on IO. The LiveData assignments run on
     * the caller's dispatcher, which must be the main thread for the direct value sets.
     */
    suspend fun setInspectionIdSuspended(inspectionId: Long) {
        if (inspectionId != inspectionIdData.value) {
            setInspectionableId(-1L)
            val inspection = if (inspectionId != -1L) {
                withContext(Dispatchers.IO) { inspectionRepository.getInspection(inspectionId) }
            }
            else {
                null
            }
            InspectionPreferences.setColorForInspection(getApplication(), inspection)
            templateData.value = withContext(Dispatchers.IO) { inspection?.resolveTemplate() }
            inspectionIdData.value = inspectionId
            inspectionData.value = inspection
            withContext(Dispatchers.IO) {
                AppLogger.logValue("inspection_id", inspection?.uuid)
                AppLogger.logValue("inspectionable_type", inspection?.inspectionType?.type)
            }
        }
    }

    /**
     * Background variant of setInspectionableId; it returns the Job so callers can join it before
     * reading the new state.
     */
    @Suppress("DeferredResultUnused")
    fun setInspectionableAsyncId(inspectionableId: Long): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            if (inspectionableId == inspectionableIdData.value) {
                return@launch
            }
            val inspectionable = if (inspectionableId > 0L) {
                inspectionableRepository.getInspectionable(inspectionableId)
            }
            else {
                null
            }
            if (inspectionable != null) {
                AnalyticsTracker.logEvent("inspectionable_open", eventParamsOf(
                    "type" to inspectionable.name,
                    "label" to inspectionable.label,
                    "section" to sectionData.value?.name,
                    "inspection_type" to templateData.value?.inspectionType
                ))
                AppLogger.logUserAction("Open ${inspectionable.path.toString()}")
            }
            // The inner inspectionable is re-read through getCurrentInspectionable, which still
            // sees the old id because the new one has not been posted yet. So this validates the
            // location being left.
            if ((inspectionableData.value != null) && isInspectionEditable()) {
                val template = templateData.value
                if (template != null) {
                    val inspectionable = getCurrentInspectionable()
                    Validator.validate(inspectionable as? Validatable, false, template)
                }
            }
            // postValue is required here because this coroutine runs on IO; observers see the new
            // values only after the main thread delivers them.
            inspectionableData.postValue(inspectionable)
            inspectionableIdData.postValue(inspectionableId)
            refreshSectionIfNeededAsync(inspectionable)
            dispatchRefreshValidationMessages(inspectionable as? Validatable)
            AppLogger.logCount("INSPECTIONABLE_TYPE", inspectionable?.type ?: -1)
            AppLogger.logValue("INSPECTIONABLE_NAME", inspectionable?.name)
        }
    }

    /*
     * Mesmo do assíncrono, porém vai pro inspectionable_id do parent
     */
    fun setInspectionableAsBuildingAsync(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val inspection = getInspectionData().value ?: return@launch // Sem inspection não faz nada
            val inspectionableId = inspection.building.id // O id do parent da vistoria
            if (inspectionableId == inspectionableIdData.value) {
                return@launch
            }

            // Pegar o inspectionable referente ao parent
            val inspectionable = if (inspectionableId > 0L) {
                inspectionableRepository.getInspectionable(inspectionableId) // Usar a função parent
            }
            else {
                null
            }
            // The location being left is validated only if it is not the building's parent
            // (compared through id3), and the extra true flag is passed to validate.
            if ((inspectionable != null) && (inspectionableData.value != null) && (inspectionable.parentId != inspectionableData.value?.id3) && isInspectionEditable()) {
                val template = templateData.value
                if (template != null) {
                    val inspectionable = getCurrentInspectionable()
                    Validator.validate(inspectionable as? Validatable, false, template, true)
                }
            }
            inspectionableData.postValue(inspectionable)
            inspectionableIdData.postValue(inspectionableId)
            refreshSectionIfNeededAsync(inspectionable)
            dispatchRefreshValidationMessages(inspectionable as? Validatable)
            AppLogger.logCount("INSPECTIONABLE_TYPE", inspectionable?.type ?: -1)
            AppLogger.logValue("INSPECTIONABLE_NAME", inspectionable?.name)
            if (inspectionable != null) {
                AnalyticsTracker.logEvent("inspectionable_open", eventParamsOf(
                        "type" to inspectionable.name,
                        "label" to inspectionable.label,
                        "section" to sectionData.value?.name,
                        "inspection_type" to templateData.value?.inspectionType
                ))
                AppLogger.logUserAction("Open ${inspectionable.path.toString()}")
            }
        }
    }

    /**
     * Synchronous selection: the repository lookup runs on the calling thread. Any id of zero or
     * below clears the selection, while the raw id is still stored.
     */
    fun setInspectionableId(inspectionableId: Long) {
        if (inspectionableId == inspectionableIdData.value) {
            return
        }
        val inspectionable = if (inspectionableId > 0L) {
            inspectionableRepository.getInspectionable(inspectionableId)
        }
        else {
            null
        }
        if (inspectionable != null) {
            AnalyticsTracker.logEvent("inspectionable_open", eventParamsOf(
                    "type" to inspectionable.name,
                    "label" to inspectionable.label,
                    "section" to sectionData.value?.name,
                    "inspection_type" to templateData.value?.inspectionType
            ))
            AppLogger.logUserAction("Open ${inspectionable.path.toString()}")
        }
        // Validates the inspectionable being left before switching
        if ((inspectionableData.value != null) && isInspectionEditable()) {
            val template = templateData.value
            if (template != null) {
                val inspectionable = getCurrentInspectionable()
                Validator.validate(inspectionable as? Validatable, false, template)
            }
        }
        // The new inspectionable is stored before the section refresh, which reads only the
        // argument, and before validation dispatch, so later getCurrentInspectionable calls see
        // it.
        inspectionableData.value = inspectionable
        inspectionableIdData.value = inspectionableId
        refreshSectionIfNeeded(inspectionable)
        dispatchRefreshValidationMessages(inspectionable as? Validatable)
        AppLogger.logCount("INSPECTIONABLE_TYPE", inspectionable?.type ?: -1)
        AppLogger.logValue("INSPECTIONABLE_NAME", inspectionable?.name)
    }

    /**
     * With no argument, it falls back to the current inspectionable. It does nothing for
     * non-editable inspections or when no template is loaded.
     */
    fun dispatchRefreshValidationMessages(validatable: Validatable? = null) = viewModelScope.launch(Dispatchers.IO) {
        if (!isInspectionEditable()) {
            return@launch
        }
        val template = templateData.value
        if (template != null) {
            Validator.validateAsync(validatable ?: getCurrentInspectionable() as? Validatable, false, template, true)
        }
    }

    /**
     * The template is captured on the calling thread before launching. Unlike
     * dispatchRefreshValidationMessages, it calls validateAsync without the trailing true flag.
     */
    fun dispatchValidation() {
        if (!isInspectionEditable()) {
            return
        }
        val template = templateData.value
        if (template != null) {
            viewModelScope.launch(Dispatchers.IO) {
                Validator.validateAsync(getCurrentInspectionable() as? Validatable, false, template)
            }
        }
    }

    /**
     * Each call builds a new switchMap LiveData keyed on the inspection id. Callers should keep
     * one instance instead of calling this on every observe.
     */
    fun getInspectionableValidationResults(): LiveData<ValidationResult?> {
        val model = this
        return inspectionIdData.switchMap { l -> loadInspectionableValidation(model, l) }
    }

    fun getSectionData(): LiveData<Section> {
        return sectionData
    }

    fun getNewAttachmentData(): MutableLiveData<Boolean> {
        return newAttachment
    }

    /**
     * Queries the repository on every call, on the calling thread, using -1 when no inspection id
     * is stored.
     */
    fun getCurrentInspection(): Inspection? {
        val inspectionId = inspectionIdData.value ?: -1L
        return inspectionRepository.getInspection(inspectionId)
    }

    fun getInspectionId(): Long {
        return inspectionIdData.value ?: -1
    }

    fun getInspectionData(): LiveData<Inspection> {
        return inspectionData
    }

    fun getInspectionValidationResults(): LiveData<ValidationResult?> {
        val model = this
        return inspectionIdData.switchMap { l -> loadInspectionValidation(model, l) }
    }

    /**
     * Reloads from the repository instead of returning inspectionableData, so it reflects the
     * stored id even before a posted record is delivered.
     */
    fun getCurrentInspectionable(): InspectionLocation? {
        val inspectionableId = inspectionableIdData.value
        if ((inspectionableId != null) && (inspectionableId > 0L)) {
            return inspectionableRepository.getInspectionable(inspectionableId)
        }
        return null
    }

    fun getInspectionableId(): Long {
        return inspectionableIdData.value ?: -1
    }
}
