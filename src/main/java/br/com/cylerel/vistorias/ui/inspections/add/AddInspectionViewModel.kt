/*
 * Drives the screen that adds an inspection from a shared PDF: processIntent copies the incoming
 * file into the private attachment field. After that, either createNewInspection builds a fresh
 * inspection from a template or moveAttachmentToInspection stores the file in an existing one.
 * Both set currentInspection, which cancel and applyModelOnInspection then rely on. The UI is
 * steered by route strings in navigationEvent and by inspectionReady, loading and errorMessage. A
 * route stays posted until clearNavigation is called, so observers see it again after
 * resubscribing.
 */
package br.com.cylerel.vistorias.ui.inspections.add

import app.analytics.AnalyticsTracker
import app.analytics.EventParam
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.util.InspectionTransformer
import br.com.cylerel.vistorias.validation.Validator
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppLogger

class AddInspectionViewModel(application: Application) : AndroidViewModel(application)
{
    /**
     * Set only by processIntent after a successful copy; createNewInspection treats it as
     * optional, while moveAttachmentToInspection requires it.
     */
    private var attachment: File? = null
    /**
     * Assigned only after a create or move succeeds; applyModelOnInspection dereferences it with
     * !!, so it must run after one of those.
     */
    var currentInspection: Inspection? = null
        private set

    // LiveData properties
    private val _attachmentName = MutableLiveData<String>()
    val attachmentName: LiveData<String> get() = _attachmentName

    private val _attachmentNotFound = MutableLiveData(false)
    val attachmentNotFound: LiveData<Boolean> get() = _attachmentNotFound

    private val _inspectionReady = MutableLiveData(false)
    val inspectionReady: LiveData<Boolean> get() = _inspectionReady

    private val _navigationEvent = MutableLiveData<String?>()
    val navigationEvent: LiveData<String?> get() = _navigationEvent

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> get() = _loading

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> get() = _errorMessage

    // Functions to update LiveData from outside
    fun showAttachmentNotFound()
    {
        _attachmentNotFound.value = true
    }

    fun markInspectionReady()
    {
        _inspectionReady.value = true
    }

    fun navigateToCreateInspection()
    {
        _navigationEvent.value = "n_create_inspection"
    }

    fun navigateToLinkAttachment()
    {
        _navigationEvent.value = "n_link_attachment"
    }

    fun clearErrorMessage()
    {
        _errorMessage.value = null
    }

    fun clearNavigation()
    {
        _navigationEvent.value = null
    }

    /**
     * Leaving the form closes the screen; leaving the model choice keeps the inspection just
     * created, without a model.
     */
    fun cancel()
    {
        if (currentInspection != null) markInspectionReady() else showAttachmentNotFound()
    }

    fun cancelLinkAttachment()
    {
        // The route string must match the one processIntent posts, since the UI compares the exact
        // text.
        _navigationEvent.value = "n_atachment_options"
    }

    fun moveAttachmentToInspection(inspection: Inspection): Job
    {
        // Runs on the IO dispatcher, so every LiveData update inside uses postValue instead of
        // value.
        return viewModelScope.launch(Dispatchers.IO) {
            _loading.postValue(true)
            try {
                // With no attachment from processIntent, the !! throws, and the catch below
                // reports it as file_not_found_error.
                val attachment = attachment!!
                    // Template lookup runs alongside the attachment save and is awaited only
                    // afterwards; a null template throws at the !! and goes to the same error
                    // path, after the file was already saved.
                    val deferredTemplate = async(Dispatchers.IO) {
                        inspection.resolveTemplate()
                    }
                    val savedAttachment = inspectionRepository.saveAttachmentOf(inspection, attachment)
                    val template = deferredTemplate.await()!!
                    // Validation runs only when the save returned a file and the inspection can
                    // still be edited.
                    if (savedAttachment != null && inspection.isEditable) {
                        Validator.validate(savedAttachment, false, template)
                    }
                currentInspection = inspection
                _inspectionReady.postValue(true)
            } catch (e: Exception) {
                _errorMessage.postValue(getApplication<Application>().getString(R.string.file_not_found_error))
                AppLogger.logNonFatal(e)
            }
            // Reached after both success and a caught exception, so the spinner is always cleared.
            _loading.postValue(false)
        }

    }

    fun processIntent(intent: Intent): Job
    {
        // Runs on Main so values are set directly; only the file copy is moved to IO.
        return viewModelScope.launch(Dispatchers.Main) {
            val context = getApplication<Application>()
            _loading.value = true
            val fileHelper = FileHelper(context)
            val uri = intent.data
            // An intent without a data URI skips the attachment steps and opens the create form.
            if (uri == null) {
                _navigationEvent.value = "n_create_inspection"
                _loading.value = false
                return@launch
            }
            val file = withContext(Dispatchers.IO) {
                // A null result means the copy failed, which shows the not-found state instead of
                // the attachment options.
                fileHelper.copyUriToFile(uri, ".pdf", "application/pdf")
            }
            if (file != null) {
                attachment = file
                _attachmentName.value = file.name
                _navigationEvent.value = "n_atachment_options"
            } else {
                _attachmentNotFound.value = true
            }
            _loading.value = false
        }

    }

