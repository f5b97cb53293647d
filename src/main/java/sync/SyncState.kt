package sync

/**
 * Whether a tag's files are synced: Done, Missing when one failed for good, else InProgress with how many are synced.
 */
sealed class SyncState {
    object Done : SyncState()
    object Missing : SyncState()
    data class InProgress(val progress: Progress) : SyncState()

    data class Progress(val syncedFiles: Int, val totalFiles: Int) {
        val remainingFiles: Int
            get() = totalFiles - syncedFiles
    }
}
