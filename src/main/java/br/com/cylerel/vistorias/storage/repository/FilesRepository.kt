package br.com.cylerel.vistorias.storage.repository

import android.content.Context
import br.com.cylerel.vistorias.storage.database.FilesDatabase
import br.com.cylerel.vistorias.storage.model.FileStatus
import com.amazonaws.services.s3.model.CannedAccessControlList
import app.files.model.FileRequest
import java.io.File
import java.util.Date
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.invoke
import kotlinx.coroutines.runBlocking
import app.core.AppLogger
import sync.Priority
import model.TagSize

/**
 * Holds one database handle, one DAO and one local file store per instance. Callers are expected
 * to obtain the shared instance through getOrCreate rather than the constructor.
 */
class FilesRepository(context: Context) {
    companion object {
        private var instance: FilesRepository? = null

        /**
         * The lock makes the null check and the assignment atomic, so concurrent first callers
         * cannot build two repositories. The stored instance keeps the application context, not
         * the caller's context.
         */
        @Synchronized
        fun getOrCreate(context: Context): FilesRepository {
            if (instance == null) {
                instance = FilesRepository(context.applicationContext)
            }

            return instance!!
        }
    }

    private val database = FilesDatabase.getDatabase(context)
    private val dao = database.getFileRequestDao()
    private val localStorage = LocalStorage(context.applicationContext)

    // All database work runs on this single thread
    private val scope = Executors.newSingleThreadExecutor { Thread(it, "storage-db-thread") }.asCoroutineDispatcher()

    // Keys containing this tag are kept local only and never uploaded
    val localTag = "local"

    suspend fun countForTagAndBucket(tag: String, bucket: String) = dao.countUnsyncedInBucket(tag, bucket)

    suspend fun countForTag(tag: String) = dao.countUnsyncedByTag(tag)

    suspend fun countByKeys(keys: List<String>) = dao.countUnsyncedByKeys(keys)

    suspend fun getSyncStats(fileTag: String) =
            scope { dao.getSyncStats(fileTag) }

    /**
     * The synced count is converted to a double before dividing, so the result is a real fraction
     * rather than an integer quotient. For example, 3 synced of 4 total gives 100.0 * 0.75 = 75.0.
     * A tag with no stats or no files reports 100.0.
     */
    suspend fun getTagPercentSynced(fileTag: String): Double {
        val stats = scope { dao.getSyncStats(fileTag) }
        return if (stats == null || stats.totalCount == 0) {
            100.0
        } else {
            100.0 * (stats.syncedCount / stats.totalCount.toDouble())
        }
    }

    /**
     * Only records not marked deleted are counted. A record whose file cannot be found locally
     * adds nothing, so the total is the byte size of the files that are actually on disk.
     */
    suspend fun getTagSize(tag: String): TagSize {
        val fileRequests = scope { dao.getFilesByTag(tag) }
        return TagSize(fileRequests
                .asSequence()
                .filter { !it.isDeleted }
                .mapNotNull { localStorage.findFile(it.storageKey)?.length() }
                .sum())
    }

    /**
     * Marked records are queried on the DB thread, but their files are deleted on the caller's
     * context.
     */
    suspend fun cleanTrash(fileKey: String = "", fileTag: String = ""): Boolean {
        val trashFiles = scope { dao.getDeletedFiles(fileTag, fileKey) }

        if (trashFiles.isEmpty()) {
            AppLogger.logDebug("RV/Sync.Repository", "The trash is empty")
            return true
        }

        AppLogger.logDebug("RV/Sync.Repository", "Deleting ${trashFiles.size} files from trash")

        var isSuccess = true

        for (request in trashFiles) {
            // A record is removed only after its local file has been deleted. If deleting a file
            // fails, its record stays marked deleted so a later call can retry, and the overall
            // result becomes false while the loop continues with the remaining files.
            if (localStorage.deleteFile(request.storageKey)) {
                scope { dao.deleteRecord(request) }
            } else isSuccess = false
        }

        return isSuccess
    }

    /**
     * This is a plain substring test, so any key containing "local" anywhere is treated as
     * local-only.
     */
    private fun isLocalKey(fileKey: String) = fileKey.contains(localTag)

