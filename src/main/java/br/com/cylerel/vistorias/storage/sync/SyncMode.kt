package br.com.cylerel.vistorias.storage.sync

/**
 * When files are synced: only on wifi, high-priority files on any connection and the rest on wifi, or always.
 */
enum class SyncMode(val value: Int) {
    ONLY_WIFI(0),
    HIGH_PRIORITY_OR_WIFI(1),
    ALWAYS(2);

    companion object {
        fun fromValue(value: Int): SyncMode = entries.firstOrNull { it.value == value } ?: HIGH_PRIORITY_OR_WIFI
    }
}
