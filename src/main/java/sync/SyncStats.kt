package sync

/**
 * Counts of a tag's file requests: all of them, synced, failed but to be retried, and failed for good.
 */
data class SyncStats(val totalCount: Int, val syncedCount: Int, val willRetryCount: Int, val errorCount: Int) {
    /** Requests not yet tried. */
    val pendingCount: Int
        get() = totalCount - syncedCount - willRetryCount - errorCount
}
