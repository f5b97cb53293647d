/*
 * Holds the attachments of one inspection as LiveData and runs import, delete and rename through
 * the repositories on the IO dispatcher. The results of an import are published as two one-shot
 * LiveData values, importError and importedAttachment. The screen resets them with
 * clearImportError and clearImportedAttachment once it has handled them. selected holds the
 * attachment the screen is acting on.
 */
package br.com.cylerel.vistorias.ui.inspectionable.attachment

import app.analytics.AnalyticsTracker
import app.analytics.EventParam
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.repository.AttachmentRepository
import br.com.cylerel.vistorias.repository.InspectionRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppLogger
import app.inspection.Attachment
import java.io.File

class AttachmentsViewModel(val inspectionId: Long, val editable: Boolean) : ViewModel() {

    private val attachmentRepository = AttachmentRepository()
    /**
     * Created once per view model, for the inspectionId fixed at construction.
     */
    val attachments: LiveData<List<Attachment>> = attachmentRepository.getAttachmentsLive(inspectionId)
    private val _importError = MutableLiveData(false)
    val importError: LiveData<Boolean> get() = _importError
    private val _importedAttachment = MutableLiveData<Attachment?>(null)
    val importedAttachment: LiveData<Attachment?> get() = _importedAttachment
    var selected: Attachment? = null

    fun addAttachmentFile(context: Context, tempFile: File) {
        // Launched on Main so the LiveData value assignments below are legal, while the repository
        // calls switch to IO.
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val inspection = withContext(Dispatchers.IO) { InspectionDbRepository().getInspection(inspectionId) }
                // A missing inspection throws here and is reported by the catch block
                val attachment = withContext(Dispatchers.IO) {
                    InspectionRepository.getRepository(context).saveAttachmentOf(inspection!!, tempFile)
                }

                // A null result from saving counts as a failed import.
                if (attachment == null) {
                    _importError.value = true
                } else if (inspection?.isEditable == true) {
                    AnalyticsTracker.logEventWithParams(
                        "attachment_import",
                        EventParam("inspection_type", inspection?.inspectionType!!.type)
                    )
                    _importedAttachment.value = attachment
                }
            } catch (e: Exception) {
                // Any exception, including a null inspection at the save call, is shown as an
                // import error and logged as non-fatal.
                _importError.value = true
                AppLogger.logNonFatal(e)
            }
        }
    }

    fun deleteAttachment(context: Context, attachment: Attachment) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                InspectionRepository.getRepository(context).deleteAttachment(attachment)
            }
        }
    }

    fun renameAttachment(context: Context, attachment: Attachment, newName: String) {
        viewModelScope.launch {
            // The label is changed in memory before the IO write, so this object shows the new
            // name even if the write throws.
            attachment.label = newName
            withContext(Dispatchers.IO) {
                InspectionRepository.getRepository(context).renameAttachment(attachment, newName)
            }
        }
    }

    fun clearImportError() {
        // Reset after handling, because LiveData gives its latest value to new observers and would
        // show the error again.
        _importError.value = false
    }

    fun clearImportedAttachment() {
        // Reset after handling for the same reason, so a resubscribing observer does not handle
        // the same import twice.
        _importedAttachment.value = null
    }
}
