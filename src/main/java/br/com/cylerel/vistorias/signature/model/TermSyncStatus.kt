/*
 * Pairs each term sync state with a stored integer; unknown integers make fromValue throw.
 */
package br.com.cylerel.vistorias.signature.model

enum class TermSyncStatus(val value: Int) {
    PENDING(0),
    SYNCED(1);

    companion object {
        fun fromValue(value: Int): TermSyncStatus {
            return values().first { it.value == value }
        }
    }
}
