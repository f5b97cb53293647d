/*
 * Wraps the attachment DAO, offering one-shot and LiveData reads of an inspection's attachments
 * plus insert, update and delete. Its only logic of its own is deciding whether a stored file key
 * is still referenced by any attachment.
 */
package br.com.cylerel.vistorias.repository

import androidx.lifecycle.LiveData
import app.inspection.Attachment
import br.com.cylerel.vistorias.database.InspectionsDatabase

class AttachmentRepository {
    private val database = InspectionsDatabase.requireInstance
    private val attachmentDao = database.attachmentDao()

    fun delete(attachment: Attachment) = attachmentDao.deleteAttachment(attachment)

    fun getAttachments(inspectionId: Long): List<Attachment> = attachmentDao.getAttachmentsByInspection(inspectionId)

    fun getAttachmentsLive(inspectionId: Long): LiveData<List<Attachment>> = attachmentDao.getAttachmentsLiveData(inspectionId)

    fun insertAttachment(attachment: Attachment): Long = attachmentDao.insertAttachment(attachment)

    fun isFileUnused(fileKey: String?): Boolean {
        // A null key is never reported as unused; otherwise the result is true only when no
        // attachment row carries that key.
        if (fileKey == null) return false
        val count = attachmentDao.countByFileKey(fileKey)
        return count == 0
    }

    fun update(attachment: Attachment) = attachmentDao.updateAttachment(attachment)
}
