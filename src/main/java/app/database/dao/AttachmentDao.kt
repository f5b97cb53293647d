/*
 * Declares attachment storage per inspection: insert, update and delete, a one-shot list and an
 * observable LiveData list, a count by file key, and a stored ValidationResult per attachment id.
 */
package app.database.dao

import androidx.lifecycle.LiveData
import app.inspection.Attachment
import br.com.cylerel.vistorias.validation.ValidationResult

public abstract class AttachmentDao {
    public abstract fun deleteAttachment(attachment: Attachment)

    public abstract fun getAttachmentsByInspection(inspectionId: Long): List<Attachment>

    public abstract fun countByFileKey(fileKey: String): Int

    public abstract fun insertAttachment(attachment: Attachment): Long

    public abstract fun updateAttachment(attachment: Attachment)

    public abstract fun getAttachmentsLiveData(inspectionId: Long): LiveData<List<Attachment>>

    /**
     * Validation is written and read by attachment id alone, and getAttachmentValidation returns a
     * non-null ValidationResult.
     */
    public abstract fun updateAttachmentValidation(attachmentId: Long, validationResult: ValidationResult)

    public abstract fun getAttachmentValidation(attachmentId: Long): ValidationResult
}
