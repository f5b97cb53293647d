/*
 * DataStore corruption handler that passes every CorruptionException back to the caller unchanged,
 * so no replacement data is produced.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_INTERFACE")

package app.datastore.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

class RethrowingCorruptionHandler<T> : CorruptionHandler<T> {
    override suspend fun handleCorruption(ex: CorruptionException): T {
        throw ex
    }
}
