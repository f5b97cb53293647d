/*
 * Maps each signee sync state to a fixed stored integer; fromValue throws on unknown integers.
 */
package br.com.cylerel.vistorias.signature.model

enum class SigneeSyncStatus(val value: Int) {
    SYNCED(0),
    EDITED(1),
    CREATED(2);

    companion object {
        fun fromValue(value: Int): SigneeSyncStatus {
            return values().first { it.value == value }
        }
    }
}
