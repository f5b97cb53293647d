package syncmodel

import sync.SyncStats

/**
 * Sync state of one tag: all synced, waiting with no error, or in progress (with its counts).
 */
sealed class SyncStatus {
    object Done : SyncStatus()
    object Queued : SyncStatus()
    data class InProgress(val stats: SyncStats) : SyncStatus()
}
