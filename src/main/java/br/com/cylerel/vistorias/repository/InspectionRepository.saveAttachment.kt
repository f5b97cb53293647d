/*
 * Registers a pending file as an inspection attachment. It derives a uuid from the file and the
 * attachments namespace, and stores the file under the inspection's uuid. It records the stored
 * paths, the file's modification date and the parent inspection, then inserts the record and
 * returns it.
 */
package br.com.cylerel.vistorias.repository

import br.com.cylerel.vistorias.database.model.Inspection
import app.media.MediaNamespaces
import app.inspection.Attachment
import uuid.FileUuidGenerator
import java.io.File
import java.util.Date

suspend fun InspectionRepository.saveAttachment(pendingAttachmentFile: File, inspection: Inspection): Attachment? {
    val attachment = Attachment()
    attachment.uuid = FileUuidGenerator.generate(pendingAttachmentFile, MediaNamespaces.ATTACHMENTS_NAMESPACE)
    // The label is the name up to the first dot, so "front.door.jpg" becomes "front".
    attachment.label = pendingAttachmentFile.name.substring(0, pendingAttachmentFile.name.indexOf("."))

    attachment.fullPath = inspectionStorage.putAttachment(inspection.uuid, attachment.uuid!!, pendingAttachmentFile) ?: throw Exception("Failed to register photo to upload")
    attachment.storedPath = fileStorage.getFilePath(attachment.fullPath!!)
    // If the stored file cannot be read back, the method returns null before any record is
    // inserted.
    val imageFile: File = fileStorage.getFile(attachment.fullPath!!) ?: return null
    attachment.date = Date(imageFile.lastModified())
    attachment.parentId = inspection.id
    AttachmentRepository().insertAttachment(attachment)
    return attachment
}