    /**
     * The queue status is set while the same monitor is still held that was used to select the
     * keys. Two threads calling this method on the same instance therefore run the select and the
     * marking one after the other, never interleaved. runBlocking blocks the calling thread until
     * both steps finish.
     */
    @Synchronized
    fun getNextFileKeysToUpload(limit: Int, onlyHighPriority: Boolean): List<String> = runBlocking {
        val fileKeysToUpload = scope { dao.getNextFileKeysToUpload(onlyHighPriority, limit) }

        if (fileKeysToUpload.isNotEmpty()) {
            // Marking the keys IN_UPLOAD_QUEUE records that they have been handed out.
            // resetUploadQueue later moves them back to TO_UPLOAD.
            setStatusForKeys(fileKeysToUpload, FileStatus.IN_UPLOAD_QUEUE)
        }

        fileKeysToUpload
    }

    /**
     * This follows the same pattern as the upload method: the select and the IN_DOWNLOAD_QUEUE
     * marking happen under the lock, blocking the caller.
     */
    @Synchronized
    fun getNextFileKeysToDownload(limit: Int, onlyHighPriority: Boolean): List<String> = runBlocking {
        val fileKeysToDownload = scope { dao.getNextFileKeysToDownload(onlyHighPriority, limit) }

        if (fileKeysToDownload.isNotEmpty()) {
            setStatusForKeys(fileKeysToDownload, FileStatus.IN_DOWNLOAD_QUEUE)
        }

        fileKeysToDownload
    }

    private suspend fun setStatusForKeys(fileKeys: List<String>, fileStatus: FileStatus) {
        scope {
            // Every key in the batch gets the same status and the same timestamp taken at call
            // time.
            dao.updateSyncStateByKeys(fileKeys, fileStatus, Date())
        }
    }

    suspend fun setStatus(fileKey: String, fileStatus: FileStatus) {
        scope {
            dao.updateSyncState(fileKey, fileStatus, Date())
        }
    }

    /**
     * Both queued and in-progress uploads return to TO_UPLOAD inside a single dispatcher block, so
     * these two DAO calls run back to back on the DB thread.
     */
    suspend fun resetUploadQueue() {
        scope {
            dao.replaceStatus(FileStatus.IN_UPLOAD_QUEUE, FileStatus.TO_UPLOAD)
            dao.replaceStatus(FileStatus.UPLOADING, FileStatus.TO_UPLOAD)
        }
    }

    suspend fun resetDownloadQueue() {
        scope {
            dao.replaceStatus(FileStatus.IN_DOWNLOAD_QUEUE, FileStatus.TO_DOWNLOAD)
            dao.replaceStatus(FileStatus.DOWNLOADING, FileStatus.TO_DOWNLOAD)
        }
    }

    suspend fun resetErrorCountForKeys(keys: List<String>) {
        scope {
            dao.resetErrorCountByKeys(keys)
        }
    }

    suspend fun resetErrorCountForTag(fileTag: String) {
        scope {
            dao.resetErrorCountByTag(fileTag)
        }
    }

    /**
     * An exception from the DAO is logged and turned into false instead of being thrown to the
     * caller.
     */
    suspend fun createFileGetRequest(fileKey: String, fileTag: String, bucket: String? = null) =
            try {
                val dbFileRequest = scope { dao.getFileByKey(fileKey) }

                if (dbFileRequest == null) {
                    val request = FileRequest(
                            storageKey = fileKey,
                            fileName = File(fileKey).name,
                            tag = fileTag,
                            status = FileStatus.TO_DOWNLOAD,
                            bucket = bucket)

                    scope { dao.insertFile(request) }
                } else {
                    // Reusing an existing record re-queues it for download and restores it if it
                    // was marked deleted. Its bucket is left as it was, and the bucket argument is
                    // not applied.
                    dbFileRequest.status = FileStatus.TO_DOWNLOAD
                    dbFileRequest.tag = fileTag
                    dbFileRequest.isDeleted = false

                    scope { dao.updateRecord(dbFileRequest) }
                }

                true
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
                false
            }

