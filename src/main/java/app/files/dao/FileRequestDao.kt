/*
 * Declares the data-access contract for file request records with abstract members only, so every
 * query and update lives in a subclass. Most members are suspend functions and must be called from
 * a coroutine; resetErrorCountByKeys, updateSyncState and updateSyncStateByKeys are plain
 * functions that block the thread that calls them. Records are reached by file key, by tag, or by
 * a list of keys.
 */
package app.files.dao

import app.files.model.FileRequest
import br.com.cylerel.vistorias.storage.model.FileStatus
import com.amazonaws.services.s3.model.CannedAccessControlList
import java.util.Date
import sync.Priority
import sync.SyncStats

/**
 * Queries of the `files` table (file requests to upload or download); FileDao implements them on Room.
 */
abstract class FileRequestDao {
    abstract suspend fun markDeletedByTag(tag: String)
    abstract suspend fun updateRecord(record: FileRequest)
    abstract suspend fun replaceStatus(from: FileStatus, to: FileStatus)
    abstract suspend fun deleteRecord(record: FileRequest)
    /**
     * The nullable results here, in getBucket and in getFileByKey allow for a key with no matching
     * record.
     */
    abstract suspend fun getAcl(fileKey: String): CannedAccessControlList?
    abstract suspend fun getBucket(fileKey: String): String?
    abstract suspend fun getFileByKey(fileKey: String): FileRequest?
    abstract suspend fun getFilesByTag(tag: String): List<FileRequest>
    /**
     * limit caps how many keys one call returns; getPriorityKeysToDownload and
     * getPriorityKeysToUpload take the same cap.
     */
    abstract suspend fun getKeysToDownload(limit: Int): List<String>
    abstract suspend fun getKeysToUpload(limit: Int): List<String>
    abstract suspend fun getDeletedFiles(tag: String, fileKey: String): List<FileRequest>
    abstract suspend fun getPriorityKeysToDownload(limit: Int): List<String>
    abstract suspend fun getPriorityKeysToUpload(limit: Int): List<String>
    abstract suspend fun countUnsyncedInBucket(tag: String, bucket: String): Int
    abstract suspend fun countUnsyncedByTag(tag: String): Int
    abstract suspend fun countUnsyncedByKeys(keys: List<String>): Int
    abstract suspend fun getSyncStats(tag: String): SyncStats
    abstract suspend fun insertFile(file: FileRequest): Long
    abstract suspend fun insertFiles(list: List<FileRequest>)
    abstract suspend fun insertOrIgnoreFiles(list: List<FileRequest>)
    abstract fun resetErrorCountByKeys(keys: List<String>)
    abstract suspend fun resetErrorCountByTag(tag: String)
    abstract suspend fun updatePriority(tag: String, priority: Priority)
    /**
     * The caller passes the time to record, so updateSyncStateByKeys can stamp a whole batch with
     * one value.
     */
    abstract fun updateSyncState(fileKey: String, status: FileStatus, now: Date)
    abstract fun updateSyncStateByKeys(keys: List<String>, status: FileStatus, now: Date)
    abstract suspend fun markDeletedByKey(fileKey: String)
}
