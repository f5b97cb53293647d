/*
 * Deletes the attachment record first and then checks whether any record still uses its path. The
 * file is removed only when the path is unused; otherwise the file is kept and a non-fatal
 * exception is logged.
 */
package br.com.cylerel.vistorias.repository

import app.inspection.Attachment
import app.core.AppLogger

suspend fun InspectionRepository.deleteAttachment(attachment: Attachment) {
    AttachmentRepository().delete(attachment)

    if (AttachmentRepository().isFileUnused(attachment.fullPath)) {
        // A null path returns without deleting any file.
        fileStorage.deleteFile(attachment.fullPath ?: return)
    } else {
        AppLogger.logNonFatal(Exception("Trying to delete a Attachment that is not safe to dele: " + attachment.fullPath))
    }
}
