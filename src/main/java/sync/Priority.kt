package sync

/**
 * Priority of a file request in the sync queue. Requests of HIGH priority or above (value 100) are the ones synced
 * when only high priority is allowed (no wifi in the HIGH_PRIORITY_OR_WIFI mode).
 */
enum class Priority(val value: Int) {
    DEFAULT(0),
    HIGH(100);

    companion object {
        fun fromValue(value: Int): Priority = entries.firstOrNull { it.value == value } ?: DEFAULT
    }
}
