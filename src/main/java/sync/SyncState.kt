package sync

/**
 * Whether files are still being synced: Idle when none is left to try, else InProgress with how many of all are synced.
 */
sealed class SyncState {
    object Idle : SyncState()
    data class InProgress(val progress: Progress) : SyncState()
    data class Progress(val max: Int, val current: Int)
}
