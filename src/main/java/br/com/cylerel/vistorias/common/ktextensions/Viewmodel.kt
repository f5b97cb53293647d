/*
 * The MediatorLiveData reruns block with the current values of both sources whenever either emits,
 * so block must accept null for a source that has not emitted yet.
 */
package br.com.cylerel.vistorias.common.ktextensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Combine two [LiveData] into a single [LiveData].
 */
fun <T, K, R> LiveData<T>.combineWith(liveData: LiveData<K>, block: (T?, K?) -> R): LiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(this) {
        result.value = block(this.value, liveData.value)
    }
    result.addSource(liveData) {
        result.value = block(this.value, liveData.value)
    }
    return result
}