    private val inspectionRepository: InspectionRepository = InspectionRepository.getRepository(getApplication<Application>())

    private val inspectionDbRepository = InspectionDbRepository()

    fun applyModelOnInspection(selectModel: Inspection, activity: FragmentActivity)
    {
        // Ignores repeated taps while a transform is already in progress.
        if(loading.value == true) return
        _loading.value = true
        InspectionTransformer.create(activity,currentInspection!!,null,selectModel,object : InspectionTransformer.Listener
        {
            override fun onInspectionReady(inspection: Inspection) {
                _inspectionReady.value = true
                _loading.value = false
                // Analytics are sent off the main thread and need the current inspection to have a
                // type, or the !! throws inside this coroutine.
                viewModelScope.launch(Dispatchers.IO) {
                    val currentInspection = currentInspection!!
                    val type = currentInspection.inspectionType!!
                    AnalyticsTracker.logEventWithParams(
                        "apply_model",
                        EventParam("inspection_type", type.type),
                        EventParam("source", "inspection_creation"),
                        EventParam("inspection_id", currentInspection.uuid,)
                    )
                }
            }

            // Cancelling leaves inspectionReady unchanged, so the user stays on the model choice.
            override fun onCancelled() {
                _loading.value = false
            }
        }, false)
    }

    private fun notifyEmptyInspectionCreated(uuid: String, name: String, type: String): Job
    {
        return viewModelScope.launch(Dispatchers.IO) {
            AnalyticsTracker.logEventWithParams(
                "inspection_create",
                EventParam("inspection_id", uuid),
                EventParam("inspection_name", name),
                EventParam("inspection_type", type),
                EventParam("reason", "empty_inspection")
            )
        }
    }

    fun createNewInspection(inspectionName: String, template: Template) : Job
    {
        return viewModelScope.launch(Dispatchers.IO) {
            // A blank name ends the coroutine with no LiveData change and no feedback.
            if (inspectionName.isBlank()) return@launch
            val inspection = Inspection.create((getApplication<Application>()), inspectionName, template)
            // Empty inspection created
            notifyEmptyInspectionCreated(inspection.uuid, inspectionName, template.inspectionType)

                // Creating without an attachment is allowed; the inspection is then left empty.
                attachment?.let { attachment ->
                    val savedAttachment = inspectionRepository.saveAttachmentOf(inspection, attachment)
                    if (savedAttachment != null && inspection.isEditable) {
                        Validator.validate(savedAttachment, false, template)
                    }
                }
            currentInspection = inspection
            // Switches to Main to set values directly; the model lookup below also runs there.
            withContext(Dispatchers.Main) {
                val type = inspection.inspectionType
                // Only non-model inspections may get a model: for example, with zero saved models
                // the inspection is ready at once, while with one or more the UI is sent to
                // n_model_options. From there, cancel marks it ready because currentInspection is
                // now set.
                if (type != InspectionType.modelo) {
                    // if there are models available, offer the option to apply one

                    val models = InspectionDbRepository().getInspectionsByType(InspectionType.modelo)
                    if(models.isNotEmpty()) {
                        _navigationEvent.value = "n_model_options"

                    }
                    else {
                        _inspectionReady.value = true

                    }
                }
                else {
                    _inspectionReady.value = true
                }
            }
        }

    }

    /**
     * Templates is queried again on every read of this property.
     */
    val templates: LiveData<List<Template>>
        get() {
            return Templates.getAllAllowedToCreateLive()

        }


    /**
     * Every new model list is re-emitted on IO after calling currentAddress() on each item; its
     * result is discarded and the same objects are emitted. Each call builds a new observed chain.
     */
    fun getModels(): LiveData<List<Inspection>> = inspectionDbRepository.observeInspectionsByType(InspectionType.modelo).switchMap { inspectionList ->
        liveData(viewModelScope.coroutineContext + Dispatchers.IO) {
            emit(inspectionList.map { it.currentAddress(); it })
        }
    }

    /**
     * Same mapping as getModels, applied to inspections the repository returns for status 0.
     */
    fun getOngoinsInspections(): LiveData<List<Inspection>> = inspectionDbRepository.observeInspectionsByStatus(0).switchMap { inspectionList ->
        liveData(viewModelScope.coroutineContext + Dispatchers.IO) {
            emit(inspectionList.map { it.currentAddress(); it })
        }
    }

    companion object
    {
    }


}