    // Copies the file into local storage and records it, queued for upload unless the key is local
    suspend fun createFilePutRequest(fileKey: String, fileTag: String, sourceFile: File, priority: Priority, bucket: String?, acl: CannedAccessControlList?): Boolean {
        // The local copy is made before any database work. If the copy is missing, the method
        // returns false and leaves the database untouched.
        val localFile = localStorage.putFile(sourceFile, fileKey)

        if (localFile == null || !localFile.exists())
            return false

        val status = if (isLocalKey(fileKey)) FileStatus.LOCAL_ONLY else FileStatus.TO_UPLOAD

        try {
            val request = scope { dao.getFileByKey(fileKey) }

            // For an existing record, the status, tag, deleted flag and priority are overwritten,
            // while its bucket and acl are kept.
            if (request != null) {
                request.status = status
                request.tag = fileTag
                request.isDeleted = false
                request.priority = priority

                scope { dao.updateRecord(request) }
            } else {
                val fileRequest = FileRequest(
                        storageKey = fileKey,
                        fileName = File(fileKey).name,
                        tag = fileTag,
                        status = status,
                        priority = priority,
                        bucket = bucket,
                        acl = acl)

                val newFileId = scope { dao.insertFile(fileRequest) }

                // A negative id from insertFile is treated as a failed insert. The exception is
                // caught below, so the caller receives false.
                if (newFileId < 0) {
                    throw Exception("Can't insert fileRequest: $fileKey")
                }
            }

            return true
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            return false
        }
    }

    // Copies the directory into local storage and records one request per contained file
    suspend fun createDirectoryPutRequest(fileKeyPrefix: String, fileTag: String, sourceDirectory: File, bucket: String?, acl: CannedAccessControlList?): Boolean {
        // Input that is not a directory is rejected before anything is copied.
        if (!sourceDirectory.isDirectory) return false

        val dir = localStorage.putDirectory(sourceDirectory, fileKeyPrefix) ?: return false

        // Keys are taken from the copied directory, not from the source directory, so the records
        // match what is stored locally.
        val fileKeys = localStorage.listFileKeys(dir)

        try {
            // Local-only status is decided once from the prefix, so every file in the directory
            // shares it. No priority is passed, so the FileRequest default applies.
            val status = if (isLocalKey(fileKeyPrefix)) FileStatus.LOCAL_ONLY else FileStatus.TO_UPLOAD

            val fileRequests = fileKeys.map { fileKey ->
                FileRequest(storageKey = fileKey, fileName = File(fileKey).name, tag = fileTag, status = status, isDeleted = false, bucket = bucket, acl = acl)
            }

            scope { dao.insertFiles(fileRequests) }
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            return false
        }

        return true
    }

    /**
     * This is the batch form of a get request: every key becomes a new TO_DOWNLOAD record in a
     * single insertFiles call. Unlike createFileGetRequest, it does not look up existing records
     * first.
     */
    suspend fun createFileGetRequests(fileKeys: List<String>, fileTag: String, bucket: String?) =
            try {
                val requests = fileKeys.map { fileKey ->
                    FileRequest(
                            storageKey = fileKey,
                            fileName = File(fileKey).name,
                            tag = fileTag,
                            status = FileStatus.TO_DOWNLOAD,
                            isDeleted = false,
                            bucket = bucket)
                }

                scope {
                    dao.insertFiles(requests)
                }

                true
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
                false
            }

    suspend fun setPriorityForTag(fileTag: String, filePriority: Priority) {
        scope {
            dao.updatePriority(fileTag, filePriority)
        }
    }

    fun getLocalPath(fileKey: String): String? = localStorage.getFilePath(fileKey)

    fun getLocalFile(fileKey: String): File? {
        return localStorage.findFile(fileKey)
    }

    fun getStoredFile(fileKey: String) = localStorage.getFile(fileKey)

    /**
     * Deletion has two stages. The record is first marked deleted, and only if deleteFile is true
     * is cleanTrash called, limited to this key, to remove the file and then the record.
     */
    suspend fun deleteByFileKey(fileKey: String, deleteFile: Boolean): Boolean {
        scope { dao.markDeletedByKey(fileKey) }

        if (!deleteFile) {
            return true
        }

        return cleanTrash(fileKey = fileKey)
    }

    /**
     * This works the same way as deleteByFileKey but for every record with the tag. The result is
     * false if any file in the tag could not be deleted.
     */
    suspend fun deleteByFileTag(fileTag: String, deleteFiles: Boolean): Boolean {
        scope { dao.markDeletedByTag(fileTag) }

        if (!deleteFiles) {
            return true
        }

        return cleanTrash(fileTag = fileTag)
    }

    suspend fun getAcl(fileKey: String): CannedAccessControlList? {
        return scope { dao.getAcl(fileKey) }
    }

    suspend fun getBucket(fileKey: String): String? {
        return scope { dao.getBucket(fileKey) }
    }
}
