package app.files.model

import br.com.cylerel.vistorias.storage.model.FileStatus
import com.amazonaws.services.s3.model.CannedAccessControlList
import java.util.Date
import sync.Priority

/**
 * @param fileId Entity id, zero (0) by default.
 * @param storageKey Bucket file key.
 * @param fileName File name.
 * @param tag Local file tag.
 * @param status File status. See [FileStatus]
 * @param errorCount Number of errors occurred.
 * @param createdAt Creation date, the current date by default.
 * @param syncedAt Date of last sync.
 * @param accessAt Date of last file access.
 * @param isDeleted Marks the file as deleted.
 * @param bucket Bucket name, may be null.
 */
data class FileRequest(
        var fileId: Long = 0,
        val storageKey: String,
        val fileName: String,
        var tag: String,
        var status: FileStatus,
        var priority: Priority = Priority.DEFAULT,
        var errorCount: Int = 0,
        var createdAt: Date = Date(),
        var syncedAt: Date? = null,
        var accessAt: Date? = null,
        var isDeleted: Boolean = false,
        var bucket: String? = null,
        var acl: CannedAccessControlList? = null
)
